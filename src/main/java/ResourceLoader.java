import com.nokia.mid.sound.Sound;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Loads the game's resources from /res. A .kspr sprite file is one byte holding the frame count,
 * followed by a PNG strip of that many equal frames side by side.
 */
public class ResourceLoader
{
    /**
     * A resource that is not there throws, like one that can't be read.
     */
    public static Sprite load(String name)
    {
        byte[] data = read("/res/" + name);
        return new Sprite(Image.createImage(data, 1, data.length - 1), data[0]);
    }

    public static Sound loadSound(String path, int size)
    {
        byte[] data = new byte[size];
        try
        {
            new DataInputStream(open(path)).readFully(data);
        }
        catch (IOException e)
        {
            throw new RuntimeException(path + ": " + e);
        }
        return new Sound(data, Sound.FORMAT_WAV);
    }

    public static byte[] read(String path)
    {
        InputStream in = open(path);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try
        {
            for (int b = in.read(); b != -1; b = in.read())
            {
                bytes.write(b);
            }
            in.close();
        }
        catch (IOException e)
        {
            throw new RuntimeException(path + ": " + e);
        }
        return bytes.toByteArray();
    }

    private static InputStream open(String path)
    {
        InputStream in = ResourceLoader.class.getResourceAsStream(path);
        if (in == null)
        {
            throw new RuntimeException(path + " is missing");
        }
        return in;
    }
}
