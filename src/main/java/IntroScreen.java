/*
 * Shows the intro: an optional publisher logo and splash sprites, then a scene where Hugo slides
 * in and a speech bubble presents word-wrapped, scrollable text. showText() does the work on the
 * caller's thread, blocking through fixed sleeps and a 20 ms loop until keyPressed sees an exit or
 * select key, then slides Hugo back out. paint() only draws the state that showText() sets, and it
 * advances frameCounter by frameStep on each scene paint, so the animation moves once per painted
 * frame. When drawViaOwner is set, repaints go through the owning GameScreen, whose paint forwards
 * to this one while its intro flag is on.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IntroScreen extends FullCanvas
{
	public Image publisherLogo;
	/**
	 * splashIndex picks which splash paint() shows. Any value past the array, such as the
	 * Integer.MAX_VALUE that showText() sets, selects the scene instead.
	 */
	public Sprite[] splashSprites = new Sprite[2];
	public int splashIndex = 0;
	public Sprite blinkSprite;

	public Sprite bubbleSprite;
	public Sprite bankSprite;
	public Sprite hugoSprite;
	public Sprite arrowSprite;

	public int frameCounter;
	public int scrollOffset = 0;
	public int scrollMax;
	public int scrollRange;
	
	/**
	 * Percent of the way from the start point to the end point for each of the first 13 frames.
	 * Frame 8, at 60 %, gives x = 110 + 60*(-33)/100 = 91 and y = 208 + 60*(-112)/100 = 141 with
	 * integer division.
	 */
	public static final int hugoSteps[] = { 0,0,0,0,0,0,0,30,60,83,95,100,100 };
	public static final int HUGO_START_X = 110;
	public static final int HUGO_END_X = 77;
	public static final int HUGO_START_Y = 208;
	public static final int HUGO_END_Y = 96;
	/**
	 * Frame at which the current blink began; -100 keeps the blink hidden until one is set.
	 */
	public int blinkFrame = -100;
	public static final int SCROLL_STEP = 3;

	/**
	 * One entry per frame of the bank animation. Entries -2, -1 and 0 place frame 0 at three
	 * heights; 1 switches to frame 1 and plays the sound once per run of 1s, so the two runs give
	 * two plays.
	 */
	public static final int bankTrack[] = { -2,-1,0,0,0,0,0,1,1,1,0,0,0,0,0,1,1,1,0,0,0,-1,-2 };
	public Sound bankSound;
	public boolean soundPending = true;

	public int frameStep;
	public boolean drawing = false;
	public boolean running;
	public int textX = 14;
	public int textY = 103;
	public int textWidth = 60;
	public int textHeight = 75;
	public String text;
	public String words[];
	public int wordX[];
	public int wordWidths[];
	public int wordY[];
	public int lineCount;
	public boolean scrollingForward = false;
	public boolean scrollingBackward = false;
	public GameScreen owner;
	public boolean drawViaOwner;

	public IntroScreen() { 
		// Load publisher logo if present
		try {
			publisherLogo = Image.createImage("/res/publisher.png");
		} catch (Exception e) {
			
		}
		
		// Load splashscreens if present
		try {
			// Both splashes load in one try block, so an exception on the first leaves the second
			// unloaded; showText() skips null entries.
			splashSprites[0] = ResourceLoader.load("itesplash.kspr");
			splashSprites[1] = ResourceLoader.load("kiloosplash.kspr");
		} catch(Exception e2) {
		}
		
		arrowSprite = ResourceLoader.load("introArrow.kspr");
		blinkSprite = ResourceLoader.load("introBlink.kspr");
		blinkSprite.setPosition(107, 138);
		blinkSprite.setVisible(false);
		bankSprite = ResourceLoader.load("introBank.kspr");
		bankSprite.setVisible(false);
		bubbleSprite = ResourceLoader.load("introBubble.kspr");
		bubbleSprite.setPosition(0, 76);
		bubbleSprite.setVisible(false);
		hugoSprite = ResourceLoader.load("introHugo.kspr");
		bankSound = ResourceLoader.loadSound("/res/bank.wav", 1590);
		frameCounter = 0;
		blinkFrame = -100;
	}
	
	public void setOwner(GameScreen owner) {
		this.owner = owner;
	}
	
	public void setDrawViaOwner(boolean viaOwner) {
		this.drawViaOwner = viaOwner;
	}
	
	public synchronized void paint(Graphics g2) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g2);

        // Nothing is drawn until showText() sets drawing.
        if (!drawing)
            return;
        
    	// Branch order decides what shows: the logo wins while it exists, a splash is drawn while
    	// splashIndex is in range, and otherwise the scene is drawn.
    	if (publisherLogo != null) {
			// Center and paint the logo
			g2.setColor(0xFFFFFF);
			g2.fillRect(0, 0, getWidth(), getHeight());
			g2.drawImage(publisherLogo, (getWidth() - publisherLogo.getWidth()) / 2, (getHeight() - publisherLogo.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
    	} else if (splashSprites == null || splashIndex >= splashSprites.length) {
				g2.setColor(0);
				g2.fillRect(0, 0, getWidth(), getHeight());
	        // The translate comes before the clip, so the clip covers the vertically centred scene.
	        g2.translate(0, (getHeight() - HugoGoesFishing.background.getHeight()) / 2);
	        g2.setClip(0, 0, HugoGoesFishing.background.getWidth(), HugoGoesFishing.background.getHeight());
	        g2.drawImage(HugoGoesFishing.background, 0, 0, Graphics.LEFT | Graphics.TOP);
			hugoSprite.render(g2, dg);
			blinkSprite.render(g2, dg);
			bankSprite.render(g2, dg);
			bubbleSprite.render(g2, dg);
			if (bubbleSprite.isVisible()) {
				g2.setFont(HugoGoesFishing.getTextFont());
				// The clip reaches 10 px above and below the text box, so words can fade as they
				// scroll past its edges.
				g2.setClip(0, textY - 10, 176, textHeight + 20);
				for (int i = 0; i < words.length; i ++) {
					int lineYPos = wordY[i] + scrollOffset;
					// Words near the top and bottom edges fade towards white
					g2.setColor(0);
					// Above the box top the grey rises with distance: at -4 px, fade is 6 and
					// shade is 4, giving 102; at -10 or beyond, the word is white.
					if (lineYPos < 0) {
						int fade = lineYPos + 10; if (fade <= 0) fade = 0;
						int shade = 10 - fade;
						g2.setColor(shade * 255 / 10, shade * 255 / 10, shade * 255 / 10);
					}
					// From 10 px above the bottom edge downward, grey rises to white: 5 px into
					// that band gives 127.
					if (lineYPos > textHeight - 10) {
						int fade = lineYPos - (textHeight - 10); if (fade <= 0) fade = 0; if (fade > 10) fade = 10;
						g2.setColor(fade * 255 / 10, fade * 255 / 10, fade * 255 / 10);
					}
					g2.drawString(words[i], textX + wordX[i], textY + wordY[i] + scrollOffset, Graphics.LEFT | Graphics.TOP);
				}
				g2.setClip(0, 0, 176, 208);
				// Arrows appear only when the text is taller than the box. Frame 0 sits below the
				// box while scrollOffset can still go down to -scrollRange; frame 1 sits above it
				// while scrollOffset is below scrollMax.
				if (lineCount * HugoGoesFishing.getTextFont().getHeight() > textHeight) {
					arrowSprite.setFrame(0);
					arrowSprite.setPosition(textX + (textWidth - arrowSprite.width) / 2, textY + textHeight + 7 + 2);
					if (scrollOffset > -scrollRange)
						arrowSprite.render(g2, dg);
					arrowSprite.setFrame(1);
					arrowSprite.setPosition(textX + (textWidth - arrowSprite.width) / 2, textY - 7 - arrowSprite.height - 2);
					if (scrollOffset < scrollMax)
						arrowSprite.render(g2, dg);
				}
			}
			// The only place frameCounter changes during the main loop and the exit slide.
			frameCounter += frameStep;
		} else {
			// Draw splashscreens
			// Center and paint the splashscreen
			g2.setColor(0xFFFFFF);
			g2.fillRect(0, 0, getWidth(), getHeight());
			splashSprites[splashIndex].setPosition((getWidth() - splashSprites[splashIndex].width) / 2, (getHeight() - splashSprites[splashIndex].height) / 2);
			splashSprites[splashIndex].render(g2, dg);
		}
		
	}

	/**
	 * After this, paint() treats the null array as past the splashes and goes to the scene.
	 */
	public void releaseSprites() {
		for (int k = 0; k < splashSprites.length; k ++)
			splashSprites[k] = null;
		splashSprites = null;
		System.gc();
	}
	
	public void showText(String text, boolean waitForKey) {
		// Display the publisher logo
		if (publisherLogo != null) {
			drawing = true;
			// The logo always repaints this canvas, even when drawViaOwner is set, unlike the
			// splashes.
			this.repaint();
    		try {
    			// Show the logo for 1,5 seconds
    			Thread.sleep(1500);
    		} catch (Exception e) {
    		}
		}
		
		// Clearing the logo lets paint() move on, and a later showText() call skips it.
		publisherLogo = null;
		
			if (splashSprites != null) {
				for (int k = 0; k < splashSprites.length; k ++)
				{
					// A splash that failed to load is skipped.
					if (splashSprites[k] == null)
						continue;
					drawing = true;
					splashIndex = k;
					if (!drawViaOwner)
						this.repaint();
					else
						owner.repaint();
		    		try {
		    			// Show the splash for 1,5 seconds
		    			Thread.sleep(1500);
		    		} catch (Exception e) {
		    		}
				}
		}
	
		drawing = false;
		// Moves paint() to the scene branch.
		splashIndex = Integer.MAX_VALUE;
		lineCount = 0;
		// Split text into words
		int wordCount = 0;
		// The word count is the number of spaces plus one. Each word keeps its trailing space, so
		// "a b" gives "a " and "b", and empty text gives one empty word.
		for (int k = 0; k < text.length(); k ++) {
			if (text.charAt(k) == ' ')
				wordCount ++;
		}
		wordCount ++;
		words = new String[wordCount];
		wordX = new int[wordCount];
		wordWidths = new int[wordCount];
		wordY = new int[wordCount];
		int wordIndex = 0;
		String currentWord = "";
		for (int k = 0; k < text.length(); k ++) {
			currentWord = currentWord + text.charAt(k);
			if (text.charAt(k) == ' ') {
				words[wordIndex ++] = currentWord;
				currentWord = "";
			}
		}
		words[wordIndex ++] = currentWord;
		
		// Calculate the pixel position and width of each word
		int currentWidth = 0;
		int topPos = 0;
		Font font = HugoGoesFishing.getTextFont();
		for (int k = 0; k < words.length; k ++) {
			// Greedy wrap. A word that would overflow textWidth starts a new row, unless the
			// current row is still empty.
			if (currentWidth > 0 && currentWidth + font.stringWidth(words[k]) > textWidth) {
				currentWidth = 0;
				topPos += font.getHeight();
			}
			wordX[k] = currentWidth;
			wordY[k] = topPos;
			// Widths include the trailing space, which also counts toward wrapping and row
			// centring.
			wordWidths[k] = font.stringWidth(words[k]);
			currentWidth += font.stringWidth(words[k]);
		}
		
		// Rows are found by equal wordY, which only grows. Each row is centred: a row 40 px wide
		// shifts by (60-40)/2 = 10.
		int k = 0;
		while (k < words.length) {
			int startIndex = k;
			// Advances k past every word that shares the first word's row; the break stops at the
			// last word.
			while (wordY[k] == wordY[startIndex]) {
				k ++;
				if (k >= words.length)
					break;
			}
			// startIndex..k-1 form one row, centre it
			int lineWidth = 0;
			for (int word = startIndex; word < k; word ++)
				lineWidth += wordWidths[word];
			for (int word = startIndex; word < k; word ++)
				wordX[word] += (textWidth - lineWidth) / 2;
			lineCount ++;
		}
		
		scrollMax = 0;
		// With 8 rows of a 12 px font, the text is 96 px against a 75 px box, so scrollOffset
		// ranges from -21 up to scrollMax 0. For text that fits, this goes negative, but
		// keyPressed then never starts scrolling.
		scrollRange = lineCount * HugoGoesFishing.getTextFont().getHeight() - textHeight;
		scrollOffset = 0;
		
		frameCounter = 0;
		frameStep = 1;

		running = true;
		
		// Main loop
		while (running) {
			hugoSprite.setVisible(true);
			// Frames outside the table pin Hugo at the end point. Without waitForKey, the bubble
			// appears as soon as he arrives.
			if (frameCounter < hugoSteps.length && frameCounter >= 0) {
				hugoSprite.setPosition(HUGO_START_X + hugoSteps[frameCounter] * (HUGO_END_X - HUGO_START_X) / 100, HUGO_START_Y + hugoSteps[frameCounter] * (HUGO_END_Y - HUGO_START_Y) / 100);
			} else {
				hugoSprite.setPosition(HUGO_END_X, HUGO_END_Y);
				if (waitForKey == false) {
					bubbleSprite.setVisible(true);
				}
			}
			if (waitForKey == true) {
				// Blinks start at frames 26 and 40, and each stays visible for 3 frames.
				if (frameCounter == hugoSteps.length + 13 || frameCounter == hugoSteps.length + 27) {
					blinkFrame = frameCounter;
				}
				
				blinkSprite.setVisible(false);
				if (frameCounter >= blinkFrame && frameCounter < blinkFrame + 3) {
					blinkSprite.setVisible(true);
				}
				
				// The bank plays from frame 60 to 82, and the bubble appears at frame 103, 20
				// frames after the bank ends.
				int bankPos = frameCounter - hugoSteps.length - 47;
				if (bankPos >= bankTrack.length + 20)
					bubbleSprite.setVisible(true);

				bankSprite.setVisible(false);
				if (bankPos >= 0 && bankPos < bankTrack.length) {
					bankSprite.setVisible(true);
					// Every entry other than 1 re-arms the sound for the next run of 1s.
					if (bankTrack[bankPos] == -2) {
						bankSprite.setFrame(0);
						bankSprite.setPosition(0 + 10 * 8 + 1, 208 - 17);
						soundPending = true;
					} else if (bankTrack[bankPos] == -1) {
						bankSprite.setFrame(0);
						bankSprite.setPosition(0 + 10 * 8 + 1, 208 - 17 - 20);
						soundPending = true;
					} else if (bankTrack[bankPos] == 0) {
						bankSprite.setFrame(0);
						bankSprite.setPosition(0 + 10 * 8 + 1, 208 - 17 - 30);
						soundPending = true;
					} else if (bankTrack[bankPos] == 1) {
						bankSprite.setFrame(1);
						bankSprite.setPosition(0 + 8 * 8 + 6, 208 - 17 - 30 - 9);
						if (soundPending) {
							if (MainMenu.isSoundOn()) {
								try { bankSound.play(1); } catch (Exception e) {}
							}
							soundPending = false;
						}
					}
				}
			}
			
			drawing = true;
			if (!drawViaOwner)
				this.repaint();
			else
				owner.repaint();
    		try {
    			Thread.sleep(20);
    		} catch (Exception e) {
    		}
    		// Up sets scrollingForward, moving the text down toward scrollOffset 0; down moves it
    		// up toward -scrollRange. Each 20 ms tick moves 3 px and is clamped.
    		if (scrollingForward) {
    			scrollOffset += SCROLL_STEP;
    			if (scrollOffset > scrollMax)
    				scrollOffset = scrollMax;
    		}
    		if (scrollingBackward) {
    			scrollOffset -= SCROLL_STEP;
    			if (scrollOffset < -scrollRange)
    				scrollOffset = -scrollRange;
    		}
		}
		// Hidden before the exit slide, so only Hugo moves out.
		bankSprite.setVisible(false);
		bubbleSprite.setVisible(false);
		blinkSprite.setVisible(false);

		
		frameStep = -1;
		// frameCounter is stepped back by paint()
		for (frameCounter = hugoSteps.length - 1; frameCounter > 0;) {
			hugoSprite.setPosition(HUGO_START_X + hugoSteps[frameCounter] * (HUGO_END_X - HUGO_START_X) / 100, HUGO_START_Y + hugoSteps[frameCounter] * (HUGO_END_Y - HUGO_START_Y) / 100);
			if (!drawViaOwner)
				this.repaint();
			else
				owner.repaint();
    		try {
    			Thread.sleep(20);
    		} catch (Exception e) {
    		}
		}
	}
	
	public synchronized void keyReleased(int keyCode) {
		// Releasing either up or down stops both directions.
		if (HugoGoesFishing.isKey(keyCode, HugoGoesFishing.upKeys)) {
			scrollingForward = false;
			scrollingBackward = false;
		}
		if (HugoGoesFishing.isKey(keyCode, HugoGoesFishing.downKeys)) {
			scrollingForward = false;
			scrollingBackward = false;
		}
	}
	
	public synchronized void keyPressed(int keyCode) {
		// An exit or select key ends the main loop in showText().
		if (HugoGoesFishing.isKey(keyCode, HugoGoesFishing.exitKeys) || HugoGoesFishing.isKey(keyCode, HugoGoesFishing.selectKeys))
			running = false;
		if (lineCount * HugoGoesFishing.getTextFont().getHeight() > textHeight) {
			// Scroll the text
			if (HugoGoesFishing.isKey(keyCode, HugoGoesFishing.upKeys)) {
				scrollingForward = true;
				scrollingBackward = false;
			}
			if (HugoGoesFishing.isKey(keyCode, HugoGoesFishing.downKeys)) {
				scrollingForward = false;
				scrollingBackward = true;
			}
		}
	}

}
