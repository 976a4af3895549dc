import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A box of title lines over either a list of items, one of them selected, or text that scrolls when
 * it is longer than the box. The screens paint the box's background themselves from width, height,
 * lineHeight, footerHeight and padding; draw puts the text in it.
 */
public class Menu {
    // How far the message bar is pushed out of its place; the bar is painted that much taller.
    public static int offset = 0;
    // The bitmap font that wrap measures with in text mode 2.
    public static Sprite itemFont;
    // Space between the text and the sides of the box.
    private static final int INSET = 4;
    // The width titles wrap to, and their text mode: 1 the system font, 2 the bitmap font.
    public int wrapWidth;
    public int textMode;
    public int width;
    public int height;
    public int lineHeight;
    // Height of the item area under the title band.
    public int footerHeight;
    public int padding;
    /**
     * Index of the first visible line of text.
     */
    public int scroll;
    /**
     * Index into the items. setItems resets it, but select does not check it.
     */
    public int selected = 0;
    // An active box shows its title and marks the selected item.
    public boolean active;
    public String[] title = new String[0];
    public Font font;
    // The items, or null while the box holds text.
    private String[] items;
    private String[] content;
    // What is drawn: the items, or the text wrapped to the box.
    private String[] lines = new String[0];
    private int anchor;
    private int margin = 0;
    private int left = 0;

    /**
     * Without a font the box takes the small system font.
     */
    public Menu(int width, int height, int textMode, int padding, Font font, boolean active, int anchor, int scroll) {
        wrapWidth = width;
        this.textMode = textMode;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.font = font != null ? font : Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.active = active;
        this.anchor = anchor;
        this.scroll = scroll;
        lineHeight = this.font.getHeight();
    }

    /**
     * Breaks text at its "\n" and then between words into lines no wider than width: textMode 1
     * measures with font, 2 with the bitmap font, whose glyphs are all charSprite.width wide. A word
     * wider than width gets a line of its own.
     */
    public static String[] wrap(String text, int width, int textMode, Font font, Sprite charSprite) {
        Vector rows = new Vector();
        int from = 0;
        // The <= makes an empty text, and a text ending in "\n", give one empty last row. Every
        // "\n" starts a row, even an empty one.
        while (from <= text.length()) {
            int end = text.indexOf('\n', from);
            if (end == -1) {
                end = text.length();
            }
            String line = "";
            int wordStart = from;
            while (wordStart < end) {
                // Words are split at single spaces, so two spaces in a row give an empty word. A
                // space found past the line break does not count for this line.
                int wordEnd = text.indexOf(' ', wordStart);
                if (wordEnd == -1 || wordEnd > end) {
                    wordEnd = end;
                }
                String word = text.substring(wordStart, wordEnd);
                String joined = line.length() == 0 ? word : line + " " + word;
                // In mode 2 every glyph has the same width. For example, "ab cd" with 4-pixel
                // glyphs is 5 * 4 = 20 pixels.
                int joinedWidth = textMode == 2 ? charSprite.width * joined.length() : font.stringWidth(joined);
                // An empty line takes the word whatever its width, so a word wider than width is
                // never split.
                if (line.length() > 0 && joinedWidth > width) {
                    rows.addElement(line);
                    line = word;
                } else {
                    line = joined;
                }
                // This skips the space. At the line's end it becomes end + 1, which stops the
                // loop.
                wordStart = wordEnd + 1;
            }
            rows.addElement(line);
            from = end + 1;
        }
        String[] result = new String[rows.size()];
        rows.copyInto(result);
        return result;
    }

    public void setItems(String[] items, int anchor) {
        this.items = items;
        this.anchor = anchor;
        // lines is the items array itself, so setItem also changes what is drawn.
        lines = items;
        selected = 0;
        scroll = 0;
    }

    public void setItem(String text, int index) {
        // Only while the box holds items; after setContent, items is null.
        items[index] = text;
    }

    public void select(int index) {
        selected = index;
    }

    public String selectedText() {
        return items == null ? "" : items[selected];
    }

