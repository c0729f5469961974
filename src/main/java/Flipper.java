/**
 * A pocket at x,y. count is the points of the last pot here, which the board shows at
 * offsetX,offsetY px from the pocket with the given anchor while cooldown lasts.
 */
public class Flipper {
    /**
     * How many ticks of motion the points show for.
     */
    static final int SHOW_TICKS = 25;
    int x;
    int y;
    int offsetX;
    int offsetY;
    int anchor;
    int count;
    int cooldown;
    GameBoard board;

    public Flipper(int x, int y, int offsetX, int offsetY, int anchor) {
        this.x = x;
        this.y = y;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.anchor = anchor;
    }
}
