import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loads the game's PNG images by name and draws parts of a whole image.
 */
public class SpriteSheet {
    // Images loaded ahead by preload, handed out again by loadImage.
    private static Hashtable cache = new Hashtable();
    public int frameHeight;
    private Image image;

    private SpriteSheet(Image image) {
        this.image = image;
        // A sheet is one row high: the frame height is the whole image's height.
        frameHeight = image.getHeight();
    }

    /**
     * Returns the image name + ".png"; a missing image gives null.
     */
    public static Image loadImage(String name) {
        // Only preloaded names are cached; any other name is loaded again on every call.
        Image image = (Image) cache.get(name);
        if (image != null) {
            return image;
        }
        try {
            return Image.createImage(CheckersCanvas.resourcePath(name + ".png"));
        } catch (IOException e) {
            e.printStackTrace();
            // Callers must handle null; load passes it straight to the constructor, which needs an
            // image.
            return null;
        }
    }

    public static void preload(String name) {
        Image image = loadImage(name);
        if (image != null) {
            cache.put(name, image);
        }
    }

    public static SpriteSheet load(String name) {
        return new SpriteSheet(loadImage(name));
    }

    public void drawRegion(Graphics g, int srcX, int srcY, int width, int height, int transform, int x, int y) {
        g.drawRegion(image, srcX, srcY, width, height, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
