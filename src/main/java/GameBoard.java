/*
 * Holds the shared state of one board and sets it up for play. Entering the playing state rebuilds
 * the piece lists, links every piece, pocket and cushion back to the board, and spaces pieces so
 * none starts close to another piece or to the playfield. Spacing walks each piece in fixed steps
 * toward the table centre until closestTo finds nothing within 1024 units, then clamps it inside a
 * margin. Walks over boardPieces lock the Vector itself, both here and in PlayerSlot. After setup,
 * flushPending starts a turn on every board piece.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base for a playable board. It owns the pieces, pockets, cushions and playfield, and wires them
 * back to itself. Subclasses supply the per-frame rules and drawing.
 */
public abstract class GameBoard {
    String timeLabel = "Time:";
    String pointsLabel = "Points:";
    String shotsLabel = "Shots:";
    String targetLabel = "Target:";
    String practiceTitle = "Practice";
    String completedTitle = "Completed!";
    String newRecordTitle = "New Record!";
    String tryAgainTitle = "Try Again?";
    String playAgainMessage = "Would you like to play again?";
    /**
     * GameBoard.setState runs initBoard only for STATE_PLAYING and opens a menu for STATE_WON or
     * STATE_LOST. STATE_INIT only stores the value.
     */
    static final int STATE_INIT = 0;
    static final int STATE_PLAYING = 1;
    static final int STATE_LOST = 2;
    static final int STATE_WON = 3;
    GameController game;
    /**
     * First ball struck in the current turn. flushPending clears it, and PlayerSlot and
     * ResultScreen read it to judge the shot.
     */
    Ball firstHit;
    Ball hoveredPiece;
    Ball[] pieces;
    /**
     * ResultScreen compares its size with the mode's target count to decide that the board is
     * cleared.
     */
    Vector activePieces;
    Vector boardPieces;
    /**
     * Pieces waiting to return. flushPending puts each back on its spot, spaces it out and moves
     * it into boardPieces.
     */
    Vector pendingPieces;
    Flipper[] pockets;
    Outcome[] cushions;
    Playfield playfield = null;
    int score;
    int state;
    int tableWidth;
    int tableHeight;
    int gridSpacing;
    int backgroundColor;
    int timeRemaining;
    boolean gameOver;

    public GameBoard(GameController game, Ball[] pieces, Flipper[] pockets, Outcome[] cushions, Playfield playfield) {
        this.game = game;
        this.pieces = pieces;
        this.playfield = playfield;
        this.pockets = pockets;
        this.cushions = cushions;
        reset();
    }

    public void reset() {
        // Table extent in the same units as piece positions. nudgeApart uses half of each as the
        // centre line, and its clamp keeps a 1088-unit margin inside these sizes (12288 - 1088 =
        // 11200, 16384 - 1088 = 15296).
        tableWidth = 12288;
        tableHeight = 16384;
        gridSpacing = 1280;
        backgroundColor = 4752480;
        // A playfield passed to the constructor is kept; one is created only when none was given.
        if (playfield == null) {
            this.playfield = new Playfield(8192, 6144);
        }
        setState(STATE_INIT);
    }

    public void setState(int state) {
        this.state = state;
        // Entering play rebuilds the board every time, so setting STATE_PLAYING again also
        // restarts it.
        if (this.state == STATE_PLAYING) {
            initBoard();
        } else if (this.state == STATE_WON) {
            this.game.showMenu(2);
        } else if (this.state == STATE_LOST) {
            this.game.showMenu(1);
        }
    }

    public void initBoard() {
        this.gameOver = false;
        this.activePieces = new Vector(this.pieces.length);
        this.boardPieces = new Vector(this.pieces.length);
        this.pendingPieces = new Vector(this.pieces.length);
        this.playfield.board = this;
        // Clearing placed makes the check after the loop place the playfield again, now spaced
        // from all the pieces.
        this.playfield.placed = false;
        // Back on its spot first, so that pieces keep clear of where the cue ball starts, not of
        // where the last shot left it.
        this.playfield.resetPosition();
        // Pieces enter boardPieces one at a time, so each is kept clear only of the pieces placed
        // before it and of the playfield.
        for (int i = 0; i < this.pieces.length; i++) {
            this.pieces[i].board = this;
            this.pieces[i].resetPosition();
            nudgeApart(this.pieces[i]);
            this.boardPieces.addElement(this.pieces[i]);
        }
        for (int i = 0; i < this.cushions.length; i++) {
            this.cushions[i].board = this;
        }
        for (int i = 0; i < this.pockets.length; i++) {
            this.pockets[i].board = this;
        }
        if (this.playfield != null && !this.playfield.placed) {
            this.playfield.resetPosition();
            nudgeApart(this.playfield);
            this.playfield.placed = true;
        }
        // pendingPieces is empty at this point, so this only clears the first hit and starts a
        // turn on every board piece.
        flushPending();
    }

