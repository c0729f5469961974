/*
 * Checks the screens from start-up to the Main Menu and what its entries lead to, through Emulator
 * key presses. The checks cover the order of the splashes, menu wrapping, the scrolling
 * instructions with their arrow pixels, the About text with and without a licensee JAD property,
 * Select Mode and Back, and Quit ending the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Test;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Start and the Main Menu: splashes, Instructions, About, Play and Quit.
 */
public class MenusIT {
    /**
     * Character codes of the phone keys '2', '5' and '8'; the negative ones are the soft keys.
     */
    static final int UP = 50, FIRE = 53, DOWN = 56, LEFT_SOFT = -20, RIGHT_SOFT = -21;
    Emulator emulator = new Emulator();

    @After
    public void stop() throws Exception {
        emulator.stop();
    }

    /**
     * Clears queued events, forces a repaint and clears again, so the display image holds the
     * painted frame. The mask drops the alpha byte.
     */
    int screenPixel(int x, int y) {
        emulator.flush();
        emulator.access().repaint();
        emulator.flush();
        return ((BufferedImage) ((J2SEMutableImage) emulator.context.getDisplayComponent().getDisplayImage()).getImage()).getRGB(x, y) & 0xffffff;
    }

    @Test
    public void startShowsTheSplashesThenTheMainMenu() throws Exception {
        Pool pool = emulator.start();
        // shown records each distinct screen up to and including the Main Menu: two splashes, then
        // the menu.
        assertEquals(3, emulator.shown.size());
        assertTrue(emulator.shown.get(0) instanceof Splash && ((Splash) emulator.shown.get(0)).backgroundColor == 0xffffff);
        assertSame(pool.menus[0], ((Splash) emulator.shown.get(1)).next);
        assertEquals("PLAY, Instructions, About, Quit", emulator.items());
        // UP on the first item wraps to Quit; DOWN twice from Quit wraps past Play to
        // Instructions.
        emulator.keys(UP);
        assertEquals("Play, Instructions, About, QUIT", emulator.items());
        emulator.keys(DOWN, DOWN);
        assertEquals("Play, INSTRUCTIONS, About, Quit", emulator.items());
    }

    @Test
    public void instructionsScrollAndBackReturns() throws Exception {
        Pool pool = emulator.start();
        emulator.keys(DOWN, FIRE);
        MenuStyle text = ((GameCanvas) emulator.current()).style;
        assertTrue(emulator.text().startsWith("There are 4 play modes you can use to sharpen your skills."));
        assertTrue(emulator.text().endsWith("up to 4 players can play the popular knockout pool game 'Killer'. Have fun!"));
        // The arrows show where more text lies: below at first, then above too.
        assertEquals(0, screenPixel(111, 116));
        assertEquals(0xffffff, screenPixel(111, 8));
        // Each DOWN scrolls one line.
        emulator.keys(DOWN, DOWN);
        assertEquals(2, text.scrollOffset);
        assertEquals(0, screenPixel(111, 8));
        emulator.keys(UP);
        assertEquals(1, text.scrollOffset);
        // Pressing DOWN once per line overshoots on purpose; the offset stops at the last full
        // page.
        for (int i = 0; i < text.lines.size(); i++) {
            emulator.keys(DOWN);
        }
        assertEquals(text.lines.size() - text.lineCount, text.scrollOffset);
        assertEquals(0xffffff, screenPixel(111, 116));
        emulator.keys(RIGHT_SOFT);
        assertSame(pool.menus[0], emulator.current());
    }

    @Test
    public void aboutShowsTheNameVersionAndCopyright() throws Exception {
        emulator.start();
        emulator.keys(DOWN, DOWN, FIRE);
        assertEquals("Pool (1.0.0) Copyright Sample Studio 2003. All rights reserved. For non-commercial use only. info@studio.example",
            emulator.text());
        emulator.stop();
        // Restarting with the licensee property shows the extra licence line while keeping the
        // same record stores.
        emulator.start("Atatio-Licencee-Name: Corner Shop Games");
        emulator.keys(DOWN, DOWN, FIRE);
        assertTrue(emulator.text(), emulator.text().startsWith("Pool (1.0.0) Copyright Sample Studio 2003. All rights reserved."));
        assertTrue(emulator.text(), emulator.text().contains("Distributed under license by Corner Shop Games."));
    }

    @Test
    public void playOpensSelectModeAndQuitEnds() throws Exception {
        Pool pool = emulator.start();
        // The left soft key selects the highlighted Play, opening Select Mode.
        emulator.keys(LEFT_SOFT);
        assertEquals("CHALLENGE, Arcade, Multiplayer, Practice", emulator.items());
        // The right soft key backs out to the Main Menu and leaves no Select Mode menu held.
        emulator.keys(RIGHT_SOFT);
        assertSame(pool.menus[0], emulator.current());
        assertNull(pool.menus[1]);
        // UP wraps to Quit and FIRE ends the MIDlet, so its context goes away.
        emulator.keys(UP, FIRE);
        assertFalse(emulator.running());
    }
}
