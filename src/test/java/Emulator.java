import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * The game in MicroEmulator, headless and in this JVM, as org.microemu.app.Headless runs it: the
 * MIDlet of the built JAD on the project's 120x160 device (device/pool/device.xml), its classes
 * from the built jar. Record stores live as long as the Emulator, across restarts.
 */
class Emulator {
    static final File JAD = new File("target/pool.jad");
    final MemoryRecordStoreManager stores = new MemoryRecordStoreManager();
    final EmulatorContext context = new EmulatorContext() {
        DisplayComponent displayComponent = new NoUiDisplayComponent();
        InputMethod inputMethod = new J2SEInputMethod();
        DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
        FontManager fontManager = new J2SEFontManager();
        public DisplayComponent getDisplayComponent() { return displayComponent; }
        public InputMethod getDeviceInputMethod() { return inputMethod; }
        public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
        public FontManager getDeviceFontManager() { return fontManager; }
        public InputStream getResourceAsStream(String name) { return Pool.class.getResourceAsStream(name); }
        public boolean platformRequest(String url) { return false; }
    };
    Common common;
    Pool pool;
    /**
     * What start saw on the screen before the Main Menu, in order.
     */
    List<Displayable> shown = new ArrayList<>();

    /**
     * Starts the MIDlet with the built JAD's properties and these lines added to them, and waits
     * for the Main Menu.
     */
    Pool start(String... jadLines) throws IOException {
        File jad = File.createTempFile("pool", ".jad");
        jad.deleteOnExit();
        Files.copy(JAD.toPath(), jad.toPath(), StandardCopyOption.REPLACE_EXISTING);
        try (FileWriter w = new FileWriter(jad, true)) {
            for (String line : jadLines) {
                w.write(line + "\n");
            }
        }
        shown.clear();
        common = new Common(context);
        common.setRecordStoreManager(stores);
        common.initParams(new ArrayList<>(Arrays.asList("--appclassloader", "system", "--propertiesjad", jad.getAbsolutePath(),
            "--quiet", "--device", "pool/device.xml", "Pool")),
            new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        common.initMIDlet(true);
        pool = (Pool) MIDletBridge.getCurrentMIDlet();
        waitFor("the Main Menu", () -> {
            if (current() != null && !shown.contains(current())) {
                shown.add(current());
            }
            return current() == pool.menus[0];
        });
        return pool;
    }

    DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(pool).getDisplayAccess();
    }

    Displayable current() {
        return Display.getDisplay(pool).getCurrent();
    }

    /**
     * The text of the message box on the screen, its lines joined by spaces.
     */
    String text() {
        StringBuilder text = new StringBuilder();
        for (Object line : ((GameCanvas) current()).style.lines) {
            text.append(text.length() == 0 ? "" : " ").append(line);
        }
        return text.toString();
    }

    /**
     * The label of each item of the menu on the screen; the highlighted one in capitals.
     */
    String items() {
        return items((PagedCanvas) current());
    }

    static String items(PagedCanvas menu) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.pageCount(); i++) {
            Object item = ((Drawable[]) menu.pageLayers.elementAt(i))[0];
            String label = item instanceof Button ? ((Button) item).text : "venue " + (i + 1);
            items.append(i == 0 ? "" : ", ").append(i == menu.getCurrentPage() ? label.toUpperCase() : label);
        }
        return items.toString();
    }

    boolean running() {
        return MIDletBridge.getMIDletContext(pool) != null;
    }

    void press(int code) {
        if (running()) {
            access().keyPressed(code);
            flush();
        }
    }

    void release(int code) {
        if (running()) {
            access().keyReleased(code);
            flush();
        }
    }

    /**
     * Presses and releases each key in turn on whatever is showing.
     */
    void keys(int... codes) {
        for (int code : codes) {
            press(code);
            release(code);
        }
    }

    /**
     * Presses a button of the device, as a person would: a soft key fires the screen's command.
     */
    void button(int code) throws InterruptedException {
        for (Object o : DeviceFactory.getDevice().getButtons()) {
            J2SEButton b = (J2SEButton) o;
            if (b.getKeyCode() == code) {
                ((J2SEInputMethod) context.getDeviceInputMethod()).buttonPressed(b, '\0');
                ((J2SEInputMethod) context.getDeviceInputMethod()).buttonReleased(b, '\0');
            }
        }
        Thread.sleep(120);
        flush();
    }

    /**
     * Waits until the MIDlet's event thread has run what was queued so far.
     */
    void flush() {
        for (int i = 0; i < 2 && running(); i++) {
            final boolean[] done = {false};
            Display.getDisplay(pool).callSerially(() -> done[0] = true);
            waitFor("the event thread", () -> done[0] || !running());
        }
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Turns the aim with the direction keys until it points from the cue ball through the spot
     * where it must meet ball to send it into pocket.
     */
    void aim(Ball ball, Flipper pocket) {
        Playfield cue = pool.canvas.game.playfield;
        double dx = pocket.x - ball.x;
        double dy = pocket.y - ball.y;
        double d = Math.hypot(dx, dy);
        double angle = Math.atan2(ball.x - dx * 1024 / d - cue.x, -(ball.y - dy * 1024 / d - cue.y));
        int turn = ((int) Math.round(angle * 128 / Math.PI) - pool.canvas.cursorX) & 255;
        turn = turn > 127 ? turn - 256 : turn;
        for (; turn >= 4; turn -= 8) {
            keys(56);
        }
        for (; turn <= -4; turn += 8) {
            keys(50);
        }
        for (; turn > 0; turn--) {
            keys(54);
        }
        for (; turn < 0; turn++) {
            keys(52);
        }
    }

    /**
     * Cues with 5, draws the cue back for holdTicks ticks, shoots and waits for the balls to stop.
     */
    void shoot(int holdTicks) {
        GameController canvas = pool.canvas;
        keys(53);
        press(53);
        waitFor("the cue to draw back", () -> canvas.pauseTicks >= holdTicks);
        release(53);
        waitFor("the shot", () -> canvas.mode == 2);
        waitFor("the balls to stop", () -> canvas.mode == 0 || current() != canvas);
        flush();
    }

    /**
     * Drops every ball of the table in play into the first pocket, as if one shot potted them all,
     * and waits for the menu that follows.
     */
    void potAll() {
        GameBoard table = pool.canvas.game;
        synchronized (table.boardPieces) {
            for (Ball ball : table.pieces) {
                table.deliver(pool.canvas.pockets[0], ball);
            }
        }
        waitFor("the result", () -> current() != pool.canvas);
    }

    void pause() {
        MIDletBridge.getMIDletAccess(pool).pauseApp();
    }

    /**
     * Ends the MIDlet, as the device does when it is switched off. The store survives for a
     * restart.
     */
    void stop() throws Exception {
        if (pool == null) {
            return;
        }
        pool.canvas.timer.cancel();
        if (running()) {
            MIDletBridge.getMIDletAccess(pool).destroyApp(true);
        }
    }
}
