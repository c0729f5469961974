/**
 * A ball that must be cannoned: it counts only if another object ball, not the cue ball, drove it
 * in.
 */
public class CannonBall extends Level {
    public CannonBall(int along, int across) {
        super(along, across, PURPLE);
    }

    @Override // Ball
    public void sinkInto(Flipper pocket) {
        if (struckBy != null && struckBy != board.playfield) {
            super.sinkInto(pocket);
        } else {
            hitBy(pocket);
        }
    }
}
