// Stand-in for Nokia's gesture API: the gesture types a container listens for (4 = drag), over the whole container.
package com.nokia.mid.ui.gestures;

public class GestureInteractiveZone {
    final int gestures;

    public GestureInteractiveZone(int gestures) {
        this.gestures = gestures;
    }
}
