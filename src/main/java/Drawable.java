import javax.microedition.lcdui.Graphics;

/**
 * One layer of a canvas: a sprite, a label or a text area that paints itself.
 */
public interface Drawable {
    public void draw(Graphics g);
}
