import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * Asks for a name per player. The fields start with the names entered last time, which are kept
 * in the names record store, player n in record n + 1.
 */
public class MultiplayerForm extends Form {
    static final int NAME_LENGTH = 10;
    Command selectCommand = new Command(Pool.SELECT_LABEL, Command.OK, 0);
    Command backCommand = new Command(Pool.BACK_LABEL, Command.BACK, 0);
    TextField[] fields;
    String[] playerNames;

    public MultiplayerForm(int players, CommandListener listener) {
        super("Player Names");
        fields = new TextField[players];
        playerNames = new String[players];
        for (int i = 0; i < players; i++) {
            playerNames[i] = "Player " + (i + 1);
        }
        try {
            RecordStore store = RecordStore.openRecordStore(Pool.NAMES_STORE_NAME, true);
            for (int i = 0; i < players && i < store.getNumRecords(); i++) {
                playerNames[i] = new String(store.getRecord(i + 1));
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e);
        }
        for (int i = 0; i < players; i++) {
            fields[i] = new TextField("Player " + (i + 1), playerNames[i], NAME_LENGTH, TextField.ANY);
            append(fields[i]);
        }
        addCommand(selectCommand);
        addCommand(backCommand);
        setCommandListener(listener);
    }

    /**
     * Reads the fields into playerNames and keeps them for next time. An empty field stands for
     * "Player n", so every player has a name to show.
     */
    public void dismiss() {
        for (int i = 0; i < fields.length; i++) {
            playerNames[i] = fields[i].getString().length() == 0 ? "Player " + (i + 1) : fields[i].getString();
        }
        try {
            RecordStore store = RecordStore.openRecordStore(Pool.NAMES_STORE_NAME, true);
            for (int i = 0; i < fields.length; i++) {
                byte[] bs = playerNames[i].getBytes();
                if (i < store.getNumRecords()) {
                    store.setRecord(i + 1, bs, 0, bs.length);
                } else {
                    store.addRecord(bs, 0, bs.length);
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e);
        }
    }
}
