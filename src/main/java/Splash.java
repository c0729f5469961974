/*
 * A timed splash screen: paint fills the canvas with one colour and centres the image. The first
 * showNotify starts a single background thread, whose run sleeps and then hands the display to the
 * next screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows image imageId centred on backgroundColor for millis, counted from when it is first shown,
 * then makes next current.
 */
public class Splash extends Canvas implements Runnable {
    Display display;
    Displayable next;
    int millis;
    int backgroundColor;
    Image image;
    boolean started;

    public Splash(Display display, Displayable next, int millis, int imageId, int backgroundColor) {
        this.display = display;
        this.next = next;
        this.millis = millis;
        this.backgroundColor = backgroundColor;
        try {
            // If loading fails, image stays null and paint draws only the background.
            image = Utils.loadImage(imageId);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    @Override // Canvas
    protected void showNotify() {
        // showNotify runs each time the canvas becomes visible; the flag keeps it to one timer
        // thread.
        if (!started) {
            started = true;
            new Thread(this).start();
        }
    }

    public void run() {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
        // An interrupted sleep still switches screens, just earlier.
        display.setCurrent(next);
    }

    @Override // Canvas
    protected void paint(Graphics g) {
        g.setColor(backgroundColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (image != null) {
            // Anchor 3 is HCENTER|VCENTER.
            g.drawImage(image, getWidth() / 2, getHeight() / 2, 3);
        }
    }
}
