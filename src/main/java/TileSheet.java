import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A tileWidth x tileHeight region of image id, cut at srcX,srcY. The images are shared by every
 * sheet and loaded the first time one of them is drawn.
 */
public class TileSheet {
    static final int IMAGE_COUNT = 19;
    static Image[] images = new Image[IMAGE_COUNT];
    int id;
    int srcX;
    int srcY;
    int tileWidth;
    int tileHeight;

    public TileSheet(int id, int srcX, int srcY, int width, int height) {
        this.id = id;
        this.srcX = srcX;
        this.srcY = srcY;
        this.tileWidth = width;
        this.tileHeight = height;
    }

    /**
     * Drops every cached image, so each one loads again when it is next drawn. Called before
     * screens that need the memory.
     */
    public static void load() {
        images = new Image[IMAGE_COUNT];
        System.gc();
    }

    public void draw(Graphics g, int x, int y) {
        if (images[id] == null) {
            // A missing image leaves the region undrawn; the error is only printed.
            try {
                images[id] = Utils.loadImage(id);
            } catch (Exception e) {
                System.out.println(e);
                return;
            }
        }
        // Transform 0 is Sprite.TRANS_NONE and anchor 20 is TOP|LEFT.
        g.drawRegion(images[id], srcX, srcY, tileWidth, tileHeight, 0, x, y, 20);
    }
}
