import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A boxed text area showing lineCount lines at a time. Messages are word-wrapped into lines, and
 * scrolling moves one line at a time; the arrows show when more text lies above or below.
 */
public class MenuStyle implements Drawable {
    Image image;
    int x;
    int y;
    int width;
    int lineCount;
    int padX;
    int lineGap;
    int padTop;
    int padBottom;
    Font font;
    int textColor;
    int boxColor;
    int borderColor;
    Drawable upArrow;
    Drawable downArrow;
    Vector lines = new Vector();
    int scrollOffset;

    public MenuStyle(Image image, int x, int y, int width, int lineCount, int padX, int lineGap, int padTop, int padBottom,
            Font font, int textColor, int boxColor, int borderColor, Drawable upArrow, Drawable downArrow) {
        this.image = image;
        this.x = x;
        this.y = y;
        this.width = width;
        this.lineCount = lineCount;
        this.padX = padX;
        this.lineGap = lineGap;
        this.padTop = padTop;
        this.padBottom = padBottom;
        this.font = font;
        this.textColor = textColor;
        this.boxColor = boxColor;
        this.borderColor = borderColor;
        this.upArrow = upArrow;
        this.downArrow = downArrow;
    }

    /**
     * Appends the message as a new paragraph. A '\n' in it starts a new line.
     */
    public void showMessage(String message) {
        int textWidth = width - 2 * padX;
        String line = "";
        int start = 0;
        for (int i = 0; i <= message.length(); i++) {
            // Words end at a space, a line break or the end of the message.
            if (i < message.length() && message.charAt(i) != ' ' && message.charAt(i) != '\n') {
                continue;
            }
            String word = message.substring(start, i);
            start = i + 1;
            String joined = line.length() == 0 ? word : line + " " + word;
            if (line.length() > 0 && font.stringWidth(joined) > textWidth) {
                lines.addElement(line);
                joined = word;
            }
            line = joined;
            if (i == message.length() || message.charAt(i) == '\n') {
                lines.addElement(line);
                line = "";
            }
        }
    }

    public void hideMessage() {
        lines.removeAllElements();
        scrollOffset = 0;
    }

    /**
     * Moves by lines, stopping where the first or last line shows.
     */
    public void scroll(int delta) {
        scrollOffset = Math.max(0, Math.min(scrollOffset + delta, lines.size() - lineCount));
    }

    @Override // Drawable
    public void draw(Graphics g) {
        int lineHeight = font.getHeight() + lineGap;
        int height = padTop + lineCount * lineHeight + padBottom;
        g.setColor(boxColor);
        g.fillRect(x, y, width, height);
        if (borderColor != -1) {
            g.setColor(borderColor);
            g.drawRect(x, y, width - 1, height - 1);
        }
        if (image != null) {
            g.drawImage(image, x, y, 20);
        }
        g.setFont(font);
        g.setColor(textColor);
        for (int i = 0; i < lineCount && scrollOffset + i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(scrollOffset + i), x + padX, y + padTop + i * lineHeight, 20);
        }
        if (scrollOffset > 0) {
            upArrow.draw(g);
        }
        if (scrollOffset + lineCount < lines.size()) {
            downArrow.draw(g);
        }
    }
}
