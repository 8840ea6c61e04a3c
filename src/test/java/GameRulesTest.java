import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules play rests on, run on the game's own Angler, Fish and Flyer, with the keys the player
 * presses. The MIDlet waits in its intro meanwhile; its GameScreen holds the shared flyers and
 * fish that the rules look at.
 */
public class GameRulesTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        Phone.start();
    }

    @Before
    public void newRound()
    {
        Hud.lives = 3;
        Hud.catchCount = 0;
        Hud.score = 0;
        Hud.roundScore = 0;
        GameScreen.keyTimer = -1;
        GameScreen.sequenceActive = false;
    }

    /**
     * An angler whose rod points to side (Fish.DIR_*) at height (0 low .. 2 high).
     */
    static Angler aimed(int side, int height)
    {
        Angler angler = new Angler();
        angler.setMidLeft();
        angler.handleKey(side == Fish.DIR_LEFT ? Phone.LEFT : Phone.RIGHT);
        while (angler.leftIndex != height)
        {
            angler.handleKey(angler.leftIndex < height ? Phone.UP : Phone.DOWN);
        }
        return angler;
    }

    /**
     * Lets the fish swim to the first frame of its catch window, asserting that nothing catches it
     * on the way.
     */
    static Fish swimToCatch(Fish fish)
    {
        while (!((fish.phase == 3) && (fish.frame == fish.hitFrames[fish.kind])))
        {
            fish.update();
            assertTrue(fish.isActive());
        }
        return fish;
    }

    static Fish fish(Angler angler, int side, int kind)
    {
        Fish fish = new Fish(angler);
        fish.spawn(side, kind);
        return fish;
    }

    @Test
    public void aFishIsCaughtOnlyAtTheMatchingSideAndHeightInItsCatchFramesWhileTheNetHasRoom()
    {
        // A red fish swimming left (from the right) is caught with the rod high on the right.
        Angler angler = aimed(Fish.DIR_RIGHT, 2);
        Fish fish = swimToCatch(fish(angler, Fish.DIR_LEFT, Fish.KIND_RED));
        assertEquals(2, angler.state);
        assertTrue(fish.isActive());
        fish.update();
        assertFalse(fish.isActive());
        assertEquals(1, Hud.catchCount);
        // Caught mid-loop and sent out again, the fish swims a whole first loop, as a new one does.
        fish.spawn(Fish.DIR_LEFT, Fish.KIND_RED);
        for (int i = 1; i < fish.currentSprite.frameCount; ++i)
        {
            fish.update();
            assertEquals(0, fish.phase);
        }

        Fish[] misses = { swimToCatch(fish(aimed(Fish.DIR_LEFT, 2), Fish.DIR_LEFT, Fish.KIND_RED)),
                swimToCatch(fish(aimed(Fish.DIR_RIGHT, 2), Fish.DIR_LEFT, Fish.KIND_BLUE)),
                swimToCatch(fish(aimed(Fish.DIR_LEFT, 0), Fish.DIR_RIGHT, Fish.KIND_RED)) };
        for (Fish miss : misses)
        {
            miss.update();
            miss.update();
            assertTrue(miss.isActive());
        }
        assertEquals(1, Hud.catchCount);

        Hud.catchCount = 5;
        Fish full = swimToCatch(fish(aimed(Fish.DIR_LEFT, 0), Fish.DIR_RIGHT, Fish.KIND_ORANGE));
        full.update();
        full.update();
        assertTrue(full.isActive());
        assertEquals(5, Hud.catchCount);
    }

    @Test
    public void throwingTheNetScoresItsFishOnceAndNeedsAFishInIt()
    {
        Angler angler = aimed(Fish.DIR_LEFT, 1);
        angler.handleKey(Phone.SELECT);
        assertEquals("an empty net is not thrown", 1, angler.state);

        Hud.catchCount = 3;
        angler.castTime = HugoGoesFishing.currentTime() - 2000;
        angler.handleKey(Phone.SELECT);
        assertEquals(3, angler.state);
        angler.update();
        assertEquals(3, Hud.roundScore);
        assertTrue("3 fish 2000 ms after the cast: " + Hud.score, (Hud.score >= 600) && (Hud.score < 610));
        assertEquals(0, Hud.catchCount);

        int score = Hud.score;
        while (angler.state == 3)
        {
            GameScreen.frameCount++;
            angler.update();
        }
        assertEquals(score, Hud.score);
        assertTrue(GameScreen.waterLayer.sprite.isVisible());
        assertEquals(1, angler.state);
        assertSame(angler.leftSprites[1], angler.currentSprite);
    }

    @Test
    public void anUncaughtFishTakesOneLifeAndKnocksTheAnglerTowardsItsSide()
    {
        int[] fall = { Angler.STATE_FALL_LEFT, Angler.STATE_FALL_RIGHT };
        int[] mirror = { 0, 8192 };
        for (int side = Fish.DIR_LEFT; side <= Fish.DIR_RIGHT; ++side)
        {
            Hud.lives = 3;
            Angler angler = new Angler();
            Fish fish = fish(angler, side, Fish.KIND_ORANGE);
            while (fish.isActive())
            {
                fish.update();
            }
            assertEquals(2, Hud.lives);
            assertEquals(fall[side], angler.state);
            angler.update();
            assertSame(angler.fallSprite, angler.currentSprite);
            assertEquals(mirror[side], angler.currentSprite.transform);
        }
    }

    static Angler standing()
    {
        return new Angler();
    }

    /**
     * Jump (up) and duck (down) are taken while a flyer sequence runs.
     */
    static Angler pose(int key, int frames)
    {
        Angler angler = new Angler();
        GameScreen.sequenceActive = true;
        angler.handleKey(key);
        GameScreen.frameCount += frames;
        angler.update();
        return angler;
    }

    static Angler ducking()
    {
        return pose(Phone.DOWN, 5);
    }

    static Angler airborne()
    {
        return pose(Phone.UP, 4);
    }

    /**
     * A flyer coming from the right reaches the angler: does it cost a life?
     */
    static boolean hits(String kind, Angler angler)
    {
        Hud.lives = 3;
        Flyer flyer = new Flyer(kind);
        flyer.spawn(Flyer.LEFT_SPEED, 82);
        flyer.xPos = 75;
        flyer.update(angler);
        assertEquals(Hud.lives == 2, flyer.currentSprite == flyer.hitSprite);
        return Hud.lives == 2;
    }

    @Test
    public void aBirdMissesOnlyADuckingAnglerAndADragonflyOnlyAnAirborneOne()
    {
        assertTrue(ducking().isDuckAtHeight());
        assertTrue(airborne().isJumpInRange());

        assertFalse(hits("bird", ducking()));
        assertTrue(hits("bird", standing()));
        assertTrue(hits("bird", airborne()));

        assertFalse(hits("dragonfly", airborne()));
        assertTrue(hits("dragonfly", standing()));
        assertTrue(hits("dragonfly", ducking()));

        Angler knocked = standing();
        hits("bird", knocked);
        assertEquals("a flyer from the right knocks the angler left", Angler.STATE_FALL_LEFT, knocked.state);
    }
}
