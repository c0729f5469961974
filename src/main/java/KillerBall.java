/**
 * A black ball to keep on the table: potting it loses the game.
 */
public class KillerBall extends Level {
    public KillerBall(int along, int across) {
        super(along, across, BLACK);
    }

    @Override // Ball
    public void sinkInto(Flipper pocket) {
        board.gameOver = true;
        hitBy(pocket);
    }
}
