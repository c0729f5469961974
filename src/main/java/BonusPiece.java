/**
 * Ball number n of a set that must be potted in order; n - 1 is its image. Potted out of turn it
 * comes back.
 */
public class BonusPiece extends Level {
    int number;

    public BonusPiece(int along, int across, int n) {
        super(along, across, n - 1);
        this.number = n;
    }

    /**
     * Next to pot: every lower-numbered ball of the table is potted already.
     */
    @Override // Ball
    public boolean isActive() {
        for (int i = 0; i < board.pieces.length; i++) {
            Ball p = board.pieces[i];
            if (p instanceof BonusPiece && ((BonusPiece) p).number < number && !board.activePieces.contains(p)) {
                return false;
            }
        }
        return true;
    }

    @Override // Ball
    public void sinkInto(Flipper pocket) {
        if (isActive()) {
            super.sinkInto(pocket);
        } else {
            hitBy(pocket);
        }
    }
}
