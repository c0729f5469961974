import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * Multiplayer: the names form, a 3-Ball match and a game of Killer, played with the keys.
 */
public class MultiplayerIT {
    static final int UP = 50, FIRE = 53, DOWN = 56, LEFT_SOFT = -20, RIGHT_SOFT = -21;
    Emulator emulator = new Emulator();
    Pool pool;

    @After
    public void stop() throws Exception {
        emulator.stop();
    }

    /**
     * From the Main Menu through Select Game (and Players) to the names form, filled in and
     * accepted.
     */
    AttractState play(int game, String... names) throws Exception {
        pool = emulator.start();
        emulator.keys(FIRE, DOWN, DOWN, FIRE);
        assertEquals("3-BALL, Killer", emulator.items());
        emulator.keys(game == 0 ? FIRE : DOWN);
        if (game == 1) {
            emulator.keys(FIRE);
            assertEquals("2 PLAYER, 3 Player, 4 Player", emulator.items());
            for (int i = 2; i < names.length; i++) {
                emulator.keys(DOWN);
            }
            emulator.keys(FIRE);
        }
        MultiplayerForm form = (MultiplayerForm) emulator.current();
        assertEquals(names.length, form.size());
        assertEquals("Player 1", form.fields[0].getString());
        for (int i = 0; i < names.length; i++) {
            form.fields[i].setString(names[i]);
        }
        // The form's Select is on the left soft key, as on the canvases.
        emulator.button(LEFT_SOFT);
        assertEquals(names[0] + " to break.", emulator.text().replaceFirst("Frame 1 of 2. ", ""));
        emulator.keys(LEFT_SOFT);
        // Up the table, away from the balls.
        for (int i = 0; i < 16; i++) {
            emulator.keys(UP);
        }
        return (AttractState) pool.canvas.game;
    }

    /**
     * A soft shot up the table that touches nothing, during which the given balls drop, the first
     * of them touched first.
     */
    void shotPotting(AttractState table, Ball... balls) {
        GameController canvas = pool.canvas;
        int cueY = table.playfield.y;
        emulator.keys(FIRE);
        emulator.press(FIRE);
        Emulator.waitFor("the cue to draw back", () -> canvas.pauseTicks >= 1);
        emulator.release(FIRE);
        // Once the cue ball rolls, the board has taken the shot.
        Emulator.waitFor("the shot", () -> canvas.mode == 2 && table.playfield.y != cueY);
        synchronized (table.boardPieces) {
            for (Ball ball : balls) {
                table.firstHit = balls[0];
                table.deliver(canvas.pockets[0], ball);
            }
        }
        Emulator.waitFor("the balls to stop", () -> canvas.mode == 0 || emulator.current() != canvas);
        emulator.flush();
    }

    @Test
    public void threeBallGroupsGoToTheFirstPotAndTheBlackWins() throws Exception {
        AttractState table = play(0, "Ann", "Bob");
        PlayerSlot ann = (PlayerSlot) table.players[0];
        PlayerSlot bob = (PlayerSlot) table.players[1];
        Ball[] rack = table.pieces;
        shotPotting(table, rack[0]);
        assertEquals(1, ann.mask);
        assertEquals(2, bob.mask);
        assertSame(ann, table.players[table.current]);
        shotPotting(table, rack[1], rack[3]);
        assertEquals(4, ann.phase);
        shotPotting(table, rack[6]);
        assertEquals("Frame 2 of 2. Bob to break.", emulator.text());
        emulator.keys(LEFT_SOFT);
        // Bob pots the black before his group: the frame and the match go to Ann.
        shotPotting(table, table.pieces[6]);
        assertEquals("Ann wins! Would you like another go?", emulator.text());
        emulator.keys(RIGHT_SOFT);
        assertSame(pool.menus[4], emulator.current());
    }

    @Test
    public void killerPlayersRunOutOfLivesAndTheLastOneInWins() throws Exception {
        AttractState table = play(1, "Ann", "Bob", "Cat");
        assertTrue(table.livesVisible);
        for (int shot = 0; shot < 6; shot++) {
            shotPotting(table);
        }
        for (Entity player : table.players) {
            assertEquals(1, player.lives);
        }
        shotPotting(table);
        assertTrue(table.players[0].done);
        assertFalse(table.players[1].done);
        assertEquals(1, table.current);
        shotPotting(table);
        assertEquals("Cat wins! Would you like another go?", emulator.text());
        // Yes plays again with the same names.
        emulator.keys(LEFT_SOFT);
        assertSame(pool.canvas, emulator.current());
        assertEquals("Ann", table.players[table.current].name);
        assertEquals(5, table.players[2].lives);
    }
}
