/*
 * Runs a same-colour block erasing game on a SurfaceView. A render thread calls draw() over and
 * over; draw() paints the screen for the current gameState and, during play, refills the top row,
 * drops blocks into gaps and recounts each block's same-type links. Touches arrive in
 * onTouchEvent: a press marks the connected group under the finger through check(), and the
 * release clears that group when it has at least three blocks and adds to score. The board is the
 * static grid, with type 0 for empty and 1 to 5 for colours, and both threads lock on this view
 * while they change it. All drawing and hit tests use a 480 by 800 virtual space that scaleX and
 * scaleY map onto the surface.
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

/**
 * Acts as its own surface callback and as the Runnable of its render thread, so the surface's
 * lifetime starts and stops the drawing loop.
 */
public class main2 extends SurfaceView implements SurfaceHolder.Callback,Runnable {

    /**
     * Values of gameState; draw() and onTouchEvent() both switch on it, so a new screen needs a
     * case in each.
     */
    static final int START =0;
    static final int PLAY =1;
    static final int RESULT =2;
    static final int EXP =3;
    static int  score;
    /**
     * Last touch position, already converted into the 480 by 800 virtual space.
     */
    static int  mouseX,mouseY;
    static int  gameState=START;
    static Paint  paint = new Paint();
    /**
     * ccount tallies, on each release, filled blocks whose getLinkCount() is at most 2, and is
     * zeroed on each press; mcount is the page of mojis shown in EXP.
     */
    int ccount,mcount,r;
    /**
     * scount is the number of blocks check() marked for the current press; for a group of two or
     * more it equals the group size, because a neighbour recurses back and marks the start block,
     * while a lone block leaves it at 0.
     */
    int scount,dcount;
    static Point point = new Point();
    static float ms=48f;   // マス長さ
    /**
     * Both sizes include a one-cell border on every side that is never filled, so only columns 1
     * to 8 and rows 1 to 11 hold blocks, 88 cells in all.
     */
    static final int w = 10;
    static final int h = 13;
    /**
     * Border entries stay null; the null tests in check() and countLinkedUnit() stop there instead
     * of walking off the board.
     */
    static Block[][] grid= new Block[w][h];
    /**
     * Visited marks for countLinkedUnit(), wiped at the start of each top-level call.
     */
    static boolean[][] gridFlags= new boolean[w][h];
    Block hoji;
    int type;
    boolean over;
    boolean isDown;
    public static SoundPool soundPool;
    static int btn;
    static int clr;
    static int cncl;
    static int mov;
    static int btn2;
    /**
     * Virtual screen size in which every coordinate in this class is written.
     */
    final float VIEW_WIDTH = 480;
    final float VIEW_HEIGHT = 800;
    /**
     * A fixY of one cell puts row j at y = 48 * (j - 1), so row 1 sits at the top edge;
     * onTouchEvent adds 1 to the row it computes to undo this.
     */
    int fixX=0,fixY=(int)ms;
    float scaleX,scaleY;
    int mfixX=0,mfixY=(int)ms;
    static Canvas canvas;
    boolean[][] cmasu = new boolean[w][h];

    Locale locale = Locale.getDefault();