    public void deliver(Flipper i, Ball consumer) {
        consumer.sinkInto(i);
    }

    /**
     * True while the playfield or any Level on the board is still moving. ResultScreen waits for
     * this to turn false before it judges a loss.
     */
    public boolean anyPieceBlocked() {
        if (this.playfield.isMoving()) {
            return true;
        }
        synchronized (this.boardPieces) {
            for (int i = this.boardPieces.size() - 1; i >= 0; i--) {
                Object o = this.boardPieces.elementAt(i);
                if ((o instanceof Level) && ((Level) o).isMoving()) {
                    return true;
                }
            }
            return false;
        }
    }

    public void flushPending() {
        synchronized (this.pendingPieces) {
            for (int i = this.pendingPieces.size() - 1; i >= 0; i--) {
                Ball p = (Ball) this.pendingPieces.elementAt(i);
                p.resetPosition();
                nudgeApart(p);
                this.boardPieces.addElement(p);
            }
        }
        this.pendingPieces.removeAllElements();
        if (this.playfield != null && !this.playfield.placed) {
            this.playfield.resetPosition();
            nudgeApart(this.playfield);
            this.playfield.placed = true;
        }
        this.firstHit = null;
        // Every board piece begins a new turn, including those just returned from pendingPieces.
        synchronized (this.boardPieces) {
            for (int i2 = this.boardPieces.size() - 1; i2 >= 0; i2--) {
                ((Ball) this.boardPieces.elementAt(i2)).beginTurn();
            }
        }
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public abstract void update();

    public abstract boolean isDone();

    public abstract boolean isLost();

    public abstract boolean isWon();

    public abstract void draw(Graphics graphics);

    /**
     * Pieces are reset and spaced against the board as it stands. initBoard then clears the lists
     * and places them again.
     */
    public void restart() {
        for (int i = 0; i < this.pieces.length; i++) {
            this.pieces[i].resetPosition();
            nudgeApart(this.pieces[i]);
        }
        initBoard();
    }

    public void onExit() {
    }

    public void pauseAll() {
        this.playfield.stop();
        synchronized (this.boardPieces) {
            for (int i = this.boardPieces.size() - 1; i >= 0; i--) {
                Object o = this.boardPieces.elementAt(i);
                if (o instanceof Level) {
                    ((Level) o).stop();
                }
            }
        }
    }

    public void nudgeApart(Ball p) {
        // Returns at once when there is nothing to keep clear of. That happens only for the
        // playfield on a board with no other pieces.
        if (closestTo(p) == null) {
            return;
        }
        int x = p.x;
        int y = p.y;
        // The direction on each axis is chosen once, from the start position, toward the centre.
        // Example: a piece at (1000, 9000) on the 12288 by 16384 table moves +64 in x and -64 in y
        // on every step.
        int xNudge = x < this.tableWidth / 2 ? 64 : -64;
        int yNudge = y < this.tableHeight / 2 ? 64 : -64;
        // Step towards the centre until the nearest piece is far enough away.
        while (p.distanceTo(closestTo(p)) < 1024) {
            p.x += xNudge;
            p.y += yNudge;
        }
        // Clamping comes after the spacing walk, so the final spot lies within 1088..11200 in x
        // and 1088..15296 in y even if the walk ran past the margin.
        p.x = Math.max(p.x, 1088);
        p.x = Math.min(p.x, 11200);
        p.y = Math.max(p.y, 1088);
        p.y = Math.min(p.y, 15296);
    }

    /**
     * Finds the nearest other board piece. The comparison is strict and the scan runs from the
     * end, so a tie keeps the piece with the higher index. The playfield then replaces that piece
     * only when it is strictly nearer, and it is skipped when it is the piece asked about.
     */
    public Ball closestTo(Ball p) {
        Ball pc = null;
        int d2 = -1;
        synchronized (this.boardPieces) {
            for (int i = this.boardPieces.size() - 1; i >= 0; i--) {
                Ball candidate = (Ball) this.boardPieces.elementAt(i);
                int dist = candidate.distanceTo(p);
                if (candidate != p && (pc == null || d2 > dist)) {
                    pc = candidate;
                    d2 = dist;
                }
            }
        }
        if (p != this.playfield) {
            int playfieldDist = this.playfield.distanceTo(p);
            if (pc == null || d2 > playfieldDist) {
                pc = this.playfield;
            }
        }
        return pc;
    }
}
