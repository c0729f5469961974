import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The players' rules on the multiplayer board: PlayerSlot's turns and groups in 3-Ball and
 * LivesEntity's lives in Killer, shot by shot as the board hands them on.
 */
public class PlayersIT {
    static Emulator emulator = new Emulator();
    static Pool pool;
    Ball[] rack = {new Cell(10496, 6144, 1), new Cell(11392, 5632, 1), new Cell(11392, 6656, 2), new Cell(12288, 6144, 1),
        new Cell(12288, 7168, 2), new Cell(12288, 5120, 2), new Cell(13312, 6144, 4)};

    @BeforeClass
    public static void start() throws Exception {
        pool = emulator.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        emulator.stop();
    }

    AttractState match(int gameIndex, Entity... players) {
        AttractState match = new AttractState(pool.canvas, players, rack, pool.canvas.pockets, pool.canvas.walls, 2, gameIndex);
        pool.canvas.setGame(match);
        return match;
    }

    /**
     * A shot by the player whose turn it is: the ball the cue ball touched first, then the balls
     * that dropped, until the next shot is lined up.
     */
    static void shot(AttractState match, Ball touched, Ball... potted) {
        match.onHide();
        match.firstHit = touched;
        for (Ball ball : potted) {
            match.deliver(pool.canvas.pockets[0], ball);
        }
        match.onShow();
        match.flushPending();
    }

    @Test
    public void aFoulGivesTheOtherPlayerTwoVisits() {
        PlayerSlot ann = new PlayerSlot("Ann");
        PlayerSlot bob = new PlayerSlot("Bob");
        AttractState match = match(0, ann, bob);
        shot(match, null);
        assertSame(bob, match.players[match.current]);
        assertEquals(2, bob.shots);
        shot(match, rack[0]);
        assertSame(bob, match.players[match.current]);
        shot(match, rack[0]);
        assertSame(ann, match.players[match.current]);
        assertEquals(1, ann.shots);
    }

    @Test
    public void yourOwnGroupKeepsTheTableAndTheOthersPassIt() {
        PlayerSlot ann = new PlayerSlot("Ann");
        PlayerSlot bob = new PlayerSlot("Bob");
        AttractState match = match(0, ann, bob);
        shot(match, rack[2], rack[2]);
        assertEquals(2, ann.mask);
        assertEquals(1, bob.mask);
        assertSame(ann, match.players[match.current]);
        shot(match, rack[4], rack[0]);
        assertSame(bob, match.players[match.current]);
        assertEquals(2, bob.shots);
        // Bob's second visit ends when the cue ball drops.
        shot(match, rack[1], match.playfield);
        assertSame(ann, match.players[match.current]);
        assertTrue(match.playfield.pointerVisible);
    }

    @Test
    public void theBlackLosesBeforeTheGroupIsClearedOrWithTheCueBall() {
        PlayerSlot ann = new PlayerSlot("Ann");
        PlayerSlot bob = new PlayerSlot("Bob");
        AttractState match = match(0, ann, bob);
        shot(match, rack[6], rack[6]);
        assertEquals(1, match.wins[1]);
        assertEquals(1, match.frame);
        // Frame 2, Bob breaks: he clears the reds, then the black goes down with the cue ball.
        // The match ends one frame each.
        pool.canvas.showMainMenu();
        shot(match, rack[0], rack[0], rack[1], rack[3]);
        assertEquals(4, bob.phase);
        shot(match, rack[6], rack[6], match.playfield);
        assertTrue(bob.lost);
        assertEquals("It's a draw. Would you like another go?", match.completedTitle.replace('\n', ' '));
    }

    @Test
    public void killerLivesGoWithTheShots() {
        LivesEntity ann = new LivesEntity("Ann", 5);
        LivesEntity bob = new LivesEntity("Bob", 5);
        LivesEntity cat = new LivesEntity("Cat", 5);
        AttractState match = match(1, ann, bob, cat);
        shot(match, rack[0], rack[0]);
        assertEquals(5, ann.lives);
        assertTrue(match.boardPieces.contains(rack[0]));
        shot(match, rack[1]);
        assertEquals(4, bob.lives);
        shot(match, null);
        assertEquals(3, cat.lives);
        shot(match, rack[1], match.playfield);
        assertEquals(3, ann.lives);
        // Bob goes out; from then on the turn passes him by.
        bob.lives = 1;
        shot(match, null);
        assertTrue(bob.done);
        assertSame(cat, match.players[match.current]);
        shot(match, rack[0]);
        assertSame(ann, match.players[match.current]);
        shot(match, rack[0]);
        assertSame(cat, match.players[match.current]);
    }

    @Test
    public void pottingEveryBallRefillsTheTable() {
        LivesEntity ann = new LivesEntity("Ann", 5);
        AttractState match = match(1, ann, new LivesEntity("Bob", 5));
        shot(match, rack[0], rack);
        assertEquals(7, match.boardPieces.size());
        assertTrue(match.pendingPieces.isEmpty());
        assertFalse(match.livesVisible);
        assertEquals(10496, rack[0].y);
        // Ann keeps the table while her hidden lives step back to five, then it passes to Bob.
        shot(match, rack[0]);
        shot(match, rack[0]);
        assertSame(ann, match.players[match.current]);
        shot(match, rack[0]);
        assertEquals(5, ann.lives);
        assertEquals(1, match.current);
    }
}
