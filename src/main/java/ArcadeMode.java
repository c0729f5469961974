/*
 * Builds successive arcade frames. Each setupFrame call advances the frame counter, sizes the ball
 * count and time limit from it, writes the prompt text and scatters new Bouncer pieces at random
 * positions. The constructor stores the flippers before its first setupFrame call because every
 * Bouncer is given that array.
 */
import java.util.Random;

public class ArcadeMode extends GameMode {
    static final int BASE_TIME = 1500;
    static final int MAX_BONUS = 250;
    static final int BALL_TIME = 250;
    static final int MIN_COUNT = 2;
    static final int MAX_COUNT = 3;
    static final int MAX_LEVEL = 8;
    Random random;
    int frameNumber;

    public ArcadeMode(Flipper[] flippers, Outcome[] outcomes) {
        super(0, 0, 1, "Arcade", true);
        this.flippers = flippers;
        this.outcomes = outcomes;
        frameNumber = 0;
        random = new Random();
        setupFrame(0, 0);
        shotLimit = -1;
    }

    public void setupFrame(int bonus, int score) {
        int yRange = 10240;
        int xRange = 14336;
        frameNumber++;
        // Two balls for frames 1 and 2, then one more every third frame (frame 3 gives 3, frame 6
        // gives 4), capped at 8 from frame 18 onwards.
        int requestedBalls = MIN_COUNT + frameNumber / 3;
        if (requestedBalls > 8) {
            requestedBalls = 8;
        }
        // The cap applies to both the time added and the target stored below, so neither goes
        // above 250.
        if (bonus > MAX_BONUS) {
            bonus = MAX_BONUS;
        }
        // Example: frame 1 with bonus 0 gives 1500 + 2*250 + 0 = 2000.
        timeLimit = BASE_TIME + requestedBalls * BALL_TIME + bonus;
        startScore = score;
        layer = null;
        message = "";
        if (frameNumber == 1) {
            message = new StringBuffer().append(message).append("Clear the table to progress to the next frame. ").toString();
        }
        message = new StringBuffer().append(message).append("Ready to play frame ").append(frameNumber).append(".").toString();
        clearedMessage = "Frame cleared";
        targetCount = requestedBalls;
        this.target = bonus;
        step = 200;
        balls = new Ball[requestedBalls];
        int length = balls.length;
        for (int i = 0; i < length; i++) {
            // The unsigned shift clears the sign bit so the remainder is never negative, giving y
            // in 1024..11263 and x in 1024..15359.
            int y = (random.nextInt() >>> 1) % yRange + 1024;
            int x = (random.nextInt() >>> 1) % xRange + 1024;
            balls[i] = new Bouncer(x, y, i + 1, flippers);
        }
    }

    /**
     * Always false, so showMenu never adds the record line for a screen whose mode is this one.
     */
    public boolean isNewRecord() {
        return false;
    }
}
