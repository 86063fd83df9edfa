/*
 * Robolectric tests drive MainActivity and its main2 view with touches given in game units and
 * with clicks on MainActivity's static buttons, then check main2's static gameState, score, grid
 * and over. Before each test the surface is created without drawing and destroyed at once, so the
 * board changes only through the test's own taps. Tests that need a particular board write the
 * grid types directly with board() and then call drawGridLinks before tapping. Only
 * framesFillTheBoardWithColouredBlocks starts a real frame thread, and it destroys the surface
 * again in a finally block.
 */
package jp.cysavio.in.blockerase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameSurface.class)
public class MainActivityTest {

    MainActivity activity;
    main2 game;

    @Before
    public void launch() {
        // setup() runs the activity through to a resumed, laid-out state, so the view already has
        // the size that GameSurface.create reads.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        game = activity.findViewById(R.id.main2);
        // The surface comes and goes at once: main2 takes its scale, and no frame thread runs.
        GameSurface.Holder surface = GameSurface.of(game);
        surface.create(false);
        surface.destroy();
    }

    void press(int x, int y) {
        GameSurface.touch(game, MotionEvent.ACTION_DOWN, x, y);
    }

    void release(int x, int y) {
        GameSurface.touch(game, MotionEvent.ACTION_UP, x, y);
    }

    void tap(int x, int y) {
        press(x, y);
        release(x, y);
    }

    /** Taps the block in column x, row y of the board (1..8, 1..11). */
    void tapCell(int x, int y) {
        // Cells are 48 units square, and row 1 starts at the top edge; adding 24 aims at the
        // centre of the cell. For example, tapCell(2, 1) taps (120, 24) and tapCell(4, 4) taps
        // (216, 168).
        tap(48 * x + 24, 48 * (y - 1) + 24);
    }

    /** A full board in which no two neighbours match, then the given cells set to type 6. */
    void board(int[]... sixes) {
        // Only the interior cells 1..w-2 and 1..h-2 are written; the outer rows and columns are
        // left as they are.
        for (int x = 1; x < main2.w - 1; x++) {
            for (int y = 1; y < main2.h - 1; y++) {
                // Neighbours side by side differ by 1 mod 5, and neighbours one above the other
                // differ by 2 mod 5, so no two adjacent cells ever match. For example, (1,1) gets
                // 4, (2,1) gets 5 and (1,2) gets 1.
                main2.grid[x][y].type = (x + 2 * y) % 5 + 1;
            }
        }
        for (int[] cell : sixes) {
            // 6 is outside the 1..5 pattern, so the listed cells can only match each other.
            main2.grid[cell[0]][cell[1]].type = 6;
        }
        // Run after each direct edit of the grid and before the next tap.
        game.drawGridLinks();
    }

    void play() {
        // The tap at (240, 275) on the title screen starts play.
        tap(240, 275);
        assertEquals(main2.PLAY, main2.gameState);
    }

    /** In play: a full board with no group of three, then a tap. */
    void gameOver(int score) {
        board();
        // Set before the ending tap, so this value is the score the game ends with.
        main2.score = score;
        tapCell(4, 4);
        // The send-score button turns visible only here, and that is the sign that the game has
        // ended.
        assertEquals(View.VISIBLE, MainActivity.buttonSendScore.getVisibility());
    }

    void assertShown(View... views) {
        for (View view : views) assertEquals(View.VISIBLE, view.getVisibility());
    }

