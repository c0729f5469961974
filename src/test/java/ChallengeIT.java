/*
 * Plays the challenge and practice tables through Emulator, pressing keys as a player would. Each
 * test reaches the first challenge's table with straightShot. It then aims, cues or shoots, and
 * checks the canvas fields, the game state and the screens that follow a win, a loss, a cleared
 * practice table or a pause.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * Challenge and practice play at the table, driven by the keys: aiming, cueing, shooting, the
 * limits and the menus that follow.
 */
public class ChallengeIT {
    /**
     * These are character codes of the phone keys: 50 '2', 52 '4', 53 '5', 54 '6', 56 '8', 48 '0',
     * 35 '#'.
     */
    static final int UP = 50, LEFT = 52, FIRE = 53, RIGHT = 54, DOWN = 56, ZERO = 48, POUND = 35, LEFT_SOFT = -20, RIGHT_SOFT = -21;
    Emulator emulator = new Emulator();
    Pool pool;

    @After
    public void stop() throws Exception {
        emulator.stop();
    }

    /**
     * From the Main Menu to the table of the first challenge, by Challenge or by Practice.
     */
    GameBoard straightShot(boolean practice) throws Exception {
        pool = emulator.start();
        // FIRE on Play opens Select Mode with Challenge highlighted.
        emulator.keys(FIRE);
        if (practice) {
            // UP wraps the highlight from Challenge, the first item, to Practice, the last.
            emulator.keys(UP);
        }
        // The first FIRE picks the mode, the second the first venue, leaving the challenge list on
        // screen.
        emulator.keys(FIRE, FIRE);
        assertEquals("STRAIGHT SHOT", emulator.items());
        emulator.keys(FIRE);
        assertTrue(emulator.text(), emulator.text().startsWith("First let's try a simple shot. Use UP (2) and DOWN (8)"));
        emulator.keys(LEFT_SOFT);
        assertSame(pool.canvas, emulator.current());
        return pool.canvas.game;
    }

    @Test
    public void clearingStraightShotUnlocksAngleShot() throws Exception {
        GameBoard table = straightShot(false);
        emulator.aim(table.pieces[0], pool.canvas.pockets[2]);
        emulator.shoot(30);
        assertEquals(1, table.activePieces.size());
        assertEquals("That was easy.", emulator.text());
        // Potting the ball unlocks challenge 1, which then shows highlighted in the challenge
        // menu.
        assertFalse(pool.getChallenge(1).locked);
        emulator.keys(LEFT_SOFT);
        assertEquals("Straight Shot, ANGLE SHOT", Emulator.items(pool.menus[3]));
        assertTrue(emulator.text(), emulator.text().startsWith("Let's try another shot."));
        emulator.keys(LEFT_SOFT);
        table = pool.canvas.game;
        emulator.aim(table.pieces[0], pool.canvas.pockets[2]);
        emulator.shoot(30);
        assertEquals("You're a natural!", emulator.text());
    }

    @Test
    public void nextAfterAVenuesLastChallengeOpensTheNextVenue() throws Exception {
        // The added JAD line unlocks up to challenge 6. FIRE three times reaches venue 1's
        // challenge list, UP wraps to its last entry, FIRE picks it and the left soft key
        // dismisses the intro.
        pool = emulator.start("Unlock-Challenge: 6");
        emulator.keys(FIRE, FIRE, FIRE, UP, FIRE, LEFT_SOFT);
        emulator.potAll();
        assertEquals("Well done! You're now ready to try out your new skills on some tough challenges.", emulator.text());
        emulator.keys(LEFT_SOFT);
        // After Next, venue 2 is highlighted and the challenge menu is rebuilt for it with only
        // its first entry.
        assertEquals("venue 1, VENUE 2", Emulator.items(pool.menus[2]));
        assertEquals("EASY", Emulator.items(pool.menus[3]));
        assertTrue(emulator.text(), emulator.text().startsWith("Pot each ball in order, starting with the yellow."));
    }

