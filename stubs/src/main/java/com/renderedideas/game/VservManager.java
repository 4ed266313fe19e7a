// Stand-in for the ad SDK's exit-ad manager: shows no ad and ends the MIDlet, as the SDK does after its exit ad.
package com.renderedideas.game;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {
    private final MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
