import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Integer helpers shared by the canvases and the table. Angles run from 0 to 255 for a full turn:
 * 0 points up the table (towards y 0), 64 right, 128 down and 192 left.
 */
public class Utils {
    /**
     * sin of 0..64 steps (a quarter turn), times 1024.
     */
    static final int[] SINES = {0, 25, 50, 75, 100, 125, 150, 175, 200, 224, 249, 273, 297, 321, 345, 369,
        392, 415, 438, 460, 483, 505, 526, 548, 569, 590, 610, 630, 650, 669, 688, 706, 724, 742, 759, 775,
        792, 807, 822, 837, 851, 865, 878, 891, 903, 915, 926, 936, 946, 955, 964, 972, 980, 987, 993, 999,
        1004, 1009, 1013, 1016, 1019, 1021, 1023, 1024, 1024};

    /**
     * Image id n is the resource /n.png in the jar.
     */
    public static Image loadImage(int id) throws IOException {
        return Image.createImage("/" + id + ".png");
    }

    /**
     * Integer square root, rounded down. Negative values give 0.
     */
    public static int sqrt(int n) {
        if (n <= 0) {
            return 0;
        }
        int r = n;
        int next = (r + 1) >>> 1;
        // Newton's method from above stops when the estimate no longer falls.
        while (next < r) {
            r = next;
            next = (r + n / r) >>> 1;
        }
        return r;
    }

    public static int abs(int n) {
        return n < 0 ? -n : n;
    }

    public static int sign(int n) {
        return n > 0 ? 1 : (n < 0 ? -1 : 0);
    }

    /**
     * Turns angle by delta and keeps the result in 0..255, so 250 + 8 gives 2 and 3 - 8 gives 251.
     */
    public static int wrap(int angle, int delta) {
        return (angle + delta) & 255;
    }

    /**
     * sin of the angle, times 1024.
     */
    public static int sin(int angle) {
        angle &= 255;
        if (angle <= 64) {
            return SINES[angle];
        } else if (angle <= 128) {
            return SINES[128 - angle];
        }
        return -sin(angle - 128);
    }

    /**
     * cos of the angle, times 1024.
     */
    public static int cos(int angle) {
        return sin(angle + 64);
    }

    /**
     * Four bytes, high byte first. GameMode.loadRecord reads them back.
     */
    public static byte[] serialize(int value) {
        return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }
}