    /**
     * Shows text instead of items, each string wrapped to the box and aligned by the anchor
     * (Graphics.HCENTER, LEFT or RIGHT).
     */
    public void setContent(String[] content, int anchor) {
        // A null items puts press, draw and selectedText in text mode.
        items = null;
        this.content = content;
        this.anchor = anchor;
        scroll = 0;
        wrapContent();
    }

    public void setMargins(int margin, int padding) {
        this.margin = margin;
        this.padding = padding;
    }

    /**
     * Lays the box out in an area of the given size: as wide as the area less the margin, and as
     * tall as the title and as many lines as fit.
     */
    public void setPosition(int areaWidth, int areaHeight) {
        width = areaWidth - margin;
        left = margin / 2;
        // The text is wrapped again after width changes, because line breaks depend on it.
        wrapContent();
        int titleHeight = title.length * lineHeight;
        // The number of rows is capped both by the lines there are and by the room left. For
        // example, with a 200-pixel area, a 15-pixel line, one title line and padding 2: (200 - 15
        // - 6) / 15 = 11 rows, footerHeight 169, height 186.
        int rows = Math.min(lines.length, (areaHeight - titleHeight - 3 * padding) / lineHeight);
        footerHeight = rows * lineHeight + 2 * padding;
        height = titleHeight + padding + footerHeight;
    }

    /**
     * 15 (up) and 17 (down) move the selection round the items, or scroll the text a line.
     */
    public void press(int code) {
        if (code != 15 && code != 17) {
            return;
        }
        if (items != null) {
            // Adding length - 1 instead of subtracting 1 keeps the sum non-negative, because %
            // keeps the sign in Java. With 6 items, up from 0 gives 5. The items must not be
            // empty.
            selected = (selected + (code == 17 ? 1 : items.length - 1)) % items.length;
            return;
        }
        scroll += code == 17 ? 1 : -1;
        // min comes before max, so text shorter than the box leaves scroll at 0 rather than
        // negative.
        scroll = Math.max(0, Math.min(scroll, lines.length - visibleLines()));
    }

    /**
     * Draws the title and the visible lines into the box whose top-left corner the layout puts at
     * x, y.
     */
    public void draw(Graphics g, int x, int y) {
        int boxLeft = x + left;
        g.setFont(font);
        g.setColor(0);
        if (active) {
            for (int i = 0; i < title.length; i++) {
                g.drawString(title[i], boxLeft + width / 2, y + i * lineHeight, Graphics.TOP | Graphics.HCENTER);
            }
        }
        // The same 2 * padding under the title that visibleLines takes off.
        int top = y + title.length * lineHeight + 2 * padding;
        int textX = boxLeft + width / 2;
        if (anchor == Graphics.LEFT) {
            textX = boxLeft + INSET;
        } else if (anchor == Graphics.RIGHT) {
            textX = boxLeft + width - INSET;
        }
        int visible = visibleLines();
        for (int i = scroll; i < lines.length && i < scroll + visible; i++) {
            int lineY = top + (i - scroll) * lineHeight;
            g.setColor(0);
            // Only an active box in item mode marks the selection.
            if (items != null && active && i == selected) {
                g.setColor(1550823);
                g.fillRect(boxLeft + 2, lineY, width - 4, lineHeight);
                g.setColor(16777215);
            }
            g.drawString(lines[i], textX, lineY, Graphics.TOP | anchor);
        }
    }

    private int visibleLines() {
        // This is zero or negative when the box is no taller than its title and padding; then no
        // lines are drawn.
        return (height - title.length * lineHeight - 2 * padding) / lineHeight;
    }

    private void wrapContent() {
        // In item mode, or before any content is set, lines stays as it is.
        if (items != null || content == null) {
            return;
        }
        Vector rows = new Vector();
        for (int i = 0; i < content.length; i++) {
            // Content is always measured with the box's font (mode 1), inside INSET on each side.
            String[] wrapped = wrap(content[i], width - 2 * INSET, 1, font, itemFont);
            for (int j = 0; j < wrapped.length; j++) {
                rows.addElement(wrapped[j]);
            }
        }
        lines = new String[rows.size()];
        rows.copyInto(lines);
    }
}
