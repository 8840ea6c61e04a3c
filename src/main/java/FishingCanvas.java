/*
 * Runs the game on a 96×65 full-screen canvas. runGame() shows the canvas and loops every 60 ms:
 * it updates the player and all catches, clears a finished miss, ends the game when lives are
 * gone, spawns catches and requests a repaint. Game-wide values are statics that FallingCatch and
 * Player read and write directly: catches, lives, netLevel, score, highScore, missTime and frames.
 * paint() draws the background, catches, player and counters, plus an overlay while paused.
 * keyPressed sends keys to the player or handles pause and exit, and resetGame() clears the shared
 * values.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class FishingCanvas extends FullCanvas
{
    /**
     * The loop runs while this is true. It is cleared by select while paused, or once lives are
     * gone and the player is idle.
     */
    public boolean running;
    
    public int reserved;

    public final static int STATE_IDLE = 0;
    
    public final static int MAX_NETS = 5;
    
    public Player player;
    
    public static FallingCatch[] catches;
    
    /**
     * False until the first loop step, so paint shows a white screen before then.
     */
    public boolean ready;
    
    public static int frames;
    
    public long startTime;
    
    /**
     * Time the player's fall ended, or -1. While it is set, catches vanish at their next loop end,
     * and the loop clears it 2000 ms later.
     */
    public static long missTime;
    
    /**
     * Time of the last spawn, or of the loop start.
     */
    public long waitStart = -1;
    
    public Random random;
    
    /**
     * Corners (0,0), (128,0), (128,128) and (0,128) reach past the 96×65 screen, so the pause
     * shade covers all of it.
     */
    public int[] shadowX;
    
    public int[] shadowY;
    
    public boolean paused;
    
    public Sprite netCounter;
    
    public Sprite lifeIcon;
    
    public Sprite pointsDigits;
    
    public static int lives = 3;
    
    // Shown by the net counter in the bottom left corner of the screen.
    public static int netLevel;
    
    public static int score;
    
    public static int highScore;
    
    public int hold;
    
    public int selected = -1;

    /**
     * Advance width of each digit frame 0–9 of pointsDigits.
     */
    public int[] digitWidths = { 8, 5, 7, 8, 8, 8, 8, 7, 8, 7 };

    public static boolean sfxEnabled;

    public boolean wasShown;

    public MIDlet midlet;

    public FishingCanvas(final MIDlet midlet) {
        shadowX = new int[4];
        shadowX[1] = 128;
        shadowX[2] = 128;
        shadowY = new int[4];
        shadowY[2] = 128;
        shadowY[3] = 128;
        random = new Random(System.currentTimeMillis());
        this.midlet = midlet;
        ready = false;
        player = new Player();
        pointsDigits = ResourceLoader.load("points.kspr");
        netCounter = ResourceLoader.load("netCount.kspr");
        netCounter.setPosition(7, 65 - netCounter.height - 2);
        lifeIcon = ResourceLoader.load("hugoLife.kspr");
        // Five slots cap how many catches can be on screen at once.
        catches = new FallingCatch[5];
        for (int i = 0; i < catches.length; ++i) {
            catches[i] = new FallingCatch(player);
        }
    }

    public int nextRandom() {
        // Masking keeps the low 10 bits, so the result is 0 to 1023 even when
        // abs(Integer.MIN_VALUE) stays negative.
        return Math.abs(random.nextInt()) & 0x3FF;
    }

    public void paint(final Graphics graphics) {
        final DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        graphics.setClip(0, 0, 96, 65);
        if (!ready) {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, 96, 65);
        } else {
            graphics.drawImage(HugoGoesFishing.background, 0, 0, Graphics.LEFT | Graphics.TOP);
            // Drawing order is background, catches, player, lives, score, highScore, net counter,
            // then the pause overlay.
            for (int i = 0; i < catches.length; ++i) {
                if (!catches[i].isBusy()) {
                    catches[i].paint(graphics, directGraphics);
                }
            }
            player.paint(graphics, directGraphics);
            for (int j = 0; j < catches.length; ++j) {
                if (catches[j].isBusy()) {
                    catches[j].paint(graphics, directGraphics);
                }
            }
            for (int k = 0; k < lives; ++k) {
                // Icons fill leftward from the top right corner.
                lifeIcon.setPosition(96 - (k + 1) * lifeIcon.width, 0);
                lifeIcon.render(graphics, directGraphics);
            }
            final String scoreText = String.valueOf(score);
            int scoreOffset = 0;
            // Digits go from last to first, moving leftward from x 88. A score of 10 puts the 0 at
            // 88 and, after its advance of 8, the 1 at 80.
            for (int l = 0; l < scoreText.length(); ++l) {
                pointsDigits.setFrame(scoreText.charAt(scoreText.length() - 1 - l) - '0');
                pointsDigits.setPosition(96 - scoreOffset - 8, 65 - pointsDigits.height - 2);
                scoreOffset += digitWidths[pointsDigits.getFrame()];
                pointsDigits.render(graphics, directGraphics);
            }
            final String highScoreText = String.valueOf(highScore);
            int highScoreOffset = 0;
            for (int index = 0; index < highScoreText.length(); ++index) {
                pointsDigits.setFrame(highScoreText.charAt(index) - '0');
                // Left aligned from x 11. Each digit shifts left by its unused sprite width, so
                // narrow digits close up.
                pointsDigits.setPosition(8 + 3 + highScoreOffset - (pointsDigits.width - digitWidths[pointsDigits.getFrame()]), 2);
                highScoreOffset += digitWidths[pointsDigits.getFrame()];
                pointsDigits.render(graphics, directGraphics);
            }
            if (netLevel > 0) {
                if (netLevel == 5) {
                    // the full counter blinks every half second
                    final int flash = Math.abs((int) HugoGoesFishing.currentTime()) / 500 % 2;
                    netCounter.setFrame(netLevel - 1 + flash);
                } else {
                    netCounter.setFrame(netLevel - 1);
                }
                netCounter.render(graphics, directGraphics);
            }
            if (paused) {
                // dim the playfield behind the pause texts
                directGraphics.fillPolygon(shadowX, 0, shadowY, 0, 4, 0x88000000);
                graphics.setFont(HugoGoesFishing.getSmallFont());
                final int barHeight = graphics.getFont().getHeight() - 3;
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 65 - barHeight - 5, 96, barHeight + 5);
                graphics.setColor(0, 0, 0);
                graphics.drawString(StringTable.get("PauseExit"), 2, 65 - (barHeight + 2), Graphics.LEFT | Graphics.TOP);
                graphics.drawString(StringTable.get("PauseBack"), 96 - 2 - graphics.getFont().stringWidth(StringTable.get("PauseBack")), 65 - (barHeight + 2), Graphics.LEFT | Graphics.TOP);
                // Drawn in black one pixel down and right, then in white, giving a shadowed title.
                graphics.drawString(StringTable.get("PauseText"), 1 + (96 - graphics.getFont().stringWidth(StringTable.get("PauseText"))) / 2, 1 + (65 - graphics.getFont().getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                graphics.setColor(255, 255, 255);
                graphics.drawString(StringTable.get("PauseText"), (96 - graphics.getFont().stringWidth(StringTable.get("PauseText"))) / 2, (65 - graphics.getFont().getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
            } else {
                // Counts only unpaused paints.
                ++frames;
            }
        }
    }

    public synchronized void keyReleased(int keyCode) {
    }

    public synchronized void keyPressed(int keyCode) {
        if (!paused) {
            // While paused, only select is acted on, and it ends the game. When unpaused, the
            // pause key reaches the player before it toggles pause.
            player.onKey(keyCode);
        } else if (HugoGoesFishing.isKey(keyCode, HugoGoesFishing.selectKeys)) {
            running = false;
        }
        if (HugoGoesFishing.isKey(keyCode, HugoGoesFishing.pauseKeys)) {
            if (paused) {
                paused = false;
            } else {
                paused = true;
            }
        }

    }

    /**
     * direction is 0 or 1 and color 0 to 2. The first inactive slot is used.
     */
    private void startCatch(final int direction, final int color) {
        // If all five slots are active the request is dropped, and callers still reset waitStart.
        for (int i = 0; i < catches.length; ++i) {
            if (!catches[i].isActive()) {
                catches[i].start(direction, color);
                break;
            }
        }
    }

    public static boolean isAnyCatchActive() {
        for (int i = 0; i < catches.length; ++i) {
            if (catches[i].isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears every shared static, highScore included, and stops every catch.
     */
    public void resetGame() {
        frames = 0;
        highScore = 0;
        score = 0;
        lives = 3;
        netLevel = 0;
        missTime = -1L;
        player.resetPosition();
        paused = false;
        for (int i = 0; i < catches.length; ++i) {
            catches[i].stop();
        }
        player.resetTicks();
    }

    public void runGame() {
        Display.getDisplay(midlet).setCurrent(this);
        
        running = true;
        // Both start at now: startTime sets the spawn rate, and waitStart spaces the spawns.
        waitStart = startTime = HugoGoesFishing.currentTime();
        wasShown = true;
            while (running) {
                try {
                    Thread.sleep(60L);
                } catch (Exception ex2) {
                }

                if (!paused) {

                    // The player updates first. A net hold that a catch sets in its own update
                    // then lasts until the next player update, so keys are blocked in between.
                    player.update();
                    for (int m = 0; m < catches.length; ++m) {
                        catches[m].update();
                    }
                    // Two seconds after a fall ends, the net empties, the player returns to the
                    // idle pose and catches stop vanishing at loop end.
                    if (HugoGoesFishing.currentTime() - missTime > 2000L && missTime != -1L) {
                        netLevel = 0;
                        player.resetPosition();
                        missTime = -1L;
                    }
                    // After the last fall the player stays in its fall state until the reset
                    // above, so the game ends about 2 s after that fall finishes.
                    if (lives <= 0 && player.isReady()) {
                        running = false;
                    }
                    if (lives > 0) {
                        if (waitStart == -1) {
                            waitStart = HugoGoesFishing.currentTime();
                        }
                        // new catches come more often the longer the game runs
                        if (nextRandom() * 10 <= 50 + (HugoGoesFishing.currentTime() - startTime) / 250L) {
                            // Two gates apply. The random draw passes when nextRandom is at most 5
                            // at the start (6 of 1024 values) and at most 29 after 60 s (50 + 240
                            // = 290). The gap since the last spawn must then exceed 2000 ms minus
                            // elapsed/500, which is 1880 ms at 60 s.
                            if (HugoGoesFishing.currentTime() - waitStart > 2000L - (HugoGoesFishing.currentTime() - startTime) / 500L) {
                                startCatch(nextRandom() % 2, nextRandom() % 3);
                                waitStart = HugoGoesFishing.currentTime();
                            }
                        }
                        // Forces a spawn after 5 s without one.
                        if (HugoGoesFishing.currentTime() - waitStart > 5000L) {
                            startCatch(nextRandom() % 2, nextRandom() % 3);
                            waitStart = HugoGoesFishing.currentTime();
                        }
                    }
                }
            	// Repaint also runs while paused, so the overlay is drawn.
            	ready = true;
            	repaint();
            	
                // pause the game while the canvas is hidden
                if (HugoGoesFishing.currentTime() - startTime > 1000L)
                {
                	// wasShown is a one-shot latch. It stops the pause being
                	// injected again every step while hidden, and it re-arms when the canvas is
                	// shown again.
                	if(!this.isShown() && wasShown && !paused)
                	{
                		// Sends the pause key through keyPressed, which also passes it to
                		// player.onKey because the game is not yet paused.
                		keyPressed(HugoGoesFishing.pauseKeys[0]);
                		wasShown = false;
                	}
                	else if(this.isShown() && !wasShown)
                	{
                		wasShown = true;
                	}
                }                
            }
    }
}
