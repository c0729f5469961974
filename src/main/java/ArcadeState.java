/**
 * A frame of the arcade: a ResultScreen over the ArcadeMode. A cleared frame shows Next instead
 * of a result, and keeps what the next frame carries over: bonus is the time left, its time
 * bonus, and carriedScore the points.
 */
class ArcadeState extends ResultScreen {
    int bonus;
    int carriedScore;

    public ArcadeState(GameController controller, ArcadeMode arcadeMode) {
        super(controller, arcadeMode);
    }

    @Override // ResultScreen
    public void setState(int state) {
        if (state == STATE_WON) {
            this.state = state;
            bonus = Math.max(timeRemaining, 0);
            carriedScore = score;
            game.showMenu(3);
        } else {
            super.setState(state);
        }
    }
}
