/*
 * Tests Sprite and ResourceLoader. A sprite file's header is read by hand and compared with what
 * load reports. A two-frame sprite built in memory is drawn onto a small white image, and its
 * middle row is read back as letters to check position, mirroring and visibility. A missing file
 * must throw a RuntimeException.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.nokia.mid.ui.DirectUtils;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sprite and ResourceLoader: the sprite files and how a frame lands on the screen.
 */
public class SpriteTest
{
    /**
     * Colours without alpha, because draw masks each pixel to its low 24 bits before comparing.
     */
    static final int WHITE = 0xFFFFFF, RED = 0xFF0000, BLUE = 0x0000FF, GREEN = 0x00FF00;

    @BeforeClass
    public static void start() throws Exception
    {
        Phone.start();
    }

    @Test
    public void aLoadedSpriteHasTheFramesAndSizeOfItsFile() throws Exception
    {
        InputStream in = getClass().getResourceAsStream("/res/fishRed.kspr");
        // One count byte, then the first 24 PNG bytes: the 8-byte signature, chunk length, "IHDR",
        // width and height.
        byte[] head = new byte[1 + 24];
        in.read(head);
        // Frame count, then the PNG strip: its IHDR holds the strip's width and height.
        int stripWidth = ((head[17] & 0xFF) << 24) | ((head[18] & 0xFF) << 16) | ((head[19] & 0xFF) << 8) | (head[20] & 0xFF);
        // Both sizes are read big-endian, from bytes 17–20 and 21–24.
        int stripHeight = ((head[21] & 0xFF) << 24) | ((head[22] & 0xFF) << 16) | ((head[23] & 0xFF) << 8) | (head[24] & 0xFF);
        Sprite sprite = ResourceLoader.load("fishRed.kspr");
        assertEquals(10, head[0]);
        assertEquals(10, sprite.frameCount);
        // The 10 frames sit side by side in the strip, so one frame is a tenth of its width.
        assertEquals(stripWidth / 10, sprite.width);
        assertEquals(stripHeight, sprite.height);
    }

    /**
     * Two frames of 4x2: frame 0 all green, frame 1 red on its left half and blue on its right.
     */
    static Sprite twoFrames()
    {
        // An 8×2 strip cut into 2 frames gives frames of 4×2.
        int[] strip = { GREEN, GREEN, GREEN, GREEN, RED, RED, BLUE, BLUE,
                GREEN, GREEN, GREEN, GREEN, RED, RED, BLUE, BLUE };
        for (int i = 0; i < strip.length; ++i)
        {
            strip[i] |= 0xFF000000;
        }
        Sprite sprite = new Sprite(Image.createRGBImage(strip, 8, 2, false), 2);
        sprite.setFrame(1);
        // At x 3, the four pixels of frame 1 cover columns 3 to 6 of the 10-wide row, giving
        // "...rrbb...".
        sprite.setPosition(3, 1);
        return sprite;
    }

    static String draw(Sprite sprite)
    {
        // A new mutable MIDP image starts white, so untouched pixels read as '.'.
        Image screen = Image.createImage(10, 3);
        Graphics g = screen.getGraphics();
        sprite.render(g, DirectUtils.getDirectGraphics(g));
        int[] row = new int[10];
        // Reads only row 1, which the sprite placed at y 1 covers.
        screen.getRGB(row, 0, 10, 0, 1, 10, 1);
        StringBuilder text = new StringBuilder();
        for (int pixel : row)
        {
            pixel &= 0xFFFFFF;
            text.append(pixel == WHITE ? '.' : pixel == RED ? 'r' : pixel == BLUE ? 'b' : pixel == GREEN ? 'g' : '?');
        }
        return text.toString();
    }

    @Test
    public void theCurrentFrameIsDrawnAtItsPositionAndMirroredFor8192()
    {
        Sprite sprite = twoFrames();
        assertEquals("...rrbb...", draw(sprite));
        sprite.setTransform(8192);
        assertEquals("...bbrr...", draw(sprite));
        sprite.setVisible(false);
        // A hidden sprite leaves the row white.
        assertEquals("..........", draw(sprite));
    }

    @Test
    public void aMissingResourceFails()
    {
        // Only a RuntimeException passes, and any checked exception would fail the test.
        try
        {
            ResourceLoader.load("nothing.kspr");
            fail("loaded a sprite that is not there");
        }
        catch (RuntimeException expected)
        {
        }
    }
}
