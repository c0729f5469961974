/**
 * An object ball of a group: 1 red, 2 yellow or 4 black.
 */
public class Cell extends Level {
    int group;

    public Cell(int along, int across, int group) {
        super(along, across, imageForGroup(group));
        this.group = group;
    }

    public static int imageForGroup(int group) {
        return group == 1 ? RED : (group == 2 ? YELLOW : BLACK);
    }
}
