package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Floating race texts: each VertexData holds a text, its x and y, the end y it moves to and its
 * kind (1 a message, 2 points).
 */
final class Hud {
    Vector texts = new Vector();
    Vector messages = new Vector();

    // Moves each text 2 px toward its end y and drops it once there.
    final synchronized void update() {
        move(texts);
        move(messages);
    }

    private static void move(Vector list) {
        // Walks backward so that removing an element does not skip the one after it.
        for (int i = list.size() - 1; i >= 0; i--) {
            VertexData t = (VertexData) list.elementAt(i);
            // Within 2 px the text is removed instead of overshooting; e.g. y=9 with endY=10.
            if (Math.abs(t.endY - t.y) <= 2) {
                list.removeElementAt(i);
            } else {
                t.y += t.endY > t.y ? 2 : -2;
            }
        }
    }

    final synchronized void paint(Graphics g) {
        paint(g, texts);
        paint(g, messages);
    }

    private static void paint(Graphics g, Vector list) {
        for (int i = 0; i < list.size(); i++) {
            VertexData t = (VertexData) list.elementAt(i);
            // Kind 1 is centred on x; any other kind is left-aligned at x.
            if (t.kind == 1) {
                FontRenderer2.drawText(t.text, g, t.x - FontRenderer2.textWidth(t.text) / 2, t.y);
            } else {
                FontRenderer.drawString(t.text, g, t.x, t.y);
            }
        }
    }
}
