import javax.microedition.lcdui.Graphics;

class LivesEntity extends Entity {
    static final String LIVES_LABEL = "Lives:";
    int startLives;

    public LivesEntity(String label, int lives) {
        super(label);
        startLives = lives;
    }

    public void reset() {
        super.reset();
        lives = startLives;
    }

    public void decrementLives() {
        lives--;
        // Lives never drop below zero.
        if (lives < 0) {
            lives = 0;
        }
    }

    public void onStart() {
    }

    public void onEnd() {
    }

    public void loseLife() {
        lives--;
        if (lives < 0) {
            lives = 0;
        }
    }

    public void deliver(Flipper flipper, Ball ball) {
        if (ball == game.playfield) {
            decrementLives();
        } else {
            lives++;
        }
        ball.hitBy(flipper);
        // The board is refilled only once it is empty. Every pending piece moves onto it, and then
        // pending is cleared under its own lock.
        if (game.boardPieces.size() == 0) {
            // Holds the same lock as paint while it walks boardPieces, so a frame never shows a
            // half-refilled board.
            synchronized (game.boardPieces) {
                int size = game.pendingPieces.size();
                for (int i = 0; i < size; i++) {
                    Cell cell = (Cell) game.pendingPieces.elementAt(i);
                    cell.refresh();
                    game.attach(cell);
                    game.boardPieces.addElement(cell);
                }
            }
            synchronized (game.pendingPieces) {
                game.pendingPieces.removeAllElements();
            }
            game.playfield.refresh();
            game.attach(game.playfield);
            game.livesVisible = false;
        }
    }

    public void checkEmpty() {
        if (game.currentBall == null) {
            decrementLives();
        }
        if (lives <= 0) {
            done = true;
        }
    }

    public boolean canProceed() {
        // While lives are hidden and differ from startLives, each call adds one life and returns
        // false. It returns true once they match or once lives are shown.
        if (!game.livesVisible && lives != startLives) {
            lives++;
            return false;
        } else {
            return true;
        }
    }

    public void paint(Graphics g) {
        g.setFont(GameController.labelFont);
        g.setColor(16382208);
        g.drawString(label, game.controller.boardX, game.controller.boardY + game.controller.panelY + 2, 20);
        if (game.livesVisible) {
            // Anchor 24 is TOP|RIGHT, so the number ends at the board's right edge and the label
            // sits left of it by the width of startLives.
            g.drawString(LivesEntity.LIVES_LABEL, game.controller.boardX + game.controller.boardSize - GameController.labelFont.stringWidth(String.valueOf(startLives)), game.controller.boardY + game.controller.panelY + 2, 24);
            g.drawString(String.valueOf(lives), game.controller.boardX + game.controller.boardSize, game.controller.boardY + game.controller.panelY + 2, 24);
        }
    }
}
