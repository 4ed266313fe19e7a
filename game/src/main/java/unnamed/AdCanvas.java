/*
 * Shows a downloaded ad full-screen on a MIDP canvas and reacts to taps, keys and commands on it.
 * getAds stores the MIDlet, builds an AdLoader for the app id, starts its load and blocks on
 * adLock until notifyWaiter clears waiting. It then returns the results vector only when the
 * loader status is 0 or 3. paint takes the current image from the loader, stretches images taller
 * than 100 pixels to the screen, and records the drawn bounds that pointerPressed tests. Opening
 * the link passes the loader's URL to the device and, while isEndInstanceRunning is false, starts
 * an end-of-session ad from a fixed configuration table.
 */
package unnamed;

import com.renderedideas.game.VservManager;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class AdCanvas extends Canvas implements Runnable, CommandListener
{
	/**
	 * Created when the class loads, so getInstance normally returns this object.
	 */
	private static AdCanvas instance = new AdCanvas();
	/**
	 * width and height are read once in the constructor, so the stretching in paint uses the
	 * canvas size at creation, while the background fill uses the current getWidth and getHeight.
	 */
	private static int width;
	private static int height;
	protected static MIDlet midlet;
	private AdLoader loader;
	/**
	 * Monitor shared by the wait in getAd and the notify in notifyWaiter; waiting is the condition
	 * flag changed under it.
	 */
	private static Object adLock = new Object();
	private int mx;
	private int my;
	private Image img;
	protected Vector results;
	private int imgWidth;
	private int imgHeight;
	/**
	 * Bounds of the last drawn ad image, set in paint and used by pointerPressed as the tap area.
	 */
	private int imgX;
	private int imgY;
	private static boolean waiting = false;
	/**
	 * run animates only while ready is true and keeps cycling while done is true; openAdLink and
	 * whenEscPressed clear done to end the loop.
	 */
	static boolean ready = false;
	static boolean done = false;
	/**
	 * Last horizontal key: 1 after RIGHT, 2 after LEFT, 0 before either, read when FIRE is
	 * pressed.
	 */
	private int dir;
	private static int play;
	static Hashtable configHashTable;
	static MIDlet vservMidlet;
	static boolean isEndInstanceRunning=false;

	private AdCanvas() {
		width = getWidth();
		height = getHeight();
	}

	/**
	 * Blocks the calling thread until notifyWaiter has been called, because startTime stays -1 and
	 * the wait has no timeout.
	 */
	private static Vector getAd(MIDlet _midlet, String appId, Hashtable config)
	{
		try
		{
			midlet = _midlet;
			// Each call gets a fresh two-slot results vector, so the caller never receives the
			// vector from an earlier call.
			AdCanvas.getInstance().results = null;
			AdCanvas.getInstance().results = new Vector(2);
			ready = false;
			play = 0;
			AdCanvas.getInstance().loader = new AdLoader(midlet, appId, width, height, null);

			// status 4: the app id was rejected
			if (AdCanvas.getInstance().loader.getStatus() != 4)
			{
				// The loader is started before the lock is taken, so its notify may come before the
				// wait: waiting stays true until it has come.
				waiting = true;
				AdCanvas.getInstance().loader.loadAds(false);

				long startTime = -1;
				synchronized (adLock)
				{
					try
					{
						if (startTime > 0)
						{
							adLock.wait(startTime);
						}
						else
						{
							while (waiting)
							{
								adLock.wait();
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				// After waking, statuses 0 and 3 count as success; any other status returns null,
				// as does any exception through the outer catch.
				if (AdCanvas.getInstance().loader.getStatus() != 0 && AdCanvas.getInstance().loader.getStatus() != 3)
				{
					return null;
				}

				return AdCanvas.getInstance().results;
			}
			else
			{
				System.out.println("YOUR APP ID IS INVALID!! please verify you're using the correct app ID");
				return null;
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Passes a null config, and like getAd it blocks the calling thread until the loader signals.
	 */
	public static Vector getAds(MIDlet midlet, String appId)
	{
		return AdCanvas.getAd(midlet, appId, null);
	}

	static AdCanvas getInstance()
	{
		if (instance != null)
		{
			return instance;
		}
		else
		{
			instance = new AdCanvas();
			return instance;
		}
	}

	/**
	 * Closes the ad: clears done so the loop in run ends, then passes null to Display.setCurrent.
	 */
	private static void whenEscPressed()
	{
		done = false;
		if (null != AdCanvas.getInstance().loader.getAd())
		{
			AdCanvas.getInstance();
		}
		Display.getDisplay(midlet).setCurrent(null);
	}

	/**
	 * OK opens the ad link and EXIT closes the ad; other command types are ignored.
	 */
	public final void commandAction(Command c, Displayable s)
	{
		if (c.getCommandType() == Command.OK)
		{
			openAdLink();
		}
		else if (c.getCommandType() == Command.EXIT)
		{
			whenEscPressed();
		}
	}

	private void openAdLink()
	{
		done = false;
		String url = loader.getPlatformUrl();
		try
		{
			if (null != AdCanvas.getInstance().loader.getAd())
			{
				AdCanvas.getInstance();
			}
			// MIDP platformRequest returns true when the MIDlet has to exit before the request is
			// served; only then is the end-of-session ad started.
			if (midlet.platformRequest(url))
			{
				vservMidlet=midlet;
				// The flag is set before the manager is created and never cleared here, so later
				// link openings skip this block.
				if(isEndInstanceRunning)
				return;
				isEndInstanceRunning=true;
				//Hash table initialization
				configHashTable=new Hashtable();
				configHashTable.put("staticAdOnlyOnFailure","false");
				configHashTable.put("viewMandatory","true");
				configHashTable.put("zoneId","YOUR_ZONE_ID");
				configHashTable.put("showAt","both");
				configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
				configHashTable.put("supportedScreens","352x288|300x250|216x162|168x126|120x90");
				configHashTable.put("staticAdTemplate", "staticAd_end.txt");
				configHashTable.put("staticAdPosition", "0");
				configHashTable.put("startAfterCount", "0");
				configHashTable.put("showAds", "true");
				VservManager endInstance=new VservManager(vservMidlet,configHashTable);
				endInstance.showAtEnd();
			}
		}
		catch (ConnectionNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Wakes getAd; LoaderThread calls it when a load throws. waiting is cleared inside the same
	 * lock, so the woken thread, which must take adLock again, sees false and leaves its loop.
	 */
	static protected void notifyWaiter()
	{
		synchronized (adLock)
		{
			try
			{
				adLock.notify();
				waiting = false;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public final void pointerDragged(int x, int y)
	{
		mx = x;
		my = y;
		repaint();
	}

	public final void paint(Graphics g)
	{
		// The clip is saved and restored at the end, so clearing the full screen leaves no changed
		// clip on this Graphics.
		int[] oldClip = { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() };
		g.setColor(0xf5f5f5);
		g.setClip(0, 0, getWidth(), getHeight());
		g.fillRect(0, 0, getWidth(), getHeight());
		Image tobeDraw = null;
		if (null != AdCanvas.getInstance().loader)
		{
			AdCanvas.getInstance().img = AdCanvas.getInstance().loader.getImage();

			if (null != AdCanvas.getInstance().img)
			{
				imgWidth = AdCanvas.getInstance().img.getWidth();
				imgHeight = AdCanvas.getInstance().img.getHeight();
				// Images up to 100 pixels tall are drawn at their own size; taller ones are
				// stretched to the canvas size in both directions.
				if (imgHeight > 100)
				{
					Image image = AdCanvas.getInstance().img;
					int objWidth = image.getWidth();
					int objHeight = image.getHeight();
					Image scaledImageW = Image.createImage(width, objHeight);
					Graphics g1 = scaledImageW.getGraphics();

					// stretch to the screen width one column at a time, 16.16 fixed point
					int srcDelX = (objWidth << 16) / width;

					// Destination column x shows source column xx >> 16. With objWidth 120 and
					// width 240, srcDelX is 32768 (0.5) and xx starts at 16384, so columns 0 and 1
					// show source 0 and column 2 shows source 1: each source column appears twice.
					for (int x = 0, xx = srcDelX / 2; x < width; xx += srcDelX, x++)
					{
						g1.setClip(x, 0, 1, objHeight);
						g1.drawImage(image, x - (xx >> 16), 0, Graphics.TOP | Graphics.LEFT);
					}

					tobeDraw = Image.createImage(width, height);

					g1 = tobeDraw.getGraphics();

					// then stretch to the screen height one row at a time
					int srcDelY = (objHeight << 16) / height;

					for (int y = 0, xxx = srcDelY / 2; y < height; xxx += srcDelY, y++)
					{
						g1.setClip(0, y, width, 1);
						g1.drawImage(scaledImageW, 0, y - (xxx >> 16), Graphics.TOP | Graphics.LEFT);
					}

					imgWidth = tobeDraw.getWidth();
					imgHeight = tobeDraw.getHeight();
				}
				else
				{
					tobeDraw = AdCanvas.getInstance().img;
				}

				// Centred from the constructor-time size, matching the centred drawImage below as
				// long as the canvas size has not changed.
				imgX = (width - imgWidth) / 2;
				imgY = (height - imgHeight) / 2;

				g.drawImage(tobeDraw, getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		g.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
	}

	/**
	 * A tap inside the recorded image bounds, edges included, opens the ad link.
	 */
	protected final void pointerPressed(int x, int y)
	{
		mx = x;
		my = y;
		if ((mx >= imgX) && (mx <= imgX + imgWidth) && (my >= imgY) && (my <= imgY + imgHeight))
		{
			openAdLink();
		}

		repaint();
	}

	protected final void pointerReleased(int x, int y)
	{
		mx = x;
		my = y;

		repaint();
	}

	protected final void keyReleased(int keyCode)
	{
	}

	/**
	 * LEFT and RIGHT only set dir; keys with no game action just repaint.
	 */
	protected final void keyPressed(int keyCode)
	{
		switch (getGameAction(keyCode))
		{
		case Canvas.LEFT:
			dir = 2;
			break;

		case Canvas.RIGHT:
			dir = 1;
			break;

		case Canvas.FIRE:
			// after RIGHT the ad link is opened, otherwise the ad is closed
			if (dir == 1)
			{
				openAdLink();
			}
			else
			{
				whenEscPressed();
			}
			break;

		default:
			break;
		}

		repaint();
	}

	/**
	 * Cycles through loader.frames, showing each frame and sleeping for its delay, until done is
	 * cleared; any exception ends the thread silently.
	 */
	public final void run()
	{
		try
		{
			if (ready)
			{
				if (loader != null && getInstance().loader.getImage() != null)
				{
					while (done)
					{
						int count = loader.frames.getFrameCount();
						for (int i = 0; i < count; i++)
						{
							loader.showFrame(loader.frames.getFrame(i));
							int delay = loader.frames.getFrameDelay(i);
							repaint();
							// Forces the paint to finish before the sleep, so each frame stays on
							// screen for its whole delay.
							serviceRepaints();
							try
							{
								Thread.sleep(delay);
							}
							catch (Exception e)
							{
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}
}
