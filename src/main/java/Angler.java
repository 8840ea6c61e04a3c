/*
 * Models the player character as a frame-counted state machine. handleKey picks a rod pose, or
 * starts a net throw, jump or duck. update advances the chosen animation one step per game frame,
 * using GameScreen.frameCount minus stateStart. render draws the single sprite held in
 * currentSprite. Fish and Flyer objects drive the angler from outside through beginCast, turn,
 * swingLeft and swingRight, and read leftIndex, castSide and the pose checks to decide catches and
 * strikes. Scores and the net count live in Hud's static fields, which the throw and fall steps
 * change directly.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

public class Angler
{
    /**
     * swingLeft, swingRight and the pose checks compare this reference by identity against the
     * other sprite fields, so it is always set to one of those objects.
     */
    public Sprite currentSprite;

    /**
     * Pose saved when a net throw starts; update restores it once both the throw and the net
     * animation have run out.
     */
    public Sprite previousSprite;

    public Sprite jumpSprite;

    public Sprite duckSprite;

    public Sprite standSprite;

    public Sprite fallSprite;

    /**
     * Rod poses indexed by leftIndex, in load order low, mid, high. handleKey repositions and
     * mirrors these same objects when the right side is chosen.
     */
    public Sprite[] leftSprites = new Sprite[3];

    public Sprite netThrowSprite;

    public Sprite throwSprite;

    /**
     * Selected rod height, 0 to 2. Fish matches 2 with red, 1 with blue and 0 with orange fish.
     * reset leaves it unchanged, so the height carries over after a fall.
     */
    public int leftIndex;

    /**
     * Holds -1 until a side key is pressed after a reset, then 0 for left or 1 for right. Up and
     * down keys are ignored while it is -1.
     */
    public int castSide;

    public int lineLength;

    public int waitFrames;

    public static final int KEY_FIRE = 1;

    public static final int KEY_LEFT = 0;

    public static final int KEY_RIGHT = 0;

    public static final int KEY_UP = 1;

    public static final int KEY_DOWN = 2;

    public static final int KEY_ACTION = 3;

    public static final int KEY_ALT_ACTION = 4;

    public static final int KEY_BACK = 5;

    public static final int STATE_DUCK = 6;

    public static final int STATE_DUCK_HOLD = 7;

    public static final int STATE_FALL_LEFT = 8;

    public static final int STATE_FALL_RIGHT = 9;

    /**
     * Knock-back requested while a jump, duck or throw pose is showing: 1 replays swingLeft, 0
     * replays swingRight and -1 means none. This coding is the reverse of castSide's, where 1 is
     * right.
     */
    public int hookDirection = -1;

    /**
     * 0 is standing idle, 1 rod held, 2 cast animation, 3 net throw, 4 jump rising and 5 jump hold
     * and landing; 6 to 9 are the duck and fall constants.
     */
    public int state;

    /**
     * Frame count at the start of the current animation; update subtracts it from
     * GameScreen.frameCount to get the frame to show.
     */
    public int stateStart;

    /**
     * Time of the latest cast; the net throw scores by the milliseconds elapsed since then.
     */
    public long castTime;

    /**
     * Start of the hold at the top of a jump or the bottom of a duck. update compares it with the
     * delay constants below, and Flyer backdates it to end a hold at once.
     */
    public long waitTime;

    /**
     * Milliseconds the jump holds before its landing half plays.
     */
    public static final int SWING_DELAY_MS = 500;

    /**
     * Milliseconds the duck pose holds before it plays back.
     */
    public static final int PULL_DELAY_MS = 1000;

    /**
     * Loads every pose and fixes the positions of poses that never move; the rod poses and the
     * fall sprite are placed later, when chosen. reset runs last, so the angler starts standing
     * with no side chosen.
     */
    public Angler()
    {
        this.standSprite = ResourceLoader.load("stand.kspr");
        this.standSprite.setPosition(70, 103);
        this.leftSprites[0] = ResourceLoader.load("lowLeft.kspr");
        this.leftSprites[1] = ResourceLoader.load("midLeft.kspr");
        this.leftSprites[2] = ResourceLoader.load("highLeft.kspr");
        this.throwSprite = ResourceLoader.load("throw.kspr");
        this.throwSprite.setPosition(68, 99);
        this.netThrowSprite = ResourceLoader.load("netThrow.kspr");
        this.netThrowSprite.setPosition(110, 87);
        this.netThrowSprite.setVisible(false);
        this.jumpSprite = ResourceLoader.load("jump.kspr");
        this.jumpSprite.setPosition(68, 79);
        this.duckSprite = ResourceLoader.load("duck.kspr");
        this.duckSprite.setPosition(70, 103);
        this.fallSprite = ResourceLoader.load("fallLeft.kspr");
        this.reset();
    }

    /**
     * Side 1 swings right, and any other value swings left.
     */
    public void turn(int side)
    {
        if (side == 1)
        {
            this.swingRight();
        }
        else
        {
            this.swingLeft();
        }
    }

    /**
     * Fish calls this on every frame of its catch window. The state check means only the first
     * call starts the cast, and later calls do nothing until the cast returns to state 1.
     */
    public void beginCast()
    {
        if (this.state == 1)
        {
            this.castTime = HugoGoesFishing.currentTime();
            this.stateStart = GameScreen.frameCount;
            this.state = 2;
        }
    }

    /**
     * Starts a leftward fall. If a jump, duck or throw pose is showing, it only records the
     * request for update to replay later. A fall already under way ignores the call.
     */
    public void swingLeft()
    {
        if (this.currentSprite == this.fallSprite)
        {
            return;
        }
        if ((this.currentSprite == this.jumpSprite) || (this.currentSprite == this.duckSprite)
                || (this.currentSprite == this.throwSprite))
        {
            this.hookDirection = 1;
            return;
        }
        this.stateStart = GameScreen.frameCount;
        this.state = STATE_FALL_LEFT;
    }

    public void swingRight()
    {
        if (this.currentSprite == this.fallSprite)
        {
            return;
        }
        if ((this.currentSprite == this.jumpSprite) || (this.currentSprite == this.duckSprite)
                || (this.currentSprite == this.throwSprite))
        {
            this.hookDirection = 0;
            return;
        }
        this.stateStart = GameScreen.frameCount;
        this.state = STATE_FALL_RIGHT;
    }

    /**
     * Also true while facing right, since the right side reuses these same sprites.
     */
    public boolean isOnLeftSprite()
    {
        for (int i = 0; i < this.leftSprites.length; ++i)
        {
            if (this.currentSprite == this.leftSprites[i])
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes effect the next time a side, up or down key picks a sprite from leftSprites.
     */
    public void setMidLeft()
    {
        this.leftIndex = 1;
    }

    /**
     * Covers duck frames from half the frame count minus 2 up to half; with 10 frames that is
     * frames 3 to 5. Birds in Flyer miss the angler only inside this window.
     */
    public boolean isDuckAtHeight()
    {
        if ((this.currentSprite == this.duckSprite)
                && (this.currentSprite.getFrame() >= (this.currentSprite.frameCount / 2) - 2)
                && (this.currentSprite.getFrame() <= this.currentSprite.frameCount / 2))
        {
            return true;
        }
        return false;
    }

    /**
     * Flyer type-1 objects miss the angler only while the jump shows frames 2 to 5.
     */
    public boolean isJumpInRange()
    {
        if ((this.currentSprite == this.jumpSprite) && (this.currentSprite.getFrame() >= 2)
                && (this.currentSprite.getFrame() <= 5))
        {
            return true;
        }
        return false;
    }

    public boolean isSwinging()
    {
        if ((this.state == STATE_FALL_LEFT) || (this.state == STATE_FALL_RIGHT))
        {
            return true;
        }
        return false;
    }

    /**
     * Leaves leftIndex and hookDirection untouched, so a pending knock-back can still fire after
     * the reset.
     */
    public void reset()
    {
        this.state = 0;
        this.currentSprite = this.standSprite;
        this.castSide = -1;
    }

    public boolean isIdle()
    {
        return this.state == 0;
    }

    /**
     * Only one branch of the first chain runs per call. The fall chain is a separate if, so a fall
     * started by an outside swingLeft or swingRight plays from the next update.
     */
    public void update()
    {
        if (this.state == 3)
        {
            boolean isFinished = true;
            int frameOffset = GameScreen.frameCount - this.stateStart;
            // These lines run on every throw frame, but catchCount is zeroed on the first one, so
            // later frames add nothing.
            if (frameOffset < this.currentSprite.frameCount)
            {
                Hud.roundScore += Hud.catchCount;
                int elapsedTime = (int) (HugoGoesFishing.currentTime() - this.castTime);
                // Points scale with catches and with time since the cast: 3 fish thrown 2000 ms
                // after the cast give 3 * 2000 / 10 = 600.
                int points = (Hud.catchCount * elapsedTime) / 10;
                Hud.score += points;
                Hud.catchCount = 0;
                this.currentSprite.setFrame(frameOffset);
                isFinished = false;
            }
            // Calls play on GameScreen.waterLayer exactly when the throw pose reaches its last
            // frame.
            if (frameOffset == (this.currentSprite.frameCount - 1))
            {
                GameScreen.waterLayer.play();
            }
            // The net animation runs alongside the throw, and the throw ends only when both have
            // run out.
            if (frameOffset < this.netThrowSprite.frameCount)
            {
                this.netThrowSprite.setFrame(frameOffset);
                isFinished = false;
            }
            if (isFinished)
            {
                this.state = 1;
                this.currentSprite = this.previousSprite;
            }
        }
        else if (this.state == 4)
        {
            boolean isFinished = true;
            // Rises at half speed: elapsed frames 0 to 7 show sprite frames 0 to 3, and elapsed
            // frame 8 moves to the hold.
            int frameOffset = (GameScreen.frameCount - this.stateStart) / 2;
            if (frameOffset < 4)
            {
                this.currentSprite.setFrame(frameOffset);
            }
            else
            {
                this.state = 5;
                this.waitTime = HugoGoesFishing.currentTime();
            }
        }
        else if (this.state == 5)
        {
            if ((HugoGoesFishing.currentTime() - this.waitTime) > SWING_DELAY_MS)
            {
                boolean isFinished = true;
                // stateStart was kept current during the wait, so this starts at frame 4 and then
                // advances every two updates.
                int frameOffset = ((GameScreen.frameCount - this.stateStart) / 2) + 4;
                if (frameOffset < this.currentSprite.frameCount)
                {
                    this.currentSprite.setFrame(frameOffset);
                    isFinished = false;
                }
                if (isFinished)
                {
                    this.reset();
                }
            }
            else
            {
                // Keeps the elapsed frame count at zero for as long as the hold lasts.
                this.stateStart = GameScreen.frameCount;
            }
        }
        else if (this.state == 2)
        {
            boolean isFinished = true;
            int frameOffset = GameScreen.frameCount - this.stateStart;
            if (frameOffset < this.currentSprite.frameCount)
            {
                this.currentSprite.setFrame(frameOffset);
                isFinished = false;
            }
            if (isFinished)
            {
                // Leaves the rod pose on its first frame and returns to state 1, so another cast
                // can start.
                this.currentSprite.setFrame(0);
                this.state = 1;
            }
        }
        else if (this.state == STATE_DUCK)
        {
            int frameOffset = GameScreen.frameCount - this.stateStart;
            if (frameOffset < this.currentSprite.frameCount)
            {
                this.currentSprite.setFrame(frameOffset);
            }
            else
            {
                this.state = STATE_DUCK_HOLD;
                this.waitTime = HugoGoesFishing.currentTime();
            }
        }
        else if (this.state == STATE_DUCK_HOLD)
        {
            if ((HugoGoesFishing.currentTime() - this.waitTime) > PULL_DELAY_MS)
            {
                boolean isFinished = true;
                // Plays the duck backwards by subtracting the frames elapsed since the hold ended
                // from the frame already shown, so the steps grow. From a last frame of 9 it shows
                // 8, 6 and 3, then goes negative and resets.
                int frameOffset = this.currentSprite.getFrame()
                        - (GameScreen.frameCount - this.stateStart);
                if (frameOffset >= 0)
                {
                    this.currentSprite.setFrame(frameOffset);
                    isFinished = false;
                }
                if (isFinished)
                {
                    this.reset();
                }
            }
            else
            {
                this.stateStart = GameScreen.frameCount;
            }
        }
        // Sprite, mirroring and position are set again on every update because both fall
        // directions share one sprite.
        if (this.state == STATE_FALL_LEFT)
        {
            this.currentSprite = this.fallSprite;
            this.currentSprite.setTransform(0);
            this.currentSprite.setPosition(11, 100);
            boolean isFinished = true;
            int frameOffset = GameScreen.frameCount - this.stateStart;
            if (frameOffset < this.currentSprite.frameCount)
            {
                this.currentSprite.setFrame(frameOffset);
                isFinished = false;
            }
            if (isFinished)
            {
                // Emptying the net and stamping keyTimer end the round's catch. Fish.update
                // removes any fish whose cycle wraps while keyTimer is not -1.
                Hud.catchCount = 0;
                GameScreen.keyTimer = HugoGoesFishing.currentTime();
                this.hookDirection = -1;
                this.reset();
            }
        }
        else if (this.state == STATE_FALL_RIGHT)
        {
            this.currentSprite = this.fallSprite;
            this.currentSprite.setTransform(DirectGraphics.FLIP_HORIZONTAL);
            this.currentSprite.setPosition(59, 100);
            boolean isFinished = true;
            int frameOffset = GameScreen.frameCount - this.stateStart;
            if (frameOffset < this.currentSprite.frameCount)
            {
                this.currentSprite.setFrame(frameOffset);
                isFinished = false;
            }
            if (isFinished)
            {
                GameScreen.keyTimer = HugoGoesFishing.currentTime();
                Hud.catchCount = 0;
                this.hookDirection = -1;
                this.reset();
            }
        }
        // Fires only while the standing sprite shows, which includes the same update in which a
        // jump or duck resets. hookDirection stays set through the fall it starts and is cleared
        // when that fall ends.
        if ((this.hookDirection != -1) && (this.currentSprite != this.fallSprite))
        {
            if ((this.hookDirection == 1) && (this.currentSprite == this.standSprite))
            {
                this.swingLeft();
            }
            if ((this.hookDirection == 0) && (this.currentSprite == this.standSprite))
            {
                this.swingRight();
            }
        }
    }

    /**
     * Fish on screen, or no sequence, birds or dragonflies active, allows throws and rod moves in
     * states 0 and 1. Otherwise only a jump or duck can start, and only from idle.
     */
    public void handleKey(int key)
    {
        if (((!GameScreen.sequenceActive) && (!GameScreen.birds.isActive())
                && (!GameScreen.dragonflies.isActive())) || GameScreen.anyFishActive())
        {
            if ((this.state == 1) || (this.state == 0))
            {
                // A throw needs at least one fish in the net; either fire or select starts it.
                if ((Hud.catchCount > 0)
                        && (HugoGoesFishing.isKey(key, HugoGoesFishing.fireKeys) || HugoGoesFishing.isKey(key,
                                HugoGoesFishing.selectKeys)))
                {
                    this.netThrowSprite.setVisible(true);
                    this.previousSprite = this.currentSprite;
                    this.currentSprite = this.throwSprite;
                    this.state = 3;
                    this.stateStart = GameScreen.frameCount;
                }
                // The state is tested again because a throw that just started moves to state 3, so
                // the same key press cannot also change the pose.
                if ((this.state == 0) || (this.state == 1))
                {
                    if (HugoGoesFishing.isKey(key, HugoGoesFishing.leftKeys))
                    {
                        // The left-facing poses have different x positions. All three are placed
                        // and rewound here, so a later up or down key shows a correctly placed
                        // sprite.
                        this.castSide = 0;
                        this.currentSprite = this.leftSprites[this.leftIndex];
                        this.currentSprite.setTransform(0);
                        this.leftSprites[0].setPosition(61, 102);
                        this.leftSprites[1].setPosition(61, 102);
                        this.leftSprites[2].setPosition(67, 102);
                        this.leftSprites[0].setTransform(0);
                        this.leftSprites[1].setTransform(0);
                        this.leftSprites[2].setTransform(0);
                        this.leftSprites[0].setFrame(0);
                        this.leftSprites[1].setFrame(0);
                        this.leftSprites[2].setFrame(0);
                        this.state = 1;
                    }
                    if (HugoGoesFishing.isKey(key, HugoGoesFishing.rightKeys))
                    {
                        // The right side uses the same three sprites mirrored, all
                        // sharing one reference pixel.
                        this.castSide = 1;
                        this.currentSprite = this.leftSprites[this.leftIndex];
                        this.state = 1;
                        this.leftSprites[0].setPosition(75, 102);
                        this.leftSprites[1].setPosition(75, 102);
                        this.leftSprites[2].setPosition(75, 102);
                        this.leftSprites[0].setTransform(DirectGraphics.FLIP_HORIZONTAL);
                        this.leftSprites[1].setTransform(DirectGraphics.FLIP_HORIZONTAL);
                        this.leftSprites[2].setTransform(DirectGraphics.FLIP_HORIZONTAL);
                        this.leftSprites[0].setFrame(0);
                        this.leftSprites[1].setFrame(0);
                        this.leftSprites[2].setFrame(0);
                    }
                    // Up raises the height to at most 2 and down lowers it to at least 0. Both
                    // need a side chosen first and return the angler to state 1.
                    if (HugoGoesFishing.isKey(key, HugoGoesFishing.upKeys) && (this.castSide != -1))
                    {
                        if (this.leftIndex < 2)
                        {
                            this.leftIndex++;
                        }
                        this.currentSprite = this.leftSprites[this.leftIndex];
                        this.state = 1;
                    }
                    if (HugoGoesFishing.isKey(key, HugoGoesFishing.downKeys) && (this.castSide != -1))
                    {
                        if (this.leftIndex > 0)
                        {
                            this.leftIndex--;
                        }
                        this.currentSprite = this.leftSprites[this.leftIndex];
                        this.state = 1;
                    }
                }
            }
        }
        else if (this.isIdle())
        {
            if (HugoGoesFishing.isKey(key, HugoGoesFishing.upKeys))
            {
                this.state = 4;
                this.currentSprite = this.jumpSprite;
                this.stateStart = GameScreen.frameCount;
            }
            if (HugoGoesFishing.isKey(key, HugoGoesFishing.downKeys))
            {
                this.state = STATE_DUCK;
                // The hold timer is stamped again when the duck reaches STATE_DUCK_HOLD, so this
                // value is replaced before it is compared.
                this.waitTime = HugoGoesFishing.currentTime();
                this.currentSprite = this.duckSprite;
                this.stateStart = GameScreen.frameCount;
            }
        }
    }

    /**
     * With no lives left, the angler disappears only after returning to idle, so a final fall
     * still plays out.
     */
    public void render(Graphics g, DirectGraphics dg)
    {
        if ((Hud.lives > 0) || (!this.isIdle()))
        {
            this.currentSprite.render(g, dg);
        }
    }
}
