package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Holds a frame image together with its delay in milliseconds.
 */
final class ImageSlot {
   public Image image;
   public int delay;
   
   // simple container for image data
   public ImageSlot(Image image, int delay)
   {
      this.image = image;
      this.delay = delay;
   }
}
