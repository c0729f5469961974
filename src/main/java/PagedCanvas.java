/*
 * Shows a row of pages, each made of two Drawable arrays. After a background fill and the top
 * layers, paint draws the current page's pageLayers entry and every other page's bottomLayers
 * entry. Key presses step currentPage forward or back with wrap-around and then repaint, or fire
 * one of two stored commands through the listener. bottomLayers and pageLayers are parallel
 * Vectors indexed by page. pageCount reads bottomLayers, so every page added must go into both, as
 * addPage does.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class PagedCanvas extends Canvas {
    CommandListener listener;
    Command leftCommand;
    Command okCommand;
    Display display;
    Vector topLayers;
    Vector bottomLayers;
    /**
     * One Drawable array per page, parallel to bottomLayers; drawn instead of that page's
     * bottomLayers entry while the page is current.
     */
    Vector pageLayers;
    int currentPage;
    int backgroundColor;

    public PagedCanvas(Drawable[] topLayers, Drawable[] bottomLayers, Drawable[] pageLayers, int backgroundColor) {
        this.topLayers = new Vector(topLayers.length);
        for (Drawable layer : topLayers) {
            this.topLayers.addElement(layer);
        }
        this.bottomLayers = new Vector(bottomLayers.length);
        this.pageLayers = new Vector(pageLayers.length);
        // Each single Drawable is wrapped in a one-element array, so paint treats pages from both
        // constructors alike. pageLayers must have at least as many entries as bottomLayers.
        for (int i = 0; i < bottomLayers.length; i++) {
            this.bottomLayers.addElement(new Drawable[]{bottomLayers[i]});
            this.pageLayers.addElement(new Drawable[]{pageLayers[i]});
        }
        this.backgroundColor = backgroundColor;
        this.currentPage = 0;
    }

    public PagedCanvas(Drawable[] topLayers, Drawable[][] bottomLayers, Drawable[][] pageLayers, int backgroundColor) {
        this.topLayers = new Vector(topLayers.length);
        for (Drawable layer : topLayers) {
            this.topLayers.addElement(layer);
        }
        this.bottomLayers = new Vector(bottomLayers.length);
        this.pageLayers = new Vector(pageLayers.length);
        for (int i = 0; i < bottomLayers.length; i++) {
            this.bottomLayers.addElement(bottomLayers[i]);
            this.pageLayers.addElement(pageLayers[i]);
        }
        this.backgroundColor = backgroundColor;
        this.currentPage = 0;
    }

    @Override // Canvas
    protected void showNotify() {
    }

    @Override // Canvas
    public void paint(Graphics g) {
        if (this.backgroundColor != -1) {
            g.setColor(this.backgroundColor);
            // The fill always covers a fixed 120 by 160 area, not the canvas size.
            g.fillRect(0, 0, 120, 160);
        }
        int size = this.topLayers.size();
        for (int i = 0; i < size; i++) {
            ((Drawable) this.topLayers.elementAt(i)).draw(g);
        }
        int pages = pageCount();
        for (int i2 = 0; i2 < pages; i2++) {
            // If currentPage is outside 0..pageCount()-1, which setCurrentPage allows, every page
            // draws its bottomLayers.
            Drawable[] panelDrawables = i2 == this.currentPage ? (Drawable[]) this.pageLayers.elementAt(i2) : (Drawable[]) this.bottomLayers.elementAt(i2);
            int drawableCount = panelDrawables.length;
            for (int j = 0; j < drawableCount; j++) {
                panelDrawables[j].draw(g);
            }
        }
    }

    @Override // Canvas
    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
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
        // Unlike GameCanvas, FIRE fires leftCommand only when a listener and a left command are
        // both set. Otherwise FIRE falls through, changes no page and only repaints.
        if (this.listener == null || this.leftCommand == null || (action != 8 && keyCode != -20)) {
            if (this.listener != null && this.okCommand != null && keyCode == -21) {
                this.listener.commandAction(this.okCommand, this);
                return;
            }
            // Up and left step back; right and down step forward; both wrap. With three pages,
            // left on page 0 goes to page 2, and right on page 2 goes to page 0. The repaint is
            // only queued, with no serviceRepaints.
            switch (action) {
                case 1:
                case 2:
                    if (this.currentPage > 0) {
                        this.currentPage--;
                        break;
                    } else {
                        this.currentPage = pageCount() - 1;
                        break;
                    }
                case 5:
                case 6:
                    if (this.currentPage < pageCount() - 1) {
                        this.currentPage++;
                        break;
                    } else {
                        this.currentPage = 0;
                        break;
                    }
            }
            repaint(0, 0, 120, 160);
            return;
        }
        this.listener.commandAction(this.leftCommand, this);
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    /**
     * Returns the new page's index, which is always the last one.
     */
    public int addPage(Drawable[] bottomLayers, Drawable[] pageLayers) {
        this.bottomLayers.addElement(bottomLayers);
        this.pageLayers.addElement(pageLayers);
        return pageCount() - 1;
    }

    public int addPage(Drawable bottomLayer, Drawable pageLayer) {
        this.bottomLayers.addElement(new Drawable[]{bottomLayer});
        this.pageLayers.addElement(new Drawable[]{pageLayer});
        return pageCount() - 1;
    }

    public void addTopLayer(Drawable topLayer) {
        this.topLayers.addElement(topLayer);
    }

    public void addTopLayers(Drawable[] topLayer) {
        for (Drawable layer : topLayer) {
            this.topLayers.addElement(layer);
        }
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int pageCount() {
        return this.bottomLayers.size();
    }

    /**
     * Same slots as GameCanvas: BACK and CANCEL go to okCommand, fired by key code -21; OK goes to
     * leftCommand. Other types are dropped, and a repeat replaces the slot.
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
