/*
 * Runs a board against a time or shot limit. initBoard loads the mode's start values. onHide
 * counts shots, onShow charges a shot that hit nothing, and onExit advances the tick count and
 * then checks for a finish or a loss. A finish outside practice updates the mode's record, may
 * unlock the next stage and builds the text for one of three menus; a loss opens menu 1. draw
 * shows the remaining limit, the score, the upcoming bonus pieces and the pocket counts.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Board for a GameMode with a time limit (limitType 1) or a shot limit (limitType 2). practice
 * is set for practice play, which has no limits or results.
 */
public class ResultScreen extends GameBoard {
    static final String NEXT_LABEL = "Next:";
    GameMode gameMode;
    /**
     * Ticks counted by onExit; the time-mode record is compared against this value.
     */
    int elapsedTicks;
    int shotsTaken;
    /**
     * Shots still allowed. It starts at the mode's shotLimit, drops by one in onHide, and drops by
     * gameMode.step in update after a shot that hits nothing.
     */
    int movesLeft;
    boolean practice;

    public ResultScreen(GameController game, GameMode gameMode) {
        super(game, gameMode.balls, gameMode.flippers, gameMode.outcomes, gameMode.playfield);
        this.gameMode = gameMode;
        this.practice = false;
        this.backgroundColor = this.gameMode.backgroundColor;
        this.playAgainMessage = "Would you like to try again?";
    }

    @Override // GameBoard
    public void initBoard() {
        super.initBoard();
        // These come from the mode on every entry into play, so restart and replay always start
        // fresh.
        this.score = this.gameMode.startScore;
        this.elapsedTicks = 0;
        this.timeRemaining = this.gameMode.timeLimit;
        this.shotsTaken = 0;
        this.movesLeft = this.gameMode.shotLimit;
    }

    @Override // GameBoard
    public void setState(int state) {
        // Does not call the base version. STATE_WON is handled below rather than by menu 2, and a
        // practice win opens no menu.
        this.state = state;
        if (this.state == STATE_PLAYING) {
            initBoard();
        } else if (this.state == STATE_LOST) {
            this.game.showMenu(1);
        }
        if (this.state == STATE_WON && !this.practice) {
            boolean newRecord = false;
            // Lower is better, and only a strictly lower value replaces the record. Time mode
            // compares elapsedTicks; shot mode compares shotsTaken.
            if (this.gameMode.limitType == 1 && this.elapsedTicks < this.gameMode.record) {
                this.gameMode.record = this.elapsedTicks;
                newRecord = true;
            } else if (this.gameMode.limitType == 2 && this.shotsTaken < this.gameMode.record) {
                this.gameMode.record = this.shotsTaken;
                newRecord = true;
            }
            // Unlocking a still-locked next stage takes precedence: menu 3 is shown even when a
            // record was set, though the record is already saved above.
            if (this.gameMode.nextStage != null && this.gameMode.nextStage.locked) {
                this.gameMode.nextStage.locked = false;
                if (this.gameMode.isScored()) {
                    this.gameMode.message = new StringBuffer().append(this.gameMode.summary(this.timeRemaining, this.movesLeft)).append("You cleared the table in ").append(GameMode.formatResult(this.gameMode.limitType, this.elapsedTicks, this.shotsTaken)).toString();
                }
                this.game.showMenu(3);
            } else if (newRecord && this.gameMode.isScored()) {
                // The built text replaces newRecordTitle's starting value.
                this.newRecordTitle = new StringBuffer().append(this.gameMode.summary(this.timeRemaining, this.movesLeft)).append("You've set a new record of ").append(GameMode.formatResult(this.gameMode.limitType, this.elapsedTicks, this.shotsTaken)).append("\nWould you like another go?").toString();
                this.game.showMenu(4);
            } else {
                // completedTitle is emptied first so text from an earlier win does not pile up.
                this.completedTitle = "";
                if (this.gameMode.isScored()) {
                    this.completedTitle = new StringBuffer().append(this.completedTitle).append(this.gameMode.summary(this.timeRemaining, this.movesLeft)).append("You cleared the table in ").append(GameMode.formatResult(this.gameMode.limitType, this.elapsedTicks, this.shotsTaken)).append("\n").toString();
                }
                this.completedTitle = new StringBuffer().append(this.completedTitle).append("Would you like another go?").toString();
                this.game.showMenu(2);
            }
        }
    }

    @Override // GameBoard
    public void update() {
        // Each call removes one step from the active limit and floors it at 0. It also runs in
        // practice, where isLost ignores the limits.
        if (this.gameMode.limitType == 1) {
            this.timeRemaining -= this.gameMode.step;
            if (this.timeRemaining < 0) {
                this.timeRemaining = 0;
            }
        } else if (this.gameMode.limitType == 2) {
            this.movesLeft -= this.gameMode.step;
            if (this.movesLeft < 0) {
                this.movesLeft = 0;
            }
        }
    }

    @Override // GameBoard
    public boolean isDone() {
        // Done when the active piece count equals the target exactly; a practice board is also
        // done after gameOver.
        return this.activePieces.size() == this.gameMode.targetCount || (this.practice && this.gameOver);
    }

