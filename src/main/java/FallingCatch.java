/*
 * Animates one falling catch and judges it on each step. The canvas keeps five instances, arms a
 * free one with start(), then calls update() on every loop step and paint() on each repaint. A
 * catch loops through its colour's sprite frames and shifts 16 pixels sideways at each loop end.
 * It can be caught only at two set frames of its fourth loop and lands early in its fifth. It
 * shares state through FishingCanvas statics: a catch raises netLevel, a landing lowers lives, and
 * a pending missTime makes it vanish at its next loop end.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

public class FallingCatch
{    
    /**
     * Only active catches update and paint. The flag is cleared on a catch, on a landing, by
     * stop(), when lives run out, or at a loop end while a miss is pending.
     */
    public boolean active = false;
    
    public int direction = LEFT;
    
    public int color = RED;
    
    public Sprite[][] frames;
    
    public int[] startYs = { 28, 32, 38 };
    
    /**
     * Indexed [direction][color]. LEFT catches start just past the right edge of the 96-pixel-wide
     * screen and move left; RIGHT ones start left of the screen and move right.
     */
    public int[][] startXs = { { 102, 104, 104 }, { -37, -40, -39 } };
    
    public int posY;
    
    /**
     * Set from stage 4 on, and a landed catch can no longer be caught.
     */
    public boolean landed;
    
    public int posX;
    
    /**
     * For each colour, the first frame of the catch window. The window is this frame and the next
     * one, in stage 3 only.
     */
    public int[] throwEnd = { 11, 12, 10 };
    
    /**
     * One x,y pair per sprite frame of each colour: 40, 38 and 34 values for 20, 19 and 17 frames.
     * The constructor scales them to three quarters.
     */
    public int[][] offsets = {
    		{
                22, 26, 23, 22, 24, 17, 24, 11, 22, 8, 20, 5, 17, 3, 14, 2, 10, 1, 8, 1,
                6, 3, 4, 7, 3, 13, 3, 21, 2, 26, 3, 28, 3, 27, 2, 29, 0, 29, 2, 29
            },
            {
                21, 19, 20, 17, 20, 13, 22, 7, 20, 3, 17, 1, 14, 0, 12, 0, 10, 0, 9, 0,
                5, 0, 4, 3, 3, 9, 2, 15, 3, 19, 3, 18, 2, 20, 0, 22, 3, 22
            },
            {
                22, 14, 21, 12, 22, 7, 19, 3, 16, 1, 13, 0, 12, 0, 10, 0, 7, 0, 5, 2,
                3, 7, 2, 14, 1, 15, 2, 13, 1, 15, 0, 17, 3, 17
            },
    };
    
    /**
     * Used with the sprite width to mirror the x offset when direction is RIGHT.
     */
    public int[] widths = { 30, 31, 30 };
    
    public int frame;
    
    public int tick;
    
    public int catchTimer;
    
    /**
     * Counts completed frame loops. Loop 3 is the catchable one and loop 4 the landing.
     */
    public int stage;
    
    public final static int RED = 0;

    public final static int BLUE = 1;

    public final static int ORANGE = 2;
    
    public final static int LEFT = 0;

    public final static int RIGHT = 1;

    
    public Player player;

    public FallingCatch(final Player player) {
        landed = false;
        this.player = player;
        // scale the frame offsets down to three quarters
        for (int i = 0; i < offsets.length; ++i) {
            for (int j = 0; j < offsets[i].length; ++j) {
                // Integer math truncates, so 22 becomes 4224 / 256 = 16 and 26 becomes 19. Because
                // offsets is an instance field, each instance scales its own copy once.
                offsets[i][j] *= 192;
                offsets[i][j] /= 256;
            }
        }
        frames = new Sprite[3][];
        final int[] frameCounts = { 20, 19, 17 };
        final String[] colorNames = { "red", "blue", "orange" };
        for (int k = 0; k < frameCounts.length; ++k) {
            // The sprite count per colour must match the number of pairs in offsets, since paint
            // indexes both by frame.
            frames[k] = new Sprite[frameCounts[k]];
            for (int l = 0; l < frames[k].length; ++l) {
                frames[k][l] = ResourceLoader.load(colorNames[k] + (l + 1) + ".kspr");
            }
        }
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Reuses a slot by resetting every per-run field. The start position comes from the tables,
     * e.g. LEFT RED starts at (102, 28).
     */
    public void start(final int direction, final int color) {
        this.direction = direction;
        this.color = color;
        active = true;
        stage = 0;
        catchTimer = -1;
        frame = 0;
        landed = false;
        posY = startYs[color];
        posX = startXs[direction][color];
    }

    public void update() {
    	
        if (!active) {
            return;
        }
        if (catchTimer == -1) {
            catchTimer = 0;
        }
        if (active) {
            tick++;
            // With the canvas's 60 ms sleep a frame lasts about 120 ms, so a red loop of 20 frames
            // takes about 2.4 s.
            tick %= 2;
            if (tick == 0) {
                frame++;
                if (frame >= frames[color].length) {
                    frame = 0;
                }
                if (frame == 0) {
                    // With a miss pending, the catch disappears at loop end instead of advancing.
                    if (FishingCanvas.missTime != -1) {
                        active = false;
                        return;
                    }
                    // A LEFT RED catch moves from 102 to 86, 70 and 54, and reaches 38 as stage 4
                    // begins.
                    if (direction == LEFT) {
                        posX -= 16;
                    } else {
                        posX += 16;
                    }
                    ++stage;
                    catchTimer = -1;
                    if (FishingCanvas.lives <= 0) {
                        active = false;
                    }
                }
                if (stage == 4) {
                    landed = true;
                    // At frame 7 of stage 4 the catch is gone and a life is lost. The player then
                    // falls toward the catch's side, with RIGHT leading to fallRight.
                    if (frame == 7) {
                        active = false;
                        FishingCanvas.lives--;
                        player.selectAction(direction);
                    }
                }
                if (stage == 5) {
                    active = false;
                }
            }
            // caught when the player holds the net at the matching line and side
            if (player.isIdle()
                    && !landed && stage == 3
                    && frame >= throwEnd[color]
                    && FishingCanvas.netLevel < 5
                    && frame <= throwEnd[color] + 1
                    && active) {
                // A catch matches when lineIndex is 2 - color and mode is 1 - direction.
                if (player.lineIndex == 2 && player.mode == Player.AIM_HIGH && direction == LEFT && color == RED) {
                    // For RED (throwEnd 11), frame 11 lasts two updates that only hold the net.
                    // The first update at frame 12 removes the catch and adds one to netLevel.
                    // With netLevel at 5 no case is tried, so the catch lands.
                    if (frame >= throwEnd[color] + 1) {
                        active = false;
                        ++FishingCanvas.netLevel;
                    }
                    // beginHold sets busy until the player's next update. That blocks keys in
                    // between and selects the held bounce frame.
                    player.beginHold();
                    return;
                }
                if (player.lineIndex == 2 && player.mode == Player.AIM_LOW && direction == RIGHT && color == RED) {
                    if (frame >= throwEnd[color] + 1) {
                        active = false;
                        ++FishingCanvas.netLevel;
                    }
                    player.beginHold();
                    return;
                }
                if (player.lineIndex == 1 && player.mode == Player.AIM_LOW && direction == RIGHT && color == BLUE) {
                    if (frame >= throwEnd[color] + 1) {
                        active = false;
                        ++FishingCanvas.netLevel;
                    }
                    player.beginHold();
                    return;
                }
                if (player.lineIndex == 1 && player.mode == Player.AIM_HIGH && direction == LEFT && color == BLUE) {
                    if (frame >= throwEnd[color] + 1) {
                        active = false;
                        ++FishingCanvas.netLevel;
                    }
                    player.beginHold();
                    return;
                }
                if (player.lineIndex == 0 && player.mode == Player.AIM_HIGH && direction == LEFT && color == ORANGE) {
                    if (frame >= throwEnd[color] + 1) {
                        active = false;
                        ++FishingCanvas.netLevel;
                    }
                    player.beginHold();
                    return;
                }
                if (player.lineIndex == 0 && player.mode == Player.AIM_LOW && direction == RIGHT && color == ORANGE) {
                    if (frame >= throwEnd[color] + 1) {
                        active = false;
                        ++FishingCanvas.netLevel;
                    }
                    player.beginHold();
                }
            }
        }
    }

    /**
     * Because this returns false, the canvas paints every catch in its first loop, beneath the
     * player.
     */
    public boolean isBusy() {
    	return false;
    }

    public void paint(final Graphics graphics, final DirectGraphics directGraphics) {
        if (active) {
            frames[color][frame].setFrame(0);
            frames[color][frame].setTransform(0);
            // For RED at frame 0 the scaled offsets are (16, 19), so a LEFT catch is drawn at
            // (118, 47).
            frames[color][frame].setPosition(posX + offsets[color][frame << 1], posY + offsets[color][(frame << 1) + 1]);
            if (direction == RIGHT) {
                // The sprite's right edge sits widths[color] - offsetX from posX, and the sprite
                // is flipped.
                frames[color][frame].setPosition(posX + (widths[color] - offsets[color][frame << 1]) - frames[color][frame].width, posY + offsets[color][(frame << 1) + 1]);
                frames[color][frame].setTransform(DirectGraphics.FLIP_HORIZONTAL);
            }
            frames[color][frame].render(graphics, directGraphics);
        }
    }

    public void stop() {
        active = false;
    }
}
