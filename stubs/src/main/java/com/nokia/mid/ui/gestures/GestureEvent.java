// Stand-in for Nokia's gesture API: one gesture, here a drag.
package com.nokia.mid.ui.gestures;

public interface GestureEvent {
    int getDragDistanceX();

    int getDragDistanceY();
}
