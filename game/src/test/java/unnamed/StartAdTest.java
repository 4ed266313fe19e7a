/*
 * Covers the start ad and the GIF decoder behind it. The ad tests take the try path to the ad
 * canvas and watch its two frames alternate. They then press Open or use keys, counting the
 * platform requests MicroEmulator reports for the ad's link. Others check that an empty or
 * unlisted app id shows nothing, and that a request still gets an ad the loader delivered before
 * the request began waiting. The decoder tests feed GIFs built byte by byte by gif, including
 * truncated, table-filling and back-to-back inputs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import com.renderedideas.game.GameCanvas;

public class StartAdTest extends GameTest {
    // the link the ad stand-in sends with the game's Ad-App-Id
    private static final String LINK = "http://ads.example/click?appId=racing-game";

    @Test
    public void startAdAnimatesOverTheLogoAndOpenAsksForItsLinkThenTheGameGoesOn() throws Exception {
        // The listener is added before the try command, so a request made at any point of the test
        // is counted.
        AtomicInteger requests = platformRequestsOf(LINK);
        choose("tryCommand", "tryItem");
        AdCanvas ad = (AdCanvas) waitForDisplay(AdCanvas.class);
        SoundPromptScreen prompt = (SoundPromptScreen) core.current;
        AdLoader loader = (AdLoader) field(ad, "loader");
        // Two frames, the second held 500 ms; waiting for frame 1 and then frame 0 proves the
        // animation wraps back to its start.
        assertEquals(2, loader.frames.getFrameCount());
        assertEquals(500, loader.frames.getFrameDelay(1));
        waitForImage(loader, loader.frames.getFrame(1));
        waitForImage(loader, loader.frames.getFrame(0));

        press(ad, "Open");
        waitForRequests(requests);
        waitForDisplay(GameCanvas.class);
        // The prompt only reads answers once mTimerDone is set, so key 102 is sent after that.
        while (!((Boolean) field(prompt, "mTimerDone")).booleanValue()) {
            Thread.sleep(100);
        }
        GameCore.simulateKey(102);
        waitForScreen(MainMenu.class);
    }

    @Test
    public void fireClosesTheAdAndRightThenFireOpensIt() throws Exception {
        AtomicInteger requests = platformRequestsOf(LINK);
        AdCanvas ad = AdCanvas.getInstance();
        // getAds returns an ad and leaves done true; a bare fire then clears done without a link
        // request, as the exact count at the end confirms.
        assertNotNull(AdCanvas.getAds(midlet, "racing-game"));
        assertTrue(AdCanvas.done);
        ad.keyPressed(ad.getKeyCode(Canvas.FIRE));
        assertFalse(AdCanvas.done);

        assertNotNull(AdCanvas.getAds(midlet, "racing-game"));
        // Right comes before fire here, so this fire is the press that must ask for the link.
        ad.keyPressed(ad.getKeyCode(Canvas.RIGHT));
        ad.keyPressed(ad.getKeyCode(Canvas.FIRE));
        assertFalse(AdCanvas.done);
        waitForRequests(requests);
        // the request is reported on a thread of its own: give a stray one from the first fire time to arrive
        Thread.sleep(300);
        // Exactly one: the first fire, with no right before it, must not have requested the link.
        assertEquals(1, requests.get());
    }

    @Test
    public void anEmptyOrUnknownAppIdShowsNoAd() throws Exception {
        assertNull(AdCanvas.getAds(midlet, ""));
        // 4: rejected before any request
        assertEquals(4, ((AdLoader) field(AdCanvas.getInstance(), "loader")).getStatus());

        // With ads.appIds naming only another game, running the start ad leaves the current screen
        // in place and the loader ends at status 1; the property is cleared in finally so later
        // tests see none.
        System.setProperty("ads.appIds", "another-game");
        try {
            Displayable shown = midlet.display.getCurrent();
            // the start ad, as GameCore.start runs it on a thread of its own
            core.run();
            assertSame(shown, midlet.display.getCurrent());
            assertEquals(1, ((AdLoader) field(AdCanvas.getInstance(), "loader")).getStatus());
        } finally {
            System.clearProperty("ads.appIds");
        }
    }

    @Test
    public void theDecoderRefusesWhatIsNotAWholeGif() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_BYTE_INDEXED), "gif", out);
        byte[] gif = out.toByteArray();
        GifDecoder decoder = new GifDecoder();
        // Status codes as this test fixes them: 2 for a null stream, 1 for bytes that are not a
        // GIF or end early, 0 for a whole one.
        assertEquals(2, decoder.decode(null));
        assertEquals(1, decoder.decode(stream("not found".getBytes("UTF-8"))));
        // With the last 8 bytes cut off the image data is incomplete, so the decode fails and no
        // frame is kept.
        assertEquals(1, decoder.decode(stream(Arrays.copyOf(gif, gif.length - 8))));
        assertEquals(0, decoder.getFrameCount());

        assertEquals(0, decoder.decode(stream(gif)));
        assertEquals(1, decoder.getFrameCount());
        assertEquals(40, decoder.getFrame(0).getWidth());
        // no graphic control extension: no delay
        assertEquals(0, decoder.getFrameDelay(0));
        // Asking past the last frame gives null rather than throwing.
        assertNull(decoder.getFrame(1));
    }

    @Test
    public void anAdLoadedBeforeTheRequestWaitsIsStillReturned() throws Exception {
        // With adLock held here, the request thread and the loader thread each block on entering
        // it, which fixes which of them goes in first.
        final Object lock = field(AdCanvas.getInstance(), "adLock");
        // One-slot array so the anonymous thread can hand its result back.
        final Object[] ads = { null };
        Thread request = new Thread() {
            public void run() {
                ads[0] = AdCanvas.getAds(midlet, "racing-game");
            }
        };
        try {
            // the lock held, the request stops short of its wait; the loader's notify then goes in first
            synchronized (lock) {
                request.start();
                waitUntilBlocked(request);
                waitUntilBlocked(loaderThread());
            }
            // Bounded join: if the early ad were missed, the request would stay waiting and ads[0]
            // would remain null.
            request.join(5000);
            assertNotNull(ads[0]);
        } finally {
            // Wakes a request still waiting, so a failing run leaves no thread stuck.
            AdCanvas.notifyWaiter();
        }
    }

    @Test
    public void theDecoderGoesOnOnceItsCodeTableIsFull() throws Exception {
        // 64 x 65 red pixels, each its own code: the table is full after 4091 of them and no clear comes
        int[] codes = new int[4162];
        // 4162 codes: the clear at the start, 64 × 65 = 4160 pixels of index 1 (red), and the end
        // code last.
        Arrays.fill(codes, 1);
        codes[0] = 4;
        codes[4161] = 5;
        GifDecoder decoder = new GifDecoder();
        assertEquals(0, decoder.decode(stream(gif(64, 65, 64, 65, null, codes))));
        // The last pixel, at 63,64, is opaque red only if decoding went on past the full table to
        // the end.
        assertEquals(0xFFFF0000, pixel(decoder.getFrame(0), 63, 64));
    }

    @Test
    public void aSecondGifOnTheSameDecoderStartsAfresh() throws Exception {
        GifDecoder decoder = new GifDecoder();
        // red, kept under the next frame (disposal 1)
        assertEquals(0, decoder.decode(stream(gif(2, 2, 2, 2, new int[] { 0x04, 0 }, new int[] { 4, 1, 1, 1, 1, 5 }))));
        // one blue pixel in the corner of a 2 x 2 canvas
        byte[] blue = gif(2, 2, 1, 1, null, new int[] { 4, 3, 5 });
        assertEquals(0, decoder.decode(stream(blue)));
        GifDecoder fresh = new GifDecoder();
        assertEquals(0, fresh.decode(stream(blue)));
        // The 1 × 1 blue frame covers only 0,0, so pixel 1,1 shows what lies under it; it matches
        // a fresh decoder's only if nothing of the first GIF's red was kept.
        assertEquals(pixel(fresh.getFrame(0), 1, 1), pixel(decoder.getFrame(0), 1, 1));
    }

    /**
     * A GIF of white, red, green and blue with one frame at 0,0: its codes (code size 2) packed as wide as
     * the table then is; gce, if any, gives the graphic control's flags and transparent index.
     */
    private static byte[] gif(int width, int height, int frameWidth, int frameHeight, int[] gce, int[] codes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // out.write keeps only the low 8 bits, so width then width >> 8 writes each size low byte
        // first; the four 3-byte colour entries make pixel indices 0 to 3 white, red, green and
        // blue.
        int[] head = { 'G', 'I', 'F', '8', '9', 'a', width, width >> 8, height, height >> 8, 0x81, 0, 0,
                255, 255, 255, 255, 0, 0, 0, 255, 0, 0, 0, 255 };
        for (int i = 0; i < head.length; i++) {
            out.write(head[i]);
        }
        if (gce != null) {
            // Written only when gce is given: gce[0] fills the flags byte and gce[1] the
            // transparent index, with a zero delay.
            int[] control = { 0x21, 0xF9, 4, gce[0], 0, 0, gce[1], 0 };
            for (int i = 0; i < control.length; i++) {
                out.write(control[i]);
            }
        }
        // Places the frame at 0,0 with the given size; the final 2 is the LZW code size the data
        // below is packed for.
        int[] frame = { 0x2C, 0, 0, 0, 0, frameWidth, frameWidth >> 8, frameHeight, frameHeight >> 8, 0, 2 };
        for (int i = 0; i < frame.length; i++) {
            out.write(frame[i]);
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // Codes start 3 bits wide, one more than the code size 2, and the first free table slot is
        // 6, after clear code 4 and end code 5.
        int bits = 3;
        int next = 6;
        int held = 0;
        int heldBits = 0;
        boolean afterClear = true;
        for (int i = 0; i < codes.length; i++) {
            // Codes are packed least significant bit first; whole bytes are flushed and the
            // remaining bits kept in held.
            held |= codes[i] << heldBits;
            for (heldBits += bits; heldBits >= 8; heldBits -= 8) {
                data.write(held);
                held >>>= 8;
            }
            // The width changes only after a code is written, as a decoder reads it. After a
            // clear, the first code adds no entry, the second takes next to 7 and the third to 8 =
            // 1 << 3. So the fourth code is written 4 bits wide.
            if (codes[i] == 4) {
                bits = 3;
                next = 6;
                afterClear = true;
            } else if (afterClear) {
                afterClear = false;
            } else if (next < 4096 && ++next == 1 << bits && next < 4096) {
                bits++;
            }
        }
        // Flushes the last partial byte; its unused high bits are zero.
        data.write(held);
        byte[] bytes = data.toByteArray();
        // Data goes out in sub-blocks of at most 255 bytes, each preceded by its length; the zero
        // written after ends the image data.
        for (int i = 0; i < bytes.length; i += 255) {
            out.write(Math.min(255, bytes.length - i));
            out.write(bytes, i, Math.min(255, bytes.length - i));
        }
        out.write(0);
        out.write(0x3B);
        return out.toByteArray();
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        // getRGB gives ARGB values, so opaque red reads 0xFFFF0000.
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    private static Thread loaderThread() throws Exception {
        for (int i = 0; i < 100; i++) {
            // Retries up to 100 times 50 ms apart, so a loader that has not started yet is still
            // found.
            Object[] threads = Thread.getAllStackTraces().keySet().toArray();
            for (int j = 0; j < threads.length; j++) {
                if (threads[j] instanceof LoaderThread) {
                    return (Thread) threads[j];
                }
            }
            Thread.sleep(50);
        }
        fail("no ad loader running");
        return null;
    }

    /** Waits up to 10 s for the thread to stand at a lock. */
    private static void waitUntilBlocked(Thread thread) throws Exception {
        for (int i = 0; i < 200 && thread.getState() != Thread.State.BLOCKED; i++) {
            Thread.sleep(50);
        }
        // Asserted after the loop, so a thread that never blocks fails the test instead of letting
        // it go on.
        assertEquals(Thread.State.BLOCKED, thread.getState());
    }

    private static DataInputStream stream(byte[] bytes) {
        return new DataInputStream(new ByteArrayInputStream(bytes));
    }

    /** Counts MicroEmulator's reports of a platform request for the URL (it opens no browser). */
    private static AtomicInteger platformRequestsOf(final String url) {
        final AtomicInteger requests = new AtomicInteger();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                // Matched by suffix with a leading space, so the message must name exactly this
                // URL at its end.
                if (text.endsWith(" " + url)) {
                    requests.incrementAndGet();
                }
            }
        });
        return requests;
    }

    private static void waitForRequests(AtomicInteger requests) throws Exception {
        // Up to 100 × 50 ms = 5 s for the first report.
        for (int i = 0; i < 100 && requests.get() == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue("link not requested", requests.get() > 0);
    }

    /** Waits up to 5 s for the ad canvas to show the frame. */
    private static void waitForImage(AdLoader loader, Image frame) throws Exception {
        for (int i = 0; i < 100; i++) {
            // Identity check: the loader must be handing out that exact frame object.
            if (loader.getImage() == frame) {
                return;
            }
            Thread.sleep(50);
        }
        fail("frame never shown");
    }
}
