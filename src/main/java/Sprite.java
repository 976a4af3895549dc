import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image cut into frames of equal size laid side by side; only the current frame is drawn, with
 * its top-left corner at the position.
 */
public class Sprite {
    public int width;
    public int height;
    public int frame = 0;
    private Image image;
    private int frameCount;
    private int x;
    private int y;
    private int originX;
    private int originY;

    public Sprite(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        width = frameWidth;
        height = frameHeight;
        // Integer division ignores a leftover strip narrower than a frame. An image narrower than
        // one frame gives 0, which would make nextFrame divide by zero.
        frameCount = image.getWidth() / frameWidth;
    }

    public void setFrame(int frame) {
        // The frame is not checked against frameCount.
        this.frame = frame;
    }

    /**
     * Steps to the next frame and back to the first one after the last.
     */
    public void nextFrame() {
        // With 7 frames, 5 goes to 6 and 6 goes to 0.
        frame = (frame + 1) % frameCount;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The origin is kept for the caller; drawing always places the top-left corner.
     */
    public void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    public void draw(Graphics g) {
        // The source x is frame * width. For example, frame 3 of 16-pixel frames starts at 48.
        g.drawRegion(image, frame * width, 0, width, height, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
