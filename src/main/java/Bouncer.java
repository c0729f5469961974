/**
 * The arcade's object ball, number n of the frame, coloured by its number. The pockets are not
 * used.
 */
public class Bouncer extends Level {
    public Bouncer(int along, int across, int n, Flipper[] pockets) {
        super(along, across, n - 1);
    }
}
