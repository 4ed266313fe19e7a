/*
 * Shows a company logo on white for five seconds, then a black screen asking whether to enable
 * sound, with yes and no images in the bottom corners. A background thread started by the
 * constructor sets mTimerDone after the delay; until then paint shows the logo and all input is
 * ignored. The first yes or no, given by key or by a tap near a corner image, sets mAnswered and
 * tells the GameCore through setSoundEnabled. From then on paint draws nothing.
 */
package unnamed;

import com.renderedideas.game.GameImage;
import com.renderedideas.game.GameMIDlet;
import com.renderedideas.game.ImageMap;

import javax.microedition.lcdui.Graphics;

final class SoundPromptScreen extends GameScreen implements Runnable {

    private boolean mAnswered = false;

    private boolean mTimerDone = false;

    private GameImage mMusicImage;

    private GameImage mYesImage;

    private GameImage mNoImage;

    private GameImage mLogoImage;

    private GameCore mListener;

    /**
     * Starting the timer here means the five seconds count from construction, not from when the
     * screen is shown.
     */
    SoundPromptScreen(GameCore gameCore) {
        mListener = gameCore;
        mMusicImage = ImageMap.loadImage("/music.png");
        mYesImage = ImageMap.loadImage("/yes.png");
        mNoImage = ImageMap.loadImage("/no.png");
        mLogoImage = ImageMap.loadImage("/company_logo.png");
        new Thread(this).start();
    }

    /** from Runnable */
    public final void run() {
        long start = System.currentTimeMillis();
        // Polls in 50 ms steps against the start time, so an interrupted sleep only cuts one step
        // short and the total wait is still at least five seconds.
        while (System.currentTimeMillis() - start < 5000L) {
            try {
                Thread.sleep(50L);
            }
            catch (Exception e) {
            }
        }
        mTimerDone = true;
    }

    public final void update(float deltaTime) { }

    public final void paint(Graphics g) {
        if (mAnswered) {
            return;
        }
        if (!mTimerDone) {
            GameImage.fillRect(g, 0, 0, GameCore.screenWidth, GameCore.screenHeight, 255, 255, 255);
            GameImage.draw(g, mLogoImage, GameCore.screenWidth / 2 - mLogoImage.getWidth() / 2, GameCore.screenHeight / 2 - mLogoImage.getHeight() / 2);
            return;
        }
        GameImage.fillRect(g, 0, 0, GameCore.screenWidth, GameCore.screenHeight, 0, 0, 0);
        // The music image is centred but raised by a fifth of the screen height; for example,
        // height 320 and image height 60 give y = 160 - 30 - 64 = 66.
        GameImage.draw(g, mMusicImage, GameCore.screenWidth / 2 - mMusicImage.getWidth() / 2, GameCore.screenHeight / 2 - mMusicImage.getHeight() / 2 - GameCore.screenHeight / 5);
        FontRenderer.drawString("Enable sounds?", g, GameCore.screenWidth / 2 - FontRenderer.measureWidth("Enable Sounds?") / 2, GameCore.screenHeight / 2);
        GameImage.draw(g, mYesImage, 0, GameCore.screenHeight - mYesImage.getHeight());
        GameImage.draw(g, mNoImage, GameCore.screenWidth - mNoImage.getWidth(), GameCore.screenHeight - mYesImage.getHeight());
    }

    public final void keyPressed(int key) {
        if (!mTimerDone) {
            return;
        }
        if (mAnswered) {
            return;
        }
        // Key codes 101 and 103 both count as yes and 102 as no; any other key is ignored.
        if (key == 101 || key == 103) {
            mAnswered = true;
            mListener.setSoundEnabled(true);
            System.out.println("sound enabled");
        }
        else if (key == 102) {
            mAnswered = true;
            mListener.setSoundEnabled(false);
            System.out.println("sound disabled");
        }
    }

    public final void pointerPressed(int x, int y) {
        if (mAnswered) {
            return;
        }
        if (!mTimerDone) {
            return;
        }
        // Each hit box reaches one and a half times the image size in from its corner; for
        // example, a 40 by 20 yes image on a 320-high screen accepts x <= 60 and y >= 290.
        if ((x <= (mYesImage.getWidth() * 3) / 2) && (y >= GameCore.screenHeight - (mYesImage.getHeight() * 3) / 2)) {
            keyPressed(101);
            return;
        }
        if ((x >= GameCore.screenWidth - (mNoImage.getWidth() * 3) / 2) && (y >= GameCore.screenHeight - (mNoImage.getHeight() * 3) / 2)) {
            keyPressed(102);
        }
    }

    public final void onShow() { }

    public final void onHide() { }

    public final void onResume() { }

    public final void onBack() {
        GameMIDlet.instance.exit();
    }

    /**
     * Drops the image references once the screen is left, so a later paint of it would fail.
     */
    public final void onLeave() {
        mLogoImage = null;
        mNoImage = null;
        mYesImage = null;
        mMusicImage = null;
    }

    public final void keyReleased(int x) { }

    public final void keyRepeated(int x) { }
}
