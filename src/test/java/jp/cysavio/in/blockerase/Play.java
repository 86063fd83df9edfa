/*
 * play() launches the activity, gives main2 a drawing surface so that its frame thread runs, and
 * passes each step to run(). run() sends touches, clicks or sleeps and then drains the main
 * looper, and line() reports the state, score, best score, shown buttons, any new alert and any
 * started activity. After the steps it prints the board row by row and builds target/screen.png
 * from the window's views, the surface's last frame and the views laid over it. The finally block
 * destroys the surface even when a step throws, which stops the frame thread.
 */
package jp.cysavio.in.blockerase;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: launches MainActivity as the host would, gives main2 its surface, and replays the
 * steps in -Dplay ("tap X Y; down X Y; up X Y; click NAME; wait MS", X Y in the game's 480x800
 * units), printing the app's state after each one. Left out of the plain test run:
 * mvn test -Dtest=Play -Dplay="tap 240 275; wait 500"
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameSurface.class)
public class Play {

    /**
     * View id names that line() looks up with getIdentifier; their order is the order they are
     * printed in.
     */
    static final String[] BUTTONS = {"sign_in_button", "button_sign_out", "button_show_lb", "button_send_score", "button4"};

    MainActivity activity;
    main2 game;
    /**
     * Remembered so that each alert is printed only once, next to the step that showed it.
     */
    AlertDialog lastAlert;

    @Test
    public void play() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        game = activity.findViewById(R.id.main2);
        GameSurface.Holder surface = GameSurface.of(game);
        surface.create(true);
        try {
            System.out.println(line("start"));
            // An unset property gives a single empty step, which isBlank skips. For example, "tap
            // 240 275; wait 500" runs two steps.
            for (String step : System.getProperty("play", "").split(";")) {
                if (!step.isBlank()) System.out.println(line(run(step.trim().split("\\s+"))));
            }
            for (int y = 1; y < main2.h - 1; y++) {
                StringBuilder row = new StringBuilder();
                for (int x = 1; x < main2.w - 1; x++) {
                    // One character per interior cell: the block type, or "." for a null cell.
                    row.append(main2.grid[x][y] == null ? "." : String.valueOf(main2.grid[x][y].type));
                }
                System.out.println(row);
            }
            // As on a phone, the surface shows through the window, under the views laid over it.
            View window = activity.getWindow().getDecorView();
            Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screen);
            window.draw(canvas);
            int[] at = new int[2];
            game.getLocationInWindow(at);
            canvas.drawBitmap(surface.screen(), at[0], at[1], null);
            ViewGroup parent = (ViewGroup) game.getParent();
            // Only the siblings after main2 in child order draw on top of it.
            for (int i = parent.indexOfChild(game) + 1; i < parent.getChildCount(); i++) {
                View over = parent.getChildAt(i);
                canvas.save();
                // Moves from main2's place in its parent to its place in the window. With main2 at
                // (0, 0) in the parent and (0, 50) in the window, a view at left 10, top 20 is
                // drawn at (10, 70).
                canvas.translate(at[0] - game.getLeft() + over.getLeft(), at[1] - game.getTop() + over.getTop());
                over.draw(canvas);
                canvas.restore();
            }
            // A relative path, so the file lands under the directory the test runs in.
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: target/screen.png");
        } finally {
            surface.destroy();
        }
    }

    String run(String[] step) throws InterruptedException {
        switch (step[0]) {
            case "tap":
                touch(MotionEvent.ACTION_DOWN, step);
                touch(MotionEvent.ACTION_UP, step);
                break;
            case "down":
                touch(MotionEvent.ACTION_DOWN, step);
                break;
            case "up":
                touch(MotionEvent.ACTION_UP, step);
                break;
            case "click":
                View button = button(step[1]);
                // Hidden buttons are refused as a player couldn't press them, though performClick
                // would still run their listener.
                if (button == null || button.getVisibility() != View.VISIBLE) {
                    return String.join(" ", step) + ": refused, that button is not shown";
                }
                button.performClick();
                break;
            case "wait":
                // Only the test thread sleeps; the frame thread keeps drawing, while main-looper
                // work waits for the idle below.
                Thread.sleep(Long.parseLong(step[1]));
                break;
            default:
                // An unknown step returns before the looper is idled.
                return String.join(" ", step) + ": unknown step";
        }
        // Runs the work posted to the main thread, so line() sees the step's effects.
        shadowOf(Looper.getMainLooper()).idle();
        return String.join(" ", step);
    }

    View button(String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    void touch(int action, String[] step) {
        GameSurface.touch(game, action, Integer.parseInt(step[1]), Integer.parseInt(step[2]));
    }

    String line(String step) {
        StringBuilder out = new StringBuilder(step).append(" | state ").append(main2.gameState)
                .append(" score ").append(main2.score).append(" best ").append(PlayLog.bestScore()).append(" | shown:");
        for (String name : BUTTONS) {
            View button = button(name);
            if (button.getVisibility() == View.VISIBLE) out.append(' ').append(name);
        }
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        if (alert != null && alert != lastAlert) {
            out.append(" | alert: ").append(shadowOf(alert).getMessage());
            lastAlert = alert;
        }
        // getNextStartedActivity takes the start off the queue, so each started activity is
        // printed only once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            out.append(" | started: ").append(started.getAction()).append(' ').append(started.getData());
        }
        return out.toString();
    }
}
