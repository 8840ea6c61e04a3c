/*
 * Shows the high score table as a full-screen canvas over the game background, then returns to the
 * screen it was opened from. paint rereads the shared HighscoreData arrays on every repaint. It
 * darkens the background, centres the title, lists one score and name per row, and draws a bottom
 * bar with the back label. keyPressed switches the display back on the pause or fire key.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class HighscoreScreen extends FullCanvas
{

    public String[] names = null;

    public String[] scores = null;

    public Image background = HugoGoesFishing.background;

    public Image image;

    public MIDlet midlet = null;

    public Displayable displayable;

    public static final int MENU_X_LEFT = 40;

    public static final int MENU_X_RIGHT = 80;

    public static final int MENU_X_NAME = 90;

    public static final int NONE = 0;

    /**
     * Quad covering the whole 176 by 208 screen; it is filled with ARGB 0x88000000 to lay partly
     * transparent black over the background.
     */
    public int[] polygonX = new int[]{ 0, 176, 176, 0 };

    public int[] polygonY = new int[]{ 0, 0, 208, 208 };

    public HighscoreScreen(Displayable displayable)
    {
        this.displayable = displayable;
        this.midlet = HugoGoesFishing.instance;
    }

    public synchronized void paint(Graphics g)
    {
        this.names = HighscoreData.names;
        this.scores = HighscoreData.scores;
        g.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // NONE serves as the array offset here and as the drawString anchor below, where MIDP
        // reads 0 as TOP|LEFT.
        dg.fillPolygon(this.polygonX, NONE, this.polygonY, NONE, this.polygonX.length,
                0x88000000);
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        int width = g.getFont().stringWidth(StringTable.get("MenuHighscore"));
        g.drawString(StringTable.get("MenuHighscore"), (getWidth() - width) / 2, 10, 0);
        int y = 40;
        // The loop runs over names, so scores needs at least as many entries. Each score ends at x
        // 80, since the expression reduces to 80 minus the text width, and names start at x 90.
        for (int i = 0; i < this.names.length; i++)
        {
            int swidth = g.getFont().stringWidth(this.scores[i]);
            g.drawString(this.scores[i], getWidth() - (getWidth() - MENU_X_RIGHT) - swidth, y,
                    NONE);
            g.drawString(this.names[i], MENU_X_NAME, y, NONE);
            y += g.getFont().getHeight() + NONE;
        }
        g.setFont(HugoGoesFishing.getSmallFont());
        // The bar is the small font's height plus 2 tall and sits on the bottom edge. The Back
        // label is right-aligned to x 174.
        int barHeight = g.getFont().getHeight() - 3;
        g.setColor(255, 255, 255);
        g.fillRect(0, 208 - barHeight - 5, 176, barHeight + 5);
        g.setFont(HugoGoesFishing.getSmallFont());
        g.setColor(0, 0, 0);
        g.drawString(StringTable.get("Back"),
                174 - g.getFont().stringWidth(StringTable.get("Back")), 208 - (barHeight + 2),
                Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Pause or fire returns to the displayable given to the constructor.
     */
    public synchronized void keyPressed(int keyCode)
    {
        if ((HugoGoesFishing.isKey(keyCode, HugoGoesFishing.pauseKeys))
                || (HugoGoesFishing.isKey(keyCode, HugoGoesFishing.fireKeys)))
        {
            Display.getDisplay(this.midlet).setCurrent(this.displayable);
        }
    }
}
