/*
 * Loads one image per supported character into a static map keyed by the character as a one-letter
 * string, then measures and draws text by looking up each character of the lowercased input. Any
 * character with no entry is measured and drawn with the space glyph instead. Each glyph is
 * followed by a one-pixel gap, and measureWidth and drawString advance by the same amounts, so a
 * measured width equals the distance drawString covers. The map is filled only in the constructor,
 * so an instance must be built before any static method is called.
 */
package unnamed;

import com.renderedideas.game.GameImage;
import com.renderedideas.game.ImageMap;
import javax.microedition.lcdui.Graphics;

final class FontRenderer {
   /**
    * Shared by every instance and all static methods; values are read back by casting to
    * GameImage.
    */
   private static ImageMap glyphs;
   FontRenderer()
   {
      //Loads fonts from a map
      try{
      	// Each construction builds a fresh map and replaces the one that earlier instances filled.
      	glyphs = new ImageMap();
         String prefix = "/fonts";
         // Only lowercase letters get glyphs; both readers lowercase their input first, so "A" and
         // "a" draw the same image.
         glyphs.put(String.valueOf('a'), ImageMap.loadImage(prefix + "/a.png"));
         glyphs.put(String.valueOf('b'), ImageMap.loadImage(prefix + "/b.png"));
         glyphs.put(String.valueOf('c'), ImageMap.loadImage(prefix + "/c.png"));
         glyphs.put(String.valueOf('d'), ImageMap.loadImage(prefix + "/d.png"));
         glyphs.put(String.valueOf('e'), ImageMap.loadImage(prefix + "/e.png"));
         glyphs.put(String.valueOf('f'), ImageMap.loadImage(prefix + "/f.png"));
         glyphs.put(String.valueOf('g'), ImageMap.loadImage(prefix + "/g.png"));
         glyphs.put(String.valueOf('h'), ImageMap.loadImage(prefix + "/h.png"));
         glyphs.put(String.valueOf('i'), ImageMap.loadImage(prefix + "/i.png"));
         glyphs.put(String.valueOf('j'), ImageMap.loadImage(prefix + "/j.png"));
         glyphs.put(String.valueOf('k'), ImageMap.loadImage(prefix + "/k.png"));
         glyphs.put(String.valueOf('l'), ImageMap.loadImage(prefix + "/l.png"));
         glyphs.put(String.valueOf('m'), ImageMap.loadImage(prefix + "/m.png"));
         glyphs.put(String.valueOf('n'), ImageMap.loadImage(prefix + "/n.png"));
         glyphs.put(String.valueOf('o'), ImageMap.loadImage(prefix + "/o.png"));
         glyphs.put(String.valueOf('p'), ImageMap.loadImage(prefix + "/p.png"));
         glyphs.put(String.valueOf('q'), ImageMap.loadImage(prefix + "/q.png"));
         glyphs.put(String.valueOf('r'), ImageMap.loadImage(prefix + "/r.png"));
         glyphs.put(String.valueOf('s'), ImageMap.loadImage(prefix + "/s.png"));
         glyphs.put(String.valueOf('t'), ImageMap.loadImage(prefix + "/t.png"));
         glyphs.put(String.valueOf('u'), ImageMap.loadImage(prefix + "/u.png"));
         glyphs.put(String.valueOf('v'), ImageMap.loadImage(prefix + "/v.png"));
         glyphs.put(String.valueOf('w'), ImageMap.loadImage(prefix + "/w.png"));
         glyphs.put(String.valueOf('x'), ImageMap.loadImage(prefix + "/x.png"));
         glyphs.put(String.valueOf('y'), ImageMap.loadImage(prefix + "/y.png"));
         glyphs.put(String.valueOf('z'), ImageMap.loadImage(prefix + "/z.png"));
         
         glyphs.put(String.valueOf('1'), ImageMap.loadImage(prefix + "/1.png"));
         glyphs.put(String.valueOf('2'), ImageMap.loadImage(prefix + "/2.png"));
         glyphs.put(String.valueOf('3'), ImageMap.loadImage(prefix + "/3.png"));
         glyphs.put(String.valueOf('4'), ImageMap.loadImage(prefix + "/4.png"));
         glyphs.put(String.valueOf('5'), ImageMap.loadImage(prefix + "/5.png"));
         glyphs.put(String.valueOf('6'), ImageMap.loadImage(prefix + "/6.png"));
         glyphs.put(String.valueOf('7'), ImageMap.loadImage(prefix + "/7.png"));
         glyphs.put(String.valueOf('8'), ImageMap.loadImage(prefix + "/8.png"));
         glyphs.put(String.valueOf('9'), ImageMap.loadImage(prefix + "/9.png"));
         glyphs.put(String.valueOf('0'), ImageMap.loadImage(prefix + "/0.png"));

         // File names here are the character itself, so the loader must accept these characters in
         // resource paths.
         glyphs.put(String.valueOf('!'), ImageMap.loadImage(prefix + "/!.png"));
         glyphs.put(String.valueOf('#'), ImageMap.loadImage(prefix + "/#.png"));
         glyphs.put(String.valueOf('$'), ImageMap.loadImage(prefix + "/$.png"));
         glyphs.put(String.valueOf('%'), ImageMap.loadImage(prefix + "/%.png"));
         glyphs.put(String.valueOf('&'), ImageMap.loadImage(prefix + "/&.png"));
         glyphs.put(String.valueOf('('), ImageMap.loadImage(prefix + "/(.png"));
         glyphs.put(String.valueOf(')'), ImageMap.loadImage(prefix + "/).png"));
         glyphs.put(String.valueOf('-'), ImageMap.loadImage(prefix + "/-.png"));
         glyphs.put(String.valueOf(';'), ImageMap.loadImage(prefix + "/;.png"));
         glyphs.put(String.valueOf('@'), ImageMap.loadImage(prefix + "/@.png"));
         glyphs.put(String.valueOf('_'), ImageMap.loadImage(prefix + "/_.png"));
         glyphs.put(String.valueOf('`'), ImageMap.loadImage(prefix + "/`.png"));
         glyphs.put(String.valueOf('~'), ImageMap.loadImage(prefix + "/~.png"));
         glyphs.put(String.valueOf('+'), ImageMap.loadImage(prefix + "/+.png"));
         glyphs.put(String.valueOf('='), ImageMap.loadImage(prefix + "/=.png"));
         
         // Characters whose image file has a spelled-out name rather than the character itself.
         glyphs.put(String.valueOf('\\'), ImageMap.loadImage(prefix + "/backslash.png"));
         glyphs.put(String.valueOf('^'), ImageMap.loadImage(prefix + "/carrot.png"));
         glyphs.put(String.valueOf(':'), ImageMap.loadImage(prefix + "/colon.png"));
         glyphs.put(String.valueOf('.'), ImageMap.loadImage(prefix + "/dot.png"));
         glyphs.put(String.valueOf('"'), ImageMap.loadImage(prefix + "/doublequotes.png"));
         glyphs.put(String.valueOf('>'), ImageMap.loadImage(prefix + "/greaterthan.png"));
         glyphs.put(String.valueOf('<'), ImageMap.loadImage(prefix + "/lessthan.png"));
         glyphs.put(String.valueOf('|'), ImageMap.loadImage(prefix + "/pipe.png"));
         glyphs.put(String.valueOf('?'), ImageMap.loadImage(prefix + "/qu.png"));
         glyphs.put(String.valueOf('\''), ImageMap.loadImage(prefix + "/singlequote.png"));
         glyphs.put(String.valueOf('/'), ImageMap.loadImage(prefix + "/slash.png"));
         glyphs.put(String.valueOf('*'), ImageMap.loadImage(prefix + "/star.png"));
         
         // The space glyph is the fallback for every unmapped character, so measureWidth and
         // drawString both depend on it being loaded.
         glyphs.put(String.valueOf(' '), ImageMap.loadImage(prefix + "/space.png"));
         glyphs.put(String.valueOf(','), ImageMap.loadImage(prefix + "/,.png"));
         glyphs.put(String.valueOf('['), ImageMap.loadImage(prefix + "/[.png"));
         glyphs.put(String.valueOf(']'), ImageMap.loadImage(prefix + "/].png"));
         glyphs.put(String.valueOf('{'), ImageMap.loadImage(prefix + "/{.png"));
         glyphs.put(String.valueOf('}'), ImageMap.loadImage(prefix + "/}.png"));

      }catch(Exception e){
         // A failing load stops all later puts; glyphs stored before the failure stay usable, and
         // the rest fall back to space.
         System.out.println("Error:asd834"+e);
      }
   }

