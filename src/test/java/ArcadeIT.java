/*
 * Drives arcade mode through Emulator. Each test walks from the Main Menu to frame 1, then either
 * pots every ball or empties the clock. It then checks the screens that follow and the ArcadeState
 * left behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * Arcade: frames against the clock, Next frame with the points kept, and a frame lost on time.
 */
public class ArcadeIT {
    /**
     * 53, 56 and 35 are the character codes of the phone keys '5', '8' and '#'. The negative codes
     * are the soft keys.
     */
    static final int FIRE = 53, DOWN = 56, POUND = 35, LEFT_SOFT = -20, RIGHT_SOFT = -21;
    Emulator emulator = new Emulator();
    Pool pool;

    @After
    public void stop() throws Exception {
        emulator.stop();
    }

    /**
     * FIRE opens Select Mode, DOWN moves from Challenge to Arcade and FIRE picks it. The left soft
     * key then dismisses the intro box and shows the table.
     */
    ArcadeState startArcade() throws Exception {
        pool = emulator.start();
        emulator.keys(FIRE, DOWN, FIRE);
        assertEquals("Clear the table to progress to the next frame. Ready to play frame 1.", emulator.text());
        emulator.keys(LEFT_SOFT);
        return (ArcadeState) pool.canvas.game;
    }

    @Test
    public void aClearedFrameLeadsToTheNextWithThePointsKept() throws Exception {
        ArcadeState frame = startArcade();
        assertEquals(2, frame.pieces.length);
        assertEquals(2000, frame.gameMode.timeLimit);
        // potAll drops both balls at once, so the frame ends with almost no time used.
        emulator.potAll();
        assertEquals("Frame cleared", emulator.text());
        assertEquals(20, frame.carriedScore);
        // Almost nothing of the 2000-tick clock has run, so the bonus stays above 1900.
        assertTrue(frame.bonus > 1900);
        emulator.keys(LEFT_SOFT);
        assertEquals("Ready to play frame 2.", emulator.text());
        emulator.keys(LEFT_SOFT);
        ArcadeState next = (ArcadeState) pool.canvas.game;
        // The 20 points of frame 1 become the starting score of the new ArcadeState.
        assertEquals(20, next.score);
        assertEquals(2, next.pieces.length);
        // The time left is a bonus of at most 250 ticks on the next frame's clock.
        assertEquals(2250, next.gameMode.timeLimit);
    }

    @Test
    public void aFrameLostOnTimeCanBePlayedAgain() throws Exception {
        ArcadeState frame = startArcade();
        Ball[] balls = frame.pieces;
        // Zeroing the clock lets the game's own tick end the frame. The wait ends once another
        // screen replaces the table canvas.
        frame.timeRemaining = 0;
        Emulator.waitFor("the time to run out", () -> emulator.current() != pool.canvas);
        assertEquals("Would you like to try again?", emulator.text());
        emulator.keys(LEFT_SOFT);
        // Yes restarts the frame in place: the same state object and ball array, with a refilled
        // clock.
        assertSame(frame, pool.canvas.game);
        assertSame(balls, frame.pieces);
        assertTrue(frame.timeRemaining > 1900);
        // Quitting and No leave the arcade; the next one starts at frame 1.
        emulator.keys(POUND, RIGHT_SOFT);
        assertSame(pool.menus[1], emulator.current());
        // The arcade game is cleared, so choosing Arcade again builds a fresh frame 1.
        assertNull(pool.arcadeGame);
        emulator.keys(FIRE);
        assertEquals("Clear the table to progress to the next frame. Ready to play frame 1.", emulator.text());
    }
}
