/*
 * Draws the in-game heads-up display from static counters that Angler, Fish and Flyer change
 * directly: life icons top right, the score bottom right, the round score top left and a net icon
 * for caught fish. Digits are frames of one points sprite, frame number equal to digit value,
 * spaced by a per-digit width table.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

public class Hud
{
    public Sprite netCountSprite;

    public Sprite lifeSprite;

    public Sprite pointsSprite;

    public static int lives = 3;

    /**
     * Fish stops catching at 5; Angler empties the net on a throw or at the end of a fall.
     */
    public static int catchCount = 0;

    public static int score = 0;

    public static int roundScore = 0;

    public int unusedA = 0;

    public int unusedB = -1;

    /**
     * Advance widths for digits 0 to 9, indexed by sprite frame.
     */
    public int[] digitWidths = new int[]{ 10, 6, 9, 11, 10, 11, 11, 9, 10, 9 };

    public Hud()
    {
        this.pointsSprite = ResourceLoader.load("points.kspr");
        this.netCountSprite = ResourceLoader.load("netCount.kspr");
        this.netCountSprite.setPosition(10, 208 - this.netCountSprite.height - 1);
        this.lifeSprite = ResourceLoader.load("hugoLife.kspr");
    }

    public void drawHud(Graphics g, DirectGraphics dg)
    {
        for (int i = 0; i < lives; ++i)
        {
            // Icons fill leftward from x 171, one icon width plus 2 pixels apart.
            this.lifeSprite.setPosition(171 - ((i + 1) * (this.lifeSprite.width + 2)), 5);
            this.lifeSprite.render(g, dg);
        }
        String scoreText = "" + score;
        int xOffset = 0;
        // The score is drawn right to left from its last digit at x 162, each step moving left by
        // the width of the digit just placed. So 42 puts 2 at x 162 and 4 at x 153.
        for (int i = 0; i < scoreText.length(); ++i)
        {
            this.pointsSprite.setFrame(scoreText.charAt((scoreText.length() - 1) - i) - '0');
            this.pointsSprite.setPosition(176 - xOffset - 14, 208 - this.pointsSprite.height - 5);
            xOffset += this.digitWidths[this.pointsSprite.getFrame()];
            this.pointsSprite.render(g, dg);
        }
        scoreText = "" + roundScore;
        xOffset = 0;
        for (int i = 0; i < scoreText.length(); ++i)
        {
            this.pointsSprite.setFrame(scoreText.charAt(i) - '0');
            // The round score runs left to right from x 22. Each glyph is shifted left by the
            // sprite width minus its digit width, so narrow digits close up.
            this.pointsSprite.setPosition(
                    22
                            + xOffset
                            - (this.pointsSprite.width - this.digitWidths[this.pointsSprite
                                    .getFrame()]), 7);
            xOffset += this.digitWidths[this.pointsSprite.getFrame()];
            this.pointsSprite.render(g, dg);
        }
        if (catchCount > 0)
        {
            // A full net makes the icon alternate between frames 4 and 5 every 500 ms.
            if (catchCount == 5)
            {
                int flash = (Math.abs((int) HugoGoesFishing.currentTime()) / 500) % 2;
                this.netCountSprite.setFrame((catchCount - 1) + flash);
            }
            else
            {
                this.netCountSprite.setFrame(catchCount - 1);
            }
            this.netCountSprite.render(g, dg);
        }
    }
}