   /**
    * Sums each glyph's width plus one pixel per character, the trailing gap included; for example
    * "Ab" with widths 5 and 6 gives 5+1+6+1 = 13, and an empty string gives 0.
    */
   public static int measureWidth(String text)
   {
      //Finds the width of a string in pixels
      text=text.toLowerCase();
      int width=0;
      int i=0;
      while(i<text.length())
      {
         // The lookup key is a one-character string, matching how the constructor stored the
         // glyphs.
         GameImage tempGlyph=(GameImage)glyphs.get(String.valueOf(text.charAt(i)));
         if(tempGlyph!=null)  width+=tempGlyph.getWidth();
         else width+=((GameImage)glyphs.get(String.valueOf(' '))).getWidth();
         // The one-pixel gap between glyphs, counted after every character to match drawString's
         // offset step.
         width++;
         ++i;
      }
      return width;
   }
   /**
    * The digit zero's image height serves as the line height for all text.
    */
   public static int getLineHeight()
   {
      //Returns the height of a glyph
      return ((GameImage)glyphs.get(String.valueOf('0'))).getHeight();
   }

   /**
    * Works in two passes: it first resolves every character to a glyph, then draws them left to
    * right on row y, starting at x.
    */
   public static void drawString(String text, Graphics g, int x, int y)
   {
      //Loops trough a string to generate an array of the corresponding image data for each character
      //This is to get glyph data for drawing string
      
      text=text.toLowerCase();
      // One slot per character, so the indexes line up with text.charAt(i).
      GameImage[] textToDraw=new GameImage[text.length()];
     
      for(int i=0;i<text.length();i++) {
    	  	textToDraw[i] = (GameImage) glyphs.get(String.valueOf(text.charAt(i)));
            if (textToDraw[i]==null) {
               // Same space fallback as measureWidth, which keeps drawn and measured widths equal.
               textToDraw[i]=(GameImage)glyphs.get(String.valueOf(' '));
            }
      }
     

      // Running x distance from the start; after the loop it equals measureWidth(text).
      int offset = 0;
      for (int j=0;j<textToDraw.length;j++){

         GameImage img = textToDraw[j];

         GameImage.draw(  g, img, x + offset, y );
         // Advance by this glyph's width plus the one-pixel gap.
         offset+=textToDraw[j].getWidth();
         offset++;
      }
   }

  
}
