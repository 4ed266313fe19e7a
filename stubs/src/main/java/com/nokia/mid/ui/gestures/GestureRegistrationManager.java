// Stand-in for Nokia's gesture API: mouse press/release pairs on the emulator window become drags.
package com.nokia.mid.ui.gestures;

import java.awt.AWTEvent;
import java.awt.AWTError;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;

/**
 * A drag goes, with the distance from press to release, to the listener of each container that is
 * shown and has a zone with drags (4). Without a window (headless) no gestures come.
 */
public class GestureRegistrationManager {
    private static final int GESTURE_DRAG = 4;

    private static final Hashtable zones = new Hashtable();

    private static final Hashtable listeners = new Hashtable();

    private static boolean listening;

    private static int pressX;

    private static int pressY;

    public static synchronized boolean register(Object container, GestureInteractiveZone zone) {
        if (container == null || zone == null) {
            throw new NullPointerException();
        }
        Vector list = (Vector) zones.get(container);
        if (list == null) {
            list = new Vector();
            zones.put(container, list);
        }
        list.addElement(zone);
        listenToMouse();
        return true;
    }

    public static synchronized void setListener(Object container, GestureListener listener) {
        if (container == null) {
            throw new NullPointerException();
        }
        if (listener == null) {
            listeners.remove(container);
        } else {
            listeners.put(container, listener);
        }
    }

    public static synchronized void unregisterAll(Object container) {
        if (container == null) {
            throw new NullPointerException();
        }
        zones.remove(container);
    }

    private static void listenToMouse() {
        if (listening || GraphicsEnvironment.isHeadless()) {
            return;
        }
        try {
            Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
                public void eventDispatched(AWTEvent event) {
                    mouseEvent((MouseEvent) event);
                }
            }, AWTEvent.MOUSE_EVENT_MASK);
            listening = true;
        } catch (AWTError e) {
            // no window system: no gestures
        } catch (RuntimeException e) {
            // no window system or not allowed: no gestures
        }
    }

    private static void mouseEvent(MouseEvent event) {
        if (event.getButton() != MouseEvent.BUTTON1) {
            return;
        }
        if (event.getID() == MouseEvent.MOUSE_PRESSED) {
            pressX = event.getXOnScreen();
            pressY = event.getYOnScreen();
        } else if (event.getID() == MouseEvent.MOUSE_RELEASED) {
            int dx = event.getXOnScreen() - pressX;
            int dy = event.getYOnScreen() - pressY;
            // A press and release at one point sends nothing here, where Nokia's API reports a tap
            // to zones that ask for one.
            if (dx != 0 || dy != 0) {
                sendDrag(dx, dy);
            }
        }
    }

    /**
     * One drag is sent per release, carrying the whole press-to-release screen distance, where
     * Nokia's API sends drag events while the pointer moves, each with the distance since the
     * previous one.
     */
    private static void sendDrag(final int dx, final int dy) {
        GestureEvent drag = new GestureEvent() {
            public int getDragDistanceX() {
                return dx;
            }

            public int getDragDistanceY() {
                return dy;
            }
        };
        Vector calls = new Vector();
        synchronized (GestureRegistrationManager.class) {
            Enumeration containers = listeners.keys();
            while (containers.hasMoreElements()) {
                Object container = containers.nextElement();
                Vector list = (Vector) zones.get(container);
                if (list == null) {
                    continue;
                }
                if (container instanceof Displayable && !((Displayable) container).isShown()) {
                    continue;
                }
                for (int i = 0; i < list.size(); i++) {
                    GestureInteractiveZone zone = (GestureInteractiveZone) list.elementAt(i);
                    if ((zone.gestures & GESTURE_DRAG) != 0) {
                        calls.addElement(new Object[] {container, zone});
                    }
                }
            }
        }
        for (int i = 0; i < calls.size(); i++) {
            Object[] call = (Object[]) calls.elementAt(i);
            GestureListener listener = (GestureListener) listeners.get(call[0]);
            if (listener != null) {
                listener.gestureAction(call[0], (GestureInteractiveZone) call[1], drag);
            }
        }
    }
}
