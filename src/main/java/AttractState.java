import javax.microedition.lcdui.Graphics;

/**
 * The multiplayer board: 3-Ball (gameIndex 0) or Killer (1). Every pot goes to the player whose
 * turn it is, and that player's rules say when the turn passes, when the frame is won or lost and,
 * in Killer, when the player is out. After frames frames the player who won most takes the match.
 */
class AttractState extends GameBoard {
    Entity[] players;
    int frames;
    int gameIndex;
    int frame;
    int current;
    int[] wins;
    boolean livesVisible;

    public AttractState(GameController controller, Entity[] players, Ball[] balls, Flipper[] pockets, Outcome[] cushions, int frames, int gameIndex) {
        super(controller, balls, pockets, cushions, null);
        this.players = players;
        this.frames = frames;
        this.gameIndex = gameIndex;
        this.wins = new int[players.length];
    }

    /**
     * The Start menu text: who breaks this frame. The first player breaks the first frame and the
     * next player each frame after.
     */
    public String getMessage() {
        String breaker = players[frame % players.length].name + " to break.";
        return frames > 1 ? "Frame " + (frame + 1) + " of " + frames + ". " + breaker : breaker;
    }

    @Override // GameBoard
    public void setState(int state) {
        if (state == STATE_WON) {
            int best = 0;
            boolean draw = false;
            for (int i = 1; i < players.length; i++) {
                if (wins[i] > wins[best]) {
                    best = i;
                    draw = false;
                } else if (wins[i] == wins[best]) {
                    draw = true;
                }
            }
            completedTitle = (draw ? "It's a draw." : players[best].name + " wins!") + "\nWould you like another go?";
        }
        // A match that ends or is quit starts again from its first frame.
        if (state == STATE_LOST || state == STATE_WON) {
            frame = 0;
            wins = new int[players.length];
        }
        super.setState(state);
    }

    @Override // GameBoard
    public void initBoard() {
        super.initBoard();
        livesVisible = gameIndex == 1;
        for (int i = 0; i < players.length; i++) {
            players[i].match = this;
            players[i].reset();
        }
        current = frame % players.length;
        players[current].addHit();
    }

    @Override // GameBoard
    public void deliver(Flipper pocket, Ball ball) {
        players[current].deliver(pocket, ball);
    }

    @Override // GameBoard
    public void onHide() {
        players[current].releaseHit();
    }

    /**
     * The balls have stopped: the player's rules settle the shot, then the frame ends or the turn
     * passes to the next player still in. The last player in wins the frame.
     */
    @Override // GameBoard
    public void onShow() {
        Entity player = players[current];
        player.refresh();
        player.endTurn();
        int next = current;
        int playersIn = 0;
        for (int i = players.length - 1; i >= 0; i--) {
            if (!players[i].done) {
                playersIn++;
            }
        }
        do {
            next = (next + 1) % players.length;
        } while (players[next].done && next != current);
        if (player.hasWon()) {
            endFrame(current);
        } else if (player.hasLost()) {
            endFrame(next);
        } else if (player.isDone()) {
            current = next;
            if (playersIn == 1) {
                endFrame(current);
            } else {
                players[current].addHit();
            }
        }
    }

    /**
     * Counts the frame to winner, then shows the next frame's Start menu or the result.
     */
    void endFrame(int winner) {
        wins[winner]++;
        frame++;
        if (frame < frames) {
            setState(STATE_INIT);
            game.showMenu(0);
        } else {
            setState(STATE_WON);
        }
    }

    @Override // GameBoard
    public void update() {
    }

    @Override // GameBoard
    public boolean isDone() {
        return false;
    }

    @Override // GameBoard
    public boolean isLost() {
        return false;
    }

    @Override // GameBoard
    public boolean isWon() {
        return false;
    }

    @Override // GameBoard
    public void draw(Graphics g) {
        players[current].draw(g);
    }
}
