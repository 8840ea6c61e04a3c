/*
 * Plays the game through the Phone helper, and the tests must run in name order because static
 * fields carry state between them. game1 starts a game from the menu, aims at fish and throws each
 * catch until points come in, then waits for the lives to run out. game2 types a name into the
 * game-over box and checks that the highscore table holds it, both in memory and after loading it
 * again. game3 opens the highscore screen twice and leaves it once by each of two keys.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 3, 5 and 6 in the order a player meets them: a game played to its end, the name for the
 * highscore, then the highscore screen.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest
{
    /**
     * Set once in start and used by every test to choose menu entries and to recognise a return to
     * the menu.
     */
    static MainMenu menu;

    /**
     * Written by game1 after the first points, then expected unchanged in the highscore table by
     * game2 and game3.
     */
    static int score;

    @BeforeClass
    public static void start() throws Exception
    {
        menu = Phone.startToMenu();
    }

    /**
     * Turns the rod towards the side the fish comes from and to the height of its kind, one key a
     * call.
     */
    static void aimAt(Angler angler, Fish fish)
    {
        // Both targets are derived from the fish, for example fish.side 0 gives side 1 and
        // fish.kind 0 gives height 2. The side is fixed before the height, and the caller's loop
        // keeps calling until both match.
        int side = 1 - fish.side;
        int height = 2 - fish.kind;
        if (angler.castSide != side)
        {
            Phone.press(side == Fish.DIR_LEFT ? Phone.LEFT : Phone.RIGHT);
        }
        else if (angler.leftIndex != height)
        {
            Phone.press(angler.leftIndex < height ? Phone.UP : Phone.DOWN);
        }
    }

    @Test
    public void game1PlayCatchesAFishScoresWithTheNetAndEndsWhenTheLivesAreGone() throws Exception
    {
        Phone.choose(menu, 0);
        Phone.await("the game", () -> Phone.current() instanceof GameScreen, 5000);
        GameScreen game = (GameScreen) Phone.current();
        assertEquals(3, Hud.lives);
        // Time at which a catch was first seen, or -1 while no catch is held.
        long caught = -1;
        // Each pass lasts about 60 ms, so aiming, catching and the wait before throwing are spread
        // over many passes.
        while (Hud.score == 0)
        {
            assertTrue("a life left to catch a fish with", Hud.lives > 0);
            // With nothing caught, the target is the active, unhooked fish with the largest phase.
            if (Hud.catchCount == 0)
            {
                // Reset so that the next catch starts its own 500 ms wait.
                caught = -1;
                Fish next = null;
                for (Fish fish : GameScreen.fishes)
                {
                    if (fish.isActive() && !fish.isHooked() && ((next == null) || (fish.phase > next.phase)))
                    {
                        next = fish;
                    }
                }
                // Keys are pressed only while game.player.state is at most 1.
                if ((next != null) && (game.player.state <= 1))
                {
                    aimAt(game.player, next);
                }
            }
            else if (caught == -1)
            {
                caught = System.currentTimeMillis();
            }
            else if (System.currentTimeMillis() - caught > 500)
            {
                // Waiting after the catch makes the throw worth points.
                Phone.press(Phone.SELECT);
            }
            Thread.sleep(60);
        }
        assertTrue(Hud.roundScore > 0);
        score = Hud.score;
        // No keys are pressed after the loop, so the score must stay the same while the remaining
        // lives are lost, which may take up to 120 s.
        Phone.await("the lives to run out", () -> !game.running, 120000);
        assertEquals(0, Hud.lives);
        assertEquals(score, Hud.score);
    }

    @Test
    public void game2GameOverAsksForTheNameAndKeepsTheScore() throws Exception
    {
        Phone.await("the name box", () -> Phone.current() instanceof TextBox, 10000);
        TextBox name = (TextBox) Phone.current();
        assertEquals(StringTable.get("EnterName"), name.getTitle());
        name.setString("ANNA");
        Phone.command(Command.OK);
        Phone.await("the menu", () -> Phone.current() == menu, 5000);
        assertEquals("ANNA", HighscoreData.names[0]);
        // The table stores scores as strings, so the number is compared in text form.
        assertEquals("" + score, HighscoreData.scores[0]);

        // Copies are kept so that the table read back by load can be compared with what was saved.
        String[] names = HighscoreData.names.clone();
        String[] scores = HighscoreData.scores.clone();
        HighscoreData.load();
        assertArrayEquals(names, HighscoreData.names);
        assertArrayEquals(scores, HighscoreData.scores);
    }

    @Test
    public void game3HighscoreScreenShowsTheTableAndBackOrFireReturns() throws Exception
    {
        // Each pass opens the highscore screen and leaves it with one of these keys.
        int[] keys = { Phone.RIGHT_SOFT, HugoGoesFishing.fireKeys[1] };
        for (int key : keys)
        {
            Phone.choose(menu, 1);
            Phone.await("the highscore screen", () -> Phone.current() == menu.highscoreScreen, 5000);
            // names stays null until the screen has drawn its table.
            Phone.await("the table drawn", () -> menu.highscoreScreen.names != null, 5000);
            assertEquals("ANNA", menu.highscoreScreen.names[0]);
            assertEquals("" + score, menu.highscoreScreen.scores[0]);
            Phone.press(key);
            Phone.await("the menu", () -> Phone.current() == menu, 5000);
        }
    }
}
