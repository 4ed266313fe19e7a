/*
 * Maps touch drags on the game canvas to simulated key presses through GameCore.simulateKey. The
 * constructor registers one interactive zone on the canvas and installs this object as its
 * listener, so gestureAction runs for each reported event until unregisterGestures removes every
 * zone from that canvas.
 */
package unnamed;

import com.nokia.mid.ui.gestures.GestureEvent;
import com.nokia.mid.ui.gestures.GestureInteractiveZone;
import com.nokia.mid.ui.gestures.GestureListener;
import com.nokia.mid.ui.gestures.GestureRegistrationManager;
import com.renderedideas.game.GameMIDlet;

class GestureController
extends InputHandler
implements GestureListener {
    GestureController() {
        GestureInteractiveZone gestureInteractiveZone = new GestureInteractiveZone(4);
        GestureRegistrationManager.register(GameMIDlet.instance.gameCanvas, gestureInteractiveZone);
        GestureRegistrationManager.setListener(GameMIDlet.instance.gameCanvas, this);
    }

    public final void unregisterGestures() {
        GestureRegistrationManager.unregisterAll(GameMIDlet.instance.gameCanvas);
    }

    // Turns drags longer than 10 pixels into key codes along the dominant axis.
    public void gestureAction(Object source, GestureInteractiveZone gestureInteractiveZone, GestureEvent gestureEvent) {
        // Only the larger axis counts, and equal magnitudes take the vertical branch. Example: a
        // drag of (30, -5) sends key 119, while (5, -20) sends key 120.
        if (Math.abs(gestureEvent.getDragDistanceX()) > Math.abs(gestureEvent.getDragDistanceY())) {
            if (Math.abs(gestureEvent.getDragDistanceX()) <= 10) {
                return;
            }
            if (gestureEvent.getDragDistanceX() > 0) {
                GameCore.simulateKey(119);
                return;
            }
            GameCore.simulateKey(118);
            return;
        }
        if (Math.abs(gestureEvent.getDragDistanceY()) <= 10) return;
        if (gestureEvent.getDragDistanceY() > 0) {
            GameCore.simulateKey(121);
            return;
        }
        GameCore.simulateKey(120);
    }
}
