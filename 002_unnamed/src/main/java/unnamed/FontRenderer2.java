package unnamed;

import com.renderedideas.game.GameImage;
import com.renderedideas.game.ImageMap;

import javax.microedition.lcdui.Graphics;

/**
 * Bitmap font drawn from one image per character, kept in a static map filled by the constructor.
 */
final class FontRenderer2 {

    /**
     * Static and only filled by the constructor, so textWidth and drawText throw a
     * NullPointerException until an instance has been created.
     */
    private static ImageMap fontMap;

    FontRenderer2() {
        try {
            // Each call of the constructor replaces the map, so the newest instance's images are
            // the ones used.
            fontMap = new ImageMap();
            String s = "/fonts_big";
            // Keys are single lowercase characters; callers lowercase their text, so upper-case
            // glyphs never need their own entries.
            fontMap.put(String.valueOf('a'), ImageMap.loadImage((new StringBuffer()).append(s).append("/a.png").toString()));
            fontMap.put(String.valueOf('b'), ImageMap.loadImage((new StringBuffer()).append(s).append("/b.png").toString()));
            fontMap.put(String.valueOf('c'), ImageMap.loadImage((new StringBuffer()).append(s).append("/c.png").toString()));
            fontMap.put(String.valueOf('d'), ImageMap.loadImage((new StringBuffer()).append(s).append("/d.png").toString()));
            fontMap.put(String.valueOf('e'), ImageMap.loadImage((new StringBuffer()).append(s).append("/e.png").toString()));
            fontMap.put(String.valueOf('f'), ImageMap.loadImage((new StringBuffer()).append(s).append("/f.png").toString()));
            fontMap.put(String.valueOf('g'), ImageMap.loadImage((new StringBuffer()).append(s).append("/g.png").toString()));
            fontMap.put(String.valueOf('h'), ImageMap.loadImage((new StringBuffer()).append(s).append("/h.png").toString()));
            fontMap.put(String.valueOf('i'), ImageMap.loadImage((new StringBuffer()).append(s).append("/i.png").toString()));
            fontMap.put(String.valueOf('j'), ImageMap.loadImage((new StringBuffer()).append(s).append("/j.png").toString()));
            fontMap.put(String.valueOf('k'), ImageMap.loadImage((new StringBuffer()).append(s).append("/k.png").toString()));
            fontMap.put(String.valueOf('l'), ImageMap.loadImage((new StringBuffer()).append(s).append("/l.png").toString()));
            fontMap.put(String.valueOf('m'), ImageMap.loadImage((new StringBuffer()).append(s).append("/m.png").toString()));
            fontMap.put(String.valueOf('n'), ImageMap.loadImage((new StringBuffer()).append(s).append("/n.png").toString()));
            fontMap.put(String.valueOf('o'), ImageMap.loadImage((new StringBuffer()).append(s).append("/o.png").toString()));
            fontMap.put(String.valueOf('p'), ImageMap.loadImage((new StringBuffer()).append(s).append("/p.png").toString()));
            fontMap.put(String.valueOf('q'), ImageMap.loadImage((new StringBuffer()).append(s).append("/q.png").toString()));
            fontMap.put(String.valueOf('r'), ImageMap.loadImage((new StringBuffer()).append(s).append("/r.png").toString()));
            fontMap.put(String.valueOf('s'), ImageMap.loadImage((new StringBuffer()).append(s).append("/s.png").toString()));
            fontMap.put(String.valueOf('t'), ImageMap.loadImage((new StringBuffer()).append(s).append("/t.png").toString()));
            fontMap.put(String.valueOf('u'), ImageMap.loadImage((new StringBuffer()).append(s).append("/u.png").toString()));
            fontMap.put(String.valueOf('v'), ImageMap.loadImage((new StringBuffer()).append(s).append("/v.png").toString()));
            fontMap.put(String.valueOf('w'), ImageMap.loadImage((new StringBuffer()).append(s).append("/w.png").toString()));
            fontMap.put(String.valueOf('x'), ImageMap.loadImage((new StringBuffer()).append(s).append("/x.png").toString()));
            fontMap.put(String.valueOf('y'), ImageMap.loadImage((new StringBuffer()).append(s).append("/y.png").toString()));
            fontMap.put(String.valueOf('z'), ImageMap.loadImage((new StringBuffer()).append(s).append("/z.png").toString()));
            fontMap.put(String.valueOf('1'), ImageMap.loadImage((new StringBuffer()).append(s).append("/1.png").toString()));
            fontMap.put(String.valueOf('2'), ImageMap.loadImage((new StringBuffer()).append(s).append("/2.png").toString()));
            fontMap.put(String.valueOf('3'), ImageMap.loadImage((new StringBuffer()).append(s).append("/3.png").toString()));
            fontMap.put(String.valueOf('4'), ImageMap.loadImage((new StringBuffer()).append(s).append("/4.png").toString()));
            fontMap.put(String.valueOf('5'), ImageMap.loadImage((new StringBuffer()).append(s).append("/5.png").toString()));
            fontMap.put(String.valueOf('6'), ImageMap.loadImage((new StringBuffer()).append(s).append("/6.png").toString()));
            fontMap.put(String.valueOf('7'), ImageMap.loadImage((new StringBuffer()).append(s).append("/7.png").toString()));
            fontMap.put(String.valueOf('8'), ImageMap.loadImage((new StringBuffer()).append(s).append("/8.png").toString()));
            fontMap.put(String.valueOf('9'), ImageMap.loadImage((new StringBuffer()).append(s).append("/9.png").toString()));
            fontMap.put(String.valueOf('0'), ImageMap.loadImage((new StringBuffer()).append(s).append("/0.png").toString()));
            fontMap.put(String.valueOf('!'), ImageMap.loadImage((new StringBuffer()).append(s).append("/!.png").toString()));
            fontMap.put(String.valueOf('#'), ImageMap.loadImage((new StringBuffer()).append(s).append("/#.png").toString()));
            fontMap.put(String.valueOf('$'), ImageMap.loadImage((new StringBuffer()).append(s).append("/$.png").toString()));
            fontMap.put(String.valueOf('%'), ImageMap.loadImage((new StringBuffer()).append(s).append("/%.png").toString()));
            fontMap.put(String.valueOf('&'), ImageMap.loadImage((new StringBuffer()).append(s).append("/&.png").toString()));
            fontMap.put(String.valueOf('('), ImageMap.loadImage((new StringBuffer()).append(s).append("/(.png").toString()));
            fontMap.put(String.valueOf(')'), ImageMap.loadImage((new StringBuffer()).append(s).append("/).png").toString()));
            fontMap.put(String.valueOf('-'), ImageMap.loadImage((new StringBuffer()).append(s).append("/-.png").toString()));
            fontMap.put(String.valueOf(';'), ImageMap.loadImage((new StringBuffer()).append(s).append("/;.png").toString()));
            fontMap.put(String.valueOf('@'), ImageMap.loadImage((new StringBuffer()).append(s).append("/@.png").toString()));
            fontMap.put(String.valueOf('_'), ImageMap.loadImage((new StringBuffer()).append(s).append("/_.png").toString()));
            fontMap.put(String.valueOf('`'), ImageMap.loadImage((new StringBuffer()).append(s).append("/`.png").toString()));
            fontMap.put(String.valueOf('~'), ImageMap.loadImage((new StringBuffer()).append(s).append("/~.png").toString()));
            fontMap.put(String.valueOf('+'), ImageMap.loadImage((new StringBuffer()).append(s).append("/+.png").toString()));
            fontMap.put(String.valueOf('='), ImageMap.loadImage((new StringBuffer()).append(s).append("/=.png").toString()));
            // Characters that can't stand in a file name, and a few others, are loaded from files
            // with word names instead.
            fontMap.put(String.valueOf('\\'), ImageMap.loadImage((new StringBuffer()).append(s).append("/backslash.png").toString()));
            fontMap.put(String.valueOf('^'), ImageMap.loadImage((new StringBuffer()).append(s).append("/carrot.png").toString()));
            fontMap.put(String.valueOf(':'), ImageMap.loadImage((new StringBuffer()).append(s).append("/colon.png").toString()));
            fontMap.put(String.valueOf('.'), ImageMap.loadImage((new StringBuffer()).append(s).append("/dot.png").toString()));
            fontMap.put(String.valueOf('"'), ImageMap.loadImage((new StringBuffer()).append(s).append("/doublequotes.png").toString()));
            fontMap.put(String.valueOf('>'), ImageMap.loadImage((new StringBuffer()).append(s).append("/greaterthan.png").toString()));
            fontMap.put(String.valueOf('<'), ImageMap.loadImage((new StringBuffer()).append(s).append("/lessthan.png").toString()));
            fontMap.put(String.valueOf('|'), ImageMap.loadImage((new StringBuffer()).append(s).append("/pipe.png").toString()));
            fontMap.put(String.valueOf('?'), ImageMap.loadImage((new StringBuffer()).append(s).append("/qu.png").toString()));
            fontMap.put(String.valueOf('\''), ImageMap.loadImage((new StringBuffer()).append(s).append("/singlequote.png").toString()));
            fontMap.put(String.valueOf('/'), ImageMap.loadImage((new StringBuffer()).append(s).append("/slash.png").toString()));
            fontMap.put(String.valueOf('*'), ImageMap.loadImage((new StringBuffer()).append(s).append("/star.png").toString()));
            fontMap.put(String.valueOf(' '), ImageMap.loadImage((new StringBuffer()).append(s).append("/space.png").toString()));
            fontMap.put(String.valueOf(','), ImageMap.loadImage((new StringBuffer()).append(s).append("/,.png").toString()));
        }
        catch (Exception e) {
            String s1 = (new StringBuffer()).append("Error:asd834").append(e).toString();
            System.out.println(s1);
        }
    }

