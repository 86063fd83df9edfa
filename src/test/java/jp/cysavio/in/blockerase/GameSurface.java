/*
 * Tests reach each view's holder through of(), call create() to run the view's surfaceCreated and
 * surfaceChanged callbacks, and later call destroy() to run surfaceDestroyed. The frame lock is
 * held from a thread's lockCanvas until its unlockCanvasAndPost, so screen() and destroy() wait
 * for a frame that is being drawn and never see it half-drawn. Once destroy() has cleared the
 * bitmap, every later lockCanvas returns null. touch() is separate from the holder: it turns game
 * units into window pixels and sends the event through the root view.
 */
package jp.cysavio.in.blockerase;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Plays the system's part for a SurfaceView under Robolectric, whose own holder never creates a
 * surface: create() hands the view's callbacks a surface, whose lockCanvas() draws on a Bitmap of
 * the view's size, and destroy() takes it away again.
 */
@Implements(SurfaceView.class)
public class GameSurface extends ShadowSurfaceView {

    /**
     * Robolectric fills this with the real view; create() reads its width and height, so the view
     * must be laid out before create() is called.
     */
    @RealObject
    SurfaceView view;

    /**
     * A single holder per shadow, so getHolder() and of() always hand out the same object and see
     * the same callbacks.
     */
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    static Holder of(SurfaceView view) {
        // The cast only works when the test runs with GameSurface registered as the SurfaceView
        // shadow.
        return ((GameSurface) Shadow.extract(view)).holder;
    }

    /** A finger at point X Y of the game's 480x800 units: the window pixel that main2 maps back to it. */
    static void touch(SurfaceView game, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        int[] at = new int[2];
        game.getLocationInWindow(at);
        // Adding 0.5 aims at the middle of the unit's pixel span: x 240 on a view 960 pixels wide
        // gives 240.5 * 2 = 481, which is one of the two pixels, 480 and 481, that belong to unit
        // 240.
        float px = at[0] + (x + 0.5f) * game.getWidth() / 480f;
        float py = at[1] + (y + 0.5f) * game.getHeight() / 800f;
        // Through the window, which hands a touch's later events to the view that took its press.
        game.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, px, py, 0));
    }

    class Holder extends FakeSurfaceHolder {

        /**
         * Held for a whole frame, from lockCanvas until unlockCanvasAndPost.
         */
        private final ReentrantLock frame = new ReentrantLock();
        /**
         * Null means there is no surface to draw on; lockCanvas then returns no canvas.
         */
        private Bitmap bitmap;
        /** The thread that last asked for a canvas. */
        Thread drawer;

        /** With drawing false, the callbacks get a surface that gives no canvas, so no frame runs. */
        void create(boolean drawing) {
            if (drawing) {
                // With drawing false the bitmap is left as it is, so it stays null both before the
                // first create and after a destroy.
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            }
            for (Callback callback : getCallbacks()) {
                callback.surfaceCreated(this);
                callback.surfaceChanged(this, 0, view.getWidth(), view.getHeight());
            }
        }

        void destroy() {
            // Taking the lock makes destroy wait until a frame in progress has been posted. The
            // bitmap is cleared before the callbacks run, so any lockCanvas during or after
            // surfaceDestroyed gets null.
            frame.lock();
            bitmap = null;
            frame.unlock();
            for (Callback callback : getCallbacks()) {
                callback.surfaceDestroyed(this);
            }
        }

        /** A copy of the last frame posted, or null when there is no surface to draw on. */
        Bitmap screen() {
            frame.lock();
            try {
                // A copy, so the caller keeps a still image while the drawing thread goes on
                // writing into the bitmap.
                return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
            } finally {
                frame.unlock();
            }
        }

        @Override
        public Canvas lockCanvas() {
            // Recorded before taking the lock, so a test can later check that the drawing thread
            // has ended.
            drawer = Thread.currentThread();
            frame.lock();
            if (bitmap == null) {
                // A caller that gets null has no canvas to post, so the lock is released here
                // instead of in unlockCanvasAndPost.
                frame.unlock();
                return null;
            }
            return new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // The canvas argument is ignored: the drawing has already gone into the bitmap, and
            // only the lock needs to be released.
            frame.unlock();
        }
    }
}
