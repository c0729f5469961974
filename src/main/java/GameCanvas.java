/*
 * A full-screen MIDP canvas that paints, in order, a background fill, the top layers, the
 * MenuStyle and then the bottom layers. Key presses become menu scrolling or command callbacks.
 * Commands are not handed to the platform: addCommand keeps them in two slots, and keyPressed
 * fires them itself through the listener.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas {
    CommandListener listener;
    Command leftCommand;
    Command okCommand;
    Display display;
    Vector topLayers;
    Vector bottomLayers;
    MenuStyle style;
    int backgroundColor;

    public GameCanvas(Drawable[] topLayers, Drawable[] bottomLayers, MenuStyle style, int backgroundColor) {
        this.topLayers = new Vector(topLayers.length);
        for (Drawable layer : topLayers) {
            this.topLayers.addElement(layer);
        }
        this.bottomLayers = new Vector(bottomLayers.length);
        for (Drawable layer : bottomLayers) {
            this.bottomLayers.addElement(layer);
        }
        this.backgroundColor = backgroundColor;
        this.style = style;
    }

    @Override // Canvas
    protected void showNotify() {
        // Each time the canvas is shown, the style's scroll offset returns to 0.
        this.style.scrollOffset = 0;
    }

    @Override // Canvas
    public void paint(Graphics g) {
        // A backgroundColor of -1 means no fill.
        if (this.backgroundColor != -1) {
            g.setColor(this.backgroundColor);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        int size = this.topLayers.size();
        for (int i = 0; i < size; i++) {
            ((Drawable) this.topLayers.elementAt(i)).draw(g);
        }
        this.style.draw(g);
        int size2 = this.bottomLayers.size();
        for (int i2 = 0; i2 < size2; i2++) {
            ((Drawable) this.bottomLayers.elementAt(i2)).draw(g);
        }
    }

    @Override // Canvas
    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        // When a number key reports no game action, one is assigned here using the Canvas action
        // values: 2 up, 4 left, 5 fire, 6 right, 8 down.
        if (action == 0) {
            switch (keyCode) {
                case Canvas.KEY_NUM2:
                    action = 1;
                    break;
                case Canvas.KEY_NUM4:
                    action = 2;
                    break;
                case Canvas.KEY_NUM5:
                    action = 8;
                    break;
                case Canvas.KEY_NUM6:
                    action = 5;
                    break;
                case Canvas.KEY_NUM8:
                    action = 6;
                    break;
            }
        }
        // FIRE fires leftCommand, and so does key code -20 when a listener and a left command are
        // both set; every other key is handled here. Up and down scroll the menu. The repaint
        // covers a fixed 120 by 160 area, and serviceRepaints paints it before returning.
        if (action != 8 && (this.listener == null || this.leftCommand == null || keyCode != -20)) {
            if (this.listener != null && this.okCommand != null && keyCode == -21) {
                this.listener.commandAction(this.okCommand, this);
                return;
            }
            switch (action) {
                case 1:
                    this.style.scroll(-1);
                    break;
                case 6:
                    this.style.scroll(1);
                    break;
            }
            repaint(0, 0, 120, 160);
            serviceRepaints();
            return;
        }
        this.listener.commandAction(this.leftCommand, this);
    }

    public void showMessage(String message) {
        this.style.showMessage(message);
    }

    public void hideMessage() {
        this.style.hideMessage();
    }

    /**
     * Adds a layer painted over the menu.
     */
    public void showLayer(Drawable layer) {
        this.bottomLayers.addElement(layer);
    }

    /**
     * BACK (2) and CANCEL (3) commands fill the okCommand slot, which key code -21 fires; an OK
     * (4) command fills leftCommand. A later command of the same kind replaces the earlier one,
     * and all other types are ignored.
     */
    public void addCommand(Command c) {
        switch (c.getCommandType()) {
            case 2:
            case 3:
                this.okCommand = c;
                return;
            case 4:
                this.leftCommand = c;
                return;
            default:
                return;
        }
    }

    public void setCommandListener(CommandListener l) {
        this.listener = l;
    }
}
