/*
 * Full-screen exit page that shows a promotional image and/or wrapped text from ExitPromo on
 * black, with a close icon on touch devices or two text labels otherwise. Key presses and taps
 * either open ExitPromo.link before exiting or exit at once. Every exit path calls
 * owner.shutdown() before GameMIDlet.instance.exit(). update and every lifecycle callback except
 * onBack do nothing.
 */
package unnamed;

import com.renderedideas.game.ExitPromo;
import com.renderedideas.game.GameImage;
import com.renderedideas.game.GameUtils;
import com.renderedideas.game.GameMIDlet;

import javax.microedition.lcdui.Graphics;

final class ExitScreen extends GameScreen {
    /**
     * Loaded once in the constructor from "/close"; its size also defines the tap target in
     * pointerPressed.
     */
    private GameImage closeIcon;
    private GameCore owner;
    private boolean dismissed = false;

    ExitScreen(GameCore owner) {
        this.owner = owner;
        closeIcon = new GameImage("/close");
    }

    public final void update(float dt) {
    }

    public final void paint(Graphics g) {
        // Clears the whole screen to black each frame before anything else is drawn.
        GameImage.fillRect(g, 0, 0, GameCore.screenWidth, GameCore.screenHeight, 0, 0, 0);
        if (ExitPromo.image != null) {
            // The image is centred on the screen, e.g. a 200×100 image on a 240×320 screen lands
            // at (20, 110).
            GameImage.draw(g, ExitPromo.image, GameCore.screenWidth / 2 - ExitPromo.image.getWidth() / 2, GameCore.screenHeight / 2 - ExitPromo.image.getHeight() / 2);
        }
        // Text is drawn only when it has non-blank content; it wraps to (width*8)/10 starting at
        // width/10, e.g. 192 px starting at x = 24 on a 240-wide screen.
        if (!ExitPromo.text.trim().equals("")) {
            if (ExitPromo.image != null) {
                // With an image, the text block starts at the image's bottom edge.
                GameImage.drawWrappedText(g, ExitPromo.text, GameCore.screenWidth / 10, GameCore.screenHeight / 2 + ExitPromo.image.getHeight() / 2, (GameCore.screenWidth << 3) / 10);
            } else {
                // Without an image, the text block is centred vertically by subtracting half its
                // wrapped height from the screen middle.
                GameImage.drawWrappedText(g, ExitPromo.text, GameCore.screenWidth / 10, GameCore.screenHeight / 2 - GameImage.wrappedTextHeight(ExitPromo.text, (GameCore.screenWidth << 3) / 10) / 2, (GameCore.screenWidth << 3) / 10);
            }
        }
        if (GameMIDlet.instance.isTouchSupported()) {
            GameImage.draw(g, closeIcon, GameCore.screenWidth - closeIcon.getWidth(), 0);
        } else {
            // Non-touch devices get " Go" at bottom-left and "Exit" at bottom-right; measuring
            // "Exit " with its trailing space sets the label one space in from the right edge.
            FontRenderer.drawString(" Go", g, 0, GameCore.screenHeight - FontRenderer.getLineHeight());
            FontRenderer.drawString("Exit", g, GameCore.screenWidth - FontRenderer.measureWidth("Exit "), GameCore.screenHeight - FontRenderer.getLineHeight());
        }
    }

    public final void keyPressed(int k) {
        // Codes 101 and 103 take the promo route: shut down, open the link, wait 1000 ms, then
        // exit; 102 exits without the link; any other code is ignored.
        if (k == 101 || k == 103) {
            owner.shutdown();
            GameUtils.openUrl(ExitPromo.link);
            GameUtils.sleep(1000);
            GameMIDlet.instance.exit();
        } else if (k == 102) {
            owner.shutdown();
            GameMIDlet.instance.exit();
        }
    }

    public final void keyReleased(int k) {
    }

    public final void keyRepeated(int k) {
    }

    public final void pointerPressed(int x, int y) {
        // A tap inside the top-right rectangle the size of closeIcon exits without opening the
        // link; this test runs whether or not touch is supported.
        if (x >= GameCore.screenWidth - closeIcon.getWidth() && y <= closeIcon.getHeight()) {
            owner.shutdown();
            GameMIDlet.instance.exit();
            return;
        } else if (ExitPromo.image != null && x >= GameCore.screenWidth / 2 - ExitPromo.image.getWidth() / 2 && x <= GameCore.screenWidth / 2 - ExitPromo.image.getWidth() / 2 + ExitPromo.image.getWidth() && y >= GameCore.screenHeight / 2 - ExitPromo.image.getHeight() / 2 && y <= GameCore.screenHeight / 2 - ExitPromo.image.getHeight() / 2 + ExitPromo.image.getHeight()) {
            owner.shutdown();
            GameUtils.openUrl(ExitPromo.link);
            GameUtils.sleep(1000);
            GameMIDlet.instance.exit();
        }
        if (!ExitPromo.text.trim().equals("")) {
            if (ExitPromo.image != null) {
                // The text hit area spans the full width and runs from the image's bottom edge
                // down by the wrapped text height, matching where paint draws it.
                if (y >= GameCore.screenHeight / 2 + ExitPromo.image.getHeight() / 2 && y <= GameCore.screenHeight / 2 + ExitPromo.image.getHeight() / 2 + GameImage.wrappedTextHeight(ExitPromo.text, (GameCore.screenWidth << 3) / 10)) {
                    owner.shutdown();
                    GameUtils.openUrl(ExitPromo.link);
                    GameUtils.sleep(1000);
                    GameMIDlet.instance.exit();
                }
            } else if (y >= GameCore.screenHeight / 2 - GameImage.wrappedTextHeight(ExitPromo.text, (GameCore.screenWidth << 3) / 10) / 2 && y <= GameCore.screenHeight / 2 + GameImage.wrappedTextHeight(ExitPromo.text, (GameCore.screenWidth << 3) / 10) / 2) {
                owner.shutdown();
                GameUtils.openUrl(ExitPromo.link);
                GameUtils.sleep(1000);
                GameMIDlet.instance.exit();
            }
        }
    }

    public final void onShow() {
    }

    public final void onHide() {
    }

    public final void onResume() {
    }

    /**
     * The Back command closes the game directly with no promo action.
     */
    public final void onBack() {
        owner.shutdown();
        GameMIDlet.instance.exit();
    }

    public final void onLeave() {
    }
}
