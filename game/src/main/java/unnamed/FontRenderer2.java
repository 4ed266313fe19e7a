/*
 * Draws strings with a bitmap font made of one image per character. Constructing an instance loads
 * every glyph into a static map keyed by one-character strings, and the two static methods read
 * that map, so an instance must exist before either is called. Both methods lowercase the text,
 * replace any character without a glyph with the space glyph, and advance by the glyph width plus
 * one pixel. As a result textWidth returns exactly the horizontal extent that drawText covers.
 */
package unnamed;

import com.renderedideas.game.GameImage;
import com.renderedideas.game.ImageMap;

import javax.microedition.lcdui.Graphics;

final class FontRenderer2 {

    /**
     * Shared by all instances; each construction replaces it with a freshly loaded map.
     */
    private static ImageMap fontMap;

    FontRenderer2() {
        try {
            fontMap = new ImageMap();
            // Every glyph image is a resource under this folder.
            String prefix = "/fonts_big";
            // Keys are single-character strings, the same form the lookups build with
            // String.valueOf(char); only lowercase letters are stored, which is why both methods
            // lowercase their input.
            fontMap.put(String.valueOf('a'), ImageMap.loadImage(prefix + "/a.png"));
            fontMap.put(String.valueOf('b'), ImageMap.loadImage(prefix + "/b.png"));
            fontMap.put(String.valueOf('c'), ImageMap.loadImage(prefix + "/c.png"));
            fontMap.put(String.valueOf('d'), ImageMap.loadImage(prefix + "/d.png"));
            fontMap.put(String.valueOf('e'), ImageMap.loadImage(prefix + "/e.png"));
            fontMap.put(String.valueOf('f'), ImageMap.loadImage(prefix + "/f.png"));
            fontMap.put(String.valueOf('g'), ImageMap.loadImage(prefix + "/g.png"));
            fontMap.put(String.valueOf('h'), ImageMap.loadImage(prefix + "/h.png"));
            fontMap.put(String.valueOf('i'), ImageMap.loadImage(prefix + "/i.png"));
            fontMap.put(String.valueOf('j'), ImageMap.loadImage(prefix + "/j.png"));
            fontMap.put(String.valueOf('k'), ImageMap.loadImage(prefix + "/k.png"));
            fontMap.put(String.valueOf('l'), ImageMap.loadImage(prefix + "/l.png"));
            fontMap.put(String.valueOf('m'), ImageMap.loadImage(prefix + "/m.png"));
            fontMap.put(String.valueOf('n'), ImageMap.loadImage(prefix + "/n.png"));
            fontMap.put(String.valueOf('o'), ImageMap.loadImage(prefix + "/o.png"));
            fontMap.put(String.valueOf('p'), ImageMap.loadImage(prefix + "/p.png"));
            fontMap.put(String.valueOf('q'), ImageMap.loadImage(prefix + "/q.png"));
            fontMap.put(String.valueOf('r'), ImageMap.loadImage(prefix + "/r.png"));
            fontMap.put(String.valueOf('s'), ImageMap.loadImage(prefix + "/s.png"));
            fontMap.put(String.valueOf('t'), ImageMap.loadImage(prefix + "/t.png"));
            fontMap.put(String.valueOf('u'), ImageMap.loadImage(prefix + "/u.png"));
            fontMap.put(String.valueOf('v'), ImageMap.loadImage(prefix + "/v.png"));
            fontMap.put(String.valueOf('w'), ImageMap.loadImage(prefix + "/w.png"));
            fontMap.put(String.valueOf('x'), ImageMap.loadImage(prefix + "/x.png"));
            fontMap.put(String.valueOf('y'), ImageMap.loadImage(prefix + "/y.png"));
            fontMap.put(String.valueOf('z'), ImageMap.loadImage(prefix + "/z.png"));
            // Digits are keyed and named by their own character.
            fontMap.put(String.valueOf('1'), ImageMap.loadImage(prefix + "/1.png"));
            fontMap.put(String.valueOf('2'), ImageMap.loadImage(prefix + "/2.png"));
            fontMap.put(String.valueOf('3'), ImageMap.loadImage(prefix + "/3.png"));
            fontMap.put(String.valueOf('4'), ImageMap.loadImage(prefix + "/4.png"));
            fontMap.put(String.valueOf('5'), ImageMap.loadImage(prefix + "/5.png"));
            fontMap.put(String.valueOf('6'), ImageMap.loadImage(prefix + "/6.png"));
            fontMap.put(String.valueOf('7'), ImageMap.loadImage(prefix + "/7.png"));
            fontMap.put(String.valueOf('8'), ImageMap.loadImage(prefix + "/8.png"));
            fontMap.put(String.valueOf('9'), ImageMap.loadImage(prefix + "/9.png"));
            fontMap.put(String.valueOf('0'), ImageMap.loadImage(prefix + "/0.png"));
            // Punctuation that can appear in a resource name uses that character as its file name.
            fontMap.put(String.valueOf('!'), ImageMap.loadImage(prefix + "/!.png"));
            fontMap.put(String.valueOf('#'), ImageMap.loadImage(prefix + "/#.png"));
            fontMap.put(String.valueOf('$'), ImageMap.loadImage(prefix + "/$.png"));
            fontMap.put(String.valueOf('%'), ImageMap.loadImage(prefix + "/%.png"));
            fontMap.put(String.valueOf('&'), ImageMap.loadImage(prefix + "/&.png"));
            fontMap.put(String.valueOf('('), ImageMap.loadImage(prefix + "/(.png"));
            fontMap.put(String.valueOf(')'), ImageMap.loadImage(prefix + "/).png"));
            fontMap.put(String.valueOf('-'), ImageMap.loadImage(prefix + "/-.png"));
            fontMap.put(String.valueOf(';'), ImageMap.loadImage(prefix + "/;.png"));
            fontMap.put(String.valueOf('@'), ImageMap.loadImage(prefix + "/@.png"));
            fontMap.put(String.valueOf('_'), ImageMap.loadImage(prefix + "/_.png"));
            fontMap.put(String.valueOf('`'), ImageMap.loadImage(prefix + "/`.png"));
            fontMap.put(String.valueOf('~'), ImageMap.loadImage(prefix + "/~.png"));
            fontMap.put(String.valueOf('+'), ImageMap.loadImage(prefix + "/+.png"));
            fontMap.put(String.valueOf('='), ImageMap.loadImage(prefix + "/=.png"));
            // Characters that cannot stand as a file name map to word-named files instead.
            fontMap.put(String.valueOf('\\'), ImageMap.loadImage(prefix + "/backslash.png"));
            fontMap.put(String.valueOf('^'), ImageMap.loadImage(prefix + "/carrot.png"));
            fontMap.put(String.valueOf(':'), ImageMap.loadImage(prefix + "/colon.png"));
            fontMap.put(String.valueOf('.'), ImageMap.loadImage(prefix + "/dot.png"));
            fontMap.put(String.valueOf('"'), ImageMap.loadImage(prefix + "/doublequotes.png"));
            fontMap.put(String.valueOf('>'), ImageMap.loadImage(prefix + "/greaterthan.png"));
            fontMap.put(String.valueOf('<'), ImageMap.loadImage(prefix + "/lessthan.png"));
            fontMap.put(String.valueOf('|'), ImageMap.loadImage(prefix + "/pipe.png"));
            fontMap.put(String.valueOf('?'), ImageMap.loadImage(prefix + "/qu.png"));
            fontMap.put(String.valueOf('\''), ImageMap.loadImage(prefix + "/singlequote.png"));
            fontMap.put(String.valueOf('/'), ImageMap.loadImage(prefix + "/slash.png"));
            fontMap.put(String.valueOf('*'), ImageMap.loadImage(prefix + "/star.png"));
            // The space glyph also serves as the fallback for every character missing from the
            // map.
            fontMap.put(String.valueOf(' '), ImageMap.loadImage(prefix + "/space.png"));
            fontMap.put(String.valueOf(','), ImageMap.loadImage(prefix + "/,.png"));
        }
        catch (Exception e) {
            // A failed load skips all the puts after it, so those glyphs are absent and fall back
            // to the space glyph; the error is only printed.
            System.out.println("Error:asd834" + e);
        }
    }

