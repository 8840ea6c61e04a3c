/*
 * Models the player: which of three lines (lineIndex) and which side (mode) the net is held on,
 * and a state of IDLE, THROW, FALL_LEFT or FALL_RIGHT with sprites for each. onKey moves the net
 * or starts a throw that turns netLevel into score. FallingCatch calls beginHold when a catch
 * reaches the net and selectAction when one lands, which starts a fall. update() is called every
 * canvas step but acts on every third call, while tickCount, from which all animation indices
 * come, advances only in paint(). A finished fall keeps its state and sets missTime until the
 * canvas calls resetPosition().
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

public class Player
{
    /**
     * Sprite drawn as the player; updateBounce places the net relative to it.
     */
    public Sprite current;
    
    /**
     * Pose saved when a throw starts and restored when it ends.
     */
    public Sprite previousSprite;
    
    public Sprite[] fallSprites = new Sprite[5];
    
    /**
     * One x,y pair per fall frame. fallOffsets[1] stays 0, so frame 0 sits at (32, 0) from the
     * base.
     */
    public int[] fallOffsets = new int[10];
    
    public Sprite[] lineSprites = new Sprite[3];
    
    public Sprite splashSprite;
    
    public Sprite throwSprite;
    
    public int lineIndex;
    
    /**
     * AIM_LOW or AIM_HIGH, set by the left and right keys. A catch matches when mode is 1 -
     * direction.
     */
    public int mode;
    
    public int lastStep;
    
    public int lastRow;
    
    /**
     * IDLE equals AIM_HIGH in value, but state and mode are separate fields.
     */
    public final static int IDLE = 1;
    
    public final static int AIM_LOW = 0;
    
    public final static int AIM_HIGH = 1;
    
    public final static int THROW = 3;
    
    public final static int FALL_LEFT = 4;
    
    public final static int FALL_RIGHT = 5;
    
    /**
     * 1 requests fallLeft, 0 fallRight and -1 nothing. It is set when a fall is asked for during a
     * throw.
     */
    public int pendingAction = -1;
    
    public int state;
    
    /**
     * Set only by beginHold, so throw points grow with the time since the last catch hold.
     */
    public long stateStartTime;
    
    public int stateStartTick;
    
    public Sprite bounceSprite;
    
    public Sprite netSprite;
    
    /**
     * True from beginHold until the next update. It blocks onKey and selects the held bounce
     * frame.
     */
    public boolean busy;
    
    /**
     * Frame of the net animation. paint advances it and hides netSprite once it passes the last
     * frame.
     */
    public int netFrame;
    
    /**
     * Cycles through 0, 1 and 2. The work in update and the tick advance in paint happen only at
     * 0.
     */
    public int tickPhase;

    public final static int TICK_MS = 500;
    
    public final static int PAUSE_MS = 1000;

    public int[] netOffsets = {
                0, 20,
                0, 15,
                0, 8,
    };
    
    public int tickCount;


    public Player() {
        lineSprites[0] = ResourceLoader.load("lowLeft.kspr");
        lineSprites[1] = ResourceLoader.load("midLeft.kspr");
        lineSprites[2] = ResourceLoader.load("highLeft.kspr");
        fallOffsets[0] = 32;
        fallOffsets[2] = 22;
        fallOffsets[3] = 2;
        fallOffsets[4] = 19;
        fallOffsets[5] = 5;
        fallOffsets[6] = 14;
        fallOffsets[7] = 11;
        fallOffsets[8] = 12;
        fallOffsets[9] = 18;
        bounceSprite = ResourceLoader.load("netBounce.kspr");
        throwSprite = ResourceLoader.load("throw.kspr");
        throwSprite.setPosition(38, 25);
        netSprite = ResourceLoader.load("netThrow.kspr");
        netSprite.setVisible(false);
        netSprite.setPosition(62, 23 + 1);
        splashSprite = ResourceLoader.load("netThrow.kspr");
        splashSprite.setPosition(62, 23 + 1);
        splashSprite.setVisible(false);
        for (int i = 0; i < fallSprites.length; ++i) {
            fallSprites[i] = ResourceLoader.load("fallLeft0" + (i + 1) + ".kspr");
        }
        resetPosition();
    }

    /**
     * Directions follow FallingCatch: 1 (RIGHT) falls right, and any other value falls left.
     */
    public void selectAction(final int direction) {
        if (direction == 1) {
            fallRight();
        } else {
            fallLeft();
        }
    }

    public boolean isIdle() {
        if (state != IDLE) return false;
        return true;
    }

    public void beginHold() {
        // Only an idle player holds, and a hold does not change state.
        if (state == IDLE) {
            stateStartTime = HugoGoesFishing.currentTime();
            stateStartTick = tickCount;
            busy = true;
        }
    }

    public void fallLeft() {
        // While the throw sprite is shown the fall is deferred. update retries it on each acting
        // step until the throw ends.
        if (current == throwSprite) {
            pendingAction = 1;
        } else {
        	try 
        	{
        		if (HugoGoesFishing.vibraEnabled) {
        			// Vibration errors are ignored, so the fall still starts.
        			DeviceControl.startVibra(1, 100L);
        		} 
        	} 
        	catch (Exception ex) 
        	{
        		
        	}
            // The fall animation index counts from this tick.
            stateStartTick = tickCount;
            state = FALL_LEFT;
        }
    }

    public void fallRight() {
        if (current == throwSprite) {
            pendingAction = 0;
        } else {
        	try 
        	{
        		if (HugoGoesFishing.vibraEnabled) {
        			DeviceControl.startVibra(1, 100L);
        		} 
        	} 
        	catch (Exception ex) 
        	{
        		
        	}
            stateStartTick = tickCount;
            state = FALL_RIGHT;
        }
    }

    public boolean isOnLine() {
        for (int i = 0; i < lineSprites.length; ++i) {
            if (current == lineSprites[i]) {
                return true;
            }
        }
        return false;
    }

    public void resetTicks() {
        tickPhase = 0;
        lineIndex = 1;
        tickCount = 0;
    }

    public void resetPosition() {
        state = IDLE;
        lineIndex = 1;
        mode = AIM_LOW;
        current = lineSprites[lineIndex];
        current.setTransform(0);
        lineSprites[0].setPosition(40, 25);
        lineSprites[1].setPosition(40, 26);
        lineSprites[2].setPosition(41, 26);
        lineSprites[0].setTransform(0);
        lineSprites[1].setTransform(0);
        lineSprites[2].setTransform(0);
        lineSprites[0].setFrame(0);
        lineSprites[1].setFrame(0);
        lineSprites[2].setFrame(0);
        state = IDLE;
    }

    public boolean isReady() {
        if (state != IDLE) return false;
        return true;
    }

    public void update() {
        tickPhase++;
        tickPhase %= 3;
        updateBounce();
        // Cleared only after updateBounce has read it. A hold set during the previous step
        // therefore shows the held net until the next step.
        busy = false;
        if (tickPhase == 0) {
            boolean isFinished = true;
            if (state == THROW) {
                // Ticks since the throw began index the throw sprite, and the splash runs in step
                // with it.
                final int frameOffset = tickCount - stateStartTick;
                if (frameOffset < current.frameCount) {
                    // Only the first pass scores, because netLevel is zeroed. With netLevel 3 and
                    // 4000 ms since the last hold, highScore grows by 3 and score by 3 * 4000 / 10
                    // = 1200.
                    FishingCanvas.highScore += FishingCanvas.netLevel;
                    final int points = FishingCanvas.netLevel * (int) (HugoGoesFishing.currentTime() - stateStartTime) / 10;
                    FishingCanvas.score += points;
                    FishingCanvas.netLevel = 0;
                    current.setFrame(frameOffset);
                    isFinished = false;
                }
                // On the throw's last frame, the net animation restarts from frame 0.
                if (frameOffset == current.frameCount - 1) {
                    netSprite.setVisible(true);
                    netSprite.setFrame(0);
                    netFrame = 0;
                }
                if (frameOffset < splashSprite.frameCount) {
                    splashSprite.setFrame(frameOffset);
                    isFinished = false;
                }
                // Ends only after both the throw and splash frames run out, and the pose from
                // before the throw returns.
                if (isFinished) {
                    state = IDLE;
                    current = previousSprite;
                }
            }
            if (state == FALL_LEFT) {
                isFinished = true;
                final int index = tickCount - stateStartTick;
                if (index < fallSprites.length) {
                    (current = fallSprites[index]).setTransform(0);
                    current.setVisible(true);
                    // Frame 2 of a left fall sits at (7 + 19, 26 + 5) = (26, 31).
                    current.setPosition(7 + fallOffsets[index * 2], 26 + fallOffsets[index * 2 + 1]);
                    isFinished = false;
                }
                if (isFinished) {
                    current.setVisible(false);
                    // Only the first finished step records the time. The state stays FALL_LEFT
                    // until the canvas resets it.
                    if (FishingCanvas.missTime == -1) {
                        FishingCanvas.missTime = HugoGoesFishing.currentTime();
                    }
                    pendingAction = -1;
                }
            } else if (state == FALL_RIGHT) {
                isFinished = true;
                final int index2 = tickCount - stateStartTick;
                if (index2 < fallSprites.length) {
                    (current = fallSprites[index2]).setTransform(DirectGraphics.FLIP_HORIZONTAL);
                    current.setVisible(true);
                    // Mirrored: frame 2 of a right fall sits at x = 45 + 44 - 19 - width = 70 -
                    // width, y = 31.
                    current.setPosition(45 + (44 - fallOffsets[index2 * 2] - current.width), 26 + fallOffsets[index2 * 2 + 1]);
                    isFinished = false;
                }
                if (isFinished) {
                    current.setVisible(false);
                    pendingAction = -1;
                    if (FishingCanvas.missTime == -1) {
                        FishingCanvas.missTime = HugoGoesFishing.currentTime();
                    }
                }
            }
            // a fall requested during a throw starts once the throw is over
            if (pendingAction != -1 && state != FALL_RIGHT && state != FALL_LEFT) {
                if (pendingAction == 1) {
                    fallLeft();
                }
                if (pendingAction == 0) {
                    fallRight();
                }
            }
        }
    }

    private void updateBounce() {

        if (!busy) {
            bounceSprite.setFrame(lineIndex << 1);
        } else {
            bounceSprite.setFrame((lineIndex << 1) + 1);
        }
        bounceSprite.setVisible(false);
        if (state == IDLE) {
            bounceSprite.setVisible(true);
        }
        if (mode == AIM_HIGH) {
            bounceSprite.setTransform(DirectGraphics.FLIP_HORIZONTAL);
            bounceSprite.setPosition(current.width + current.x + netOffsets[lineIndex << 1], current.y + netOffsets[(lineIndex << 1) + 1]);
        } else {
            bounceSprite.setTransform(0);
            bounceSprite.setPosition(current.x - bounceSprite.width + netOffsets[lineIndex << 1], current.y + netOffsets[(lineIndex << 1) + 1]);
        }
    }

    public void onKey(final int i) {
        // Keys are ignored while a catch holds the net.
        if (busy) {
            return;
        }
        if (state == IDLE) {
            if (FishingCanvas.netLevel > 0) {
                // A throw needs at least one caught item in the net.
                if (HugoGoesFishing.isKey(i, HugoGoesFishing.fireKeys) || HugoGoesFishing.isKey(i, HugoGoesFishing.selectKeys)) {
                    bounceSprite.setVisible(false);
                    splashSprite.setVisible(true);
                    previousSprite = current;
                    current = throwSprite;
                    state = THROW;
                    stateStartTick = tickCount;
                }
            }
            // Skipped when a throw has just started, so a throw key press does not also move the
            // net.
            if (state == IDLE) {
                if (HugoGoesFishing.isKey(i, HugoGoesFishing.leftKeys)) {
                    mode = AIM_LOW;
                    current = lineSprites[lineIndex];
                    current.setTransform(0);
                    lineSprites[0].setPosition(40, 25);
                    lineSprites[1].setPosition(40, 26);
                    lineSprites[2].setPosition(41, 26);
                    lineSprites[0].setTransform(0);
                    lineSprites[1].setTransform(0);
                    lineSprites[2].setTransform(0);
                    lineSprites[0].setFrame(0);
                    lineSprites[1].setFrame(0);
                    lineSprites[2].setFrame(0);
                    state = IDLE;
                }
                if (HugoGoesFishing.isKey(i, HugoGoesFishing.rightKeys)) {
                    mode = AIM_HIGH;
                    current = lineSprites[lineIndex];
                    state = IDLE;
                    lineSprites[0].setPosition(40, 25);
                    lineSprites[1].setPosition(40, 26);
                    lineSprites[2].setPosition(40, 26);
                    lineSprites[0].setTransform(DirectGraphics.FLIP_HORIZONTAL);
                    lineSprites[1].setTransform(DirectGraphics.FLIP_HORIZONTAL);
                    lineSprites[2].setTransform(DirectGraphics.FLIP_HORIZONTAL);
                    lineSprites[0].setFrame(0);
                    lineSprites[1].setFrame(0);
                    lineSprites[2].setFrame(0);
                }
                if (HugoGoesFishing.isKey(i, HugoGoesFishing.upKeys) && mode != -1) {
                    // Up and down keep lineIndex within 0 to 2 and switch the pose to match.
                    if (lineIndex < lineSprites.length - 1) {
                        ++lineIndex;
                    }
                    current = lineSprites[lineIndex];
                    state = IDLE;
                }
                if (HugoGoesFishing.isKey(i, HugoGoesFishing.downKeys) && mode != -1) {
                    if (lineIndex > 0) {
                        --lineIndex;
                    }
                    current = lineSprites[lineIndex];
                    state = IDLE;
                }
            }
        }
    }

    /**
     * Drops the sprite references and asks the runtime for garbage collection.
     */
    public void release() {
    	this.current = null;
    	this.previousSprite = null;
    	this.fallSprites = null;
    	this.lineSprites[0] = null;
    	this.lineSprites[1] = null;
    	this.lineSprites[2] = null;
    	this.splashSprite = null;
    	this.throwSprite = null;
    	System.gc();
    }

    public void paint(final Graphics graphics, final DirectGraphics directGraphics) {
        // The net animation advances one frame per acting tick.
        if (netFrame < netSprite.frameCount) {
            netSprite.setFrame(netFrame);
            netSprite.render(graphics, directGraphics);
            if (tickPhase == 0) {
                netFrame++;
            }
        } else {
            netSprite.setVisible(false);
        }
        // Once lives are gone, the idle player is no longer drawn.
        if (FishingCanvas.lives > 0 || !isReady()) {
            current.render(graphics, directGraphics);
        }
        bounceSprite.render(graphics, directGraphics);
        // tickCount advances here, so animation progress depends on repaints reaching paint.
        if (tickPhase == 0) {
            tickCount++;
        }
    }
}
