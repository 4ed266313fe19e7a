package unnamed;

/**
 * Optional touch-gesture input, created only where the gesture API exists.
 */
public abstract class InputHandler {
    /**
     * Each concrete handler must supply this; the base class registers nothing.
     */
    public abstract void unregisterGestures();
}
