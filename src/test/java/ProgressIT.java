/*
 * Drives the MIDlet through the emulator by key presses and restarts it to check that unlocked
 * challenges and best clear times survive in record stores between starts. Each test makes its own
 * start, some passing an Unlock-Challenge setting, and the stop after each test shuts it down.
 * garage() is the shared route into the challenge list, and quit() is how the first and third
 * tests end a run before they start again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/**
 * Records and unlocked challenges in the "records" store, across starts of the MIDlet.
 */
public class ProgressIT {
    static final int UP = 50, FIRE = 53, DOWN = 56, POUND = 35, LEFT_SOFT = -20, RIGHT_SOFT = -21;
    /**
     * An instance field, so JUnit builds a fresh emulator for every test method.
     */
    Emulator emulator = new Emulator();
    Pool pool;

    @After
    public void stop() throws Exception {
        emulator.stop();
    }

    /**
     * From the Main Menu to the Garage's challenge list.
     */
    String garage() {
        // Three presses of FIRE from the Main Menu land on the list; items() gives its labels
        // joined by ", ", e.g. "STRAIGHT SHOT, Angle Shot".
        emulator.keys(FIRE, FIRE, FIRE);
        return emulator.items();
    }

    void quit() {
        // Presses the right soft key until the first menu is current, at most three times so a
        // screen that never leads there cannot loop forever; UP then FIRE must then end the
        // MIDlet, as the assert requires.
        for (int i = 0; i < 3 && emulator.current() != pool.menus[0]; i++) {
            emulator.keys(RIGHT_SOFT);
        }
        emulator.keys(UP, FIRE);
        assertFalse(emulator.running());
    }

    @Test
    public void progressIsSavedOnQuitAndRestoredAtTheNextStart() throws Exception {
        pool = emulator.start();
        garage();
        emulator.keys(FIRE, LEFT_SOFT);
        GameBoard table = pool.canvas.game;
        // Aiming the first ball at pocket 2 and shooting at power 30 clears the first challenge,
        // so after the restart challenge 1 reads unlocked, challenge 2 stays locked and the list
        // shows two names.
        emulator.aim(table.pieces[0], pool.canvas.pockets[2]);
        emulator.shoot(30);
        emulator.keys(LEFT_SOFT, LEFT_SOFT, POUND, RIGHT_SOFT);
        quit();
        pool = emulator.start();
        assertFalse(pool.getChallenge(1).locked);
        assertTrue(pool.getChallenge(2).locked);
        assertEquals("STRAIGHT SHOT, Angle Shot", garage());
        // A tutorial keeps no record to show.
        emulator.keys(FIRE);
        assertFalse(emulator.text(), emulator.text().contains("record"));
    }

    @Test
    public void aFasterClearSetsANewRecordThatTheStartMenuShows() throws Exception {
        pool = emulator.start("Unlock-Challenge: 7");
        emulator.keys(FIRE, FIRE);
        assertEquals("VENUE 1, venue 2", emulator.items());
        emulator.keys(FIRE);
        emulator.keys(UP, FIRE);
        assertTrue(emulator.text(), emulator.text().endsWith("Tip: Hold down LEFT (4) or RIGHT (6) to automatically rotate the cue."));
        emulator.keys(LEFT_SOFT);
        // Waiting 2.5 s before potting everything makes the clear take at least two seconds.
        Thread.sleep(2500);
        emulator.potAll();
        // The record is kept in ticks and divided by 25 for seconds, so a record of 60 shows as 2.
        int seconds = pool.getChallenge(5).record / 25;
        assertTrue(seconds >= 2);
        assertTrue(emulator.text(), emulator.text().contains("to spare. You've set a new record of " + seconds + " seconds Would you like another go?"));
        emulator.keys(LEFT_SOFT);
        // A 1.2 s wait beats the first time, giving a second new record under two seconds.
        Thread.sleep(1200);
        emulator.potAll();
        seconds = pool.getChallenge(5).record / 25;
        assertTrue(seconds < 2);
        assertTrue(emulator.text(), emulator.text().contains("You've set a new record of " + seconds + " seconds"));
        emulator.keys(LEFT_SOFT);
        // A 2 s wait is slower than that record, so the message only reports the time and the
        // record keeps its value, as the start menu and the next start both show.
        Thread.sleep(2000);
        emulator.potAll();
        assertTrue(emulator.text(), emulator.text().contains("You cleared the table in "));
        emulator.keys(RIGHT_SOFT, FIRE);
        assertTrue(emulator.text(), emulator.text().endsWith("The current record is " + seconds + " seconds"));
        emulator.stop();
        pool = emulator.start();
        garage();
        emulator.keys(UP, FIRE);
        assertTrue(emulator.text(), emulator.text().endsWith("The current record is " + seconds + " seconds"));
    }

    @Test
    public void unlockChallengeOpensChallengesAndZeroWipesProgress() throws Exception {
        pool = emulator.start("Unlock-Challenge: 6");
        assertEquals("STRAIGHT SHOT, Angle Shot, Cut Shot, Screw Back, Top and Side, 4 Ball Challenge", garage());
        emulator.keys(RIGHT_SOFT);
        assertEquals("VENUE 1", emulator.items());
        // The names form keeps its names in the names store; its Back is on the right soft key.
        emulator.keys(RIGHT_SOFT, DOWN, DOWN, FIRE, FIRE);
        emulator.button(RIGHT_SOFT);
        quit();
        // A value that is not a number leaves the saved progress alone: six names still show.
        pool = emulator.start("Unlock-Challenge: six");
        assertEquals(6, garage().split(", ").length);
        emulator.stop();
        assertTrue(Arrays.asList(emulator.stores.listRecordStores()).contains("names"));
        // A value of 0 resets progress to the first challenge and deletes the names store.
        pool = emulator.start("Unlock-Challenge: 0");
        assertEquals("STRAIGHT SHOT", garage());
        assertFalse(Arrays.asList(emulator.stores.listRecordStores()).contains("names"));
    }
}
