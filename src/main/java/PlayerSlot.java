/*
 * Tracks one player's turn: which group of cells they may hit (phase, mask and pendingMask), how
 * many shots they have left, and whether a shot ends the turn, wins or loses. Groups are bit
 * flags: 1 and 2 are the two sides, and sinking a group-4 cell either wins or loses. deliver
 * judges each piece sunk into a pocket. refresh settles the shot and passes play on through
 * spreadMask. endTurn clears the per-shot flags and moves a player whose group is cleared to phase
 * 4.
 */
import javax.microedition.lcdui.Graphics;

class PlayerSlot extends Entity {
    Cell lead;
    int phase;
    int mask;
    int pendingMask;
    boolean blocked;
    boolean done;

    public PlayerSlot(String l) {
        super(l);
        reset();
    }

    @Override
    public void reset() {
        super.reset();
        // Phase 3 covers groups 1 and 2 (3 = 1 | 2), so before anyone claims a side, either may be
        // hit or sunk.
        this.phase = 3;
        this.lead = null;
        this.mask = 0;
        this.pendingMask = 0;
        this.shots = 0;
    }

    /**
     * Passes the turn. Every other player gains a shot and, through pendingMask, may also hit this
     * player's group on that turn. This player's shots drop to 0, which makes isDone true.
     */
    public void spreadMask() {
        for (int i = 0; i < this.match.players.length; i++) {
            if (this.match.players[i] != this) {
                ((PlayerSlot) this.match.players[i]).shots++;
                ((PlayerSlot) this.match.players[i]).pendingMask = this.mask;
            }
        }
        this.shots = 0;
    }

    public void addHit() {
        this.shots++;
    }

    public void endTurn() {
        // Once no cells of the player's own group remain on the board, phase becomes 4, the
        // group-4 cell.
        if (this.mask != 0 && countMatches() == 0) {
            this.phase = 4;
        }
        this.done = false;
        this.blocked = false;
    }

    public void releaseHit() {
        this.lead = null;
        this.shots--;
    }

    @Override
    public void deliver(Flipper i, Ball consumer) {
        // Sinking the playfield ends the turn but decides nothing else.
        if (consumer == this.match.playfield) {
            this.done = true;
            consumer.sinkInto(i);
            return;
        }
        Cell cell = (Cell) consumer;
        // Example: in phase 3 a group-4 cell gives 4 & 3 = 0 and loses; a group-1 cell with phase
        // 2 and no pendingMask only ends the turn.
        if ((cell.group & (this.phase | this.pendingMask)) == 0) {
            if (cell.group == 4) {
                this.lost = true;
            } else {
                this.done = true;
            }
        } else if (this.phase == 3) {
            this.lead = cell;
            this.blocked = true;
        } else if (this.phase == 4) {
            // In phase 4, any allowed cell sunk sets won. refresh turns that into a loss if the
            // same shot also ended the turn.
            this.won = true;
        } else {
            this.blocked = true;
        }
        cell.sinkInto(i);
    }

    @Override
    public void refresh() {
        // A turn whose shot hit no ball, or first hit a cell outside the allowed groups, counts as
        // done.
        if (this.match.firstHit == null) {
            this.done = true;
        } else {
            Cell cell = (Cell) this.match.firstHit;
            if (((this.phase | this.pendingMask) & cell.group) == 0) {
                this.done = true;
            }
        }
        if (this.lead != null) {
            // The lead's group becomes this player's mask and phase. Every other player gets the
            // other side: 2 when the lead is group 1, and 1 otherwise.
            this.mask = this.lead.group;
            this.phase = this.mask;
            for (int i = 0; i < this.match.players.length; i++) {
                if (this.match.players[i] != this) {
                    ((PlayerSlot) this.match.players[i]).mask = this.lead.group == 1 ? 2 : 1;
                    ((PlayerSlot) this.match.players[i]).phase = ((PlayerSlot) this.match.players[i]).mask;
                }
            }
        }
        if (this.won && this.done) {
            this.won = false;
            this.lost = true;
        }
        // A finished turn passes play on, while a turn kept by sinking an allowed cell earns one
        // more shot. pendingMask lasts only one turn.
        if (this.done) {
            spreadMask();
        } else if (this.blocked) {
            this.shots++;
        }
        this.pendingMask = 0;
    }

    @Override
    public boolean isDone() {
        return this.shots == 0 || hasLost() || hasWon();
    }

    /**
     * Counts Cells on the board that share a bit with mask; with mask 0 the count is always 0.
     */
    public int countMatches() {
        int count = 0;
        synchronized (this.match.boardPieces) {
            for (int i = this.match.boardPieces.size() - 1; i >= 0; i--) {
                Object o = this.match.boardPieces.elementAt(i);
                if ((o instanceof Cell) && (((Cell) o).group & this.mask) != 0) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public void draw(Graphics g) {
        // The side icon is drawn after the name and one space, anchored bottom-left. The shot
        // count appears only when above 1, right-aligned at the board edge, with its label ending
        // one digit's width before it.
        if (this.phase == 2 || this.phase == 1 || this.phase == 4) {
            g.drawImage(this.match.game.tileImages[Cell.imageForGroup(this.phase)], this.match.game.boardX + GameController.labelFont.stringWidth(new StringBuffer().append(this.name).append(" ").toString()), (this.match.game.boardY + this.match.game.panelY) + 2 + GameController.labelFont.getBaselinePosition() + (-4), 36);
        }
        g.setFont(GameController.labelFont);
        g.setColor(GameController.textColor);
        g.drawString(this.name, this.match.game.boardX, this.match.game.boardY + this.match.game.panelY + 2, 20);
        if (this.shots > 1) {
            g.drawString(this.match.shotsLabel, (this.match.game.boardX + this.match.game.boardSize) - GameController.labelFont.stringWidth("2"), this.match.game.boardY + this.match.game.panelY + 2, 24);
            g.drawString(String.valueOf(this.shots), this.match.game.boardX + this.match.game.boardSize, this.match.game.boardY + this.match.game.panelY + 2, 24);
        }
    }
}
