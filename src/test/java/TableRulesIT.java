/*
 * Sets up small tables on the shared canvas, with its pockets and walls, through GameMode and
 * ResultScreen. It then either strikes the cue ball and steps the motion until all balls stop, or
 * hands balls straight to a pocket with deliver. Tests read the lists a ball moves through:
 * boardPieces while it is on the table, activePieces once a pot counts, and pendingPieces for
 * drops that flushPending later settles. One emulator is started for the whole class and stopped
 * after the last test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the table: balls meeting, cushions, pockets, spin and each kind of ball, on
 * tables the running game sets up and rolls tick by tick.
 */
public class TableRulesIT {
    static Emulator emulator = new Emulator();
    static Pool pool;

    @BeforeClass
    public static void start() throws Exception {
        pool = emulator.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        emulator.stop();
    }

    /**
     * A shot-limited table of these balls with the cue ball on the spot given, as a game starts.
     */
    ResultScreen table(int cueAlong, int cueAcross, Ball... balls) {
        GameMode mode = new GameMode(0, 0, 2, "Rules", true);
        mode.configure("", null, "", new Playfield(cueAlong, cueAcross), balls, pool.canvas.pockets, pool.canvas.walls, 9, balls.length, 1, 0);
        ResultScreen table = new ResultScreen(pool.canvas, mode);
        // State 1 puts each ball on its starting spot, and calling it again resets them, which
        // lets a test reuse a ball.
        table.setState(1);
        return table;
    }

    /**
     * Strikes the cue ball and runs the ticks of motion until the balls stop.
     */
    static void shoot(GameBoard table, int angle, int power, int topSpin, int sideSpin) {
        table.playfield.shoot(angle, power, topSpin, sideSpin);
        // Each pass calls pauseAll while anyPieceBlocked reports a ball still moving; the
        // 3000-tick cap turns a table that never settles into a failed assert instead of a hang.
        for (int tick = 0; tick < 3000 && table.anyPieceBlocked(); tick++) {
            table.pauseAll();
        }
        assertFalse(table.anyPieceBlocked());
    }

    @Test
    public void aBallStruckFullTakesOnTheCueBallsSpeed() {
        Cell ball = new Cell(8192, 6144, 1);
        ResultScreen table = table(4096, 6144, ball);
        // From the cue at y 4096 the ball sits straight ahead at y 8192 along angle 128; with no
        // spin the cue ball stops short of 7300 while the struck ball runs past 12000.
        shoot(table, 128, 600, 0, 0);
        assertSame(ball, table.firstHit);
        assertTrue(table.playfield.y < 7300);
        assertTrue(ball.y > 12000);
        // Top spin follows the object ball on; screw draws the cue ball back.
        table = table(4096, 6144, ball);
        shoot(table, 128, 600, 3, 0);
        assertTrue(table.playfield.y > 9000);
        table = table(4096, 6144, ball);
        shoot(table, 128, 600, -3, 0);
        assertTrue(table.playfield.y < 5000);
    }

    @Test
    public void cushionsTurnBallsBackAndSideSpinChangesTheAngle() {
        ResultScreen table = table(4096, 6144);
        // With no balls, angle 64 drives the cue ball along x from 6144 into one cushion and back
        // below 11000, leaving y at exactly 4096; two units of side spin are enough to move y off
        // that line.
        shoot(table, 64, 800, 0, 0);
        assertEquals(1, table.playfield.cushions);
        assertTrue(table.playfield.x < 11000);
        assertEquals(4096, table.playfield.y);
        assertTrue(table.playfield.pointerVisible);
        table = table(4096, 6144);
        shoot(table, 64, 800, 0, 2);
        assertNotEquals(4096, table.playfield.y);
    }

    @Test
    public void pottedBallsScoreAndAPottedCueBallComesBackToItsSpot() {
        Cell ball = new Cell(1536, 1536, 2);
        ResultScreen table = table(3072, 3072, ball);
        // Angle 224 sends the cue ball from (3072, 3072) diagonally onto the ball at (1536, 1536);
        // potting it moves it from boardPieces to activePieces and adds 10 to both the table score
        // and pocket 0's count.
        shoot(table, 224, 800, 0, 0);
        assertTrue(table.activePieces.contains(ball));
        assertFalse(table.boardPieces.contains(ball));
        assertEquals(10, table.score);
        assertEquals(10, pool.canvas.pockets[0].count);
        // The side pocket's mouth is open: the cue ball drops and is spotted again.
        table = table(8192, 6144);
        shoot(table, 64, 800, 0, 0);
        // Until flushPending runs, the dropped cue ball stays hidden; then it is back at x 6144
        // with nothing left pending.
        assertFalse(table.playfield.pointerVisible);
        table.flushPending();
        assertTrue(table.playfield.pointerVisible);
        assertEquals(6144, table.playfield.x);
        assertTrue(table.pendingPieces.isEmpty());
    }

