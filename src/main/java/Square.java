/**
 * One dark cell of the board: where it is drawn, where its piece is drawn while it slides there,
 * and the state of the capture animation played on it.
 */
public class Square {
    public int x;
    public int y;
    // While a piece slides in, the position it is drawn at; equal to x/y once it has settled.
    public int drawX;
    public int drawY;
    public int width;
    public int height;
    /**
     * Mirrors this square's entry in the board array; the tests always set both.
     */
    public int piece;
    // Current frame of the capture animation and the slide speed in pixels per frame.
    public int frame;
    public int step;
    // The piece here was taken and its capture animation is due, and that animation has begun.
    public boolean captured;
    public boolean exploding;
}