    void assertHidden(View... views) {
        for (View view : views) assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void launchShowsTheTitleWithItsButtons() {
        assertNotNull(game);
        assertNotNull(activity.findViewById(R.id.adView));
        assertEquals(main2.START, main2.gameState);
        assertShown(MainActivity.buttonSignIn, MainActivity.buttonShowLB, MainActivity.buttonOther);
        assertHidden(MainActivity.buttonSignOut, MainActivity.buttonSendScore);
    }

    @Test
    public void framesFillTheBoardWithColouredBlocks() throws InterruptedException {
        play();
        GameSurface.Holder surface = GameSurface.of(game);
        surface.create(true);
        try {
            // Polls every 50 ms, for at most 100 × 50 = 5000 ms, while the frame thread fills the
            // board.
            for (int wait = 0; wait < 100 && !filled(); wait++) Thread.sleep(50);
        } finally {
            // Destroyed even if the wait is interrupted, so the frame thread does not outlive the
            // test.
            surface.destroy();
        }
        assertTrue(filled());
        // drawer is the thread that last called lockCanvas, so this checks that the frame thread
        // had ended by the time destroy() returned.
        assertFalse(surface.drawer.isAlive());
    }

    /** Every cell of the board holds a block of one of the five colours that fall. */
    boolean filled() {
        for (int x = 1; x < main2.w - 1; x++) {
            for (int y = 1; y < main2.h - 1; y++) {
                int type = main2.grid[x][y].type;
                // 0 is an emptied cell, as playClearsGroupsOfThreeOrMore shows, and 6 is set only
                // by board(), so either one counts as unfilled.
                if (type < 1 || type > 5) return false;
            }
        }
        return true;
    }

    @Test
    public void howToPlayTurnsItsPagesThenReturnsToTheTitle() {
        // The same spot opens how-to-play from the title and then turns its pages. mcount runs
        // through 0..4, and the sixth tap goes back to the title.
        tap(240, 375);
        assertEquals(main2.EXP, main2.gameState);
        assertHidden(MainActivity.buttonSignIn, MainActivity.buttonShowLB);
        assertEquals("The rules are easy", game.mojis[game.mcount]);
        for (int page = 1; page < 5; page++) {
            tap(240, 375);
            assertEquals(page, game.mcount);
            assertEquals(main2.EXP, main2.gameState);
        }
        tap(240, 375);
        assertEquals(main2.START, main2.gameState);
        assertShown(MainActivity.buttonSignIn, MainActivity.buttonShowLB);
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void howToPlayIsInJapaneseInJapan() {
        tap(240, 375);
        assertEquals("ルールは簡単", game.mojis[game.mcount]);
    }

    @Test
    public void playClearsGroupsOfThreeOrMore() {
        play();
        assertEquals(0, main2.score);
        // (1,1), (2,1) and (2,2) form an L of three sixes; (6,5) and (7,5) are only a pair.
        board(new int[]{1, 1}, new int[]{2, 1}, new int[]{2, 2}, new int[]{6, 5}, new int[]{7, 5});
        tapCell(2, 1);
        assertEquals(0, main2.grid[1][1].type);
        assertEquals(0, main2.grid[2][1].type);
        assertEquals(0, main2.grid[2][2].type);
        assertEquals(9, main2.score);
        // A group of two and a lone block stay.
        tapCell(6, 5);
        tapCell(4, 4);
        assertEquals(6, main2.grid[6][5].type);
        assertEquals(6, main2.grid[7][5].type);
        assertEquals(9, main2.score);
        assertFalse(game.over);

        // (235, 620) during play restarts the game: the state stays PLAY, the score returns to 0
        // and the board is emptied.
        tap(235, 620);
        assertEquals(main2.PLAY, main2.gameState);
        assertEquals(0, main2.score);
        assertTrue(main2.grid[6][5].type == 0 && main2.grid[4][4].type == 0);

        // (235, 680) during play returns to the title.
        tap(235, 680);
        assertEquals(main2.START, main2.gameState);
        assertShown(MainActivity.buttonSignIn, MainActivity.buttonShowLB);
    }

    @Test
    public void aGroupIsClearedOnlyWhenReleasedOnIt() {
        play();
        board(new int[]{1, 1}, new int[]{2, 1}, new int[]{3, 1});
        // The press lands on the six at (1,1), at centre (72, 24). The release lands on column 5,
        // whose type is (5 + 2) % 5 + 1 = 3, so nothing is cleared.
        press(48 + 24, 24);
        release(48 * 5 + 24, 24);
        assertEquals(6, main2.grid[1][1].type);
        assertEquals(0, main2.score);
    }

    @Test
    public void gameIsOverOnAFullBoardWithNoGroupOfThree() {
        play();
        board();
        // The hole at (4,4) means the board is not full, so tapping the lone block at (5,5) must
        // not end the game.
        main2.grid[4][4].type = 0;
        game.drawGridLinks();
        tapCell(5, 5);
        assertFalse(game.over);

        gameOver(30);
        assertTrue(game.over);
        assertEquals(30, PlayLog.bestScore());
        // The best score is also written to the private "playlog" preferences under "hScore".
        assertEquals(30, activity.getSharedPreferences("playlog", Context.MODE_PRIVATE).getInt("hScore", 0));
        press(240, 300);
        assertEquals(main2.RESULT, main2.gameState);
    }

    @Test
    public void aLowerScoreLeavesTheBestScore() {
        PlayLog.logScore(30);
        PlayLog.logScore(20);
        // init reloads from the preferences; after logging 30 and then 20, the best score is still
        // 30.
        PlayLog.init(activity);
        assertEquals(30, PlayLog.bestScore());
    }

    @Test
    public void resultRetriesOrReturnsToTheTitle() {
        play();
        gameOver(12);
        // The tap that leaves the board shows the result, even where RETRY lies.
        tap(235, 325);
        assertEquals(main2.RESULT, main2.gameState);
        tap(235, 325);
        assertEquals(main2.PLAY, main2.gameState);
        assertEquals(0, main2.score);
        assertFalse(game.over);
        assertHidden(MainActivity.buttonShowLB);

        gameOver(12);
        // Any tap, here (240, 200), leaves the finished board for the result screen; (235, 425)
        // there goes to the title.
        tap(240, 200);
        tap(235, 425);
        assertEquals(main2.START, main2.gameState);
        assertShown(MainActivity.buttonSignIn, MainActivity.buttonShowLB);
    }

    @Test
    public void leaderboardNeedsSignInAndSignOutSwapsTheButtons() {
        MainActivity.buttonShowLB.performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please sign in to view leaderboards.", shadowOf(alert).getMessage());

        MainActivity.buttonSignIn.performClick();
        assertShown(MainActivity.buttonSignOut);
        assertHidden(MainActivity.buttonSignIn);
        MainActivity.buttonShowLB.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // A started activity-for-result only appears after sign-in; this is the request code the
        // leaderboard screen is started with.
        assertEquals(5001, started.requestCode);

        MainActivity.buttonSignOut.performClick();
        assertShown(MainActivity.buttonSignIn);
        assertHidden(MainActivity.buttonSignOut);
        MainActivity.buttonShowLB.performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Not the same dialog, so the check proves that a new alert was shown after sign-out.
        assertNotSame(alert, again);
        assertEquals("Please sign in to view leaderboards.", shadowOf(again).getMessage());
    }

    @Test
    public void sendScoreSubmitsToTheRankingLeaderboard() {
        MainActivity.buttonSignIn.performClick();
        play();
        gameOver(42);
        MainActivity.buttonSendScore.performClick();
        assertEquals(main2.RESULT, main2.gameState);
        assertHidden(MainActivity.buttonSendScore, MainActivity.buttonSignIn);
        assertShown(MainActivity.buttonShowLB);

        MainActivity.buttonShowLB.performClick();
        Intent leaderboards = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The Games stub puts each submitted score into the Intent as an extra named by its
        // leaderboard id. Reading 42 under R.string.Ranking therefore proves the score was
        // submitted to that id; -1 would mean it was missing.
        assertEquals(42, leaderboards.getLongExtra(activity.getString(R.string.Ranking), -1));
    }

    @Test
    public void storeButtonOpensTheStorePage() {
        MainActivity.buttonOther.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=jp.cysavio.in.blockerase", intent.getDataString());
    }
}
