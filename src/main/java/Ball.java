/**
 * A piece on the table. x runs across the table (0..12288) and y along it (0..16384), both in
 * 1/128 px; constructors take the spot as (along, across). tile indexes GameController.tileImages,
 * or is -1 for a piece drawn another way.
 */
public abstract class Ball {
    /**
     * tileImages indexes of the ball colours.
     */
    static final int YELLOW = 0;
    static final int BLUE = 1;
    static final int GREEN = 2;
    static final int PURPLE = 3;
    static final int RED = 4;
    static final int BLACK = 7;
    /**
     * What a ball potted for good adds to the board's score.
     */
    static final int POINTS = 10;
    int x;
    int y;
    int spotX;
    int spotY;
    GameBoard board;
    int tile;
    int imageIndex;

    public Ball(int along, int across, int tile) {
        this.spotX = across;
        this.spotY = along;
        this.x = across;
        this.y = along;
        this.tile = tile;
        this.imageIndex = tile;
    }

    /**
     * Puts the piece back on its spot.
     */
    public void resetPosition() {
        x = spotX;
        y = spotY;
    }

    public int distanceTo(Ball other) {
        int dx = other.x - x;
        int dy = other.y - y;
        return Utils.sqrt(dx * dx + dy * dy);
    }

    /**
     * The top-left px of the piece's 8x8 image, relative to the board.
     */
    public int getX() {
        return x / 128 - 4;
    }

    public int getY() {
        return y / 128 - 4;
    }

    public void beginTurn() {
    }

    /**
     * Potted for good: off the board into activePieces. The points show by the pocket.
     */
    public void sinkInto(Flipper pocket) {
        board.boardPieces.removeElement(this);
        board.activePieces.addElement(this);
        board.score += POINTS;
        pocket.count = POINTS;
        pocket.cooldown = Flipper.SHOW_TICKS;
    }

    /**
     * Potted without counting: off the board into pendingPieces, which flushPending puts back on
     * their spots before the next shot.
     */
    public void hitBy(Flipper pocket) {
        board.boardPieces.removeElement(this);
        board.pendingPieces.addElement(this);
    }

    public boolean isActive() {
        return true;
    }
}
