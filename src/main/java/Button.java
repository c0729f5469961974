import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A line of text in a box. The text sits padTop below and padLeft right of x,y; the box adds
 * padBottom and padRight. A fill or border colour of -1 is not drawn.
 */
public class Button implements Drawable {
    /**
     * Menu items stack this far apart, as the challenge list in Pool.initMenu does.
     */
    static final int ITEM_SPACING = 18;
    String text;
    int x;
    int y;
    int padTop;
    int padBottom;
    int padLeft;
    int padRight;
    Font font;
    int color;
    int fillColor;
    int borderColor;

    public Button(String text, int x, int y, int padTop, int padBottom, int padLeft, int padRight, Font font, int color, int fillColor, int borderColor) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.padTop = padTop;
        this.padBottom = padBottom;
        this.padLeft = padLeft;
        this.padRight = padRight;
        this.font = font;
        this.color = color;
        this.fillColor = fillColor;
        this.borderColor = borderColor;
    }

    /**
     * One Button per item, the first at y and each next one ITEM_SPACING + gap below.
     */
    public static Button[] createButtons(String[] items, int x, int y, int padTop, int padBottom, int padLeft, int padRight, Font font, int color, int fillColor, int borderColor, int gap) {
        Button[] buttons = new Button[items.length];
        for (int i = 0; i < items.length; i++) {
            buttons[i] = new Button(items[i], x, y + i * (ITEM_SPACING + gap), padTop, padBottom, padLeft, padRight, font, color, fillColor, borderColor);
        }
        return buttons;
    }

    @Override // Drawable
    public void draw(Graphics g) {
        int width = padLeft + font.stringWidth(text) + padRight;
        int height = padTop + font.getHeight() + padBottom;
        if (fillColor != -1) {
            g.setColor(fillColor);
            g.fillRect(x, y, width, height);
        }
        if (borderColor != -1) {
            g.setColor(borderColor);
            g.drawRect(x, y, width - 1, height - 1);
        }
        g.setFont(font);
        g.setColor(color);
        // Anchor 20 is TOP|LEFT.
        g.drawString(text, x + padLeft, y + padTop, 20);
    }
}
