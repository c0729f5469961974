/**
 * A ball that must be doubled: it counts only if it met a cushion after it was last struck.
 */
public class DoubleBall extends Level {
    public DoubleBall(int along, int across) {
        super(along, across, GREEN);
    }

    @Override // Ball
    public void sinkInto(Flipper pocket) {
        if (struckBy != null && cushions > 0) {
            super.sinkInto(pocket);
        } else {
            hitBy(pocket);
        }
    }
}
