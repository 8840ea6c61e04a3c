/*
 * Fills the table through placeOf and insert, checks where new scores land, and checks that load
 * restores what insert saved.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The highscore table's rules and its record store.
 */
public class HighscoreDataTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        Phone.start();
        // Scores falling by 100 each take the next place down, from 500 at place 0 to 100 at place
        // 4.
        for (int score = 500; score >= 100; score -= 100)
        {
            HighscoreData.insert(HighscoreData.placeOf(score), "P" + score, score);
        }
    }

    @Test
    public void aScoreEntersAtItsPlaceAndPushesTheLastOutButATieOrLessDoesNot() throws Exception
    {
        assertArrayEquals(new String[] { "P500", "P400", "P300", "P200", "P100" }, HighscoreData.names);
        // placeOf moves past every score greater than or equal to the new one. So a tie with the
        // last 100 stays out, and 200 goes after the 200 already at place 3.
        assertEquals(HighscoreData.PLACES, HighscoreData.placeOf(100));
        assertEquals(4, HighscoreData.placeOf(200));
        assertEquals(2, HighscoreData.placeOf(350));
        // Inserting at place 2 shifts P300 and P200 down one place each and pushes P100 out.
        HighscoreData.insert(2, "NEW", 350);
        assertArrayEquals(new String[] { "P500", "P400", "NEW", "P300", "P200" }, HighscoreData.names);
        assertArrayEquals(new String[] { "500", "400", "350", "300", "200" }, HighscoreData.scores);
    }

    @Test
    public void theTableReadBackFromTheRecordStoreIsTheOneWritten() throws Exception
    {
        String[] names = HighscoreData.names.clone();
        String[] scores = HighscoreData.scores.clone();
        // Fresh arrays show that load fills the table from record 1, not from what was left in
        // memory.
        HighscoreData.names = new String[HighscoreData.PLACES];
        HighscoreData.scores = new String[HighscoreData.PLACES];
        HighscoreData.load();
        assertArrayEquals(names, HighscoreData.names);
        assertArrayEquals(scores, HighscoreData.scores);
    }
}
