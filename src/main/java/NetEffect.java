/*
 * Plays the net-throw sprite once at a fixed spot. play rewinds it, and each render call draws the
 * next frame until the last one has shown, then hides the sprite.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

public class NetEffect
{

    public Sprite sprite;

    public int frame;

    public NetEffect()
    {
        this.sprite = ResourceLoader.load("netThrow.kspr");
        this.sprite.setVisible(false);
        this.sprite.setPosition(114, 89);
    }

    public void play()
    {
        this.sprite.setVisible(true);
        this.sprite.setFrame(0);
        this.frame = 0;
    }

    public void render(Graphics g, DirectGraphics dg)
    {
        if (this.frame < this.sprite.frameCount)
        {
            this.sprite.setFrame(this.frame);
            this.sprite.render(g, dg);
            // The frame advances per render call, so playback speed follows the draw rate.
            this.frame++;
        }
        else
        {
            this.sprite.setVisible(false);
        }
    }
}
