/*
 * Reads the texts lazily on the first get and keeps them in a static Hashtable, so get returns
 * null for a key the file lacks.
 */
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * The game's texts, read once from /res/strings.txt: UTF-8, one key=value a line.
 */
public class StringTable
{
    public static Hashtable table;

    public static String get(String key)
    {
        if (table == null)
        {
            load();
        }
        return (String) table.get(key);
    }

    private static void load()
    {
        String text;
        try
        {
            text = new String(ResourceLoader.read("/res/strings.txt"), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException(e.toString());
        }
        table = new Hashtable();
        for (int start = 0; start < text.length();)
        {
            int end = text.indexOf('\n', start);
            if (end == -1)
            {
                end = text.length();
            }
            String line = text.substring(start, end);
            // Splitting at the first '=' lets a value hold '='. A line with no '=', or starting
            // with one, is skipped, and a later duplicate key replaces the earlier one.
            int split = line.indexOf('=');
            if (split > 0)
            {
                // trim drops the '\r' of CRLF lines, so "Accept=OK\r" stores "OK". Keys are not
                // trimmed.
                table.put(line.substring(0, split), line.substring(split + 1).trim());
            }
            start = end + 1;
        }
    }
}