    /**
     * volatile so the null that surfaceDestroyed() writes on the UI thread is seen by the loop in
     * run(), which then ends.
     */
    private volatile Thread thread;
    private SurfaceHolder holder;
    /**
     * Pages of the how-to-play text, one shown per tap in EXP.
     */
    String [] mojis;
    public main2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Up to six sounds play at once; the ids returned by load() are kept in static fields and
        // handed to play() on each button press or clear.
        soundPool = new SoundPool (6 , AudioManager.STREAM_MUSIC , 0 );
        btn = soundPool.load(context , R.raw.button , 1 );
        clr = soundPool.load(context , R.raw.clear , 1 );
        cncl = soundPool.load(context , R.raw.cancel , 1 );
        mov = soundPool.load(context , R.raw.mov , 1 );
        btn2 = soundPool.load(context , R.raw.button2 , 1 );
        PlayLog.init(context);
        // Locale.equals needs both language and country to match, so only a ja_JP default gets the
        // Japanese pages; any other locale, Japanese without that country included, gets English.
        if(locale.equals(Locale.JAPAN)){
            mojis =  new String []{"ルールは簡単" ,
                    "同じ色のブロックが3つ以上繋がっているブロックをタッチすると消えます。",
                    "一度に多くのブロックを消した方が得点が多くなります.", "消す順番が重要です。",
                    "消すところが無くなるとゲームオーバーです。"};
        }else{
            mojis =  new String []{"The rules are easy" ,
                    " If you touch a block where three or more blocks of the same color are connected, it disappears.",
                    "You will get more points if you delete many blocks at once", "The order of erasing is important.",
                    "It is game over when there is no place to erase."};
        }
        initf();
        // Registering the callback is what lets surfaceCreated() and surfaceDestroyed() start and
        // stop the render thread.
        holder = getHolder();
        holder.addCallback(this);
    }

    private void initf() {
        gameState=START;
    }
    /**
     * Starts a fresh game by emptying the board and zeroing the counters, score and over; draw()
     * then refills the empty board over the following frames.
     */
    void init(){
        reset();
        r=2;
        ccount=0;
        scount=0;
        over=false;
        dcount=0;
        type=100;
        over=false;
        score=0;
        isDown=false;
    }
    /* 全部綺麗にする */
    void reset(){
        // Only inner cells get Block objects, each of type 0, so the border stays null; cell (2,
        // 3) is placed at x = 96, y = 96.
        for(int i=1;i<w-1;i++){
            for(int j=1;j<h-1;j++){
                grid[i][j] = new Block((int)ms * i +fixX ,(int)ms *j-fixY,0);
                cmasu[i][j]=false;
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        thread = new Thread(this);
        thread.start();
        // Maps the 480 by 800 virtual space onto the surface; a 1080 by 1920 view gives 2.25 and
        // 2.4.
        scaleX = getWidth() / VIEW_WIDTH;
        scaleY = getHeight() / VIEW_HEIGHT;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Setting the field to null is what ends the while loop in run().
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
        // Frames are drawn one after another with no pause between them until thread is cleared.
        while (thread != null) {
            draw();
        }
    }

    private void draw() {
        // lockCanvas() returns null while the surface is unavailable, and the frame is then
        // skipped.
        canvas = holder.lockCanvas();
        if (canvas == null) return;
        // Scaling first lets every coordinate below be given in virtual units.
        canvas.scale(scaleX, scaleY);

        paint.setColor(Color.argb(255, 200, 200, 255));

        canvas.drawRect(0, 0, VIEW_WIDTH, VIEW_HEIGHT, paint);
        switch(gameState){
            case START:
                paint.setColor(Color.rgb(255,255,255));
                canvas.drawRect(0,0,VIEW_WIDTH,VIEW_HEIGHT,paint);
                paint.setTextSize(40);
                paint.setColor(Color.rgb(100,100,255));
                canvas.drawText("Block Erase", 140, 150, paint);
                paint.setTextSize(26);
                paint.setColor(Color.argb(128,255,200,200));
                // These PLAY and HOW TO PLAY rectangles match the hit areas onTouchEvent tests in
                // START.
                canvas.drawRect(150,250,330,300,paint);
                paint.setColor(Color.argb(128,255,255,200));
                canvas.drawRect(150,350,330,400,paint);
                paint.setTextSize(24);
                paint.setColor(Color.rgb(0, 0, 0));
                canvas.drawText("PLAY", 210, 285, paint);
                paint.setTextSize(20);
                canvas.drawText("HOW TO PLAY", 170, 385, paint);
                break;
            case PLAY:
                /* 背景を黒く */
                paint.setColor(Color.rgb(0, 0, 0));

                canvas.drawRect(0, 0, VIEW_WIDTH, VIEW_HEIGHT, paint);
                /* フィールドを描画 */
                canvas.drawRect(ms, ms, ms + VIEW_WIDTH -ms*2 ,
                        ms+ VIEW_WIDTH - ms*2 , paint);

                // Type 0 marks an empty cell. Each frame refills the empty cells of row 1 with a
                // random type from 1 to 5. This runs before the gravity pass, so new blocks start
                // falling in the same frame. Touches change the board too, so they wait for this.
                synchronized (this) {
                for(int i=1;i<w-1;i++) {
                    if(grid[i][1].type==0) {

                        Random rand = new Random();
                        // nextInt(5) yields 0 to 4, so new blocks are types 1 to 5 and never
                        // empty.
                        int rd = rand.nextInt( 5 )+1;
                        grid[i][1].type=rd;

                    }
                }
                // Each column is scanned top to bottom, and a block moved down one row is tested
                // again at the next row, so the lowest block above a gap falls all the way in one
                // frame while the ones above it wait; with rows 1 and 2 filled and 3 to 11 empty,
                // the row-2 block lands in row 11 and the row-1 block starts falling next frame.
                for(int j=1;j<w-1;j++){
                    for(int i=1;i<h-2;i++){
                        if(grid[j] [i+1].type==0){
                            grid[j] [i+1].type=grid[j] [i].type;
                            grid[j] [i].type=0;
                        }
                    }
                }

                    // Calls draw() on every inner cell whatever its type.
                    for(int i=1;i<w-1;i++){
                    for(int r=1;r<h-1;r++){
                        if(grid[i][r]!=null)
                            grid[i][r].draw();
                    }
                }
                // Recomputes every block's Top, Down, Left and Right counts from the board just
                // updated above.
                drawGridLinks();
                }
                for(int i=1;i<w-1;i++) {
                    for (int r=1;r<h-1;r++) {
                        if (cmasu[i][r]) {

                        }
                    }
                }

                // Cell borders every 48 units: vertical lines at x = 48 to 384 and horizontal
                // lines at y = 48 to 528.
                for(int i=1; i<w-1; i++) {
                    paint.setColor(Color.rgb(0, 0, 0));
                    paint.setStrokeWidth(2);
                    canvas.drawLine(i * ms , 0  , i * ms  ,
                            ms * (h-2), paint);
                }
                for(int r=1; r<h-1; r++) {
                    paint.setColor(Color.rgb(0, 0, 0));
                    paint.setStrokeWidth(2);
                    canvas.drawLine(0 , r  * ms , (h-2) * ms  ,
                            ms * r, paint);
                }

                paint.setColor(Color.GRAY);
                // Rectangles that match the RESET and TOP hit areas in onTouchEvent's PLAY case.
                canvas.drawRect(160,600,310,640,paint);
                paint.setColor(Color.rgb(255, 100, 100 ));
                paint.setTextSize(24);
                canvas.drawText("RESET", 200, 628, paint);
                paint.setColor(Color.GRAY);
                canvas.drawRect(160,660,310,700,paint);
                paint.setColor(Color.rgb(100, 255, 100 ));
                canvas.drawText("TOP", 210, 688, paint);
                paint.setTextSize(23);
                paint.setColor(Color.WHITE);


                // Each digit count gets its own x so the number stays near the right edge; 250 has
                // three digits and starts at x = 430.
                if(score < 10){
                    canvas.drawText( String.valueOf(score) , 445, 35, paint);
                }else if(score > 9 && score < 100){
                    canvas.drawText( String.valueOf(score) , 440, 35, paint);
                }else if(score > 99 && score < 1000){
                    canvas.drawText( String.valueOf(score) , 430, 35, paint);
                }else if(score > 999 && score < 10000){
                    canvas.drawText( String.valueOf(score) , 415, 35, paint);
                }else if(score > 9999 && score < 100000){
                    canvas.drawText( String.valueOf(score) , 405, 35, paint);
                }else if(score > 99999 && score < 1000000){
                    canvas.drawText( String.valueOf(score) , 395, 35, paint);
                }
                // over is set by a release in onTouchEvent; the next press then switches to
                // RESULT.
                if(over){
                    paint.setColor(Color.WHITE);
                    paint.setTextSize( 28 );
                    canvas.drawText("Game Over",180 , 230 , paint);
                }
                break;
            case EXP:
                TextPaint textPaint100 = new TextPaint();
                textPaint100.setTextSize(50f);
                textPaint100.setColor(Color.BLACK);

                // canvas.getWidth() and getHeight() are surface pixels while the canvas is already
                // scaled, so on a 1080-wide surface the layout is 420 units wide, drawn 945 pixels
                // wide at scaleX 2.25, and shifted 54 units right.
                StaticLayout layout = new StaticLayout(mojis[mcount], textPaint100, canvas.getWidth()*7/18,
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                canvas.save();
                canvas.translate(canvas.getWidth()/20, canvas.getHeight()/10);
                layout.draw(canvas);
                canvas.restore();
            break;
            case RESULT:
                paint.setColor(Color.WHITE);
                canvas.drawRect(0,0,VIEW_WIDTH,VIEW_HEIGHT,paint);
                paint.setColor(Color.rgb(255,0,0));
                paint.setTextSize( 30 );
                canvas.drawText("RESULT", 190, 70, paint);
                paint.setTextSize( 26 );
                paint.setColor(Color.rgb( 0,0,0));
                canvas.drawText("BEST SCORE", 165, 145, paint);
                paint.setColor(Color.rgb( 255,0,255 ));
                // Same digit-count placement as the score below, with the best score read from
                // PlayLog.
                if(PlayLog.bestScore() < 10){
                    canvas.drawText( String.valueOf( PlayLog.bestScore() ), 230, 185, paint);
                }else if(PlayLog.bestScore() > 9 && PlayLog.bestScore() < 100){
                    canvas.drawText( String.valueOf( PlayLog.bestScore() ), 220, 185, paint);
                }else if(PlayLog.bestScore() > 99 && PlayLog.bestScore() < 1000){
                    canvas.drawText( String.valueOf( PlayLog.bestScore() ), 215, 185, paint);
                }else if(PlayLog.bestScore() > 999 && PlayLog.bestScore() < 10000){
                    canvas.drawText( String.valueOf( PlayLog.bestScore() ), 208, 185, paint);
                }else if(PlayLog.bestScore() > 9999 && PlayLog.bestScore() < 100000){
                    canvas.drawText( String.valueOf( PlayLog.bestScore() ), 195, 185, paint);
                }else if(PlayLog.bestScore() > 99999 && PlayLog.bestScore() < 1000000){
                    canvas.drawText( String.valueOf( PlayLog.bestScore() ), 190, 185, paint);
                }else if(PlayLog.bestScore() > 999999){
                    canvas.drawText( String.valueOf( PlayLog.bestScore() ), 185, 185, paint);
                }
                paint.setColor(Color.rgb( 0,0,0));
                canvas.drawText("SCORE", 200, 230, paint);
                paint.setColor(Color.rgb( 0,0,255 ));
                if(score < 10){
                    canvas.drawText( String.valueOf(score) , 230, 270, paint);
                }else if(score > 9 && score < 100){
                    canvas.drawText( String.valueOf(score) , 220, 270, paint);
                }else if(score > 99 && score < 1000){
                    canvas.drawText( String.valueOf(score) , 215, 270, paint);
                }else if(score > 999 && score < 10000){
                    canvas.drawText( String.valueOf(score) , 208, 270, paint);
                }else if(score > 9999 && score < 100000){
                    canvas.drawText( String.valueOf(score) , 205, 270, paint);
                }else if(score > 99999 && score < 1000000){
                    canvas.drawText( String.valueOf(score) , 200, 270, paint);
                }else if(score > 999999){
                    canvas.drawText( String.valueOf(score) , 200, 270, paint);
                }
                // RETRY and TOP rectangles match the hit areas onTouchEvent tests in RESULT.
                paint.setColor(Color.rgb( 150,255,150));
                canvas.drawRect(160,300,310,350,paint);
                paint.setColor(Color.rgb( 0,0,0));
                canvas.drawText("RETRY", 195, 335, paint);
                paint.setColor(Color.rgb( 150,255,150));
                canvas.drawRect(160,400,310,450,paint);
                paint.setColor(Color.rgb( 0,0,0));
                canvas.drawText("TOP", 205, 435, paint);
                break;
        }
        // Every path that locked a canvas reaches this line, so each locked frame is posted.
        holder.unlockCanvasAndPost(canvas);
    }
    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        // Dividing by the scale maps pixels back to virtual units; a touch at x = 540 with scaleX
        // 2.25 becomes 240.
        mouseX= (int)(event.getX()/scaleX);
        mouseY= (int)(event.getY()/scaleY);

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                isDown=false;
                switch(gameState){
                    case START:
                        if(mouseX > 150  &&  mouseX <330 ){
                            if(mouseY > 250  &&  mouseY <300 ){
                                init();
                                gameState=PLAY;
                                soundPool.play(btn, 0.5f, 0.5f, 0, 0, 1);
                                // Hides MainActivity's sign-in and leaderboard buttons while a
                                // game or the help pages are on screen.
                                MainActivity.buttonShowLB.setVisibility(View.GONE);
                                MainActivity.buttonSignIn.setVisibility(View.GONE);
                            }
                        }
                        if(mouseX > 150  &&  mouseX <330 ){
                            if(mouseY > 350  &&  mouseY <400 ){
                                mcount=0;
                                gameState=EXP;
                                soundPool.play(btn, 0.5f, 0.5f, 0, 0, 1);
                                MainActivity.buttonShowLB.setVisibility(View.GONE);
                                MainActivity.buttonSignIn.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case PLAY:
                        // Locates the cell under the release the same way the press did; the row
                        // gets +1 because row 1 is drawn at y = 0.
                        int i = mouseX / (int)ms;
                        int r = mouseY / (int)ms +1;
                        for(int x=1;x<w-1;x++){
                            for(int y=1;y<h-1;y++){
                                // The bounds tests run before grid[i][r] is read, which keeps i in
                                // 1 to 8 and r in 1 to 11.
                                if( mouseX > ms  &&  mouseX <ms *(w-1) ) {
                                    if( mouseY > 0  &&  mouseY <ms *(h-2) ) {
                                        // Clears every marked block only when the release also
                                        // lands on a marked block and the press marked at least
                                        // three; pressing a group of four gives scount 4, and
                                        // releasing on any of the four empties all four, each
                                        // adding its getLinkCount() to score and playing the clear
                                        // sound. A release off the group, or a group of two,
                                        // clears nothing.
                                        if(grid[i][r].checked && grid[x][y].checked && scount > 2) {
                                            grid[x][y].type=0;
                                            soundPool.play(clr, 0.5f, 0.5f, 0, 0, 1);
                                            score += grid[x][y].getLinkCount();
                                        }
                                    }
                                }
                            }
                        }

                        // Counted after the clear, so just-emptied cells are skipped; reaching 88,
                        // the number of inner cells, means every cell holds a block whose
                        // getLinkCount() is 2 or less.
                        for(int i1=1;i1<w-1;i1++){
                            for (int r1=1;r1<h-1;r1++) {
                                if(grid[i1][r1].type!=0 && grid[i1][r1].getLinkCount() <=2 )
                                    ccount+=1;
                            }
                        }
                        // Unmarks every block so the next press's check() starts from an unmarked
                        // board.
                        for(int i1=1;i1<w-1;i1++){
                            for (int r1=1;r1<h-1;r1++) {
                                grid[i1][r1].checked=false;
                            }
                        }
                        // Records the final score through PlayLog and shows MainActivity's
                        // send-score button.
                        if(ccount >= 88 ){
                            over=true;
                            MainActivity.buttonSendScore.setVisibility(View.VISIBLE);
                            PlayLog.logScore(score);
                        }
                        type=100;
                        /*リセットボタン */
                        if(mouseX > 160  &&  mouseX <310 ){
                            if(mouseY > 600  &&  mouseY <640 ){
                                // init() leaves every cell at type 0; draw() then refills row 1
                                // and drops blocks each frame until the board is full again.
                                init();
                                soundPool.play(btn2, 0.5f, 0.5f, 0, 0, 1);
                            }
                        }
                        /*TOPボタン */
                        if(mouseX > 160  &&  mouseX <310 ){
                            if(mouseY > 660  &&  mouseY <700 ){
                                soundPool.play(btn2, 0.5f, 0.5f, 0, 0, 1);
                                // Returns to START without init(), so the board stays as it is
                                // until PLAY is pressed, which calls init().
                                gameState=START;
                                MainActivity.buttonSignIn.setVisibility(View.VISIBLE);
                                MainActivity.buttonShowLB.setVisibility(View.VISIBLE);
                            }
                        }
                        for(int x=1;x<w-1;x++){
                            for(int y=1;y<h-1;y++){
                                grid[x][y].checked = false;
                                cmasu[x][y] = false;
                            }
                        }
                        break;
                    case RESULT:
                        /*リトライボタン */
                        if(mouseX > 160  &&  mouseX <310 ){
                            if(mouseY > 300  &&  mouseY <350 ){
                                // init() clears over and score before play resumes; returning here
                                // skips the TOP test for this release.
                                init();
                                gameState=PLAY;
                                soundPool.play(btn2, 0.5f, 0.5f, 0, 0, 1);
                                MainActivity.buttonShowLB.setVisibility(View.GONE);
                                MainActivity.buttonSendScore.setVisibility(View.GONE);
                                return true;
                            }
                        }
                        /*TOPに戻るボタン */
                        if(mouseX > 160  &&  mouseX <310 ){
                            if(mouseY > 400  &&  mouseY <450 ){
                                init();
                                gameState=START;
                                soundPool.play(btn2, 0.5f, 0.5f, 0, 0, 1);
                                MainActivity.buttonShowLB.setVisibility(View.VISIBLE);
                                MainActivity.buttonSignIn.setVisibility(View.VISIBLE);
                                MainActivity.buttonSendScore.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case EXP:
                        // Each release in EXP shows the next page; a release on the last of the
                        // five pages goes back to START.
                        if((mojis.length-1) > mcount){
                            mcount++;
                        } else {
                            gameState=START;
                            MainActivity.buttonSignIn.setVisibility(View.VISIBLE);
                            MainActivity.buttonShowLB.setVisibility(View.VISIBLE);
                        }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                isDown=true;
                switch(gameState){
                    case START:

                        break;
                    case PLAY:
                        // Zeroed so scount reflects only the group marked by this press.
                        scount=0;
                        // Same cell mapping as on release; with mfixX at 0, a press at (100, 100)
                        // picks cell (2, 3).
                        int i = (mouseX + mfixX)/ (int)ms;
                        int r = mouseY / (int)ms +1;

                        for(int x=0;x<w;x++){
                            for(int y=0;y<h;y++){
                            }
                        }
                            if (mouseX > ms && mouseX < ms * (w - 1)) {
                                if (mouseY > 0 && mouseY < ms * (h - 2)) {
                                    if (grid[i][r] != null) {
                                        // Empty cells are not flood-filled, so pressing a gap
                                        // marks nothing and its release clears nothing.
                                        if (grid[i][r].isHit() && grid[i][r].type != 0) {


                                            // Marks the same-type blocks connected to this one,
                                            // which the matching release then clears.
                                            check(grid[i][r]);
                                        }
                                    }
                                }
                            }
                        // Zeroed so the release that follows counts from scratch.
                        ccount=0;
                        // Once over is set, the next press leaves PLAY for RESULT instead of
                        // selecting a block. Returning false leaves the rest of that touch to the
                        // window, so its release can't press RETRY or TOP as well.
                        if (over){
                            gameState=RESULT;
                            return false;
                        }
                        break;
                    case RESULT:
                        break;

                }
                break;
        }
        return true;
    }

    private static Bitmap readBitmap(Context context, String filename) {
        // Resolves a drawable by its name within this package and decodes it.
        int resId = context.getResources().getIdentifier(filename, "drawable", context.getPackageName());
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Depth-first flood fill over same-type neighbours in the order left, right, up, down, reading
     * grid at b.xx ± 1 and b.yy ± 1; each neighbour is marked checked and adds 1 to scount before
     * the recursion, so no block is visited twice. The start block is not marked directly: in a
     * line of three pressed at the middle, the left block is marked, marks the middle on its way
     * back, which then marks the right one, so all three end up checked and scount is 3.
     */
    void check(Block b){
        if(grid[b.xx-1][b.yy] != null){
            if(grid[b.xx-1][b.yy].type==b.type ){
                if(!grid[b.xx-1][b.yy].checked) {
                    grid[b.xx - 1][b.yy].checked = true;
                    Block c = grid[b.xx - 1][b.yy];
                    scount += 1;
                    check(c);
                }
            }
        }
        if(grid[b.xx+1][b.yy] != null){
            if(grid[b.xx+1][b.yy].type==b.type ){
                if(!grid[b.xx+1][b.yy].checked) {
                    grid[b.xx + 1][b.yy].checked = true;
                    Block c = grid[b.xx + 1][b.yy];
                    scount += 1;
                    check(c);
                }
            }
        }
        if(grid[b.xx][b.yy-1] != null){
            if(grid[b.xx][b.yy-1].type==b.type ){
                if(!grid[b.xx][b.yy-1].checked) {
                    grid[b.xx][b.yy - 1].checked = true;
                    Block c = grid[b.xx][b.yy - 1];
                    scount += 1;
                    check(c);
                }
            }
        }
        if(grid[b.xx][b.yy+1] != null){
            if(grid[b.xx][b.yy+1].type==b.type ){
                if(!grid[b.xx][b.yy+1].checked) {
                    grid[b.xx][b.yy + 1].checked = true;
                    Block c = grid[b.xx][b.yy + 1];
                    scount += 1;
                    check(c);
                }
            }
        }
    }
    /**
     * Makes a fresh top-level countLinkedUnit() call for every cell, border included, so each
     * block's link counts are recomputed every frame; border cells are null and return 0 at once.
     * One group list is reused, wiped by each call.
     */
    void drawGridLinks() {
        ArrayList<Block> group = new ArrayList<>();
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                if (grid[x][y] != null) {
                    int count = countLinkedUnit(group, x, y, grid[x][y].type, true);
                    if (count >= 2) {
                        int lifeFrames = grid[x][y].lifeFrames;
                    }
                }
            }
        }
    }

    /**
     * x,yの連結数を返す
     */
    int countLinkedUnit(ArrayList<Block> group, int x, int y, int type, boolean isFirst) {
        // A top-level call wipes the visited flags and the group, so the recursive calls below
        // share them and each block is counted once.
        if (isFirst) {
            for (int i = 0; i < w; i++) {
                for (int j = 0; j < h; j++) {
                    gridFlags[i][j] = false;
                }
            }
            group.clear();
        }
        // 未チェックのみ
        if (gridFlags[x][y]) return 0;

        // ブロックの無い個所は無視
        Block grid_Block = grid[x][y];
        if (grid_Block == null) return 0;

        // 先頭グリッドは色連結を無視
        if (!isFirst) {
            if (type != grid_Block.type) return 0;
        }

        // チェック済み
        gridFlags[x][y] = true;

        // グループに追加
        group.add(grid_Block);

        // 上下左右を再帰
        int count_top = countLinkedUnit(group, x, y - 1, grid_Block.type, false);
        int count_down = countLinkedUnit(group, x, y + 1, grid_Block.type, false);
        int count_left = countLinkedUnit(group, x - 1, y, grid_Block.type, false);
        int count_right = countLinkedUnit(group, x + 1, y, grid_Block.type, false);

        // Only the start block stores its counts; since the flags are shared, a cell reachable
        // both upward and sideways is counted under whichever direction reached it first, in the
        // order top, down, left, right. For a row of three same-type blocks started at the middle,
        // Top and Down are 0, Left and Right are 1, and the call returns 3.
        if (isFirst) {
            // ブロックのリンク状態の記録
            grid_Block.Top = count_top;
            grid_Block.Down = count_down;
            grid_Block.Left = count_left;
            grid_Block.Right = count_right;
        }

        // The 1 is the block itself, so a lone block returns 1; empty cells of type 0 link with
        // each other just as colours do.
        return 1 + count_top + count_down + count_left + count_right;
    }
}
