/*
 * Runs the play screen and its menus on a Canvas. A Timer fires GameTicker every 40 ms, and while
 * the controller is unpaused and the board is in STATE_PLAYING it dispatches on mode: 0 lets the
 * cursor slide and rebuilds the Aimer, 1 charges and releases a shot, and 2 waits for the board to
 * settle before going back to 0. Key handlers on the UI thread change the cursor, the aim offsets
 * and the holding and dragging flags, and leave timed work to the ticks; the shot and the '0'
 * cancel share a lock on the controller. initialize must run before setGame, which resets the
 * pockets that initialize creates.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameController extends Canvas {
    Command okCommand;
    Command backCommand;
    static final int backgroundColor = 12563;
    static final int whiteColor = 16777215;
    static final String START_LABEL = "Start";
    static final String YES_LABEL = "Yes";
    static final String NO_LABEL = "No";
    static final String QUIT_LABEL = "Quit";
    static final String NEXT_LABEL = "Next";
    static final String RECORD_PREFIX = "The current record is ";
    TiledSprite titleButton = new TiledSprite(16, -10, 99, 60, 45, 0, 0);
    TiledSprite background = new TiledSprite(14, 0, 0, 120, 160, 0, 0);
    TiledSprite cursorBox = new TiledSprite(12, 24, 118, 7, 8, 0, 0);
    Button startButton = new Button(START_LABEL, -2, 144, 2, 2, 4, 4, Pool.smallFont, whiteColor, -1, -1);
    Button nextButton = new Button(NEXT_LABEL, -2, 144, 2, 2, 4, 4, Pool.smallFont, whiteColor, -1, -1);
    Button yesButton = new Button(YES_LABEL, -2, 144, 2, 2, 4, 4, Pool.smallFont, whiteColor, -1, -1);
    Button noButton = new Button(NO_LABEL, 98, 144, 2, 2, 4, 4, Pool.smallFont, whiteColor, -1, -1);
    Button quitButton = new Button(QUIT_LABEL, 86, 144, 2, 2, 4, 4, Pool.smallFont, whiteColor, -1, -1);
    Command startCommand = new Command(START_LABEL, Command.OK, 0);
    Command quitCommand = new Command(QUIT_LABEL, Command.CANCEL, 0);
    Command yesCommand = new Command(YES_LABEL, Command.OK, 0);
    Command nextCommand = new Command(NEXT_LABEL, Command.OK, 0);
    Command noCommand = new Command(NO_LABEL, Command.CANCEL, 0);
    /**
     * One GameCanvas per menu slot, built on demand by createMenu; showMenu nulls the previous
     * slot, so after it returns only the current slot holds a canvas.
     */
    GameCanvas[] menus;
    static final int SLOT_MAIN = 0;
    static final int SLOT_PLAY = 1;
    static final int SLOT_OVER = 2;
    static final int SLOT_NEXT = 3;
    static final int SLOT_RECORD = 4;
    static final int SLOT_COUNT = 5;
    /**
     * Rows are indexed by the SLOT_ constants and must stay aligned with menuCommands, one row per
     * slot up to SLOT_COUNT.
     */
    Drawable[][] menuLayouts = {
        {background, titleButton, startButton},
        {background, titleButton, yesButton, noButton},
        {background, titleButton, yesButton, noButton},
        {background, titleButton, nextButton},
        {background, titleButton, yesButton, noButton},};
    Command[][] menuCommands = {{startCommand}, {yesCommand, noCommand}, {yesCommand, noCommand}, {nextCommand}, {yesCommand, noCommand}};
    String[] overMessages = {"", "Would you like to play again?", "Would you like another go?", "", "That's a new record!\nWould you like Another go?"};
    static final int textColor = 16382208;
    static final Font labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    Image blankImage;
    Image pointerImage;
    Image arrowImage;
    /**
     * Indexed by a piece's tile value in paint, so a tile must be below 8; initialize fills all
     * eight entries.
     */
    Image[] tileImages;
    GameBoard game;
    /**
     * Null in mode 1; in mode 0 it is rebuilt after every cursor change, since it is built from
     * cursorX.
     */
    Aimer aim = null;
    Flipper[] pockets;
    Outcome[] walls;
    Display display;
    CommandListener commandListener;
    int frameCount;
    /**
     * Position passed to the Aimer and to shoot; it starts at 128 and only changes through
     * Utils.wrap in moveCursor.
     */
    int cursorX;
    /**
     * While dragging it counts up to 40 ticks; after release it counts back down to zero, and the
     * shot fires once it gets there.
     */
    int pauseTicks;
    /**
     * Shot power: a copy of pauseTicks while dragging, then frozen during the release countdown.
     */
    int holdTicks;
    int aimX;
    int aimY;
    /**
     * Step applied on every tick once a direction key has been held for more than 10 ticks; it is
     * set by press or repeat and cleared on release.
     */
    int moveDelta;
    int aimLength;
    boolean dragging;
    boolean holding;
    boolean paused;
    int panelY;
    int boardSize;
    boolean ended;
    int mode;
    int currentSlot;
    int boardX;
    int boardY;
    /**
     * Zero when no key is down; keyPressed sets it to 1 and tickAnimation increments it, so
     * auto-movement starts 10 ticks (about 400 ms) after a press.
     */
    int keyHeld;
    GameTicker ticker;
    Timer timer;

    public GameController(Display display) {
        this.display = display;
        initialize();
    }

    /**
     * Creates the ticker and timer, loads the images, starts the 40 ms schedule and builds the six
     * pockets and six wall segments. A failed image load is printed and stops the loads after it,
     * leaving those entries null.
     */
    public void initialize() {
        ticker = new GameTicker(this);
        timer = new Timer();
        addCommand(quitCommand);
        menus = new GameCanvas[SLOT_COUNT];
        // -1 means no menu has been shown yet; showMenu uses it to skip creating a canvas for a
        // repeated slot and to skip releasing a previous one.
        currentSlot = -1;
        boardSize = 96;
        panelY = 128;
        boardX = 12;
        boardY = 16;
        tileImages = new Image[8];
        try {
            blankImage = Utils.loadImage(6);
            pointerImage = Utils.loadImage(4);
            arrowImage = Utils.loadImage(5);
            tileImages[0] = Utils.loadImage(18);
            tileImages[1] = Utils.loadImage(2);
            tileImages[2] = Utils.loadImage(10);
            tileImages[3] = Utils.loadImage(9);
            tileImages[4] = Utils.loadImage(8);
            tileImages[5] = Utils.loadImage(7);
            tileImages[6] = Utils.loadImage(3);
            tileImages[7] = Utils.loadImage(1);
        } catch (Exception e) {
            System.out.println(e);
        }
        paused = false;
        // The argument is 96*96 + 128*128 = 25600, whose square root is 160.
        aimLength = Utils.sqrt(boardSize * boardSize + panelY * panelY);
        timer.schedule(ticker, 40L, 40L);
        // The walls below run along x 0..12288 and y 0..16384 but stop short at the corners and
        // between 7040 and 9344 on each side, which matches the first two values of these six
        // flippers: the four corners and the two side midpoints at 8192.
        pockets = new Flipper[6];
        pockets[0] = new Flipper(256, 256, 0, -4, 24);
        pockets[1] = new Flipper(12032, 256, 1, -4, 20);
        pockets[2] = new Flipper(256, 16128, 0, 4, 40);
        pockets[3] = new Flipper(12032, 16128, 1, 4, 36);
        pockets[4] = new Flipper(-256, 8192, -3, -7, 17);
        pockets[5] = new Flipper(12544, 8192, 3, -7, 17);
        walls = new Outcome[6];
        walls[0] = new Outcome(1792, 0, 10496, 0);
        walls[1] = new Outcome(12288, 1792, 12288, 7040);
        walls[2] = new Outcome(12288, 9344, 12288, 14592);
        walls[3] = new Outcome(1792, 16384, 10496, 16384);
        walls[4] = new Outcome(0, 1792, 0, 7040);
        walls[5] = new Outcome(0, 9344, 0, 14592);
    }

    public void setPaused(boolean _paused) {
        paused = _paused;
    }

    /**
     * Clears every pocket cooldown left from an earlier game. resetState then ends in
     * showMainMenu, which sets the board to STATE_PLAYING and unpauses it, even after showMenu(0)
     * has paused it here.
     */
    public void setGame(GameBoard _game) {
        game = _game;
        if (game.state == GameBoard.STATE_INIT) {
            showMenu(0);
        }
        for (int i = 0; i < pockets.length; i++) {
            pockets[i].cooldown = 0;
        }
        resetState();
        repaint(0, 0, 120, 160);
    }

    /**
     * Needs game to be set, because showMainMenu calls game.setState.
     */
    public void resetState() {
        moveDelta = 0;
        cursorX = 128;
        pauseTicks = 0;
        showMainMenu();
    }

    /**
     * Mode 0 flushes pending pieces (only while playing) and rebuilds the aim, mode 1 drops the
     * aim and centres the nudge offsets, and mode 2 calls game.onHide; any other value is just
     * stored.
     */
    public void setMode(int _mode) {
        mode = _mode;
        if (mode == 0) {
            if (game != null && game.state == GameBoard.STATE_PLAYING) {
                game.flushPending();
            }
            createAim();
        } else if (mode == 1) {
            aim = null;
            aimX = 0;
            aimY = 0;
        } else if (mode == 2) {
            game.onHide();
        }
    }

    public void createAim() {
        aim = new Aimer(game.playfield.x, game.playfield.y, cursorX, game.tableWidth, game.tableHeight, aimLength);
    }

    public void setDragging(boolean _drag) {
        dragging = _drag;
    }

    /**
     * Starting or ending a hold resets both counters, so every charge begins from zero power, and
     * dragging follows the same flag.
     */
    public void setHoldState(boolean state) {
        holding = state;
        pauseTicks = 0;
        holdTicks = 0;
        setDragging(state);
    }

    /**
     * Dragging raises pauseTicks to at most 40 while holdTicks copies it. After release,
     * pauseTicks drops by holdTicks/4+1 per tick, and the tick that finds it at zero fires with
     * power holdTicks*holdTicks+64 and switches to mode 2. Example: at 40 it goes 29, 18, 7, 0,
     * and the fifth tick shoots with 1664. A hold released with holdTicks at 0 is cancelled
     * without a shot.
     */
    public void tickPlaying() {
        // Locked against the '0' key's cancel on the key thread, so a cancelled charge never shoots.
        synchronized (this) {
            if (dragging) {
                if (pauseTicks < 40) {
                    pauseTicks++;
                    holdTicks = pauseTicks;
                }
            } else if (holding) {
                if (holdTicks == 0) {
                    setHoldState(false);
                } else {
                    if (pauseTicks <= 0) {
                        pauseTicks = 0;
                        game.playfield.shoot(cursorX, holdTicks * holdTicks + 64, aimX, aimY);
                        setMode(2);
                        holdTicks = 0;
                    } else {
                        pauseTicks -= holdTicks / 4 + 1;
                        if (pauseTicks < 0) {
                            pauseTicks = 0;
                        }
                    }
                }
            }
        }
        // serviceRepaints blocks until the frame is painted, so each charge step is drawn before
        // the next tick.
        repaint(0, 0, 120, 160);
        serviceRepaints();
    }

    /**
     * Pauses everything on every tick and stays in mode 2 until no piece is blocked; setMode(0)
     * then flushes pending pieces and rebuilds the aim.
     */
    public void tickEnd() {
        game.pauseAll();
        if (!game.anyPieceBlocked()) {
            game.onShow();
            setMode(0);
        }
        repaint(0, 0, 120, 160);
    }

    /**
     * keyHeld only counts while a key is down (it is above zero); from the 10th tick after a press
     * the cursor moves by moveDelta on every tick.
     */
    public void tickAnimation() {
        if (keyHeld > 0) {
            keyHeld++;
        }
        if (keyHeld > 10) {
            moveCursor(moveDelta);
        }
        repaint(0, 0, 120, 160);
    }

    /**
     * A zero delta leaves the cursor and the existing Aimer untouched.
     */
    public void moveCursor(int delta) {
        if (delta != 0) {
            cursorX = Utils.wrap(cursorX, delta);
            createAim();
        }
    }

    /**
     * Bit 1 raises aimX and 8 lowers it (1 wins if both are set); bit 2 lowers aimY and 4 raises
     * it; aimX is clamped to -3..3 and aimY to -2..2. If |aimX|+|aimY| then exceeds 3, the axis
     * that was not pushed steps one toward zero. Example: aimX 2, aimY 1, dir 1 gives aimX 3 and a
     * sum of 4, so aimY drops to 0.
     */
    public void nudgeAim(int dir) {
        if ((dir & 1) == 1) {
            aimX++;
            if (aimX > 3) {
                aimX = 3;
            }
        } else if ((dir & 8) == 8) {
            aimX--;
            if (aimX < -3) {
                aimX = -3;
            }
        }
        if ((dir & 2) == 2) {
            aimY--;
            if (aimY < -2) {
                aimY = -2;
            }
        } else if ((dir & 4) == 4) {
            aimY++;
            if (aimY > 2) {
                aimY = 2;
            }
        }
        if (Utils.abs(aimX) + Utils.abs(aimY) > 3) {
            if ((dir & 1) == 1 || (dir & 8) == 8) {
                aimY -= Utils.sign(aimY);
            }
            if ((dir & 2) == 2 || (dir & 4) == 4) {
                aimX -= Utils.sign(aimX);
            }
        }
    }

    /**
     * Pieces are drawn from last to first while holding the boardPieces lock, which
     * LivesEntity.deliver also takes while adding pieces. Anchor 20 is TOP|LEFT.
     */
    protected void paint(Graphics g) {
        g.setColor(backgroundColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        background.draw(g);
        boolean canDraw = game != null && game.state == GameBoard.STATE_PLAYING;
        if (canDraw) {
            synchronized (game.boardPieces) {
                int i;
                for (i = game.boardPieces.size() - 1; i >= 0; i--) {
                    Ball piece = (Ball) game.boardPieces.elementAt(i);
                    // A negative tile marks a piece that is not drawn.
                    if (piece.tile >= 0) {
                        g.drawImage(tileImages[piece.tile], boardX + piece.getX(), boardY + piece.getY(), 20);
                    }
                }
            }
            if (mode == 0 && aim != null) {
                g.setColor(whiteColor);
                g.setStrokeStyle(1);
                // The line is clipped to the Aimer's box, and the full 120x160 clip is restored
                // afterwards.
                g.setClip(boardX + aim.getX(), boardY + aim.getY(), aim.getWidth(), aim.getHeight());
                g.drawLine(boardX + aim.getStartX(), boardY + aim.getStartY(), boardX + aim.getEndX(), boardY + aim.getEndY());
                g.setClip(0, 0, 120, 160);
            }
            if (game.playfield.pointerVisible) {
                g.drawImage(blankImage, boardX + game.playfield.getX(), boardY + game.playfield.getY(), 20);
            }
            // cannonX starts at 96-64-8-1 = 23. The direction arrow only shows before charging,
            // when both counters are 0. The pointer image starts at x 44 and slides right by
            // pauseTicks (84 at full charge), clipped to the board width.
            if (mode == 1) {
                int cannonX = boardSize - 64 - 8 - 1;
                int cannonY = 2;
                if (pauseTicks == 0) {
                    cannonX -= holdTicks;
                }
                g.drawImage(blankImage, boardX + cannonX, boardY + panelY + 2 + cannonY, 20);
                if (holdTicks == 0 && pauseTicks == 0) {
                    g.drawImage(arrowImage, boardX + cannonX + 3 + aimY, (boardY + panelY + 3 - aimX) + 2 + cannonY, 20);
                }
                g.setClip(boardX, 0, boardSize, 160);
                g.drawImage(pointerImage, (boardX + boardSize) - 64 + pauseTicks, (boardY + panelY + cannonY) - Math.max(aimX, -2) + 2, 20);
                g.setClip(0, 0, 120, 160);
            }
            // The board's own overlay is drawn in every mode except 1, while the charge panel is
            // on screen.
            if (mode != 1) {
                game.draw(g);
            }
        }
    }

    /**
     * Puts the board into play: STATE_PLAYING, mode 0 with a new aim, and unpaused.
     */
    public void showMainMenu() {
        game.setState(GameBoard.STATE_PLAYING);
        setMode(0);
        setPaused(false);
        repaint(0, 0, 120, 160);
    }

    /**
     * Any key unpauses. When getGameAction gives no action, the digit keys 2, 4, 5, 6 and 8 map to
     * UP, LEFT, FIRE, RIGHT and DOWN.
     */
    protected void keyPressed(int code) {
        if (paused) {
            setPaused(false);
        }
        int action = getGameAction(code);
        if (action == 0) {
            switch (code) {
                case 50:
                    action = 1;
                    break;
                case 52:
                    action = 2;
                    break;
                case 53:
                    action = 8;
                    break;
                case 54:
                    action = 5;
                    break;
                case 56:
                    action = 6;
                    break;
            }
        }
        // Key codes -20 and -21 forward the commands recorded by addCommand and end handling
        // there.
        if (commandListener != null && okCommand != null && code == -20) {
            commandListener.commandAction(okCommand, this);
            return;
        }
        if (commandListener != null && backCommand != null && code == -21) {
            commandListener.commandAction(backCommand, this);
            return;
        }
        // The '#' key sends backCommand to the listener.
        if (code == 35) {
            commandListener.commandAction(backCommand, this);
            return;
        }
        // In STATE_INIT any key starts play.
        if (game.state == GameBoard.STATE_INIT) {
            showMainMenu();
        } else if (game.state == GameBoard.STATE_PLAYING) {
            // UP and DOWN move the cursor 8 at once, and LEFT and RIGHT move it 1. The second
            // switch sets the auto-repeat step, which is 4 for LEFT and RIGHT. FIRE enters charge
            // mode with a cleared hold.
            switch (mode) {
                case 0:
                    switch (action) {
                        case 1:
                            moveCursor(-8);
                            break;
                        case 2:
                            moveCursor(-1);
                            break;
                        case 5:
                            moveCursor(1);
                            break;
                        case 6:
                            moveCursor(8);
                            break;
                        case 8:
                            setMode(1);
                            setHoldState(false);
                            repaint(0, 0, 120, 160);
                            break;
                    }
                    switch (action) {
                        case 1:
                            moveDelta = -8;
                            break;
                        case 2:
                            moveDelta = -4;
                            break;
                        case 5:
                            moveDelta = 4;
                            break;
                        case 6:
                            moveDelta = 8;
                            break;
                    }
                    break;
                // Directions nudge the aim: UP raises aimX, DOWN lowers it, LEFT lowers aimY and
                // RIGHT raises it. FIRE during the release countdown only sets dragging again, so
                // the charge climbs from the current pauseTicks instead of restarting.
                case 1:
                    switch (action) {
                        case 1:
                            nudgeAim(1);
                            break;
                        case 2:
                            nudgeAim(2);
                            break;
                        case 5:
                            nudgeAim(4);
                            break;
                        case 6:
                            nudgeAim(8);
                            break;
                        case 8:
                            if (!holding) {
                                setHoldState(true);
                            }
                            setDragging(true);
                            break;
                        default:
                            // Key '0' cancels the charge and returns to aiming, unless the tick
                            // has just taken the shot.
                            synchronized (this) {
                                if (code == 48 && mode == 1) {
                                    setMode(0);
                                    setHoldState(false);
                                    repaint(0, 0, 120, 160);
                                }
                            }
                            break;
                    }
                    break;
            }
        }
        // Reached only when the key was not forwarded as a command, which starts the auto-repeat
        // count.
        keyHeld = 1;
    }

    /**
     * Uses the same key mapping as keyPressed. In mode 0, releasing a direction stops
     * auto-movement; in mode 1, releasing FIRE or an unmapped key ends dragging, which starts the
     * release countdown in tickPlaying.
     */
    protected void keyReleased(int code) {
        int action = getGameAction(code);
        if (action == 0) {
            switch (code) {
                case 50:
                    action = 1;
                    break;
                case 52:
                    action = 2;
                    break;
                case 53:
                    action = 8;
                    break;
                case 54:
                    action = 5;
                    break;
                case 56:
                    action = 6;
                    break;
            }
        }
        if (game.state == GameBoard.STATE_PLAYING) {
            switch (mode) {
                case 0:
                    switch (action) {
                        case 1:
                        case 2:
                        case 5:
                        case 6:
                            moveDelta = 0;
                            break;
                    }
                    break;
                case 1:
                    switch (action) {
                        case 0:
                        case 8:
                            setDragging(false);
                            break;
                    }
                    break;
            }
        }
        keyHeld = 0;
    }

    protected void showNotify() {
    }

    /**
     * Platform repeats only set the step; the movement itself happens in tickAnimation.
     */
    protected void keyRepeated(int code) {
        int action = getGameAction(code);
        if (action == 0) {
            switch (code) {
                case 50:
                    action = 1;
                    break;
                case 52:
                    action = 2;
                    break;
                case 53:
                    action = 8;
                    break;
                case 54:
                    action = 5;
                    break;
                case 56:
                    action = 6;
                    break;
            }
        }
        if (mode == 0) {
            switch (action) {
                case 1:
                    moveDelta = -8;
                    break;
                case 2:
                    moveDelta = -4;
                    break;
                case 5:
                    moveDelta = 4;
                    break;
                case 6:
                    moveDelta = 8;
                    break;
            }
        }
    }

    /**
     * Pauses the ticker, builds the slot's canvas if the slot changed, fills its message from the
     * current game and makes it current. For slot 0 on a ResultScreen, practice shows the mode
     * message, a record above the target also shows the mode's layer, and otherwise a new record
     * adds the record line.
     */
    public void showMenu(int slot) {
        setPaused(true);
        if (slot != currentSlot) {
            createMenu(slot);
        }
        menus[slot].hideMessage();
        switch (slot) {
            case 0:
                if (game != null && game instanceof ResultScreen) {
                    ResultScreen screen = (ResultScreen) game;
                    if (screen.practice) {
                        menus[slot].showMessage(screen.gameMode.message);
                        break;
                    } else if (screen.gameMode.record > screen.gameMode.target) {
                        if (screen.gameMode.layer != null) {
                            menus[slot].showLayer(screen.gameMode.layer);
                        }
                        menus[slot].showMessage(screen.gameMode.message);
                        break;
                    } else {
                        menus[slot].showMessage(screen.gameMode.message);
                        if (screen.gameMode.isNewRecord()) {
                            String msg = new StringBuffer().append(RECORD_PREFIX).append(GameMode.formatResult(screen.gameMode.limitType, screen.gameMode.record, screen.gameMode.record)).toString();
                            menus[slot].showMessage(msg);
                        }
                        break;
                    }
                } else if (game != null & game instanceof AttractState) {
                    menus[slot].hideMessage();
                    AttractState screen = (AttractState) game;
                    menus[slot].showMessage(screen.getMessage());
                    break;
                } else {
                    break;
                }
            case 1:
                menus[slot].showMessage(game.playAgainMessage);
                break;
            case 2:
                menus[slot].showMessage(game.completedTitle);
                break;
            case 3:
                if (game != null && game instanceof ResultScreen) {
                    ResultScreen over = (ResultScreen) game;
                    menus[slot].showMessage(over.gameMode.clearedMessage);
                }
                break;
            case 4:
                menus[slot].showMessage(game.newRecordTitle);
                break;
        }
        display.setCurrent(menus[slot]);
        // The old canvas is dropped only after the new one is current.
        if (currentSlot != -1 && currentSlot != slot) {
            menus[currentSlot] = null;
        }
        currentSlot = slot;
    }

    /**
     * The listener is copied when the canvas is built, so setCommandListener has to be called
     * before a menu is created for that menu to receive it. Commands are added from last to first.
     */
    public void createMenu(int slot) {
        MenuStyle style = new MenuStyle(null, 26, 2, 90, 8, 5, 2, 5, 5, Pool.plainFont, 0, whiteColor, 0, new TiledSprite(11, 110, 7, 5, 3, 0, 0), new TiledSprite(11, 110, 115, 5, 3, 0, 3));
        menus[slot] = new GameCanvas(menuLayouts[slot], new Drawable[]{cursorBox}, style, backgroundColor);
        int i = menuCommands[slot].length - 1;
        while (i >= 0) {
            menus[slot].addCommand(menuCommands[slot][i]);
            i--;
        }
        menus[slot].setCommandListener(commandListener);
    }

    public void setCommandListener(CommandListener l) {
        commandListener = l;
    }

    public void hideNotify() {
    }

    /**
     * Does not call the Canvas version, so commands are only recorded for the key codes in
     * keyPressed: BACK and CANCEL become backCommand, OK becomes okCommand, and other types are
     * ignored.
     */
    public void addCommand(Command cmd) {
        switch (cmd.getCommandType()) {
            case 2:
            case 3:
                backCommand = cmd;
                break;
            case 4:
                okCommand = cmd;
                break;
        }
    }

    /**
     * Runs on the Timer thread; after each playing tick it calls game.onExit, whatever the mode.
     */
    static class GameTicker extends TimerTask {
        private final GameController controller;

        GameTicker(GameController controller) {
            this.controller = controller;
        }

        public void run() {
            if (!controller.paused && controller.game != null) {
                if (controller.game.state == GameBoard.STATE_PLAYING) {
                    switch (controller.mode) {
                        case 0:
                            controller.tickAnimation();
                            break;
                        case 1:
                            controller.tickPlaying();
                            break;
                        case 2:
                            controller.tickEnd();
                            break;
                    }
                    controller.game.onExit();
                }
            }
        }
    }
}
