import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The highscore table, highest score first, as the strings HighscoreScreen draws. It is kept in
 * record 1 of the MIDlet's own record store, so it outlives the program.
 */
public class HighscoreData
{
    public static final String STORE_NAME = "highscores";

    public static final int PLACES = 5;

    public static String[] names = new String[PLACES];

    public static String[] scores = new String[PLACES];

    /**
     * Reads the saved table; with nothing saved yet, every place is empty with score 0.
     */
    public static void load() throws Exception
    {
        for (int i = 0; i < PLACES; ++i)
        {
            names[i] = "-";
            scores[i] = "0";
        }
        RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
        if (store.getNumRecords() > 0)
        {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            for (int i = 0; i < PLACES; ++i)
            {
                names[i] = in.readUTF();
                scores[i] = in.readUTF();
            }
        }
        store.closeRecordStore();
    }

    /**
     * The place the score would take, or PLACES when it does not beat the last one.
     */
    public static int placeOf(int score)
    {
        int place = 0;
        while ((place < PLACES) && (Integer.parseInt(scores[place]) >= score))
        {
            place++;
        }
        return place;
    }

    /**
     * Puts the name and score at place, pushes the ones below it down and the last one out, and
     * saves the table.
     */
    public static void insert(int place, String name, int score) throws Exception
    {
        for (int i = PLACES - 1; i > place; --i)
        {
            names[i] = names[i - 1];
            scores[i] = scores[i - 1];
        }
        names[place] = name;
        scores[place] = "" + score;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < PLACES; ++i)
        {
            out.writeUTF(names[i]);
            out.writeUTF(scores[i]);
        }
        byte[] data = bytes.toByteArray();
        RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
        if (store.getNumRecords() == 0)
        {
            store.addRecord(data, 0, data.length);
        }
        else
        {
            store.setRecord(1, data, 0, data.length);
        }
        store.closeRecordStore();
    }
}
