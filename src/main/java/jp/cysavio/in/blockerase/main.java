/*
 * Runs a block-matching game on a SurfaceView. A thread started in surfaceCreated calls draw in a
 * loop; draw paints the screen for gameState and, during play, refills and drops blocks on the
 * shared static grid. onTouchEvent maps touches to a 480 x 800 logical space, lets the player
 * trace same-type neighbouring blocks, clears traces of three or more on release, and switches
 * between the title, how-to-play, play and result screens. draw changes the board under a lock on
 * this view, and onTouchEvent is synchronized on the same view. Scores go to PlayLog, and
 * MainActivity buttons are shown or hidden on each screen change.
 */
package jp.cysavio.in.blockerase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class main extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {
	// デバイスごとの補正値
	final float VIEW_WIDTH = 480.0f;
	final float VIEW_HEIGHT = 800.0f;
	int fixX = 0;
	/**
	 * Shifts the board up one cell so board row 1 is drawn at y = 0, which is why touch code adds
	 * 1 to the row it computes. ms is static, so it is already 48 when this instance field is set,
	 * giving -48.
	 */
	int fixY = -(int) ms;
	int mfixX = 0;
	int mfixY = -(int) ms;

	// スレッド
	private volatile Thread thread;
	private SurfaceHolder holder;

	// 変数
	float scaleX, scaleY;
	static Paint paint = new Paint();
	static Point point = new Point();

	/**
	 * One of START, PLAY, RESULT or EXP; draw reads it on the render thread and onTouchEvent
	 * writes it.
	 */
	static int gameState;

	static final int START = 0;
	static final int PLAY = 1;
	static final int RESULT = 2;
	static final int EXP = 3;

	// ピースのサイズ
	static float ms = 48;

	// ボードの広さ
	static final int w = 10;
	/**
	 * Includes a one-cell border: reset fills only x 1..8 and y 1..12, so the outer ring stays
	 * null. That null ring stops countLinkedUnit at the edge and leaves 8 x 12 = 96 playable
	 * cells.
	 */
	static final int h = 14;

	// 盤面 Grid[w][h]
	static Block grid[][] = new Block[w][h];
	/**
	 * Visited marks for countLinkedUnit, cleared at the start of each top-level call.
	 */
	static boolean gridFlags[][] = new boolean[w][h];
	
	static int mouseX, mouseY;
	boolean over;
	static Canvas canvas;
	static int score;
	/**
	 * Counts blocks whose getLinkCount() is 2 or less on release; 96 or more ends the game.
	 */
	int ccount;
	int r;
	/**
	 * Type of the block the trace started on. 100 means no trace; the shown code only gives blocks
	 * types 0 to 5, so 100 matches none.
	 */
	int type;

	/**
	 * Last block added to the current trace; a new block joins only if it is an orthogonal
	 * neighbour of this one.
	 */
	Block hoji;

	/**
	 * Cells marked by the current trace; draw shades them and ACTION_UP clears them.
	 */
	boolean[][] cmasu = new boolean[w][h];
	/**
	 * Number of marked cells counted on release; set back to 0 after each release.
	 */
	int dcount;
	int scount;
	static int btn;
	static int btn2;
	static int clr;
	static int cncl;
	static int mov;
	boolean isDown = false;

	Locale locale = Locale.getDefault();
	int mcount;

	public static SoundPool soundPool;

	String mojis[];

	public main(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Six streams let several sounds overlap, since ACTION_UP plays the clear sound once per
		// cleared cell.
		soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		btn = soundPool.load(context, R.raw.button, 1);
		clr = soundPool.load(context, R.raw.clear, 1);
		cncl = soundPool.load(context, R.raw.cancel, 1);
		mov = soundPool.load(context, R.raw.mov, 1);
		btn2 = soundPool.load(context, R.raw.button2, 1);

		PlayLog.init(context);
		// Only an exact Japanese-Japan locale gets Japanese text; any other locale, including
		// Japanese with another region, gets English. Each array holds five pages, shown in order
		// on the EXP screen.
		if (locale.equals(Locale.JAPAN)) {
			mojis = new String[] { "遊び方", "ルールは簡単", "同じ色のブロックを３つ以上なぞると消えます。",
					" 一度に多く消した方が得点が高くなります。", "消すところがなくなったらゲームオーバーです。" };
		} else {
			mojis = new String[] { "how to play", "The rules are easy",
					"It will disappear \nif you scan three or \nmore blocks of \nthe same color.",
					"The more points \nyou erase at one time,\n the higher the score.",
					"It is game over when\nthere is no place to erase." };
		}

		initf();
		// コールバックの登録
		holder = getHolder();
		holder.addCallback(this);
	}

	private void initf() {
		gameState = START;
	}

	/**
	 * Starts a new game: empty board, no trace, zero score, game-over flag off.
	 */
	void init() {
		reset();
		r = 2;
		ccount = 0;
		scount = 0;
		over = false;
		dcount = 0;
		type = 100;
		over = false;
		score = 0;
		isDown = false;
	}

	/**
	 * Replaces each inner cell with an empty block (type 0) at its screen position and unmarks it;
	 * draw then refills row 1 and lets blocks fall.
	 */
	void reset() {
		for (int x = 1; x < w - 1; x++) {
			for (int y = 1; y < h - 1; y++) {
				grid[x][y] = new Block((int) ms * x + fixX, (int) ms * y
						+ fixY, 0);
				cmasu[x][y]=false;
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder h) {

		// スレッドの開始
		thread = new Thread(this);
		thread.start();
		// Maps the 480 x 800 logical layout onto the real view size; onTouchEvent divides by the
		// same factors to get logical touch coordinates.
		scaleX = getWidth() / VIEW_WIDTH;
		scaleY = getHeight() / VIEW_HEIGHT;
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		// none.
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder h) {
		// スレッドの終了
		Thread drawing = thread;
		thread = null;
		// Waits for the frame in progress, so that none is posted once the surface is gone.
		try {
			drawing.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void run() {
		// Exits once surfaceDestroyed sets thread to null; volatile makes that write visible to
		// this thread.
		while (thread != null) {
			draw();
		}
	}

	private void draw() {
		// lockCanvas returns null when the surface isn't ready; returning then skips
		// unlockCanvasAndPost, which needs a locked canvas.
		canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		canvas.scale(scaleX, scaleY);

		paint.setColor(Color.argb(255, 200, 200, 255));
		canvas.drawRect(0, 0, VIEW_WIDTH, VIEW_HEIGHT, paint);

		switch (gameState) {
		// タイトル画面
		case START:
			paint.setColor(Color.WHITE);
			canvas.drawRect(0, 0, VIEW_WIDTH, VIEW_HEIGHT, paint);
			paint.setTextSize(40);
			paint.setColor(Color.rgb(100, 100, 255));
			canvas.drawText("Block Erase", 140, 150, paint);

			paint.setTextSize(26);
			paint.setColor(Color.argb(128, 255, 200, 200));
			canvas.drawRect(150, 250, 330, 300, paint);
			paint.setColor(Color.argb(128, 255, 255, 200));
			canvas.drawRect(150, 350, 330, 400, paint);
			paint.setTextSize(24);
			paint.setColor(Color.BLACK);
			canvas.drawText("PLAY", 210, 285, paint);
			paint.setTextSize(20);
			canvas.drawText("HOW TO PLAY", 170, 385, paint);
			break;

		// 遊び方説明
		case EXP:
			TextPaint textPaint = new TextPaint();
			textPaint.setTextSize(50);
			textPaint.setColor(Color.BLACK);
			// mcount picks the page. Text wraps at 7/18 of the canvas width and is drawn offset by
			// a twentieth of the width and a tenth of the height.
			StaticLayout layout = new StaticLayout(mojis[mcount], textPaint,
					canvas.getWidth() * 7 / 18, Layout.Alignment.ALIGN_NORMAL, 1.0F,
					0.0F, false);
			canvas.save();
			canvas.translate(canvas.getWidth() / 20, canvas.getHeight() / 10);
			layout.draw(canvas);
			canvas.restore();
			break;
		// プレイ画面
		case PLAY:
			paint.setColor(Color.BLACK);
			canvas.drawRect(0, 0, VIEW_WIDTH, VIEW_HEIGHT, paint);
			canvas.drawRect(ms, ms, ms + VIEW_WIDTH - (2 * ms),
					ms + VIEW_WIDTH - (2 * ms), paint);
			// Touches change the board too, so they wait for this.
			synchronized (this) {
			// Each empty cell in the top row gets a random type from 1 to 5.
			for (int x = 1; x < w - 1; x++) {
				if (grid[x][1].type == 0) {
					Random r = new Random();
					int t = r.nextInt(5) + 1;
					grid[x][1].type = t;
				}
			}

			// Scanning down each column moves a block into an empty cell below it, so a block can
			// fall several rows in one pass, while a block resting on a moving one waits a frame.
			// With A at row 1, B at row 2 and row 3 empty, B moves to row 3 and A follows on the
			// next frame.
			for (int x = 1; x < w - 1; x++) {
				for (int y = 1; y < h - 2; y++) {
					if (grid[x][y + 1].type == 0) {
						grid[x][y + 1].type = grid[x][y].type;
						grid[x][y].type = 0;
					}
				}
			}

			for (int x = 1; x < w - 1; x++) {
				for (int y = 1; y < h - 1; y++) {
					grid[x][y].draw();
				}
			}
			// Refreshes each block's Top, Down, Left and Right fields with linked-region sizes.
			drawGridLinks();
			}

			// Marked cells of the current trace get a darker overlay.
			for (int y = 1; y < h - 1; y++) {
				for (int x = 1; x < w - 1; x++) {
					if (cmasu[x][y] == true) {
						paint.setColor(Color.argb(100, 100, 100, 100));
					} else {
						paint.setColor(Color.argb(10, 10, 10, 10));
					}
					canvas.drawRect(x * ms + fixX, y * ms + fixY, x * ms + ms
							+ fixX, y * ms + ms + fixY, paint);
				}
			}

			for (int x = 1; x < w - 1; x++) {
				paint.setColor(Color.BLACK);
				paint.setStrokeWidth(2);
				canvas.drawLine(x * ms, 0, x * ms, (h - 2) * ms, paint);
			}

			for (int y = 1; y < h - 1; y++) {
				paint.setColor(Color.BLACK);
				paint.setStrokeWidth(2);
				canvas.drawLine(0, y * ms, (h - 2) * ms, y * ms, paint);
			}

			// RESET BUTTON
			paint.setColor(Color.GRAY);
			canvas.drawRect(160, 600, 310, 640, paint);
			paint.setColor(Color.rgb(255, 100, 100));
			paint.setTextSize(24);
			canvas.drawText("RESET", 200, 628, paint);

			// TOP BUTTON
			paint.setColor(Color.GRAY);
			canvas.drawRect(160, 660, 310, 700, paint);
			paint.setColor(Color.rgb(100, 255, 100));
			canvas.drawText("TOP", 210, 688, paint);

			// SCORE
			paint.setTextSize(23);
			paint.setColor(Color.WHITE);

			// x moves left as digits are added so the number stays near the right edge, e.g. 5 is
			// drawn at 445 and 1234 at 415.
			if (score < 10) {
				canvas.drawText(String.valueOf(score), 445, 35, paint);
			} else if (score > 9 && score < 100) {
				canvas.drawText(String.valueOf(score), 440, 35, paint);
			} else if (score > 99 && score < 1000) {
				canvas.drawText(String.valueOf(score), 430, 35, paint);
			} else if (score > 999 && score < 10000) {
				canvas.drawText(String.valueOf(score), 415, 35, paint);
			} else if (score > 9999 && score < 100000) {
				canvas.drawText(String.valueOf(score), 405, 35, paint);
			} else if (score > 99999 && score < 1000000) {
				canvas.drawText(String.valueOf(score), 395, 35, paint);
			}

			// GAMEOVER文字
			if (over) {
				paint.setColor(Color.WHITE);
				paint.setTextSize(28);
				canvas.drawText("Game Over", 180, 230, paint);
			}
			break;

		// リザルト画面
		case RESULT:

			paint.setColor(Color.WHITE);
			canvas.drawRect(0, 0, VIEW_WIDTH, VIEW_HEIGHT, paint);
			paint.setColor(Color.rgb(255, 0, 0));
			paint.setTextSize(30);
			canvas.drawText("RESULT", 190, 70, paint);
			paint.setTextSize(26);
			paint.setColor(Color.rgb(0, 0, 0));
			canvas.drawText("BEST SCORE", 165, 145, paint);

			paint.setColor(Color.rgb(255, 0, 255));
			// Same digit-count rule, centring the best score from PlayLog under its label.
			if (PlayLog.bestScore() < 10) {
				canvas.drawText(String.valueOf(PlayLog.bestScore()), 230, 185,
						paint);
			} else if (PlayLog.bestScore() > 9 && PlayLog.bestScore() < 100) {
				canvas.drawText(String.valueOf(PlayLog.bestScore()), 220, 185,
						paint);
			} else if (PlayLog.bestScore() > 99 && PlayLog.bestScore() < 1000) {
				canvas.drawText(String.valueOf(PlayLog.bestScore()), 215, 185,
						paint);
			} else if (PlayLog.bestScore() > 999 && PlayLog.bestScore() < 10000) {
				canvas.drawText(String.valueOf(PlayLog.bestScore()), 208, 185,
						paint);
			} else if (PlayLog.bestScore() > 9999 && PlayLog.bestScore() < 100000) {
				canvas.drawText(String.valueOf(PlayLog.bestScore()), 195, 185,
						paint);
			} else if (PlayLog.bestScore() > 99999 && PlayLog.bestScore() < 1000000) {
				canvas.drawText(String.valueOf(PlayLog.bestScore()), 190, 185,
						paint);
			} else if (PlayLog.bestScore() > 999999) {
				canvas.drawText(String.valueOf(PlayLog.bestScore()), 185, 185,
						paint);
			}

			paint.setColor(Color.rgb(0, 0, 0));
			canvas.drawText("SCORE", 200, 230, paint);
			paint.setColor(Color.rgb(0, 0, 255));
			if (score < 10) {
				canvas.drawText(String.valueOf(score), 230, 270, paint);
			} else if (score > 9 && score < 100) {
				canvas.drawText(String.valueOf(score), 220, 270, paint);
			} else if (score > 99 && score < 1000) {
				canvas.drawText(String.valueOf(score), 215, 270, paint);
			} else if (score > 999 && score < 10000) {
				canvas.drawText(String.valueOf(score), 208, 270, paint);
			} else if (score > 9999 && score < 100000) {
				canvas.drawText(String.valueOf(score), 205, 270, paint);
			} else if (score > 99999 && score < 1000000) {
				canvas.drawText(String.valueOf(score), 200, 270, paint);
			} else if (score > 999999) {
				canvas.drawText(String.valueOf(score), 200, 270, paint);
			}

			paint.setColor(Color.rgb(150, 255, 150));
			canvas.drawRect(160, 300, 310, 350, paint);
			paint.setColor(Color.rgb(0, 0, 0));
			canvas.drawText("RETRY", 195, 335, paint);

			paint.setColor(Color.rgb(150, 255, 150));
			canvas.drawRect(160, 400, 310, 450, paint);
			paint.setColor(Color.rgb(0, 0, 0));
			canvas.drawText("TOP", 205, 435, paint);

			break;
		}

		holder.unlockCanvasAndPost(canvas);
	}

	@Override
	public synchronized boolean onTouchEvent(MotionEvent e) {
		// Converts to logical coordinates so hit tests use the same numbers as draw.
		mouseX = (int) (e.getX() / scaleX);
		mouseY = (int) (e.getY() / scaleY);
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isDown = true;
			switch (gameState) {
			case START:
				break;
			case PLAY:
				int tx, ty;
				// The column is mouseX / 48. The row adds 1 because fixY shifts the board up one
				// cell, e.g. mouseY 100 gives row 3, drawn from 96 to 144. Border columns 0 and 9
				// hold null, and the null check below skips them.
				tx = (mouseX + mfixX) / (int) ms;
				ty = mouseY / (int) ms + 1;
				scount = 0;
				for (int x = 0; x < w; x++) {
					for (int y = 0; y < h; y++) {
						cmasu[x][y] = false;
					}
				}
				// Touches below the 12 board rows (576) start no trace.
				if (mouseY < ms * (h - 2)) {
					if (grid[tx][ty] != null) {
						hoji = grid[tx][ty];
						cmasu[tx][ty] = true;
						type = grid[tx][ty].type;
					}
				}

				for (int x = 0; x < w; x++) {
					for (int y = 0; y < h; y++) {
						if (cmasu[x][y] == true) {
							grid[x][y].getLinkCount();
						}
					}
				}
				// After game over, the next touch down moves to the result screen. Returning false
				// leaves the rest of that touch to the window, so its release can't press RETRY or TOP.
				if (over) {
					gameState = RESULT;
					return false;
				}
				break;
			case RESULT:
				break;
			default:
				break;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (!isDown)
				break;
			switch (gameState) {
			case START:
				break;
			case PLAY:
				// Same cell mapping as ACTION_DOWN; the block must also pass isHit before it can
				// join.
				int tx = (mouseX - mfixX) / (int) ms;
				if (mouseY < ms * (h - 2)) {
					int ty = mouseY / (int) ms + 1;
					if (grid[tx][ty] != null && grid[tx][ty].isHit()) {
						if (grid[tx][ty].type == type) {
							// Joins only if the cell is one column or one row away from hoji,
							// comparing positions divided by the cell size. Diagonal moves and
							// jumps are ignored, and moving back onto a marked cell makes it hoji
							// again.
							if ((hoji.x / ms == grid[tx][ty].x / ms + 1 && hoji.y
									/ ms == grid[tx][ty].y / ms)
									|| (hoji.x / ms == grid[tx][ty].x / ms - 1 && hoji.y
											/ ms == grid[tx][ty].y / ms)
									|| (hoji.x / ms == grid[tx][ty].x / ms
											&& hoji.y / ms == grid[tx][ty].y
											/ ms + 1)
									|| (hoji.x / ms == grid[tx][ty].x / ms
											&& hoji.y / ms == grid[tx][ty].y
											/ ms - 1)) {
								cmasu[tx][ty] = true;
								hoji = grid[tx][ty];
							}
						} else {
							// Touching a different type drops the whole trace. type 100 then
							// matches no block, so nothing more joins until the next touch down.
							for (int x = 1; x < w - 1; x++) {
								for (int y = 1; y < h - 1; y++) {
									cmasu[x][y] = false;
								}
							}
							type = 100;
						}
					}
				}
				break;
			case RESULT:
				break;
			default:
				break;
			}
			break;

		case MotionEvent.ACTION_UP:
			isDown = false;
			switch (gameState) {
			case START:
				// Hit areas match the PLAY and HOW TO PLAY rectangles drawn on the title screen.
				if (mouseX > 150 && mouseX < 330) {
					if (mouseY > 250 && mouseY < 300) {
						init();
						gameState = PLAY;
						soundPool.play(btn, 0.5F, 0.5F, 0, 0, 1.0F);
						MainActivity.buttonShowLB.setVisibility(View.GONE);
						MainActivity.buttonSignIn.setVisibility(View.GONE);
					}
				}
				if (mouseX > 150 && mouseX < 330) {
					if (mouseY > 350 && mouseY < 400) {
						mcount = 0;
						gameState = EXP;
						soundPool.play(btn, 0.5F, 0.5F, 0, 0, 1.0F);
						MainActivity.buttonShowLB.setVisibility(View.GONE);
						MainActivity.buttonSignIn.setVisibility(View.GONE);
					}
				}
				break;
			case PLAY:
				ccount = 0;
				for (int x = 1; x < w - 1; x++) {
					for (int y = 1; y < h - 1; y++) {
						if (cmasu[x][y] == true) {
							dcount++;
						}
					}
				}

				// A trace of three or more is cleared, and score grows by dcount for each cleared
				// cell, so a trace of n gains n*n: 4 cells give 16. Shorter traces are only
				// unmarked.
				for (int x = 1; x < w - 1; x++) {
					for (int y = 1; y < h - 1; y++) {
						if (dcount > 2 && cmasu[x][y] == true) {
							grid[x][y].type = 0;
							score = score + dcount;
							soundPool.play(clr, 0.5F, 0.5F, 0, 0, 1.0F);
						} else {
							cmasu[x][y] = false;
						}
					}
				}

				for (int x = 1; x < w - 1; x++) {
					for (int y = 1; y < h - 1; y++) {
						if (grid[x][y].type != 0) {
							int lc = grid[x][y].getLinkCount();
							if (lc <= 2) {
								ccount = ccount + 1;
							}
						}
					}
				}

				for (int x = 1; x < w - 1; x++) {
					for (int y = 1; y < h - 1; y++) {
						cmasu[x][y] = false;

					}
				}

				// 96 is the number of inner cells, so the game ends only when every cell holds a
				// block and each has a link count of 2 or less. The score is then logged and the
				// send button shown.
				if (ccount >= 96) {
					over = true;
					MainActivity.buttonSendScore.setVisibility(View.VISIBLE);
					PlayLog.logScore(score);
				}
				type = 100;
				dcount = 0;

				// RESET and TOP are tested after the trace is handled, using the rectangles that
				// draw paints.
				if (mouseX > 160 && mouseX < 310) {
					if (mouseY > 600 && mouseY < 640) {
						init();
						soundPool.play(btn2, 0.5F, 0.5F, 0, 0, 1.0F);
					}
				}
				if (mouseX > 160 && mouseX < 310) {
					if (mouseY > 660 && mouseY < 700) {
						soundPool.play(btn2, 0.5F, 0.5F, 0, 0, 1.0F);
						gameState = START;
						MainActivity.buttonSignIn.setVisibility(View.VISIBLE);
						MainActivity.buttonShowLB.setVisibility(View.VISIBLE);
					}
				}
				break;

			case RESULT:
				// RETRY returns at once; TOP also resets the board before going to the title.
				if (mouseX > 160 && mouseX < 310) {
					if (mouseY > 300 && mouseY < 350) {
						init();
						gameState = PLAY;
						soundPool.play(btn2, 0.5F, 0.5F, 0, 0, 1.0F);
						MainActivity.buttonShowLB.setVisibility(View.GONE);
						MainActivity.buttonSendScore.setVisibility(View.GONE);
						return true;
					}
				}
				if (mouseX > 160 && mouseX < 310) {
					if (mouseY > 400 && mouseY < 450) {
						init();
						gameState = START;
						soundPool.play(btn2, 0.5F, 0.5F, 0, 0, 1.0F);
						MainActivity.buttonShowLB.setVisibility(View.VISIBLE);
						MainActivity.buttonSignIn.setVisibility(View.VISIBLE);
						MainActivity.buttonSendScore.setVisibility(View.GONE);
					}
				}
				break;
			case EXP:

				// Moves one page per release; after the last of the five pages it returns to the
				// title.
				if (mojis.length - 1 > mcount) {
					mcount = mcount + 1;
				} else {
					gameState = START;
					MainActivity.buttonSignIn.setVisibility(View.VISIBLE);
					MainActivity.buttonShowLB.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
			break;
		}
		return true;
	}

	private static Bitmap readBitmap(Context context, String str) {
		// Looks up a drawable by name in this app's package and decodes it.
		int id = context.getResources().getIdentifier(str, "drawable",
				context.getPackageName());
		return BitmapFactory.decodeResource(context.getResources(), id);
	}

	/**
	 * Runs countLinkedUnit from every non-null cell so each block's Top, Down, Left and Right
	 * fields are refreshed. Each call resets gList and the visited flags.
	 */
	void drawGridLinks() {
		ArrayList<Block> gList = new ArrayList<Block>();

		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				if (grid[x][y] == null)
					continue;

				int count = countLinkedUnit(gList, x, y, grid[x][y].type, true);

				if (count >= 2) {
					int time2 = grid[x][y].lifeFrames;
				}
			}
		}
	}

	/**
	 * Flood-fills cells of one type from (x, y) and returns the region's size. Empty cells (type
	 * 0) link with each other like any other type.
	 */
	int countLinkedUnit(ArrayList<Block> gList, int x, int y, int type,
			boolean reset) {

		// Only the top-level call clears the shared flags and list; recursive calls must keep
		// them, or cells would be counted twice.
		if (reset) {
			for (int ax = 0; ax < w; ax++) {
				for (int ay = 0; ay < h; ay++) {
					gridFlags[ax][ay] = false;
				}
			}
			gList.clear();
		}

		if (gridFlags[x][y])
			return 0;
		Block block = grid[x][y];
		if (block == null)
			return 0;
		// The starting block is taken whatever type is passed, and neighbours must match its type.
		// A null border cell returns 0 above, so the recursion never leaves the array.
		if (!reset && type != block.type)
			return 0;
		gridFlags[x][y] = true;
		gList.add(block);

		int top, down, left, right;

		// Visited flags are shared, so each side counts only cells not yet reached through an
		// earlier side. In a row of three started from the middle, left and right each give 1. In
		// a 2x2 square started from the bottom-right cell, top gets 3 and left gets 0.
		top = countLinkedUnit(gList, x, y - 1, block.type, false);
		down = countLinkedUnit(gList, x, y + 1, block.type, false);
		left = countLinkedUnit(gList, x - 1, y, block.type, false);
		right = countLinkedUnit(gList, x + 1, y, block.type, false);

		if (reset) {
			block.Top = top;
			block.Down = down;
			block.Left = left;
			block.Right = right;
		}

		// Adds 1 for this cell, so a lone block returns 1.
		return top + down + left + right + 1;
	}
}
