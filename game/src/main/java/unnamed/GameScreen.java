/*
 * Abstract screen contract with per-frame update and paint, key and pointer input, and hooks for
 * show, hide, resume, back and leave, as ExitScreen implements.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameScreen {
    public abstract void update(float dt);
    public abstract void paint(Graphics g);
    public abstract void keyPressed(int k);
    public abstract void keyReleased(int k);
    public abstract void keyRepeated(int k);
    public abstract void pointerPressed(int x, int y);
    public abstract void onShow();
    public abstract void onHide();
    public abstract void onResume();
    public abstract void onBack();
    public abstract void onLeave();
}
