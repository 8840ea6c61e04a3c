/*
 * Runs the fishing game. run() is a loop that every 60 ms updates the player, the two flyer groups
 * and five fish, starts flyer sequences and spawns fish, then requests a repaint, until lives run
 * out or the player exits from pause. paint() draws the scene in layers and, while showingIntro is
 * set, hands drawing to the IntroScreen, as keyPressed and keyReleased hand it key events. Fish,
 * flyers, the water layer and the sequence counters are static and shared. reset() restores Hud
 * values, timers and actors before a round, while run() sets its own start times.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class GameScreen extends FullCanvas
{
	public boolean running;
	public int gameTime;
	public static final int MODE_PLAY = 0;
	public static long keyTimer;
	public static int frameCount;
	public Angler player;
	public static final int FISH_COUNT = 5;
	public static Fish fishes[];
	public static boolean sequenceActive = false;
	public static int sequenceRemaining;
	/**
	 * Milliseconds since lastSequenceTime that must pass before run() starts a new flyer sequence.
	 */
	public int sequenceDelay = 45000;
	public static Flyer dragonflies;
	public static Flyer birds;
    public Sprite[] foregrounds = new Sprite[2];
	public boolean initialized;
	public static NetEffect waterLayer;
	public Random random = new Random(System.currentTimeMillis());
	/**
	 * Masks to the low ten bits, so the result is always 0 to 1023; callers compare it against 512
	 * for even odds.
	 */
	public int nextRandom() { return Math.abs(random.nextInt()) & 0x3FF; }
	public Hud stats;

	public GameScreen()
	{
		super();
		initialized = false;
		foregrounds[0] = ResourceLoader.load("foreground1.kspr");
		foregrounds[1] = ResourceLoader.load("foreground2.kspr");
		// Aligns the second foreground's bottom edge with the bottom of the background image.
		foregrounds[1].setPosition(0,HugoGoesFishing.background.getHeight() - foregrounds[1].height);
		player = new Angler();

		// The array holds FISH_COUNT fish, each built with the player. spawnFish() reuses inactive
		// slots rather than replacing them.
		fishes = new Fish[FISH_COUNT];
		for (int k = 0; k < fishes.length; k ++)
			fishes[k] = new Fish(player);
		waterLayer = new NetEffect();
		birds = new Flyer("bird");
		dragonflies = new Flyer("dragonfly");
		
		initialized = true;
		stats = new Hud();
	}
	
	public boolean showingIntro = false;
	
	public boolean paused;
	public void setShowingIntro(boolean showingIntro) {
		this.showingIntro = showingIntro;
	}
	public IntroScreen intro;
	
	
	public void setIntro(IntroScreen intro) {
		this.intro = intro;
	}
	
	

	public int[] pauseShapeX = { 0,176,176,0 };
	public int[] pauseShapeY = { 0,0,208,208 };
	
	public void paint(Graphics g2) {
			DirectGraphics dg = DirectUtils.getDirectGraphics(g2);
	        g2.setClip(0, 0, 176, 208);
	
			// Until the constructor has finished, only a white fill is painted.
			if (!initialized)
	        {       	        	
	        	g2.setColor(0xFFFFFF);
	            g2.fillRect(0, 0, 128, 128);
	            return;
	        }
	        
	    if (showingIntro) {
	    	intro.paint(g2);
	    } else {
	        g2.drawImage(HugoGoesFishing.background, 0, 0, Graphics.LEFT | Graphics.TOP);
	        // Fish not on the hook are drawn before the player and the water layer, so the water
	        // covers them. Hooked fish are drawn in a second pass after the water, so they show
	        // above it.
	        for (int k = 0; k < fishes.length; k ++)
	        	if (!fishes[k].isHooked())
	        		fishes[k].render(g2,dg);
	        
	        player.render(g2,dg);
	        
	        waterLayer.render(g2,dg);
	
	        for (int k = 0; k < fishes.length; k ++)
	        	if (fishes[k].isHooked())
	        		fishes[k].render(g2,dg);
	
	        birds.render(g2,dg);
	        dragonflies.render(g2,dg);
	        foregrounds[0].render(g2,dg);
	        foregrounds[1].render(g2,dg);
	        stats.drawHud(g2,dg);
	        if (paused) {
	        	g2.setFont(HugoGoesFishing.getSmallFont());
        		int buttonBarHeight = g2.getFont().getHeight() - 3;
	        	// Dims the whole 176 by 208 area with half-transparent black (alpha 0x88 in the
	        	// ARGB colour), then draws a white bar at the bottom holding the exit and back
	        	// labels.
	        	dg.fillPolygon(pauseShapeX, 0, pauseShapeY, 0, 4, 0x88000000);
	        	g2.setColor(0xFFFFFF);
	        	g2.fillRect(0, 208 - buttonBarHeight - 5, 176, buttonBarHeight + 5);
	        	g2.setColor(0);
                g2.drawString(StringTable.get("PauseExit"), 2, 208 - (buttonBarHeight + 2), Graphics.LEFT | Graphics.TOP);
                g2.drawString(StringTable.get("PauseBack"), 174 - g2.getFont().stringWidth(StringTable.get("PauseBack")), 208 - (buttonBarHeight + 2), Graphics.LEFT | Graphics.TOP);
                // The pause text is drawn black one pixel right and down, then white at the
                // centred position, which gives it a shadow.
                g2.drawString(StringTable.get("PauseText"), 1 + (176 - g2.getFont().stringWidth(StringTable.get("PauseText"))) / 2, 1 + (208 - g2.getFont().getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
	        	g2.setColor(0xFFFFFF);
                g2.drawString(StringTable.get("PauseText"), (176 - g2.getFont().stringWidth(StringTable.get("PauseText"))) / 2, (208 - g2.getFont().getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
	        } else {
		        // frameCount only advances on frames painted while not paused.
		        frameCount ++;
	        }
	    }
	}

    public synchronized void keyReleased(int i) {
    	if (showingIntro) {
			intro.keyReleased(i);
			return;
		}

    }
    
    /**
     * While not paused, every key goes to the player; while paused, only an exit key matters, and
     * it ends run(). The pause check comes after this, so a pause key pressed during play is also
     * passed to the player before it toggles paused.
     */
    public synchronized void keyPressed(int i) {
        if (showingIntro) {
			intro.keyPressed(i);
			return;
        }
        
	    if (!paused)
	    	player.handleKey(i);
        else if (HugoGoesFishing.isKey(i, HugoGoesFishing.exitKeys)) {
    		running = false;
    	}

        if (HugoGoesFishing.isKey(i, HugoGoesFishing.pauseKeys)) {
        	if (paused)
        		paused = false;
        	else
        		paused = true;
        }
        

    }
	public long startTime;

	/**
	 * Does nothing during a flyer sequence. Otherwise it starts the first inactive fish, and it
	 * does nothing if all five are active.
	 */
	private void spawnFish(int direction, int cycle) {
		if (sequenceActive)
			return;
		
		for (int k = 0; k < fishes.length; k ++)
			if (!fishes[k].isActive()) {
		    	fishes[k].spawn(direction, cycle);
		    	break;
			}
	}
	
	public static boolean anyFishActive() {
		for (int k = 0; k < fishes.length; k ++)
			if (fishes[k].isActive())
				return true;
		
		return false;
	}
	
	/**
	 * Clears scores, lives (to 3), timers, pause and every fish. startTime is not touched here
	 * because run() sets it.
	 */
	public void reset() {
    	frameCount = 0;
    	Hud.roundScore = 0;
    	Hud.score = 0;
    	Hud.lives = 3;
    	Hud.catchCount = 0;
    	keyTimer = -1;
    	player.reset();
    	sequenceActive = false;
    	sequenceTimer = 0;
        paused = false;
        for (int k = 0; k < fishes.length; k ++)
        	fishes[k].deactivate();
        player.setMidLeft();
	}
	public static long lastSequenceTime = -1;
	public static long sequenceTimer = 0;
	public long nextSpawnTime = -1;

    public void run() {
    	running = true;
    	startTime = lastSequenceTime = nextSpawnTime = HugoGoesFishing.currentTime();
    	while (running) {
    		try {
    			Thread.sleep(60);
    		} catch (Exception e) {
    		}
    		if (!paused) {
    			player.update();
    			dragonflies.update(player);
    			birds.update(player);
    			for (int k = 0; k < fishes.length; k ++)
    				fishes[k].update();
    			// keyTimer is cleared to -1 once it is more than 2000 ms old; -1 means no timer is
    			// running.
    			if (HugoGoesFishing.currentTime() - keyTimer > 2000 && keyTimer != -1)
    				keyTimer = -1;

    			// The round ends only after the last life is gone and both flyer groups and the
    			// player are idle.
    			if (Hud.lives <= 0 && !dragonflies.isActive() && !birds.isActive() && player.isIdle()) {
    				running = false;
    			}

    			if (HugoGoesFishing.currentTime()  - lastSequenceTime > sequenceDelay	&& !sequenceActive) {
    				System.out.println("NY SEKVENS");
    				sequenceActive = true;
    				// Sequence length grows with play time. With 80000 ms elapsed and a random
    				// value of 512, 512*80000 >> 10 is 40000, dividing by 40000 gives 1, and 1 +
    				// (1 + 1) makes 3 flyers. The minimum is 2.
    				sequenceRemaining = 1 + (int) (((nextRandom() * (HugoGoesFishing.currentTime() - startTime) >> 10) / 40000) + 1);
    				sequenceTimer = -1;
    			}
    			// A flyer is launched only when no fish is active and neither flyer group nor the
    			// player's swing is busy, so the sequence waits between flyers. Each launch uses
    			// up one of sequenceRemaining, and the last one ends the sequence and restarts the
    			// delay.
    			if (!anyFishActive() && sequenceActive && sequenceRemaining > 0) {
    				if (!birds.isActive() && !dragonflies.isActive() && !player.isSwinging()) {
    					if (player.isOnLeftSprite())
    						player.reset();
    					// Even odds pick dragonflies or birds, then even odds again pick
    					// LEFT_SPEED or RIGHT_SPEED.
    					if (nextRandom() < 512) {
    						if (nextRandom() < 512)
    							dragonflies.spawn(Flyer.LEFT_SPEED, 130);
    						else
    							dragonflies.spawn(Flyer.RIGHT_SPEED, 130);
    					} else {
    						if (nextRandom() < 512)
    							birds.spawn(Flyer.RIGHT_SPEED, 82);
    						else
    							birds.spawn(Flyer.LEFT_SPEED, 82);
    					}
    					sequenceRemaining --;
    					if (sequenceRemaining == 0) {
    						sequenceActive = false;
    						lastSequenceTime = HugoGoesFishing.currentTime();
    					}
    				}
    			}
    			if (!sequenceActive && Hud.lives > 0 && !birds.isActive() && !dragonflies.isActive()) {
    				if (nextSpawnTime == -1)
    					nextSpawnTime = HugoGoesFishing.currentTime();
    				// A random spawn needs random*10 <= 50 + elapsed/250 and a gap since the last
    				// spawn longer than 2000 - elapsed/500 ms. At the start that is 6 chances in
    				// 1024 per tick with a 2000 ms gap; after 60 s it is 30 in 1024 with 1880 ms.
    				if (nextRandom() * 10 <= 50 + (HugoGoesFishing.currentTime() - startTime) / 250 && HugoGoesFishing.currentTime() - nextSpawnTime > 2000 - (HugoGoesFishing.currentTime() - startTime) / 500) {
    					// Direction is 0 or 1, and cycle is 0, 1 or 2.
    					spawnFish(nextRandom() % 2, nextRandom() % 3);
    					nextSpawnTime = HugoGoesFishing.currentTime();
    				}
    				// Forces a spawn if none has happened for 5000 ms.
    				if (HugoGoesFishing.currentTime() - nextSpawnTime > 5000) {
    					spawnFish(nextRandom() % 2, nextRandom() % 3);
    					nextSpawnTime = HugoGoesFishing.currentTime();
    				}
    			}

    		}
			this.repaint();
			// Pause automatically when the screen gets hidden
    		if (HugoGoesFishing.currentTime() - startTime > 1000L) {
    			// The synthetic press goes through keyPressed, so it also reaches player.handleKey
    			// before setting paused. wasShown makes it fire once per hide, and the first
    			// second of play is skipped.
    			if (!isShown() && wasShown && !paused) {
    				keyPressed(HugoGoesFishing.pauseKeys[0]);
    				wasShown = false;
    			} else if (isShown() && !wasShown) {
    				wasShown = true;
    			}	
    		} 
    	}
		try {
			// Holds the thread for 2000 ms after the loop ends, before run() returns.
			Thread.sleep(2000);
		} catch (Exception e) {
		}
    }

    
    public boolean wasShown;

}
