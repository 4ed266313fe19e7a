package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Floating race texts: each VertexData holds the text in path, x in start, y in stride, the end y
 * in count and the kind in flags (1 a message, 2 points).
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
        for (int i = list.size() - 1; i >= 0; i--) {
            VertexData t = (VertexData) list.elementAt(i);
            if (Math.abs(t.count - t.stride) <= 2) {
                list.removeElementAt(i);
            } else {
                t.stride += t.count > t.stride ? 2 : -2;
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
            if (t.flags == 1) {
                FontRenderer2.drawText(t.path, g, t.start - FontRenderer2.textWidth(t.path) / 2, t.stride);
            } else {
                FontRenderer.drawString(t.path, g, t.start, t.stride);
            }
        }
    }
}
