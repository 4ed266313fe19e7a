package com.renderedideas.game;

/**
 * The promo the exit screen shows: image /promo.png (null when missing) and the JAD's Promo-Text
 * ("" when absent) and Promo-Link (null when absent).
 */
public class ExitPromo {
    public static GameImage image;
    public static String text = "";
    public static String link;

    /** Called once at start, after GameMIDlet.instance is set. */
    public static void load() {
        // GameImage turns a missing or unreadable resource into IllegalArgumentException, so a
        // missing promo.png only leaves image null.
        try {
            image = new GameImage("/promo.png");
        } catch (IllegalArgumentException e) {
            image = null;
        }
        text = GameMIDlet.instance.getAppProperty("Promo-Text");
        // getAppProperty answers null for an absent attribute; text is never left null.
        if (text == null) {
            text = "";
        }
        link = GameMIDlet.instance.getAppProperty("Promo-Link");
    }
}