    /**
     * Returns the pixel width drawText would use: each glyph's width plus one pixel of spacing.
     * Three 8-pixel glyphs give 27. Empty text gives 0.
     */
    public static int textWidth(String s) {
        String s1 = s.toLowerCase();
        int i = 0;
        for (int j = 0; j < s1.length(); j++) {
            GameImage gameimage = (GameImage) fontMap.get(String.valueOf(s1.charAt(j)));
            // A character with no glyph counts as a space; if the space itself is missing this
            // throws a NullPointerException.
            if (gameimage == null) {
                gameimage = (GameImage) fontMap.get(String.valueOf(' '));
            }
            // Adds one pixel after every glyph, including the last one.
            i += gameimage.getWidth();
            i++;
        }
        return i;
    }

    /**
     * Draws the text with its top-left corner at (i, j), glyphs laid left to right with one pixel
     * between them.
     */
    public static void drawText(String s, Graphics g, int i, int j) {
        String s1 = s.toLowerCase();
        GameImage gameimageArray[] = new GameImage[s1.length()];
        for (int k = 0; k < s1.length(); k++) {
            gameimageArray[k] = (GameImage) fontMap.get(String.valueOf(s1.charAt(k)));
            // Characters with no glyph become spaces, so widths match textWidth for the same text.
            if (gameimageArray[k] == null) {
                gameimageArray[k] = (GameImage) fontMap.get(String.valueOf(' '));
            }
        }
        int l = 0;
        GameImage gameimageArray1[] = gameimageArray;
        for (int i1 = 0; i1 < gameimageArray1.length; i1++) {
            GameImage gameimage = gameimageArray1[i1];
            GameImage.draw(g, gameimage, i + l, j);
            l += gameimageArray[i1].getWidth();
            l++;
        }
    }
}
