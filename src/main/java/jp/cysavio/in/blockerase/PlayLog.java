/*
 * Keeps the last and best scores in static fields and saves only the best one, under the key
 * hScore in a private SharedPreferences file. init must run first, because save, load and zero all
 * use the stored Context, and init also reads back the saved best.
 */
package jp.cysavio.in.blockerase;

import android.content.Context;
import android.content.SharedPreferences;

public final class PlayLog {

    private static final String FILENAME_PLAYLOG = "playlog";

    private static Context context;
    private static int highScore;
    private static int lastScore;

    public static void init(Context context) {
        PlayLog.context = context;
        load();
    }

    public static void logScore(int score) {
        lastScore = score;

        // Only a strictly higher score is written. Ties and lower scores update lastScore in
        // memory only, and that value is lost on restart.
        if (highScore < lastScore) {
            highScore = score;
            save();
        }
    }

    public static int lastScore() {
        return lastScore;
    }

    public static int bestScore() {
        return highScore;
    }

    public static void save() {
        SharedPreferences pref = context.getSharedPreferences(FILENAME_PLAYLOG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("hScore",highScore);
        editor.commit();
    }
    public static void load() {
        SharedPreferences pref = context.getSharedPreferences(FILENAME_PLAYLOG, Context.MODE_PRIVATE);
        highScore = pref.getInt("hScore", 0);
    }
    public static void zero(){
        SharedPreferences pref = context.getSharedPreferences(FILENAME_PLAYLOG,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("hScore",0);
        editor.commit();
        highScore=0;
    }
}
