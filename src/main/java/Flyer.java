/*
 * Moves one bird or other flyer across the screen and decides whether it strikes the Angler. spawn
 * places it off one edge with a speed of plus or minus 5. Each update moves the flying sprite and
 * tests a strike zone near the angler. On a strike it swaps to the hit sprite, plays that once and
 * goes inactive. Birds are dodged only while the duck is at the right height, and the other type
 * only while the jump is in range. A strike costs a life, clears GameScreen.sequenceActive and
 * knocks the angler over in the direction of flight.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

public class Flyer
{

    public Sprite flySprite;

    public Sprite hitSprite;

    public Sprite currentSprite;

    public int xPos;

    public int yPos;

    /**
     * Frame count at the start of the current animation; both the fly loop and the hit animation
     * count from it.
     */
    public int startFrame;

    public int frameIndex;

    public static final int LEFT_SPEED = -5;

    public static final int RIGHT_SPEED = 5;

    /**
     * Pixels per update. Its sign chooses the direction, the mirroring and which strike zone
     * applies.
     */
    public int speed;

    public boolean active;

    /**
     * 0 for the prefix "bird" and 1 for any other prefix.
     */
    public int type;

    public Flyer(String prefix)
    {
        this.speed = LEFT_SPEED;
        this.active = false;
        this.flySprite = ResourceLoader.load(prefix + "Fly.kspr");
        this.hitSprite = ResourceLoader.load(prefix + "Hit.kspr");
        if (prefix.equals("bird"))
        {
            this.type = 0;
        }
        else
        {
            this.type = 1;
        }
        this.currentSprite = this.flySprite;
    }

    /**
     * Backdating waitTime by 5000 ms makes any jump or duck hold, at most 1000 ms, end on the
     * angler's next update. swingLeft or swingRight then knock the angler over; they defer the
     * knock-back while a jump or duck pose shows.
     */
    private void onHit(Angler angler)
    {
        this.startFrame = GameScreen.frameCount;
        this.frameIndex = 0;
        angler.waitTime = HugoGoesFishing.currentTime() - 5000L;
        Hud.lives--;
        GameScreen.sequenceActive = false;
        GameScreen.lastSequenceTime = HugoGoesFishing.currentTime();
        if (this.speed < 0)
        {
            angler.swingLeft();
        }
        if (this.speed > 0)
        {
            angler.swingRight();
        }
    }

    public void update(Angler angler)
    {
        if (!this.active)
        {
            return;
        }
        // The rest of this update still runs on the call that marks the flyer inactive, but render
        // then skips it.
        if (this.speed < 0)
        {
            if (this.xPos < -this.currentSprite.width)
            {
                this.active = false;
            }
        }
        else if (this.xPos > 176)
        {
            this.active = false;
        }
        // Fly frames advance every two updates and loop. Hit frames advance every update, and the
        // flyer ends after the last one.
        this.frameIndex = GameScreen.frameCount - this.startFrame;
        if (this.currentSprite == this.flySprite)
        {
            this.frameIndex = (GameScreen.frameCount - this.startFrame) / 2;
        }
        if (this.currentSprite == this.flySprite)
        {
            this.frameIndex %= this.currentSprite.frameCount;
        }
        if ((this.currentSprite == this.hitSprite)
                && (this.frameIndex >= this.currentSprite.frameCount))
        {
            this.frameIndex = 0;
            this.active = false;
        }
        if (this.currentSprite == this.flySprite)
        {
            this.xPos += this.speed;
        }
        if (this.type == 0)
        {
            if (!angler.isDuckAtHeight())
            {
                if (this.speed < 0)
                {
                    // Leftward birds strike at x 51 to 72.
                    if ((this.xPos < 73) && (this.xPos > 50))
                    {
                        // The guard makes onHit run only on the first frame in the zone. The
                        // hit sprite no longer moves after that.
                        if (this.currentSprite != this.hitSprite)
                        {
                            this.xPos -= 10;
                            onHit(angler);
                        }
                        this.currentSprite = this.hitSprite;
                    }
                }
                else
                {
                    // Rightward birds strike at x 34 to 65.
                    if ((this.xPos > 33) && (this.xPos < 66))
                    {
                        if (this.currentSprite != this.hitSprite)
                        {
                            onHit(angler);
                        }
                        this.currentSprite = this.hitSprite;
                    }
                }
            }
        }
        else if (this.type == 1 && !angler.isJumpInRange())
        {
            if (this.speed < 0)
            {
                if ((this.xPos < 83) && (this.xPos > 50))
                {
                    if (this.currentSprite != this.hitSprite)
                    {
                        onHit(angler);
                    }
                    this.currentSprite = this.hitSprite;
                }
            }
            else
            {
                if ((this.xPos > 58) && (this.xPos < 66))
                {
                    if (this.currentSprite != this.hitSprite)
                    {
                        onHit(angler);
                    }
                    this.currentSprite = this.hitSprite;
                }
            }
        }
        this.currentSprite.setPosition(xPos, yPos);
    }

    /**
     * Exactly LEFT_SPEED starts at x 216, 40 pixels past the 176-pixel screen edge. Any other
     * speed starts 40 pixels beyond the left edge. Both cases restore the fly sprite, so a flyer
     * used for a strike can fly again.
     */
    public void spawn(int speed, int yPos)
    {
        this.speed = speed;
        this.active = true;
        this.startFrame = GameScreen.frameCount;
        this.yPos = yPos;
        if (speed == LEFT_SPEED)
        {
            this.currentSprite = this.flySprite;
            this.xPos = 216;
        }
        else
        {
            currentSprite = this.flySprite;
            this.xPos = -this.flySprite.width - 40;
        }
        this.currentSprite.setPosition(this.xPos, this.yPos);
    }

    public boolean isActive()
    {
        return this.active;
    }

    /**
     * Skips drawing once frameIndex has run past the sprite, and mirrors flyers moving right.
     */
    public void render(Graphics g, DirectGraphics dg)
    {
        if (this.active)
        {
            if (this.frameIndex < this.currentSprite.frameCount)
            {
                this.currentSprite.setTransform(0);
                if (this.speed > 0)
                {
                    this.currentSprite.setTransform(DirectGraphics.FLIP_HORIZONTAL);
                }
                this.currentSprite.setFrame(this.frameIndex);
                this.currentSprite.render(g, dg);
            }
        }
    }
}
