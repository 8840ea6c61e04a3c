/*
 * Simulates one fish that crosses the water in steps. Its sprite loops, and each time the loop
 * wraps the fish jumps 29 pixels along its direction and its phase count goes up. During phase 3
 * the fish can be caught if the angler's rod height and facing match its kind and side; a match
 * starts a cast, and the next frame puts the fish in Hud.catchCount. A fish still present at phase
 * 4 switches to its hit sprite, costs a life and knocks the angler over, and phase 5 removes it.
 * spawn resets every per-run field, so one object can be spawned repeatedly.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

public class Fish
{
    /**
     * Current x in pixels, moved by 29 per cycle while the fish swims.
     */
    public int xOffset;

    public int yBase;

    /**
     * Extra displacement used only while the hit sprite shows; update zeroes both offsets on every
     * call.
     */
    public int hitXOffset;

    public int hitYOffset;

    public Sprite currentSprite;

    public Sprite[] sprites;

    public Sprite[] hitSprites;

    public static final int DIR_LEFT = 0;

    public static final int DIR_RIGHT = 1;

    public static final int KIND_RED = 0;

    public static final int KIND_BLUE = 1;

    public static final int KIND_ORANGE = 2;

    public boolean active;

    /**
     * DIR_LEFT fish start right of the screen and move toward smaller x. DIR_RIGHT fish start left
     * of it, move right and are drawn mirrored.
     */
    public int side;

    public int kind;

    public int[] baseYs = new int[]{ 112, 120, 128 };

    /**
     * Start x, indexed [side][kind].
     */
    public int[][] xOffsets = new int[][]{ { 179, 188, 188 }, { -44, -52, -55 } };

    /**
     * First frame of the catch window during phase 3 for each kind; the window covers this frame
     * and the next.
     */
    public int[] hitFrames = new int[]{ 7, 7, 6 };

    public int[][] hitXOffsets = new int[][]{ { 7, 7, 7 }, { 0, 0, 0 } };

    public int[] hitYOffsets = new int[]{ -2, -11, -20 };

    /**
     * Completed sprite cycles since spawn: 3 is the catchable pass, 4 the hit and 5 removal.
     */
    public int phase = 0;

    public int frame;

    public int hitTimer;

    /**
     * Set once the hit sprite is in use, which closes the catch window for good.
     */
    public boolean hitFlag = false;

    public Angler angler;

    /**
     * Loads the swim and hit sprites for all three kinds; the fish stays inactive until spawn.
     */
    public Fish(Angler angler)
    {
        this.active = false;
        this.side = 0;
        this.kind = 0;
        this.angler = angler;
        this.sprites = new Sprite[3];
        this.hitSprites = new Sprite[3];
        this.sprites[KIND_RED] = ResourceLoader.load("fishRed.kspr");
        this.sprites[KIND_BLUE] = ResourceLoader.load("fishBlue.kspr");
        this.sprites[KIND_ORANGE] = ResourceLoader.load("fishOrange.kspr");
        this.hitSprites[KIND_RED] = ResourceLoader.load("fishRedHit.kspr");
        this.hitSprites[KIND_BLUE] = ResourceLoader.load("fishBlueHit.kspr");
        this.hitSprites[KIND_ORANGE] = ResourceLoader.load("fishOrangeHit.kspr");
        this.currentSprite = this.sprites[KIND_RED];
    }

    public boolean isActive()
    {
        return this.active;
    }

    public void spawn(int side, int kind)
    {
        this.side = side;
        this.kind = kind;
        this.active = true;
        this.phase = 0;
        this.frame = 0;
        this.hitTimer = -1;
        this.hitFlag = false;
        // kind must be 0 to 2 and side 0 or 1, because both index these tables.
        this.yBase = this.baseYs[this.kind];
        this.xOffset = this.xOffsets[side][this.kind];
        this.currentSprite = this.sprites[this.kind];
    }

    public void update()
    {
        if (!this.active)
        {
            return;
        }
        if (this.hitTimer == -1)
        {
            this.hitTimer = 0;
        }
        this.hitXOffset = 0;
        this.hitYOffset = 0;
        if (this.active)
        {
            this.frame++;
            // Wraps with the current sprite's length, which changes once the hit sprite is in use.
            this.frame %= this.currentSprite.frameCount;
            if (this.frame == 0)
            {
                // While keyTimer is stamped, the fish is removed at its cycle boundary instead of
                // advancing.
                if (GameScreen.keyTimer != -1L)
                {
                    this.active = false;
                    return;
                }
                // Only the swimming sprite moves; a fish showing the hit sprite stays where it is.
                if (this.currentSprite == this.sprites[this.kind])
                {
                    if (this.side == DIR_LEFT)
                    {
                        this.xOffset -= 29;
                    }
                    else
                    {
                        this.xOffset += 29;
                    }
                }
                this.phase++;
                this.hitTimer = -1;
                // With no lives left, the fish leaves at the end of its current cycle.
                if (Hud.lives <= 0)
                {
                    this.active = false;
                }
            }
        }
        // The hit setup is applied again on each phase-4 update. On frame 5 of the hit sprite the
        // player loses a life, and the angler is knocked in the direction the fish travels.
        if (this.phase == 4)
        {
            this.currentSprite = this.hitSprites[this.kind];
            this.currentSprite.setTransform(0);
            if (this.side == DIR_RIGHT)
            {
                this.currentSprite.setTransform(DirectGraphics.FLIP_HORIZONTAL);
            }
            this.hitFlag = true;
            this.hitXOffset = this.hitXOffsets[this.side][this.kind];
            this.hitYOffset = this.hitYOffsets[this.kind];
            if (this.frame == 5)
            {
                Hud.lives--;
                this.angler.turn(this.side);
            }
        }
        if (this.phase == 5)
        {
            this.active = false;
        }
        // Catch window: phase 3, frame hitFrames[kind] or the one after, fewer than 5 fish in the
        // net, and no hit yet. For red (hitFrames 7), frame 7 starts the cast and frame 8 removes
        // the fish and adds it to the net.
        if (!this.hitFlag && (this.phase == 3) && (this.frame >= this.hitFrames[this.kind]) && (Hud.catchCount < 5)
                && (this.frame <= (this.hitFrames[this.kind] + 1)) && this.active)
        {
            // Each branch pairs a kind with a rod height (red 2, blue 1, orange 0) and needs
            // castSide to be the opposite code to the fish's side. So a fish moving left is caught
            // only by a rod with castSide 1.
            if ((this.angler.leftIndex == 2) && (this.angler.castSide == DIR_RIGHT)
                    && (this.side == DIR_LEFT) && (this.kind == KIND_RED))
            {
                if (this.frame >= (this.hitFrames[this.kind] + 1))
                {
                    this.active = false;
                    Hud.catchCount++;
                }
                this.angler.beginCast();
            }
            else if ((this.angler.leftIndex == 2) && (this.angler.castSide == DIR_LEFT)
                    && (this.side == DIR_RIGHT) && (this.kind == KIND_RED))
            {
                if (this.frame >= (this.hitFrames[this.kind] + 1))
                {
                    this.active = false;
                    Hud.catchCount++;
                }
                this.angler.beginCast();
            }
            else if ((this.angler.leftIndex == 1) && (this.angler.castSide == DIR_LEFT)
                    && (this.side == DIR_RIGHT) && (this.kind == KIND_BLUE))
            {
                if (this.frame >= (this.hitFrames[this.kind] + 1))
                {
                    this.active = false;
                    Hud.catchCount++;
                }
                this.angler.beginCast();
            }
            else if ((this.angler.leftIndex == 1) && (this.angler.castSide == DIR_RIGHT)
                    && (this.side == DIR_LEFT) && (this.kind == KIND_BLUE))
            {
                if (this.frame >= (this.hitFrames[this.kind] + 1))
                {
                    this.active = false;
                    Hud.catchCount++;
                }
                this.angler.beginCast();
            }
            else if ((this.angler.leftIndex == 0) && (this.angler.castSide == DIR_RIGHT)
                    && (this.side == DIR_LEFT) && (this.kind == KIND_ORANGE))
            {
                if (this.frame >= (this.hitFrames[this.kind] + 1))
                {
                    this.active = false;
                    Hud.catchCount++;
                }
                this.angler.beginCast();
            }
            else if ((this.angler.leftIndex == 0) && (this.angler.castSide == DIR_LEFT)
                    && (this.side == DIR_RIGHT) && (this.kind == KIND_ORANGE))
            {
                if (this.frame >= (this.hitFrames[this.kind] + 1))
                {
                    this.active = false;
                    Hud.catchCount++;
                }
                this.angler.beginCast();
            }
        }
    }

    /**
     * Returns true whenever the hit sprite has replaced the swimming sprite, that is from phase 4
     * on.
     */
    public boolean isHooked()
    {
        if (this.currentSprite == this.sprites[this.kind])
        {
            return false;
        }
        return true;
    }

    public void render(Graphics g, DirectGraphics dg)
    {
        if (this.active)
        {
            // Position, frame and mirroring are set on each draw because update changes only the
            // fields, never the sprite.
            this.currentSprite.setPosition(this.xOffset + this.hitXOffset, this.yBase
                    + this.hitYOffset);
            this.currentSprite.setFrame(this.frame);
            this.currentSprite.setTransform(0);
            if (this.side == DIR_RIGHT)
            {
                this.currentSprite.setTransform(DirectGraphics.FLIP_HORIZONTAL);
            }
            this.currentSprite.render(g, dg);
        }
    }

    public void deactivate()
    {
        this.active = false;
    }
}
