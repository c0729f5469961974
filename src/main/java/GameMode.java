import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * One table to clear: its balls, its limit and its best result. limitType 1 limits the time
 * (timeLimit ticks, 25 a second) and 2 the shots (shotLimit); the other limit is -1. Results are
 * ticks for a time limit and shots for a shot limit, and lower is better.
 */
public class GameMode {
    /**
     * The record before the table is first cleared: above any result.
     */
    static final int NO_RECORD = Integer.MAX_VALUE;
    int recordId;
    String title;
    int limitType;
    boolean scored;
    boolean locked = true;
    GameMode nextStage;
    int record = NO_RECORD;
    /**
     * Shown on the Start menu, and clearedMessage on the menu after the table is cleared.
     */
    String message;
    String clearedMessage;
    Drawable layer;
    Playfield playfield;
    Ball[] balls;
    Flipper[] flippers;
    Outcome[] outcomes;
    int timeLimit = -1;
    int shotLimit = -1;
    /**
     * What a shot that touches no ball costs, in ticks or shots.
     */
    int step;
    int targetCount;
    int startScore;
    /**
     * The worst record that is shown. A record above it counts as none.
     */
    int target;
    int backgroundColor = 4752480;
    int elapsed;

    /**
     * page is not used. scored is false for the tutorials, which keep no record.
     */
    public GameMode(int recordId, int page, int limitType, String title, boolean scored) {
        this.recordId = recordId;
        this.limitType = limitType;
        this.title = title;
        this.scored = scored;
    }

    /**
     * Sets up the table. limit goes to timeLimit or shotLimit by limitType; targetCount balls
     * must be potted.
     */
    public void configure(String instructions, String heading, String success, Playfield playfield, Ball[] balls,
            Flipper[] pockets, Outcome[] cushions, int limit, int targetCount, int missPenalty, int startScore) {
        this.message = heading == null ? instructions : heading + "\n" + instructions;
        this.clearedMessage = success;
        this.playfield = playfield;
        this.balls = balls;
        this.flippers = pockets;
        this.outcomes = cushions;
        this.timeLimit = limitType == 1 ? limit : -1;
        this.shotLimit = limitType == 2 ? limit : -1;
        this.target = limit;
        this.targetCount = targetCount;
        this.step = missPenalty;
        this.startScore = startScore;
    }

    public void setNext(GameMode next) {
        nextStage = next;
    }

    /**
     * Reads the record that Pool.save wrote for this challenge with Utils.serialize.
     */
    public int loadRecord(RecordStore store) throws RecordStoreException {
        byte[] bs = store.getRecord(recordId + 1);
        return (bs[0] & 255) << 24 | (bs[1] & 255) << 16 | (bs[2] & 255) << 8 | (bs[3] & 255);
    }

    public boolean isScored() {
        return scored;
    }

    /**
     * Whether the Start menu shows the record.
     */
    public boolean isNewRecord() {
        return scored;
    }

    /**
     * The lead-in to a result: what was left of the limit.
     */
    public String summary(int timeLeft, int shotsLeft) {
        return "You had " + formatResult(limitType, Math.max(timeLeft, 0), shotsLeft) + " to spare. ";
    }

    /**
     * A result as text: ticks as seconds for a time limit (1), otherwise shots.
     */
    public static String formatResult(int limitType, int ticks, int shots) {
        return limitType == 1 ? ticks / 25 + " seconds" : shots + " shots";
    }
}