    @Test
    public void theKeysAimCueAndCancel() throws Exception {
        straightShot(false);
        GameController canvas = pool.canvas;
        // The aim starts at 128, straight down the table.
        assertEquals(128, canvas.cursorX);
        emulator.keys(DOWN, DOWN, UP, RIGHT, RIGHT, LEFT);
        // DOWN turns by +8, UP by -8, RIGHT by +1 and LEFT by -1: 128+8+8-8+1+1-1 = 137.
        assertEquals(137, canvas.cursorX);
        assertEquals(137, canvas.aim.angle);
        // A held key turns on by 8 a tick once it has been down a while.
        emulator.press(UP);
        // A single press would give 129; getting below 113 needs at least two more steps of 8 from
        // the held key.
        Emulator.waitFor("the aim to turn on", () -> canvas.cursorX < 113);
        emulator.release(UP);
        int angle = canvas.cursorX;
        emulator.keys(FIRE);
        // Mode 1 is cueing, where the direction keys set spin rather than aim.
        assertEquals(1, canvas.mode);
        // While cueing the keys set the spin: top and left, within their limits.
        emulator.keys(UP, UP, UP, UP, LEFT);
        assertEquals(2, canvas.aimX);
        assertEquals(-1, canvas.aimY);
        // 0 cancels the cue and returns to aiming with the angle kept. The only shot has not been
        // used.
        emulator.keys(ZERO);
        assertEquals(0, canvas.mode);
        assertEquals(angle, canvas.cursorX);
        assertEquals(1, ((ResultScreen) canvas.game).movesLeft);
    }

    @Test
    public void runningOutOfShotsLosesAndYesReplays() throws Exception {
        GameBoard table = straightShot(false);
        Ball ball = table.pieces[0];
        // Straight up the table, away from the ball.
        for (int i = 0; i < 16; i++) {
            emulator.keys(UP);
        }
        // A one-tick draw-back gives the softest shot. It misses the ball and uses the last move,
        // so the retry question follows.
        emulator.shoot(1);
        assertEquals("Would you like to try again?", emulator.text());
        emulator.keys(LEFT_SOFT);
        assertSame(pool.canvas, emulator.current());
        // Yes resets the same table: the move is restored and the cue ball returns to y 8192.
        assertEquals(1, ((ResultScreen) table).movesLeft);
        assertEquals(8192, table.playfield.y);
        // The phone's # button quits to the same question; No goes back to the challenges.
        emulator.button(POUND);
        assertEquals("Would you like to try again?", emulator.text());
        emulator.keys(RIGHT_SOFT);
        assertSame(pool.menus[3], emulator.current());
        // The target ball was never touched and is still at its starting y.
        assertEquals(14080, ball.y);
    }

    @Test
    public void aClearedPracticeTableStartsAgain() throws Exception {
        GameBoard table = straightShot(true);
        assertTrue(((ResultScreen) table).practice);
        emulator.aim(table.pieces[0], pool.canvas.pockets[2]);
        emulator.shoot(30);
        assertSame(pool.canvas, emulator.current());
        // A cleared practice table is set up again on the canvas rather than leaving for a menu,
        // with the ball back at x 1792.
        assertEquals(1, table.state);
        assertEquals(0, table.activePieces.size());
        assertEquals(1792, table.pieces[0].x);
    }

    @Test
    public void pauseStopsTheGameUntilAKey() throws Exception {
        ResultScreen table = (ResultScreen) straightShot(false);
        emulator.pause();
        // While paused the clock must not advance over 300 ms; any key resumes it.
        int ticks = table.elapsedTicks;
        Thread.sleep(300);
        assertEquals(ticks, table.elapsedTicks);
        emulator.keys(RIGHT);
        Emulator.waitFor("the clock", () -> table.elapsedTicks > ticks);
    }
}