    @Override // GameBoard
    public boolean isLost() {
        // Losing waits until nothing moves, so a shot still in motion is not judged early. The
        // shot test fails when fewer moves remain than pieces still needed: with targetCount 5, 3
        // active pieces and movesLeft 1, 1 < 2 is a loss. The time test needs timeRemaining below
        // 0, which only onExit's decrement produces, because update floors it at 0.
        return !this.practice && (this.gameOver || (this.gameMode.timeLimit != -1 && this.timeRemaining < 0 && !anyPieceBlocked()) || (this.gameMode.shotLimit != -1 && this.movesLeft < this.gameMode.targetCount - this.activePieces.size() && !anyPieceBlocked()));
    }

    @Override // GameBoard
    public boolean isWon() {
        // Finishing is detected through isDone in onExit, never here.
        return false;
    }

    @Override // GameBoard
    public void draw(Graphics g) {
        g.setFont(GameController.labelFont);
        g.setColor(GameController.textColor);
        if (this.practice) {
            g.drawString(this.practiceTitle, this.game.boardX + this.game.boardSize, this.game.boardY + this.game.panelY + 2, 24);
        } else if (this.gameMode.limitType == 2) {
            // The label is right-aligned to end one limit-sized number's width before the edge,
            // where the value itself is drawn right-aligned.
            g.drawString(this.shotsLabel, (this.game.boardX + this.game.boardSize) - GameController.labelFont.stringWidth(String.valueOf(this.gameMode.shotLimit)), this.game.boardY + this.game.panelY + 2, 24);
            g.drawString(String.valueOf(this.movesLeft), this.game.boardX + this.game.boardSize, this.game.boardY + this.game.panelY + 2, 24);
        } else if (this.gameMode.limitType == 1) {
            g.drawString(this.timeLabel, (this.game.boardX + this.game.boardSize) - GameController.labelFont.stringWidth(String.valueOf(this.gameMode.timeLimit / 25)), this.game.boardY + this.game.panelY + 2, 24);
            // Time is shown as timeRemaining / 25, never below 0; for example, 1000 shows as 40.
            g.drawString(String.valueOf(Math.max(this.timeRemaining / 25, 0)), this.game.boardX + this.game.boardSize, this.game.boardY + this.game.panelY + 2, 24);
        }
        if (this.score > 0) {
            // The label leaves room for the width of "88", or for the score's own width if that is
            // wider.
            g.drawString(this.pointsLabel, ((this.game.boardX + this.game.boardSize) - 4) - Math.max(GameController.labelFont.stringWidth("88"), GameController.labelFont.stringWidth(String.valueOf(this.score))), this.game.boardY - 2, 40);
            g.drawString(String.valueOf(this.score), (this.game.boardX + this.game.boardSize) - 4, this.game.boardY - 2, 40);
        }
        synchronized (this.boardPieces) {
            // One flag per image index, so each kind of active bonus piece is drawn once, 8 pixels
            // apart after the Next label. Image indexes must be below 8.
            boolean[] pieceDrawn = new boolean[8];
            int offset = 0;
            int nextWidth = GameController.labelFont.stringWidth(NEXT_LABEL);
            for (int i = this.boardPieces.size() - 1; i >= 0; i--) {
                Ball p = (Ball) this.boardPieces.elementAt(i);
                if ((p instanceof BonusPiece) && p.imageIndex >= 0 && p.isActive() && !pieceDrawn[p.imageIndex]) {
                    g.drawImage(this.game.tileImages[p.imageIndex], (this.game.boardX + nextWidth) + offset, (this.game.boardY + this.game.panelY + 2) + GameController.labelFont.getBaselinePosition() + (-4), 36);
                    offset += 8;
                    pieceDrawn[p.imageIndex] = true;
                }
            }
            if (offset > 0) {
                g.drawString(NEXT_LABEL, this.game.boardX, this.game.boardY + this.game.panelY + 2, 20);
            }
        }
        g.setColor(GameController.whiteColor);
        for (Flipper pocket : this.pockets) {
            if (pocket.count > 0) {
                // Pocket positions are divided by 128 to turn table units into screen pixels
                // before the offsets are added.
                g.drawString(String.valueOf(pocket.count), this.game.boardX + (pocket.x / 128) + pocket.offsetX, this.game.boardY + (pocket.y / 128) + pocket.offsetY, pocket.anchor);
            }
        }
    }

    @Override // GameBoard
    public void onHide() {
        super.onHide();
        if (!this.practice) {
            // Each hide counts a shot: one more taken and one fewer left.
            this.movesLeft--;
            this.shotsTaken++;
        }
    }

    @Override // GameBoard
    public void onShow() {
        super.onShow();
        // A shot that hits no ball costs a step of the limit.
        if (this.firstHit == null) {
            update();
        }
    }

    @Override // GameBoard
    public void onExit() {
        if (!this.practice) {
            // One tick of play, counted before the finish and loss checks.
            this.timeRemaining--;
            this.elapsedTicks++;
        }
        // isDone is checked before isLost, so clearing the target on the last shot or tick counts
        // as a finish. A cleared practice board simply restarts.
        if (this.practice && isDone()) {
            restart();
        } else if (isDone()) {
            setState(STATE_WON);
        } else if (isLost()) {
            setState(STATE_LOST);
        }
    }
}
