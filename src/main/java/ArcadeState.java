/**
 * A frame of the arcade: a ResultScreen over the ArcadeMode. A cleared frame shows Next instead
 * of a result, and keeps what the next frame carries over: levelIndex is the time left, its time
 * bonus, and speedIndex the points.
 */
class ArcadeState extends ResultScreen {
    int levelIndex;
    int speedIndex;

    public ArcadeState(GameController controller, ArcadeMode arcadeMode) {
        super(controller, arcadeMode);
    }

    @Override // ResultScreen
    public void setState(int state) {
        if (state == STATE_WON) {
            this.state = state;
            levelIndex = Math.max(timeRemaining, 0);
            speedIndex = score;
            game.showMenu(3);
        } else {
            super.setState(state);
        }
    }
}
