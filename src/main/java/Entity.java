import javax.microedition.lcdui.Graphics;

/**
 * A player of a multiplayer game on the board match. The board calls addHit when the player's
 * turn starts, releaseHit when a shot is taken, deliver for each ball potted, and refresh then
 * endTurn when the balls stop; isDone passes the turn. done marks a player who is out.
 */
abstract class Entity {
    String name;
    AttractState match;
    int shots;
    int lives;
    boolean won;
    boolean lost;
    boolean done;

    public Entity(String name) {
        this.name = name;
    }

    public void reset() {
        shots = 0;
        won = false;
        lost = false;
        done = false;
    }

    public abstract void addHit();

    public abstract void endTurn();

    public abstract void releaseHit();

    public abstract void deliver(Flipper pocket, Ball ball);

    public abstract void refresh();

    public abstract boolean isDone();

    public boolean hasWon() {
        return won;
    }

    public boolean hasLost() {
        return lost;
    }

    public abstract void draw(Graphics g);
}