    /**
     * Returns the width in pixels that drawText uses for the same text; an empty string gives 0.
     */
    public static int textWidth(String text) {
        String lowerText = text.toLowerCase();
        int width = 0;
        for (int j = 0; j < lowerText.length(); j++) {
            GameImage glyph = (GameImage) fontMap.get(String.valueOf(lowerText.charAt(j)));
            if (glyph == null) {
                glyph = (GameImage) fontMap.get(String.valueOf(' '));
            }
            // Example: glyph widths 5 and 7 for "ab" give 5 + 1 + 7 + 1 = 13, so the gap after the
            // last glyph is counted too.
            width += glyph.getWidth();
            width++;
        }
        return width;
    }

    /**
     * Draws the text with its top-left corner at (x, y), glyphs laid left to right with one pixel
     * between them.
     */
    public static void drawText(String text, Graphics g, int x, int y) {
        // Lowercasing here matches textWidth, which keeps the measured and drawn widths in step.
        String lowerText = text.toLowerCase();
        // Glyphs are resolved in a first pass and drawn in a second.
        GameImage glyphs[] = new GameImage[lowerText.length()];
        for (int k = 0; k < lowerText.length(); k++) {
            // Lookup uses the lowercased character, so 'A' and 'a' draw the same glyph.
            glyphs[k] = (GameImage) fontMap.get(String.valueOf(lowerText.charAt(k)));
            if (glyphs[k] == null) {
                glyphs[k] = (GameImage) fontMap.get(String.valueOf(' '));
            }
        }
        // Offset from x, advanced per glyph in the same way textWidth sums widths.
        int offset = 0;
        for (int k = 0; k < glyphs.length; k++) {
            GameImage glyph = glyphs[k];
            GameImage.draw(g, glyph, x + offset, y);
            offset += glyphs[k].getWidth();
            offset++;
        }
    }
}
