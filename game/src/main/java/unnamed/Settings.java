package unnamed;

/**
 * Detail and sound options of a race; lowDetail follows the screen size, the rest the sound choice.
 */
public final class Settings {
    public boolean lowDetail;
    public boolean soundDisabled;
    public boolean musicEnabled;
    public boolean effectsEnabled;

    Settings(boolean lowDetail) {
        this.lowDetail = lowDetail;
    }

    /**
     * One switch sets all three flags, so soundDisabled stays the inverse of the other two.
     */
    final void setSound(boolean on) {
        soundDisabled = !on;
        musicEnabled = on;
        effectsEnabled = on;
    }
}
