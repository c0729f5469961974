/**
 * A ball that rolls, at vx,vy board units a tick. stop() is one tick of its motion, which
 * GameBoard.pauseAll runs for every ball while a shot is under way.
 */
public abstract class Level extends Ball {
    static final int DIAMETER = 1024;
    static final int RADIUS = 512;
    /**
     * Speed lost to the cloth each tick.
     */
    static final int FRICTION = 2;
    /**
     * A centre this close to a pocket, or off the table, drops into the nearest pocket.
     */
    static final int POCKET_RADIUS = 768;
    int vx;
    int vy;
    /**
     * The last ball that ran into this one this turn, and the cushions it met since.
     */
    Level struckBy;
    int cushions;

    public Level(int along, int across, int tile) {
        super(along, across, tile);
    }

    public boolean isMoving() {
        return vx != 0 || vy != 0;
    }

    @Override // Ball
    public void resetPosition() {
        super.resetPosition();
        vx = 0;
        vy = 0;
    }

    @Override // Ball
    public void beginTurn() {
        struckBy = null;
        cushions = 0;
    }

    /**
     * One tick: move, meet the other balls and the cushions, drop into a pocket or slow down.
     */
    public void stop() {
        if (!isMoving()) {
            return;
        }
        x += vx;
        y += vy;
        synchronized (board.boardPieces) {
            for (int i = board.boardPieces.size() - 1; i >= 0; i--) {
                Object o = board.boardPieces.elementAt(i);
                if (o != this && o instanceof Level) {
                    collide((Level) o);
                }
            }
        }
        if (this != board.playfield && board.playfield.pointerVisible) {
            collide(board.playfield);
        }
        for (int i = 0; i < board.cushions.length; i++) {
            bounce(board.cushions[i]);
        }
        Flipper pocket = null;
        int nearest = 0;
        for (int i = 0; i < board.pockets.length; i++) {
            int dx = board.pockets[i].x - x;
            int dy = board.pockets[i].y - y;
            int d = Utils.sqrt(dx * dx + dy * dy);
            if (pocket == null || d < nearest) {
                pocket = board.pockets[i];
                nearest = d;
            }
        }
        if (pocket != null && (nearest < POCKET_RADIUS || x < 0 || y < 0 || x > board.tableWidth || y > board.tableHeight)) {
            vx = 0;
            vy = 0;
            board.deliver(pocket, this);
            return;
        }
        int speed = Utils.sqrt(vx * vx + vy * vy);
        if (speed <= FRICTION) {
            vx = 0;
            vy = 0;
        } else {
            vx = vx * (speed - FRICTION) / speed;
            vy = vy * (speed - FRICTION) / speed;
        }
    }

    /**
     * Equal masses: when the two close on each other, the closing part of the velocity along the
     * line between their centres passes from this ball to the other.
     */
    void collide(Level other) {
        int dx = other.x - x;
        int dy = other.y - y;
        int d = Utils.sqrt(dx * dx + dy * dy);
        if (d == 0 || d >= DIAMETER) {
            return;
        }
        // The unit vector from this ball to the other, times 1024.
        int nx = dx * 1024 / d;
        int ny = dy * 1024 / d;
        int closing = ((vx - other.vx) * nx + (vy - other.vy) * ny) / 1024;
        if (closing <= 0) {
            return;
        }
        // Each ball steps back half the overlap so that they just touch.
        int push = (DIAMETER - d + 1) / 2;
        x -= push * nx / 1024;
        y -= push * ny / 1024;
        other.x += push * nx / 1024;
        other.y += push * ny / 1024;
        int oldVx = vx;
        int oldVy = vy;
        vx -= closing * nx / 1024;
        vy -= closing * ny / 1024;
        other.vx += closing * nx / 1024;
        other.vy += closing * ny / 1024;
        other.struckBy = this;
        other.cushions = 0;
        if (this == board.playfield && board.firstHit == null) {
            board.firstHit = other;
            board.playfield.followThrough(oldVx, oldVy);
        }
    }

    /**
     * Bounces off the cushion line, or off its end, when the ball touches it moving towards it.
     */
    void bounce(Outcome c) {
        int lx = c.x2 - c.x1;
        int ly = c.y2 - c.y1;
        // The point of the line nearest the centre, as a fraction t / length² along it.
        long length2 = (long) lx * lx + (long) ly * ly;
        long t = Math.max(0, Math.min(length2, (long) (x - c.x1) * lx + (long) (y - c.y1) * ly));
        int px = c.x1 + (int) (lx * t / length2);
        int py = c.y1 + (int) (ly * t / length2);
        int dx = x - px;
        int dy = y - py;
        int d = Utils.sqrt(dx * dx + dy * dy);
        if (d == 0 || d >= RADIUS) {
            return;
        }
        int nx = dx * 1024 / d;
        int ny = dy * 1024 / d;
        int towards = (vx * nx + vy * ny) / 1024;
        if (towards >= 0) {
            return;
        }
        x = px + RADIUS * nx / 1024;
        y = py + RADIUS * ny / 1024;
        // Reflected, and an eighth of the speed lost to the cushion.
        vx = (vx - 2 * towards * nx / 1024) * 7 / 8;
        vy = (vy - 2 * towards * ny / 1024) * 7 / 8;
        cushions++;
        if (this == board.playfield) {
            board.playfield.cushionSpin(nx, ny);
        }
    }
}
