/*
 * Holds one animated sprite that ResourceLoader.load builds from a .kspr strip. The constructor
 * slices the strip once into frame images. The setters only change which frame is shown, where it
 * is and whether it is mirrored. render draws the chosen frame through DirectGraphics while the
 * sprite is visible.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A strip of equal frames drawn one at a time with its top-left corner at (x, y). transform is 0
 * or DirectGraphics.FLIP_HORIZONTAL, which draws the frame mirrored left to right.
 */
public class Sprite
{
    public Image[] frames;

    public int frameCount;

    public int width;

    public int height;

    public int x;

    public int y;

    public int frame;

    public int transform;

    public boolean visible = true;

    public Sprite(Image strip, int frameCount)
    {
        this.frameCount = frameCount;
        // Integer division: a 96-pixel strip of 4 frames gives 24-pixel frames, and frame i is
        // copied from x = 24 * i. Pixels left over from an uneven width are never copied, and a
        // frameCount of 0 throws ArithmeticException.
        this.width = strip.getWidth() / frameCount;
        this.height = strip.getHeight();
        this.frames = new Image[frameCount];
        for (int i = 0; i < frameCount; ++i)
        {
            this.frames[i] = Image.createImage(strip, i * this.width, 0, this.width, this.height, 0);
        }
    }

    public void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public boolean isVisible()
    {
        return this.visible;
    }

    /**
     * No range check here; render indexes frames with this value, so it must stay from 0 to
     * frameCount - 1.
     */
    public void setFrame(int frame)
    {
        this.frame = frame;
    }

    public int getFrame()
    {
        return this.frame;
    }

    public void setTransform(int transform)
    {
        this.transform = transform;
    }

    public void render(Graphics g, DirectGraphics dg)
    {
        if (this.visible)
        {
            dg.drawImage(this.frames[this.frame], this.x, this.y, Graphics.TOP | Graphics.LEFT,
                    this.transform);
        }
    }
}
