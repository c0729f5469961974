/**
 * The cue ball. placed is false once it is potted, until flushPending puts it back on its spot;
 * pointerVisible is whether it is on the table and drawn.
 */
public class Playfield extends Level {
    boolean placed;
    boolean pointerVisible = true;
    /**
     * Top (+) or screw (-), -3..3, and right (+) or left (-) side, -2..2, from the cue.
     */
    int topSpin;
    int sideSpin;

    public Playfield(int along, int across) {
        super(along, across, -1);
    }

    /**
     * Strikes the ball along angle. Speed grows with the square root of power, so power 64 gives
     * 80 units a tick and 1664 gives 400.
     */
    public void shoot(int angle, int power, int topSpin, int sideSpin) {
        int speed = Utils.sqrt(power) * 10;
        vx = speed * Utils.sin(angle) / 1024;
        vy = -speed * Utils.cos(angle) / 1024;
        this.topSpin = topSpin;
        this.sideSpin = sideSpin;
    }

    /**
     * Top spin carries the ball on after its first contact, screw brings it back: a sixth of its
     * speed before the contact for each step, along the line it came.
     */
    void followThrough(int oldVx, int oldVy) {
        vx += oldVx * topSpin / 6;
        vy += oldVy * topSpin / 6;
        topSpin = 0;
    }

    /**
     * Side turns the ball off its first cushion: an eighth of its speed for each step, along the
     * cushion.
     */
    void cushionSpin(int nx, int ny) {
        int speed = Utils.sqrt(vx * vx + vy * vy);
        vx -= ny * speed * sideSpin / 8 / 1024;
        vy += nx * speed * sideSpin / 8 / 1024;
        sideSpin = 0;
    }

    @Override // Level
    public void stop() {
        // The points by a pocket count down with the ticks of motion, then clear.
        for (int i = 0; i < board.pockets.length; i++) {
            if (board.pockets[i].cooldown > 0) {
                board.pockets[i].cooldown--;
            } else {
                board.pockets[i].count = 0;
            }
        }
        super.stop();
    }

    @Override // Level
    public void resetPosition() {
        super.resetPosition();
        pointerVisible = true;
    }

    @Override // Ball
    public void sinkInto(Flipper pocket) {
        hitBy(pocket);
    }

    /**
     * Potted: off the table until flushPending places it again. It never joins pendingPieces.
     */
    @Override // Ball
    public void hitBy(Flipper pocket) {
        pointerVisible = false;
        placed = false;
        vx = 0;
        vy = 0;
    }
}
