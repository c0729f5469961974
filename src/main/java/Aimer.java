/**
 * The aim line: length px from the ball at x,y (board units) along angle, in px relative to the
 * board. getX, getY, getWidth and getHeight give the table, which the line is clipped to.
 */
public class Aimer {
    int x;
    int y;
    int angle;
    int tableWidth;
    int tableHeight;
    int length;

    public Aimer(int x, int y, int angle, int tableWidth, int tableHeight, int length) {
        this.x = x;
        this.y = y;
        this.angle = angle;
        this.tableWidth = tableWidth;
        this.tableHeight = tableHeight;
        this.length = length;
    }

    public int getX() {
        return 0;
    }

    public int getY() {
        return 0;
    }

    public int getWidth() {
        return tableWidth / 128;
    }

    public int getHeight() {
        return tableHeight / 128;
    }

    public int getStartX() {
        return x / 128;
    }

    public int getStartY() {
        return y / 128;
    }

    public int getEndX() {
        return getStartX() + length * Utils.sin(angle) / 1024;
    }

    public int getEndY() {
        return getStartY() - length * Utils.cos(angle) / 1024;
    }
}
