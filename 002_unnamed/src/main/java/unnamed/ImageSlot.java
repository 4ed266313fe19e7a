package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Holds an image together with its index.
 */
final class ImageSlot {
   public Image image;
   public int index;
   
   // simple container for image data
   public ImageSlot(Image image, int id)
   {
      this.image = image;
      this.index = id;
   }
}
