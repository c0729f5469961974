/*
 * Runs a pool game as a MIDP MIDlet: it builds the menu tree, loads and saves challenge progress
 * in a record store, and starts challenge, arcade and multiplayer games on one shared
 * GameController canvas. startApp calls initialize once, which builds the main menu, puts two
 * Splash screens in front of it and creates all 18 challenges from the stored records. Other menus
 * and the two text screens are built when first shown and dropped by goBack, so their selection
 * lasts only while they stay on the path back to the main menu. MenuListener handles the commands
 * of the canvas, menus, screens and player-name form, and routes menu choices through
 * handleMenuSelection to playChallenge, playArcade or playMultiplayer. Progress is written back by
 * save, which exit and the in-game No command call.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Pool extends MIDlet
{
    String appName = getAppProperty("MIDlet-Name");
    String licenseeName = getAppProperty("Atatio-Licencee-Name");
    String appVersion = getAppProperty("MIDlet-Version");
    
    /**
     * The records store holds one serialized record per unlocked challenge, kept in challenge
     * order. clearRecords deletes the names store together with it.
     */
    static final String RECORDS_STORE_NAME = "records";
    static final String NAMES_STORE_NAME = "names";
    
    static final String SELECT_LABEL = "Select";
    static final String BACK_LABEL = "Back";
        
    static final String description = 
        "There are 4 play modes you can use to sharpen your skills. In challenge mode you can learn how to play a variety of shots and gain control over the cue ball as you progress from your garage to the local pool halls. Arcade mode allows you to play against the clock, as you need to clear more and more balls to reach the next level. There's also a multiplayer mode where you can play a mini version of standard UK 8-Ball or up to 4 players can play the popular knockout pool game 'Killer'. Have fun!";
        
    static final String COPYRIGHT_TEXT = 
        "Copyright Sample Studio 2003. All rights reserved. For non-commercial use only. info@studio.example";
        
    static final String COPYRIGHT_LICENSE_TEXT = 
        "Copyright Sample Studio 2003. All rights reserved.\nDistributed under license by ";
            
    static final int WHITE = 0xffffff;
    static final int BLACK = 0x000000;

    /**
     * smallFont is used for every button and menu title. plainFont is used for the body text of
     * the instructions and About screens.
     */
    static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    static final Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    Display display;    
    MenuListener commandListener;
    GameController canvas;
    
    /**
     * These two Command objects are shared by every menu and screen, so the listener can recognise
     * them by identity.
     */
    Command selectCommand = new Command(SELECT_LABEL, Command.OK, 0);
    Command backCommand = new Command(BACK_LABEL, Command.BACK, 0);
    
    /**
     * selectButton appears in every menu layout. backButton appears in every layout except the
     * main menu's and in both text screens, so one instance of each serves all of them.
     */
    Button selectButton = new Button(SELECT_LABEL, -2, 144, 2, 2, 4, 4, smallFont, WHITE, -1, -1);
    Button backButton = new Button(BACK_LABEL, 86, 144, 2, 2, 4, 4, smallFont, WHITE, -1, -1);
    
    /**
     * This is the index of the Select Challenge menu. The listener also compares it with the
     * Select Mode choice, because Practice is item 3 there too.
     */
    static final int MODE_SELECT_INDEX = 3;
    
    String[] venueNames = {"Garage", "Dog and Duck", "Hotshots"};
    
    /**
     * Row v holds the picture for venue v, and venueLabels pairs a larger sprite with that venue's
     * name button. Menu 2 adds its pages from these rows in venue order, and getSelectedIndex(2)
     * is then used directly as the venue row into challenges.
     */
    Drawable[][] venueItems = 
    {
        {new TiledSprite(17, 7, 49, 30, 30, 1, 1)},
        {new TiledSprite(17, 45, 49, 30, 30, 1, 33)},
        {new TiledSprite(17, 83, 49, 30, 30, 1, 65)}
    };

    Drawable[][] venueLabels = 
    {
        {new TiledSprite(17, 6, 49, 32, 32, 0, 0), new Button(venueNames[0], 36, 100, 2, 2, 4, 4, smallFont, WHITE, -1, -1)},
        {new TiledSprite(17, 44, 49, 32, 32, 0, 32), new Button(venueNames[1], 21, 100, 2, 2, 4, 4, smallFont, WHITE, -1, -1)},
        {new TiledSprite(17, 82, 49, 32, 32, 0, 64), new Button(venueNames[2], 31, 100, 2, 2, 4, 4, smallFont, WHITE, -1, -1)}
    };
    
    /**
     * There is one selector sprite per venue position, and all three are part of the venue menu's
     * fixed layout in menuLayout[2].
     */
    Drawable[] selectorItems = 
    {
        new TiledSprite(17, 7, 49, 30, 30, 1, 97),
        new TiledSprite(17, 45, 49, 30, 30, 1, 97),
        new TiledSprite(17, 82, 49, 30, 30, 1, 97)
    };
    
    /**
     * This single cursor sprite is shared by every menu layout.
     */
    TiledSprite cursor = new TiledSprite(15, 0, 0, 34, 34, 0, 0, 1);
    
    // menus 
    PagedCanvas[] menus; 
    int currentMenu = 0;
    /**
     * parentMenu[m] is the menu goBack shows when leaving menu m. Select Challenge (3) returns to
     * Select Venue (2), Players (5) returns to Select Game (4), and the main menu is its own
     * parent.
     */
    int[] parentMenu = {0, 0, 1, 2, 1, 4};
    String[] menuTitles = {"Main Menu", "Select Mode", "Select Venue", "Select Challenge", "Select Game", "Players"};
    /**
     * Rows 2 and 3 are empty because the venue and challenge menus take their pages from
     * venueItems and from the unlocked challenges instead.
     */
    String[][] menuItems = 
    {
        {"Play", "Instructions", "About", "Quit"},
        {"Challenge", "Arcade", "Multiplayer", "Practice"},
        new String[0],
        new String[0],
        {"3-Ball", "Killer"},
        {"2 Player", "3 Player", "4 Player"}
    };
    
    /**
     * Each row lists the fixed drawables of the menu with the same index, drawn alongside its
     * pages.
     */
    Drawable[][] menuLayout = 
    {
        {cursor, selectButton},
        {cursor, selectButton, backButton},
        {cursor, selectButton, backButton, selectorItems[0], selectorItems[1], selectorItems[2]},
        {cursor, selectButton, backButton},
        {cursor, selectButton, backButton},
        {cursor, selectButton, backButton}
    };
    
    /**
     * This is set only while the player-name form is up. playMultiplayer reads the names from it,
     * so it must still be set when that method runs.
     */
    MultiplayerForm multiplayerForm;
    
    // screens 
    GameCanvas[] screens;
    /**
     * A value of -1 means a menu is showing. Otherwise it indexes screens: 0 is the instructions
     * and 1 is About. goBack uses it to decide whether to drop a screen or a menu.
     */
    int currentScreen = -1; // no screen showing
    String[] mainMenuItems = {"Instructions", "About"};
         
    Drawable[][] screenItems;
    
    Image image;
    
    /**
     * challenges[v][s] is challenge v * 6 + s. That gives three venues of six challenges, 18 in
     * all, filled in by initChallenge.
     */
    GameMode[][] challenges;
    
    static final int CHALLENGES_PER_PAGE = 6;
    /**
     * This holds the index of the challenge whose level data is loaded, or -1 before any has been
     * played. playChallenge uses it to release the previous challenge's data.
     */
    int currentChallenge;
    ArcadeMode arcadeGame;
    
    /**
     * This stays false if reading the store fails in initialize, and save then writes nothing.
     */
    boolean recordsLoaded = false;

    /**
     * Challenges with an index below this count start unlocked even without a stored record. By
     * default that is challenge 0 alone.
     */
    int unlockedChallenges = 1;
    
    private void initialize()
    {   
        // An Unlock-Challenge descriptor property overrides the count. A number unlocks that many
        // challenges, and text that does not parse falls back to 1. A value of 0 deletes both
        // record stores and restarts from 1. When the property is absent, the field keeps its
        // default.
        if (getAppProperty("Unlock-Challenge") != null)
        {
            try
            {
                unlockedChallenges = Integer.parseInt(getAppProperty("Unlock-Challenge"));
            }
            catch(NumberFormatException e)
            {
                unlockedChallenges = 1;
            }
            if (unlockedChallenges == 0)
            {
                clearRecords();
                unlockedChallenges = 1;
            }
        }
        display = Display.getDisplay(this);
        commandListener = new MenuListener();
        // The shared game canvas reports its start, yes, no, quit and next commands to the same
        // listener as the menus.
        canvas = new GameController(display);
        canvas.setCommandListener(commandListener);
        
        // Every menu slot starts null. Only the main menu is built now, because intro is handed it
        // below.
        menus = new PagedCanvas[menuTitles.length];        
        initMenu(0);
        currentMenu = 0;
        
        // titleSplash is made current and is given intro, and intro is in turn given the main
        // menu. The main menu therefore has to exist before either Splash is built.
        Splash intro = new Splash(display, menus[currentMenu], 2000, 13, 0);
        Splash titleSplash = new Splash(display, intro, 1000, 0, WHITE);
        display.setCurrent(titleSplash);
                
        // Set to -1 so that the first playChallenge call has no earlier challenge to release.
        currentChallenge = -1;
        try
        {
            // The store is opened with create set, so a first run gets an empty store and every
            // challenge falls back to unlockedChallenges.
            RecordStore store = RecordStore.openRecordStore(RECORDS_STORE_NAME, true);
            
            challenges = new GameMode[3][CHALLENGES_PER_PAGE];
            int challengeCount = 18;
            
            // Order matters here: initChallenge links challenge i - 1 to challenge i, so i - 1
            // must already exist. Any exception skips the remaining slots and leaves recordsLoaded
            // false.
            for (int i = 0; i < challengeCount; i++)
            {
                initChallenge(i, store);
            }
            store.closeRecordStore();
            recordsLoaded = true;
        }
        catch(Exception e)
        {
            System.out.println(e);
        }
        
        // Both text screens share the canvas background, its title button and backButton.
        screenItems = new Drawable[][]
        {
            {canvas.background, canvas.titleButton, backButton},
            {canvas.background, canvas.titleButton, backButton}
        };
        
        // Only the array is created here. initScreen fills a slot each time that screen is opened.
        screens = new GameCanvas[2];
    }

    /**
     * Builds a fresh screen on every call, shows it, and records its index so goBack knows a
     * screen is up.
     */
    public void setCurrentScreen(int screen)
    {   
        initScreen(screen);
        display.setCurrent(screens[screen]);
        
        currentScreen = screen;
    }

    /**
     * Menus are built on demand because goBack nulls the menu it leaves, so a revisited menu is a
     * new PagedCanvas. Setting currentScreen to -1 marks that a menu rather than a text screen is
     * now showing.
     */
    public void setCurrentMenu(int menu, boolean addToHistory)
    {
        if (menus[menu] == null)
        {
            initMenu(menu);
        }
        display.setCurrent(menus[menu]);
        this.currentMenu = menu;
        currentScreen = -1;
    }

    /**
     * Maps a flat index from 0 to 17 onto its venue row and slot. For example, 13 gives 13 / 6 = 2
     * and 13 % 6 = 1, so challenges[2][1], which is Squares.
     */
    public GameMode getChallenge(int challengeRecordId)
    {
        return challenges[challengeRecordId / CHALLENGES_PER_PAGE][challengeRecordId % CHALLENGES_PER_PAGE];
    }
    
    /**
     * Leaving a text screen drops that screen and re-shows the menu beneath it, whose index
     * currentMenu still holds. Leaving a menu drops the menu itself and shows its parent, so
     * backing out of Players (5) nulls menus[5] and shows menu 4. System.gc then asks for the
     * dropped objects' memory back.
     */
    public void goBack()
    {
        if (currentScreen != -1)
        {
            screens[currentScreen] = null;
            setCurrentMenu(currentMenu, true);
        }
        else
        {
            menus[currentMenu] = null;
            setCurrentMenu(parentMenu[currentMenu], true);
        }
        System.gc();
    }

    /**
     * Progress is saved by exit before the platform is told the MIDlet is finished.
     */
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
    {
        exit();
    }

    protected void startApp()
    {
        // display is null only before the first initialize, so resuming after pauseApp does not
        // rebuild anything.
        if (display == null) 
            initialize();            
    }
    
    protected void pauseApp() 
    {
        // canvas can still be null if the platform pauses the MIDlet before startApp has run
        // initialize.
        if (canvas != null)
            canvas.setPaused(true);
    }
    
    /**
     * Writes each unlocked challenge's record, in index order, and skips locked ones. RMS record
     * IDs start at 1, so challenge i is stored as record i + 1. Indexes below the current record
     * count overwrite their record, and the rest are appended. For example, with 2 records stored
     * and challenges 0 to 2 unlocked, challenges 0 and 1 overwrite records 1 and 2, and challenge
     * 2 is appended. Any exception is printed and ends the rest of the save.
     */
    public void save() 
    {
        if (recordsLoaded)
        {
            try
            {
                RecordStore store = RecordStore.openRecordStore(RECORDS_STORE_NAME, true);
                int numRecords = store.getNumRecords();
                int challengeCount = 18;
                            
                GameMode challenge;
                for (int i = 0; i < challengeCount; i++)
                {
                    challenge = getChallenge(i);
                    if (!challenge.locked)
                    {
                        byte[] bs = Utils.serialize(challenge.record);
                        if (challenge.recordId < numRecords)
                        {
                            store.setRecord(challenge.recordId + 1, bs, 0, bs.length);
                        }
                        else
                            store.addRecord(bs, 0, bs.length);
                    }
                }
                store.closeRecordStore();
            }
            catch(Exception e)
            {
                System.out.println(e);
            }  
        } 
    }
    
    /**
     * The main menu's Quit item also ends the MIDlet through this method, so quitting always saves
     * first.
     */
    public void exit()
    {
        save();
        notifyDestroyed();
    }
    
    public void initScreen(int screen)
    {   
        MenuStyle style = new MenuStyle(null, 26, 2, 90, 8, 5, 2, 5, 5, plainFont, BLACK, WHITE, 0, 
            new TiledSprite(11, 110, 7, 5, 3, 0, 0), new TiledSprite(11, 110, 115, 5, 3, 0, 3));
        screens[screen] = new GameCanvas(screenItems[screen], new Drawable[] { canvas.cursorBox }, 
            style, GameController.backgroundColor);
        
        if (screen == 1)
        {
            screens[screen].showMessage(appName + " (" + appVersion + ")");
            if (licenseeName == null)
            {
                screens[screen].showMessage(COPYRIGHT_TEXT);
            }
            else
                screens[screen].showMessage(COPYRIGHT_LICENSE_TEXT + licenseeName + ".\nFor information contact info@studio.example.");
        }
        else if (screen == 0)
            screens[screen].showMessage(description);
        
        
        // Screens carry only the Back command, which the listener passes to goBack.
        screens[screen].setCommandListener(commandListener);
        screens[screen].addCommand(backCommand);
    }
    
    public void initMenu(int menu)
    {
        // Menu 2 gets venue pictures as its pages. Every other menu gets one page per menuItems
        // entry, built as two button sets from the same labels: one drawn in 0x313532 and one in
        // white.
        if (menu == 2)
        {
            menus[menu] = new PagedCanvas(menuLayout[menu], new Drawable[][] {venueItems[0]}, new Drawable[][] {venueLabels[0]}, 22566);
            for (int i = 1; i < venueItems.length; i++)
            {
                // Venue i appears only once its first challenge is unlocked. Venue 0 is always the
                // first page.
                if (!challenges[i][0].locked)
                    menus[menu].addPage(venueItems[i], venueLabels[i]);
            }
        }
        else
            menus[menu] = new PagedCanvas(menuLayout[menu], Button.createButtons(menuItems[menu], 8, 24, 2, 2, 4, 4, smallFont, 0x313532, -1, -1, 0),
                Button.createButtons(menuItems[menu], 8, 24, 2, 2, 4, 4, smallFont, WHITE, -1, -1, 0), 22566);
        // Centres the title within a width of 112. For example, a title 60 wide starts at (112 -
        // 60) / 2 = 26.
        menus[menu].addTopLayer(new Button(menuTitles[menu], (112 - smallFont.stringWidth(menuTitles[menu]))/2, 2, 2, 2, 4, 4, smallFont, WHITE, -1, -1));

        // The challenge menu lists the selected venue's challenges in slot order and stops at the
        // first locked one. Each button sits 18 below the one before it, starting at 24, so page 0
        // is at 24 and page 1 at 42. This reads menu 2's selection, so the venue menu must already
        // exist.
        if (menu == MODE_SELECT_INDEX)
        {
            for (int i = 0; i < CHALLENGES_PER_PAGE; i++)
            {
                if(challenges[getSelectedIndex(2)][i].locked)
                    break;
                menus[menu].addPage(new Button(challenges[getSelectedIndex(2)][i].title, 8, 24 + 18 * menus[menu].pageCount(), 2, 2, 4, 4, smallFont, 0x313532, -1, -1),
                    new Button(challenges[getSelectedIndex(2)][i].title, 8, 24 + 18 * menus[menu].pageCount(), 2, 2, 4, 4, smallFont, WHITE, -1, -1));
            }
        }
        
        menus[menu].setCommandListener(commandListener);
        menus[menu].addCommand(selectCommand);
        // The main menu is the root of the tree, so it gets no Back command.
        if (menu != 0)
            menus[menu].addCommand(backCommand); 
    }
    
    /**
     * Creates challenge i with its name and flags, and leaves the level data to loadChallenge.
     * limitType defaults to 2 and scored to true, and each case sets only what differs from those
     * defaults.
     */
    public void initChallenge(int challengeRecordId, RecordStore store) throws RecordStoreException
    {
        int limitType = 2;
        String name = "";
        int pageOffset = 0;
        boolean scored = true;
        
        switch (challengeRecordId)
        {
            case 0:
                name = "Straight Shot";
                scored = false;
                break;
            case 1:
                name = "Angle Shot";
                scored = false;
                break;
            case 2:
                name = "Cut Shot";
                scored = false;
                break;
            case 3:
                name = "Screw Back";
                scored = false;
                break;
            case 4:
                name = "Top and Side";
                scored = false;
                break;
            case 5:
                limitType = 1;
                name = "4 Ball Challenge";
                scored = true;
                break;
            case 6:
                limitType = 1;
                name = "Easy";
                break;
            case 7:
                name = "Line Up";
                break;
            case 8:
                name = "Doubled";
                scored = false;
                break;
            case 9:
                limitType = 1;
                name = "Six";
                break;
            case 10:
                name = "Break Out";
                break;
            case 11:
                name = "Cannon it";
                scored = false;
                break;
            case 12:
                limitType = 1;
                name = "Minefield";
                break;
            case 13:
                name = "Squares";
                break;
            case 14:
                limitType = 1;
                name = "Triangles";
                break;
            case 15:
                limitType = 1;
                name = "Double Vision";
                break;
            case 16:
                name = "Clean Up";
                break;
            case 17:
                limitType = 1;
                name = "Eight Ball";
                break;
        }
        
        challenges[challengeRecordId / CHALLENGES_PER_PAGE][challengeRecordId % CHALLENGES_PER_PAGE] = new GameMode(challengeRecordId, pageOffset, limitType, name, scored);
        GameMode challenge = getChallenge(challengeRecordId); 
        
        // A stored record restores that challenge's saved record and unlocks it. Without a record,
        // the Unlock-Challenge count decides. Otherwise locked keeps whatever value the GameMode
        // constructor gave it.
        if (challengeRecordId < store.getNumRecords())
        {
            challenge.record = challenge.loadRecord(store);
            challenge.locked = false;
        }
        else if (challengeRecordId < unlockedChallenges)
            challenge.locked = false;
        
        // Links each challenge to the one that follows it. Challenge 17, the last, gets no
        // successor here.
        if (challengeRecordId > 0)
        {
            getChallenge(challengeRecordId - 1).setNext(getChallenge(challengeRecordId));
        }
    }
    
    /**
     * Drops the challenge's level data by configuring it with nulls and -1 values, so the
     * collector can reclaim its balls and playfield. loadChallenge rebuilds the data when the
     * challenge is next played.
     */
    public void destroyChallenge(int challengeRecordId)
    {
        getChallenge(challengeRecordId).configure(null, null, null, null, null, null, null, -1, -1, -1, -1);
        System.gc();
    }
    
    /**
     * Builds the level for one challenge, then passes it to configure together with the canvas's
     * shared pockets and walls. The defaults cover anything a case leaves unset: score values of
     * 1, no title, the generic success message, an empty ball array, and Playfield(8192, 6144).
     */
    public void loadChallenge(int challengeRecordId)
    {
        int scoreLimit = 1, scoreAward = 1, loseAward = 1;
        String instructions = "", title = null;
        String success = "Well done! Are you ready for the next challenge?";
        Ball[] balls = new Ball[0];
        Playfield playfield = new Playfield(8192, 6144);
        
        switch (challengeRecordId)
        {
            case 0:
                title = "First let's try a simple shot.";
                instructions = "Use UP (2) and DOWN (8) to line up " +
                    "your shot then press 5 to begin cueing. Press and hold 5 to draw back the cue then release to shoot."; 
                success = "That was easy.";
                                
                balls = new Ball[1];
                // Ball positions use the same factor of 128 that playMultiplayer applies to startX
                // and startY. For example, 14080 is 110 × 128.
                balls[0] = new Cell(14080, 1792, 2);
                playfield = new Playfield(8192, 5632);
                break;

            case 1:
                title = "Let's try another shot.";
                instructions = "You can use LEFT (4) and RIGHT (6)" +
                    " to finely adjust the cue angle.";                    
                success = "You're a natural!";
                    
                balls = new Ball[1];
                balls[0] = new Cell(14080, 2304, 2);
                break;
                
            case 2:
                title = "This is a more difficult shot.";
                instructions = "Aim to the right of the yellow ball to clip it into the pocket."; 
                success = "That was a bit harder.";
                    
                balls = new Ball[1];
                balls[0] = new Cell(8192, 1920, 2);
                playfield = new Playfield(2176, 5376);
                break;
                
            case 3:
                title = "Now lets try applying spin to the cue ball.";
                instructions = "To apply back spin or screw, press DOWN (8) " +
                    "twice just before you draw back the cue. Try to pot the yellow ball and screw back for the blue."; 
                success = "See how you can use spin to gain a good position for your next shot.";
                    
                // Challenges that ask for two balls to be potted set scoreLimit, scoreAward and
                // loseAward to 2 together.
                balls = new Ball[2];
                balls[0] = new BonusPiece(12416, 2560, 1);
                balls[1] = new BonusPiece(6912, 9216, 2);
                
                playfield = new Playfield(7936, 4736);
                scoreLimit = 2;
                scoreAward = 2;
                loseAward = 2;
                break;

            case 4:
                title = "Let's try another positional shot.";
                instructions = "Press UP (2) twice and LEFT (4) once " +
                    "to apply top and left hand spin to the cue ball. " +
                    "Again you must pot the yellow and then the blue. Tip: To go back and adjust your aim after you've started cueing, press 0.";
                success = "You are getting quite good.";
                    
                balls = new Ball[2];
                balls[0] = new BonusPiece(11008, 4096, 1);
                balls[1] = new BonusPiece(15232, 9216, 2);
                scoreLimit = 2;
                scoreAward = 2;
                loseAward = 2;
                break;
                
            case 5:
                title = "It's time for you to prove how much " +
                    "you've learnt.";
                instructions = "Try and clear the table in under 2 minutes. Tip: Hold down LEFT (4) or RIGHT (6) to automatically rotate the cue."; 
                success = "Well done! You're now ready to try out " +
                    "your new skills on some tough challenges.";
                    
                balls = new Ball[4];
                balls[0] = new Cell(5120, 3072, 2);
                balls[1] = new Cell(5120, 9216, 1);
                balls[2] = new Cell(11264, 3072, 1);
                balls[3] = new Cell(11264, 9216, 2);
                                
                scoreLimit = 3000;
                scoreAward = 4;
                loseAward = 250;
                break;
   
            case 6:
                title = null;
                instructions = "Pot each ball in order, starting with the yellow. Tip: The next ball is indicated in the bottom corner.";
                    
                balls = new Ball[4];
                balls[0] = new BonusPiece(5120, 5888, 1);
                balls[1] = new BonusPiece(8192, 5888, 2);
                balls[2] = new BonusPiece(11264, 5888, 3);
                balls[3] = new BonusPiece(13312, 3072, 4);
                                
                playfield = new Playfield(3072, 9216);                    
                scoreLimit = 3000;
                scoreAward = 4;
                loseAward = 250;
                break;
                   
            case 7:       
                instructions = "You have eight shots to pot all four " +
                    "balls in any order. Tip: Press # to quit at anytime.";
                    
                balls = new Ball[4];
                balls[0] = new Cell(3072, 6144, 2);
                balls[1] = new Cell(6656, 6144, 1);
                balls[2] = new Cell(9728, 6144, 2);
                balls[3] = new Cell(12800, 6144, 1);

                scoreLimit = 8;
                scoreAward = 4;
                loseAward = 4; 
                playfield = new Playfield(5120, 3072);
                break;

            case 8:
                title = "This is a trick shot.";
                instructions = "Try and pot both the yellow and the green, " +
                    "however you must double the green by playing it off " +
                    "a cushion into a pocket."; 
                    
                balls = new Ball[3];
                balls[0] = new DoubleBall(6016, 6144);
                balls[1] = new BonusPiece(10240, 6144, 1);
                balls[2] = new BonusPiece(8192, 7936, 3);
                    
                playfield = new Playfield(8192, 4096);
                scoreLimit = 2;
                scoreAward = 2;
                loseAward = 1;
                break;  
             
            case 9:
                instructions = "Pot all six balls in the correct order.";
                    
                balls = new Ball[6];
                balls[0] = new BonusPiece(3072, 3072, 1);
                balls[1] = new BonusPiece(8192, 3072, 2);
                balls[2] = new BonusPiece(13312, 3072, 3);
                
                balls[3] = new BonusPiece(3072, 9216, 6);
                balls[4] = new BonusPiece(8192, 9216, 5);
                balls[5] = new BonusPiece(13312, 9216, 4);

                playfield = new Playfield(5632, 6144);                  
                scoreLimit = 3500;
                scoreAward = 6;
                loseAward = 250;
                break;
                    
            case 10:                
                instructions = "You have ten shots to clear the table."; 
                    
                balls = new Ball[6];
                balls[0] = new Cell(6144, 5120, 2);
                balls[1] = new Cell(6144, 7168, 1);
                balls[2] = new Cell(8192, 4096, 1);
                balls[3] = new Cell(8192, 8192, 2);
                balls[4] = new Cell(10240, 5120, 2);
                balls[5] = new Cell(10240, 7168, 1);
                    
                playfield = new Playfield(8320, 6144);
                scoreLimit = 10;
                scoreAward = 6;
                loseAward = 1;          
                break;

            case 11:
                instructions = "You must play another ball into the purple to cannon it into the pocket. " +
                    "Try and pot both the yellow and purple in 2 shots."; 
                    
                balls = new Ball[4];
                balls[0] = new CannonBall(2560, 2944);
                balls[1] = new BonusPiece(2560, 5888, 3);
                balls[2] = new BonusPiece(5376, 4224, 3);
                balls[3] = new BonusPiece(7040, 6784, 1);
                    
                playfield = new Playfield(4096, 8448);
                scoreLimit = 2;
                scoreAward = 2;
                loseAward = 1; 
                break;                          
                
            case 12:
                instructions = "Pot all of the red and yellow balls but you " +
                    "must avoid potting any of the black 'killer' balls.";
                    
                balls = new Ball[12];
                balls[0] = new KillerBall(3072, 3072);
                balls[1] = new KillerBall(3072, 9216);
                balls[2] = new KillerBall(8192, 2048);
                balls[3] = new KillerBall(8192, 10240);
                balls[4] = new KillerBall(13312, 3072);
                balls[5] = new KillerBall(13312, 9216);
                balls[6] = new Cell(6144, 5120, 2);
                balls[7] = new Cell(6144, 7168, 1);
                balls[8] = new Cell(8192, 4096, 1);
                balls[9] = new Cell(8192, 8192, 2);
                balls[10] = new Cell(10240, 5120, 2);
                balls[11] = new Cell(10240, 7168, 1);
                scoreLimit = 3000;
                scoreAward = 6;
                loseAward = 250;
                break;  
      
            case 13:
                instructions = "Pot all eight balls in 9 shots.";
                    
                balls = new Ball[8];
                balls[0] = new Cell(5120, 3072, 2);
                balls[1] = new Cell(5120, 6144, 1);
                balls[2] = new Cell(5120, 9216, 2);
                balls[3] = new Cell(8192, 3072, 1);
                balls[4] = new Cell(8192, 9216, 1);
                balls[5] = new Cell(11264, 3072, 2);
                balls[6] = new Cell(11264, 6144, 1);
                balls[7] = new Cell(11264, 9216, 2);
                    
                playfield = new Playfield(8320, 6144);
                scoreLimit = 9;
                scoreAward = 8;
                loseAward = 1;              
                break;

            case 14:
                instructions = "Pot the six coloured balls in the correct " +
                    "order in 90 seconds."; 
                    
                balls = new Ball[6];
                balls[0] = new BonusPiece(5120, 9216, 1);
                balls[1] = new BonusPiece(9984, 6144, 2);
                balls[2] = new BonusPiece(11264, 9216, 3);
                balls[3] = new BonusPiece(8192, 9216, 4);                    
                balls[4] = new BonusPiece(8192, 3072, 5);
                balls[5] = new BonusPiece(6400, 6144, 6);                    
                    
                playfield = new Playfield(8192, 7168);                    
                scoreLimit = 2250;
                scoreAward = 6;
                loseAward = 250;
                break;
                    
            case 15:
                instructions = "You need to cannon the purple " +
                    "balls and double the green balls into the pockets " +
                    "whilst avoiding potting the black killer balls.";
                    
                balls = new Ball[8];
                balls[0] = new KillerBall(4096, 8192);
                balls[1] = new KillerBall(6144, 10240);
                balls[2] = new KillerBall(10240, 2048);
                balls[3] = new KillerBall(12288, 4096);                    
                balls[4] = new DoubleBall(6144, 4096);
                balls[5] = new DoubleBall(10240, 8192);                    
                balls[6] = new CannonBall(6144, 8192);                    
                balls[7] = new CannonBall(10240, 4096);
                scoreLimit = 3000;
                scoreAward = 8;
                loseAward = 250;
                break;  
      
            case 16:
                instructions = "Break then clear the table without " +
                    "missing a single shot."; 
                    
                balls = new Ball[6];
                balls[0] = new Cell(10496, 6144, 1);
                balls[1] = new Cell(11392, 5632, 1);
                balls[2] = new Cell(11392, 6656, 2);
                balls[3] = new Cell(12288, 6144, 1);
                balls[4] = new Cell(12288, 7168, 2);
                balls[5] = new Cell(12288, 5120, 2);

                playfield = new Playfield(2560, 5888);
                scoreAward = 6;
                scoreLimit = 7;
                loseAward = 1;
                break;   
               
            case 17:
                instructions = "You have 2 minutes to pot " +
                    "all eight balls in the correct order. Good luck!";
                    
                balls = new Ball[8];
                balls[0] = new BonusPiece(5120, 6144, 1);
                balls[1] = new BonusPiece(4096, 5120, 2);
                balls[2] = new BonusPiece(4096, 7168, 3);
                balls[3] = new BonusPiece(3072, 6144, 4);                    
                balls[4] = new BonusPiece(11264, 6144, 5);
                balls[5] = new BonusPiece(12288, 5120, 6);                    
                balls[6] = new BonusPiece(12288, 7168, 7);                    
                balls[7] = new BonusPiece(13312, 6144, 8);
                
                scoreLimit = 3000;                            
                scoreAward = 8;
                loseAward = 250;
                break;
        }
        
        // The same canvas.pockets and canvas.walls objects are passed to every challenge, and the
        // final argument is 0 for all of them.
        getChallenge(challengeRecordId).configure(instructions, title, success, playfield, balls, canvas.pockets, canvas.walls,
            scoreLimit, scoreAward, loseAward, 0);
    }
    
    /**
     * Releases the previously loaded challenge only when switching to a different one. It then
     * always rebuilds this challenge's level, so a replay starts with newly created balls.
     */
    public void playChallenge(int challengeRecordId)
    {   
        if (currentChallenge != -1 && currentChallenge != challengeRecordId)
            destroyChallenge(currentChallenge);
        
        // The level must be loaded before ResultScreen is built from the challenge below.
        loadChallenge(challengeRecordId);
        GameMode challenge = getChallenge(challengeRecordId);
        
        ResultScreen resultScreen = new ResultScreen(canvas, challenge);
        if (menus[1].getCurrentPage() == 3)
            resultScreen.practice = true;
        // Practice is item 3 of the Select Mode menu. A challenge started from there gets its
        // practice flag set before the game starts.
        canvas.setGame(resultScreen);
        
        currentChallenge = challengeRecordId;
    }
            
    public void playArcade(int bonus, int score)
    {
        // The first arcade game is created fresh. Later calls reuse it and set it up for the given
        // time bonus and score.
        if (arcadeGame == null)
            arcadeGame = new ArcadeMode(canvas.pockets, canvas.walls);
        else
            arcadeGame.setupFrame(bonus, score);
        
        // Each call wraps the single ArcadeMode in a new ArcadeState and makes that the canvas's
        // game.
        ArcadeState arcadeState = new ArcadeState(canvas, arcadeGame);
        canvas.setGame(arcadeState);
    }  
        
    /**
     * Starts a multiplayer game using the names typed into multiplayerForm, then releases the
     * form. Both games use one seven-ball layout. The first six balls sit at the same positions as
     * in the Clean Up challenge, and the seventh is at ((82 + 22) × 128, 48 × 128), which is
     * (13312, 6144).
     */
    public void playMultiplayer(int gameIndex)
    {
        TileSheet.load();
        
        Entity[] entities = new Entity[0];
        int startX = 82, startY = 48;
        Ball[] balls =  new Ball[7];
        balls[0] = new Cell(10496, 6144, 1);
        balls[1] = new Cell(11392, 5632, 1);
        balls[2] = new Cell(11392, 6656, 2);
        balls[3] = new Cell(12288, 6144, 1);
        balls[4] = new Cell(12288, 7168, 2);
        balls[5] = new Cell(12288, 5120, 2);
        balls[6] = new Cell((startX + 22) * 128, startY * 128, 4);
        
        int multiplayerFrames = 0;
        
        // Game 0, 3-Ball, always has two PlayerSlot players and 2 frames. Game 1, Killer, has one
        // frame and takes its player count from the Players menu. For example, item 1 (3 Player)
        // gives 1 + 2 = 3 LivesEntity players, each constructed with 5.
        switch (gameIndex)
        {
            case 0:
                multiplayerFrames = 2;
                entities = new Entity[2];                
                entities[0] = new PlayerSlot(multiplayerForm.playerNames[0]);                
                entities[1] = new PlayerSlot(multiplayerForm.playerNames[1]);
                break;
                
            case 1:
                multiplayerFrames = 1;
                entities = new Entity[getSelectedIndex(5) + 2];
                for (int i = 0; i < entities.length; i++)                    
                    entities[i] = new LivesEntity(multiplayerForm.playerNames[i], 5);
                break;
        }
        
        multiplayerForm = null;
        canvas.setGame(new AttractState(canvas, entities, balls, canvas.pockets, canvas.walls, multiplayerFrames, gameIndex));
    }
     
    /**
     * The current page of a menu serves as its selected item. Callers read menus 1, 2, 4 and 5
     * after moving deeper, which works because a menu is dropped only when it is backed out of.
     */
    public int getSelectedIndex(int index)
    {
        return menus[index].getCurrentPage();
    }

    /**
     * Deletes both stores so the next open starts empty. A store that does not exist makes the
     * call throw, and that error is printed and ignored.
     */
    public static void clearRecords()
    {
        try 
        {
            RecordStore.deleteRecordStore(RECORDS_STORE_NAME);
            RecordStore.deleteRecordStore(NAMES_STORE_NAME);
        }   
        catch (Exception e) 
        {
            System.out.println(e);
        }
    }
    
    /**
     * Dispatches first on the source, for the player-name form, and then on which shared Command
     * object fired.
     */
    public class MenuListener implements CommandListener
    {
        public void commandAction(Command c, Displayable s)
        {   
            // Any command from the player-name form closes it. Select starts the chosen game.
            // Anything else returns to the menu that opened the form: Select Game for 3-Ball,
            // which skips the Players menu, or Players for Killer.
            if (s == multiplayerForm)
            {
                multiplayerForm.dismiss();
                if (c == multiplayerForm.selectCommand)
                    playMultiplayer(getSelectedIndex(4));
                else
                {
                    if (getSelectedIndex(4) == 0)
                        setCurrentMenu(4, true);
                    else
                        setCurrentMenu(5, true);
                    multiplayerForm = null;
                }
            }
            else if (c == canvas.startCommand)
            {
                // Start shows the canvas's own main-menu view on the game canvas.
                canvas.showMainMenu();
                display.setCurrent(canvas);
            }
            else if (c == canvas.yesCommand)
            {
                // Yes resumes the current game. Whenever an arcade game exists, its clock is reset
                // first: elapsed goes to 0 and the limit becomes BASE_TIME plus BALL_TIME per
                // ball, so more balls give more time.
                if (arcadeGame != null)
                {
                    arcadeGame.elapsed = 0;
                    arcadeGame.timeLimit = ArcadeMode.BASE_TIME + arcadeGame.balls.length * ArcadeMode.BALL_TIME;
                }
                canvas.setGame(canvas.game);
                display.setCurrent(canvas);
                canvas.game.setState(GameBoard.STATE_PLAYING);
                // Repaints the whole 120 by 160 area so the resumed game is redrawn at once.
                canvas.repaint(0, 0, 120, 160);
                System.gc();
            }
            else if (c == canvas.noCommand)
            {
                // No leaves the game. Progress is saved, then the next menu is chosen from the
                // Select Mode choice: Challenge and Practice return to the challenge list,
                // Multiplayer to Select Game, and Arcade to Select Mode.
                save();
                TileSheet.load();
            
                int selectedIndex = getSelectedIndex(1);
                if (selectedIndex == 0 || selectedIndex == MODE_SELECT_INDEX)
                {
                    save();
                    setCurrentMenu(3, true);
                }
                else if (selectedIndex == 2)
                    setCurrentMenu(4, true);
                else 
                {
                    // Leaving arcade drops the game, so the next arcade start creates a new one
                    // from frame 1.
                    arcadeGame = null;
                    setCurrentMenu(1, true);
                }
            }
            else if (c == canvas.quitCommand)
            {
                // Quit marks the current game as lost and repaints it. No menu is shown from here.
                canvas.game.setState(GameBoard.STATE_LOST);
                canvas.repaint(0, 0, 120, 160);
            }
            else if (c == canvas.nextCommand)
            {
                // In Challenge mode, Next moves to the following challenge. The number of
                // challenges already listed is the slot of the next one, and that challenge is
                // listed if it is unlocked. When all six slots are listed, the next venue (if any)
                // is added to menu 2 and selected, and the challenge list is rebuilt when that
                // venue's first challenge is open. The last listed challenge is then selected and
                // started as if it had been chosen.
                if (getSelectedIndex(1) == 0)
                {
                    int selectedVenue = getSelectedIndex(2);
                    int pageIndex = menus[3].pageCount();
                    if (pageIndex < CHALLENGES_PER_PAGE)
                    {
                        if (!challenges[selectedVenue][pageIndex].locked)
                        {
                            menus[3].addPage(new Button(challenges[selectedVenue][pageIndex].title, 8, 24 + 18 * pageIndex, 2, 2, 4, 4, smallFont, 0x313532, -1, -1),
                                new Button(challenges[selectedVenue][pageIndex].title, 8, 24 + 18 * pageIndex, 2, 2, 4, 4, smallFont, WHITE, -1, -1));
                        }
                    }
                    else
                    {
                        if (selectedVenue + 1 < 3)
                        {
                            menus[2].addPage(venueItems[selectedVenue + 1], venueLabels[selectedVenue + 1]);
                            menus[2].setCurrentPage(selectedVenue + 1);
                            if (!challenges[selectedVenue + 1][0].locked)
                                initMenu(3);
                        }
                    }
                    menus[3].setCurrentPage(menus[3].pageCount() - 1);
                    handleMenuSelection(3, menus[3].pageCount() - 1);
                }
                else if (getSelectedIndex(1) == 1)
                {
                    // Passes the current ArcadeState's bonus and carriedScore on to playArcade,
                    // which sets up the reused ArcadeMode with them.
                    playArcade(((ArcadeState) canvas.game).bonus, ((ArcadeState) canvas.game).carriedScore);
                }
            }
            else if (c == selectCommand)
            {   
                // TileSheet.load runs before a challenge is picked from the list and before
                // Multiplayer is entered from Select Mode.
                if (currentMenu == MODE_SELECT_INDEX || 
                    (currentMenu == 1 && getSelectedIndex(currentMenu) == 2))
                {
                    TileSheet.load();
                }
                handleMenuSelection(currentMenu, getSelectedIndex(currentMenu));
            }
            else if (c == backCommand)
            {
                goBack();
            }
        }

        /**
         * Maps a menu and item to the next step. The Next command also calls this directly, to
         * start a challenge without going through the Select command.
         */
        public void handleMenuSelection(int menuSelected, int menuItemSelected)
        {
            switch (menuSelected)
            {                
                case 0:
                    switch(menuItemSelected)
                    {
                        // play
                        case 0:
                            setCurrentMenu(1, false);
                            break;
                        // instructions
                        case 1:
                            setCurrentScreen(0);
                            break;
                            
                        case 2:
                            setCurrentScreen(1);
                            break;
                            
                        // Quit saves and ends the MIDlet through exit.
                        case 3:
                            exit();
                    }
                    break;
                
                case 1:
                    // challenge, arcade, multiplayer, practice
                    switch(menuItemSelected)
                    {
                        // challenge => select a venue
                        case 0:
                            setCurrentMenu(2, false);
                            break;
                        
                        // arcade => play
                        case 1:
                            playArcade(0, 0);
                            break;
                            
                        // multiplayer => select a game
                        case 2:
                            setCurrentMenu(4, false);
                            break;
                        
                        // practice => select a venue
                        case 3:
                            setCurrentMenu(2, false);
                            break;
                    }
                    break;
                
                case 2:
                    // select a venue => select a challenge
                    setCurrentMenu(MODE_SELECT_INDEX, false);
                    break;
                    
                // Looks the challenge up by the selected venue row and the item's slot. For
                // example, venue 1 with item 2 is challenge 1 × 6 + 2 = 8, which is Doubled.
                case 3:                    
                    // select a challenge => play
                    playChallenge(challenges[getSelectedIndex(2)][menuItemSelected].recordId);
                    break;
                    
                // select a game => player names or players
                case 4:
                    // 3-Ball always has two players, so it opens the name form directly. Killer
                    // asks for the player count first.
                    switch (menuItemSelected)
                    {
                        case 0:
                            multiplayerForm = new MultiplayerForm(2, commandListener);
                            display.setCurrent(multiplayerForm);
                            break;
                        
                        case 1:
                            setCurrentMenu(5, false);
                            break;
                    }
                    break;
                    
                // Item n means n + 2 players, from 2 Player at item 0 to 4 Player at item 2.
                case 5:
                    // players => player names
                    multiplayerForm = new MultiplayerForm(menuItemSelected + 2, commandListener);
                    display.setCurrent(multiplayerForm);
                    break;
            }
        }
    }
}
