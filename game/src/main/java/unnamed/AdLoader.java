/*
 * Holds one ad request and its result. loadAds starts a LoaderThread for this loader, and
 * startLoad asks the ad server for an image of width by height. It keeps the X-Ad-Link header as
 * the link, decodes the body with GifDecoder and shows the first frame. It then records the
 * status, raises AdCanvas's ready and done flags, adds itself to AdCanvas's results and wakes its
 * waiter. A null or empty app id sets status 4 at construction.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Fetches one ad from the ad server, decodes its GIF frames and keeps the link it opens.
 */
final class AdLoader {
    private String appId;
    private int width;
    private int height;
    // 0 loaded, 1 loading or failed, 2 continuing, 3 loaded while continuing, 4 no app id
    private int status;
    private String link;
    private Image image;
    GifDecoder frames;

    AdLoader(MIDlet midlet, String appId, int width, int height, Object config) {
        this.appId = appId;
        this.width = width;
        this.height = height;
        if (appId == null || appId.length() == 0) {
            status = 4;
        }
    }

    final int getStatus() {
        return status;
    }

    final void loadAds(boolean continuing) {
        new LoaderThread(this, continuing).start();
    }

    static void setStatus(AdLoader loader, int status) {
        loader.status = status;
    }

    static void setFailure(AdLoader loader, int status) {
        loader.status = status;
    }

    static void startLoad(AdLoader loader, boolean continuing) throws Exception {
        HttpConnection c = (HttpConnection) Connector.open("http://ads.example/ad?appId=" + loader.appId
                + "&w=" + loader.width + "&h=" + loader.height);
        // A non-200 answer, a nonzero decode result or zero frames throws, leaving frames, status
        // and AdCanvas untouched; finally closes the connection either way.
        try {
            if (c.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new Exception("ad server answered " + c.getResponseCode());
            }
            loader.link = c.getHeaderField("X-Ad-Link");
            GifDecoder decoder = new GifDecoder();
            if (decoder.decode(new DataInputStream(c.openInputStream())) != 0 || decoder.getFrameCount() == 0) {
                throw new Exception("bad ad image");
            }
            loader.frames = decoder;
        } finally {
            c.close();
        }
        // Runs after the connection is closed, using the frames stored just above.
        loader.showFrame(loader.frames.getFrame(0));
        // continuing chooses between 3 and 0 of the status legend.
        loader.status = continuing ? 3 : 0;
        // Flags and results are set before notifyWaiter, so the woken waiter finds them in place.
        AdCanvas.ready = true;
        AdCanvas.done = true;
        AdCanvas.getInstance().results.addElement(loader);
        AdCanvas.notifyWaiter();
    }

    final Object getAd() {
        return frames;
    }

    final String getPlatformUrl() {
        return link;
    }

    final Image getImage() {
        return image;
    }

    final void showFrame(Image frame) {
        image = frame;
    }
}
