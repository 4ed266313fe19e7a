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
        AtomicInteger requests = platformRequestsOf(LINK);
        choose("tryCommand", "tryItem");
        AdCanvas ad = (AdCanvas) waitForDisplay(AdCanvas.class);
        SoundPromptScreen prompt = (SoundPromptScreen) core.current;
        AdLoader loader = (AdLoader) field(ad, "sadl");
        assertEquals(2, loader.frames.getFrameCount());
        assertEquals(500, loader.frames.getFrameDelay(1));
        waitForImage(loader, loader.frames.getFrame(1));
        waitForImage(loader, loader.frames.getFrame(0));

        press(ad, "Open");
        waitForRequests(requests);
        waitForDisplay(GameCanvas.class);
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
        assertNotNull(AdCanvas.getAds(midlet, "racing-game"));
        assertTrue(AdCanvas.done);
        ad.keyPressed(ad.getKeyCode(Canvas.FIRE));
        assertFalse(AdCanvas.done);

        assertNotNull(AdCanvas.getAds(midlet, "racing-game"));
        ad.keyPressed(ad.getKeyCode(Canvas.RIGHT));
        ad.keyPressed(ad.getKeyCode(Canvas.FIRE));
        assertFalse(AdCanvas.done);
        waitForRequests(requests);
        // the request is reported on a thread of its own: give a stray one from the first fire time to arrive
        Thread.sleep(300);
        assertEquals(1, requests.get());
    }

    @Test
    public void anEmptyOrUnknownAppIdShowsNoAd() throws Exception {
        assertNull(AdCanvas.getAds(midlet, ""));
        // 4: rejected before any request
        assertEquals(4, ((AdLoader) field(AdCanvas.getInstance(), "sadl")).getStatus());

        System.setProperty("ads.appIds", "another-game");
        try {
            Displayable shown = midlet.display.getCurrent();
            // the start ad, as GameCore.start runs it on a thread of its own
            core.run();
            assertSame(shown, midlet.display.getCurrent());
            assertEquals(1, ((AdLoader) field(AdCanvas.getInstance(), "sadl")).getStatus());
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
        assertEquals(2, decoder.decode(null));
        assertEquals(1, decoder.decode(stream("not found".getBytes("UTF-8"))));
        assertEquals(1, decoder.decode(stream(Arrays.copyOf(gif, gif.length - 8))));
        assertEquals(0, decoder.getFrameCount());

        assertEquals(0, decoder.decode(stream(gif)));
        assertEquals(1, decoder.getFrameCount());
        assertEquals(40, decoder.getFrame(0).getWidth());
        // no graphic control extension: no delay
        assertEquals(0, decoder.getFrameDelay(0));
        assertNull(decoder.getFrame(1));
    }

    private static DataInputStream stream(byte[] bytes) {
        return new DataInputStream(new ByteArrayInputStream(bytes));
    }

    /** Counts MicroEmulator's reports of a platform request for the URL (it opens no browser). */
    private static AtomicInteger platformRequestsOf(final String url) {
        final AtomicInteger requests = new AtomicInteger();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                if (text.endsWith(" " + url)) {
                    requests.incrementAndGet();
                }
            }
        });
        return requests;
    }

    private static void waitForRequests(AtomicInteger requests) throws Exception {
        for (int i = 0; i < 100 && requests.get() == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue("link not requested", requests.get() > 0);
    }

    /** Waits up to 5 s for the ad canvas to show the frame. */
    private static void waitForImage(AdLoader loader, Image frame) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (loader.getImage() == frame) {
                return;
            }
            Thread.sleep(50);
        }
        fail("frame never shown");
    }
}
