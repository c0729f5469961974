/*
 * Counts lives for the board held in match. deliver handles a ball reaching a flipper: it costs a
 * life for the playfield ball and gains one for any other ball, and once the board is empty it
 * moves the pending pieces back on and hides the lives. refresh ends the entity when lives run
 * out, isDone steps hidden lives back toward the start value, and draw shows the lives panel under
 * the board.
 */
import javax.microedition.lcdui.Graphics;

class LivesEntity extends Entity {
    static final String LIVES_LABEL = "Lives:";
    int startLives;

    public LivesEntity(String label, int lives) {
        super(label);
        startLives = lives;
    }

    /**
     * Lives go back to the count given to the constructor after the base reset.
     */
    public void reset() {
        super.reset();
        lives = startLives;
    }

    /**
     * Lives never go below zero.
     */
    public void decrementLives() {
        lives--;
        if (lives < 0) {
            lives = 0;
        }
    }

    public void addHit() {
    }

    public void endTurn() {
    }

    public void releaseHit() {
        lives--;
        if (lives < 0) {
            lives = 0;
        }
    }

    /**
     * The board lists are filled under their own locks; GameController.paint reads boardPieces
     * under the same lock. Each returning piece is reset and nudged apart before it is added, and
     * the playfield ball is reset last.
     */
    public void deliver(Flipper flipper, Ball ball) {
        if (ball == match.playfield) {
            decrementLives();
        } else {
            lives++;
        }
        ball.hitBy(flipper);
        if (match.boardPieces.size() == 0) {
            synchronized (match.boardPieces) {
                int size = match.pendingPieces.size();
                for (int i = 0; i < size; i++) {
                    Cell cell = (Cell) match.pendingPieces.elementAt(i);
                    cell.resetPosition();
                    match.nudgeApart(cell);
                    match.boardPieces.addElement(cell);
                }
            }
            synchronized (match.pendingPieces) {
                match.pendingPieces.removeAllElements();
            }
            match.playfield.resetPosition();
            match.nudgeApart(match.playfield);
            match.livesVisible = false;
        }
    }

    /**
     * A turn where nothing was hit first costs a life, and the entity is done once lives reach
     * zero.
     */
    public void refresh() {
        if (match.firstHit == null) {
            decrementLives();
        }
        if (lives <= 0) {
            done = true;
        }
    }

    public boolean isDone() {
        // While lives are hidden and differ from startLives, each call moves them one life
        // towards startLives and returns false. It returns true once they match or once lives
        // are shown.
        if (!match.livesVisible && lives != startLives) {
            lives += lives < startLives ? 1 : -1;
            return false;
        } else {
            return true;
        }
    }

    /**
     * Anchor 24 is TOP|RIGHT: the count is right-aligned at the board's right edge, and the label
     * ends one startLives-width to its left.
     */
    public void draw(Graphics g) {
        g.setFont(GameController.labelFont);
        g.setColor(GameController.textColor);
        g.drawString(name, match.game.boardX, match.game.boardY + match.game.panelY + 2, 20);
        if (match.livesVisible) {
            g.drawString(LivesEntity.LIVES_LABEL, match.game.boardX + match.game.boardSize - GameController.labelFont.stringWidth(String.valueOf(startLives)), match.game.boardY + match.game.panelY + 2, 24);
            g.drawString(String.valueOf(lives), match.game.boardX + match.game.boardSize, match.game.boardY + match.game.panelY + 2, 24);
        }
    }
}
