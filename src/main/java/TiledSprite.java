/*
 * Draws one TileSheet region at a fixed point or, in tiled mode, repeats it in a grid from that
 * point across a 120 by 160 area.
 */
import javax.microedition.lcdui.Graphics;

public class TiledSprite implements Drawable {
    TileSheet tile;
    int x;
    int y;
    int mode;
    static final int MODE_TILED = 1;

    /**
     * This constructor leaves mode at 0, so the sprite draws once.
     */
    public TiledSprite(int id, int x, int y, int width, int height, int srcX, int srcY) {
        this.x = x;
        this.y = y;
        this.tile = new TileSheet(id, srcX, srcY, width, height);
    }

    public TiledSprite(int id, int x, int y, int width, int height, int srcX, int srcY, int mode) {
        this.x = x;
        this.y = y;
        this.mode = mode;
        this.tile = new TileSheet(id, srcX, srcY, width, height);
    }

    @Override // Drawable
    public void draw(Graphics g) {
        if (this.mode == MODE_TILED) {
            // One extra column and row cover any remainder: 16-pixel tiles give 120 / 16 + 1 = 8
            // columns, or 128 pixels.
            for (int i = 0; i < (120 / this.tile.tileWidth) + 1; i++) {
                for (int j = 0; j < (160 / this.tile.tileHeight) + 1; j++) {
                    this.tile.draw(g, this.x + (this.tile.tileWidth * i), this.y + (this.tile.tileHeight * j));
                }
            }
            return;
        }
        this.tile.draw(g, this.x, this.y);
    }
}