    @Test
    public void aGameStartsWithTheBallsOnTheirSpotsWhereverTheCueBallWasLeft() {
        Cell ball = new Cell(8192, 6144, 1);
        ResultScreen table = table(4096, 6144, ball);
        // Moving the cue ball before setting state 1 again must not shift the object ball off
        // (8192, 6144).
        table.playfield.y = 7680;
        table.setState(1);
        assertEquals(8192, ball.y);
        assertEquals(6144, ball.x);
    }

    @Test
    public void aShotThatTouchesNoBallCostsThePenalty() {
        ResultScreen table = table(4096, 6144, new Cell(8192, 6144, 1));
        // onHide and onShow frame the shot as one visit: a shot at angle 0 misses the ball ahead
        // and leaves 7 moves, and a later one at angle 128 that hits leaves 6.
        table.onHide();
        shoot(table, 0, 100, 0, 0);
        table.onShow();
        assertEquals(7, table.movesLeft);
        table.flushPending();
        table.onHide();
        shoot(table, 128, 400, 0, 0);
        table.onShow();
        assertEquals(6, table.movesLeft);
    }

    @Test
    public void numberedBallsGoInOrder() {
        BonusPiece one = new BonusPiece(8192, 3072, 1);
        BonusPiece two = new BonusPiece(8192, 9216, 2);
        ResultScreen table = table(2048, 6144, one, two);
        assertFalse(two.isActive());
        // Ball 2 potted before ball 1 is held in pendingPieces; once ball 1 counts, flushPending
        // puts ball 2 back on the table at x 9216, and potting it then finishes the table.
        table.deliver(pool.canvas.pockets[4], two);
        assertTrue(table.pendingPieces.contains(two));
        table.deliver(pool.canvas.pockets[4], one);
        assertTrue(table.activePieces.contains(one));
        table.flushPending();
        assertTrue(two.isActive());
        assertEquals(9216, two.x);
        table.deliver(pool.canvas.pockets[5], two);
        assertTrue(table.isDone());
    }

    @Test
    public void pottingAKillerBallLoses() {
        KillerBall killer = new KillerBall(8192, 3072);
        ResultScreen table = table(2048, 6144, killer, new Cell(8192, 9216, 1));
        // A killer ball is never added to activePieces; its pot marks the table lost.
        table.deliver(pool.canvas.pockets[4], killer);
        assertFalse(table.activePieces.contains(killer));
        assertTrue(table.isLost());
    }

    @Test
    public void aDoubleCountsOnlyOffACushion() {
        DoubleBall straight = new DoubleBall(1536, 1536);
        ResultScreen table = table(2560, 2560, straight);
        shoot(table, 224, 800, 0, 0);
        // A ball potted straight lands in pendingPieces rather than activePieces.
        assertTrue(table.pendingPieces.contains(straight));
        // Struck towards the right cushion, it comes off it into the top left pocket.
        DoubleBall doubled = new DoubleBall(8320, 7168);
        table = table(9233, 5335, doubled);
        // The cue position, angle 45 and power 1664 are the values that give that cushion route;
        // the pot then lands in activePieces.
        shoot(table, 45, 1664, 0, 0);
        assertTrue(table.activePieces.contains(doubled));
    }

    @Test
    public void aCannonCountsOnlyWhenAnotherObjectBallDrivesIt() {
        CannonBall direct = new CannonBall(1536, 1536);
        ResultScreen table = table(2560, 2560, direct);
        shoot(table, 224, 800, 0, 0);
        // Struck by the cue ball itself, a cannon ball goes to pendingPieces; with the numbered
        // ball at (2560, 2560) between them, the cue hits that ball first and it drives the cannon
        // ball in, which counts.
        assertTrue(table.pendingPieces.contains(direct));
        CannonBall cannoned = new CannonBall(1536, 1536);
        table = table(3584, 3584, cannoned, new Cell(2560, 2560, 1));
        shoot(table, 224, 1200, 0, 0);
        assertTrue(table.activePieces.contains(cannoned));
    }
}
