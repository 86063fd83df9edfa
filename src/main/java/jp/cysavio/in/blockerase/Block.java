/*
 * Models one colored square on the playing grid and holds the game's connected-group logic. Each
 * Block keeps its pixel position, its color type and its grid cell. draw paints it onto the shared
 * main2.canvas, and isHit tests it against main2.mouseX and main2.mouseY. countLinkedUnit walks
 * main2.grid using main2.gridFlags as visited marks, and drawGridLinks runs that walk from every
 * occupied cell so that getLinkCount can sum each block's four direction counts.
 */
package jp.cysavio.in.blockerase;

import android.graphics.Color;

import java.util.ArrayList;

/*
  ***** Block クラス *****
  テトリスでいうミノだけど、四個とは限りません
  コンストラクタがありますけど、メンバーが初期化されるだけです
 */
public class Block {
    float x;          //ブロックの左上(x座標)
    float y;
    int type;           //ブロックの色
    float s;            //1ブロックの大きさ
    boolean checked;    //連結が認識された状態
    int lifeFrames;     //経過フレーム数を表す

    //グリッドリンク表示用
    int Right, Left, Down, Top;  //上下左右へのリンク数を設定
    int xx, yy;                     //ブロックが、グリッド座標でどこにあるかを記憶する

    //コンストラクタ
    Block( float x, float y, int type){
        this.x = x;
        this.y = y;
        this.type = type;
        s = main2.ms;
        checked = false;
        Right = 0;
        Left = 0;
        Down = 0;
        Top = 0;
        // The cast applies to x before the division, so this is integer division by the 48-pixel
        // cell. For example, x = 100.7 gives 100 / 48 = 2.
        xx = (int)x/(int)main2.ms;
        yy = (int)y/(int)main2.ms + 1;   //グリッド1行ぶんのオフセットが入る
    }

    //繋がっている数に加え、自身の分（=1）も加算された数値を返す
    int getLinkCount(){
        // Example: a block whose only same-typed neighbor is to its right gets Right = 1 from
        // drawGridLinks, so this returns 2. Before any count has run, all four fields are 0 and it
        // returns 1.
        return Top + Down + Left + Right + 1;
    }

    //ブロックをmain2.canvasへ描く
    void draw(){
        // Saving before the translate and restoring at the end keeps the shift to (x, y) from
        // leaking into whatever is drawn next on the shared canvas.
        main2.canvas.save();
        main2.canvas.translate(x, y);
        // Type 0 is one plain black square. Types 1 to 6 each draw three nested squares: a base
        // color, a lighter square inset 5 on each side and a darker core inset 10, so the core
        // shows only when s exceeds 20. Any other type draws no fill.
        if (type == 0) {
            main2.paint.setColor(Color.rgb(0, 0, 0));
            main2.canvas.drawRect(0, 0, s, s, main2.paint);
        }
        else if (type == 1) {
            main2.paint.setColor(Color.rgb(255, 255, 0));
            main2.canvas.drawRect(0, 0, s, s, main2.paint);
            main2.paint.setColor(Color.rgb(255, 255, 200));
            main2.canvas.drawRect(5, 5, 5+s-10, 5+s-10, main2.paint);
            main2.paint.setColor(Color.rgb(220, 220, 50));
            main2.canvas.drawRect(10, 10, 10+s-20, 10+s-20, main2.paint);
        }
        else if (type == 2) {
            main2.paint.setColor(Color.rgb(0, 255, 255));
            main2.canvas.drawRect(0, 0, s, s, main2.paint);
            main2.paint.setColor(Color.rgb(200, 255, 255));
            main2.canvas.drawRect(5, 5, 5+s-10, 5+s-10, main2.paint);
            main2.paint.setColor(Color.rgb(50, 220, 220));
            main2.canvas.drawRect(10, 10, 10+s-20, 10+s-20, main2.paint);
        }

        else if (type == 3) {
            main2.paint.setColor(Color.rgb(255, 0, 255));
            main2.canvas.drawRect(0, 0, s, s, main2.paint);
            main2.paint.setColor(Color.rgb(255, 200, 255));
            main2.canvas.drawRect(5, 5, 5+s-10, 5+s-10, main2.paint);
            main2.paint.setColor(Color.rgb(220, 50, 220));
            main2.canvas.drawRect(10, 10, 10+s-20, 10+s-20, main2.paint);
        }

        else if (type == 4) {
            main2.paint.setColor(Color.rgb(255, 0, 0));
            main2.canvas.drawRect(0, 0, s, s, main2.paint);
            main2.paint.setColor(Color.rgb(255, 200, 200));
            main2.canvas.drawRect(5, 5, 5+s-10, 5+s-10, main2.paint);
            main2.paint.setColor(Color.rgb(220, 50, 50));
            main2.canvas.drawRect(10, 10, 10+s-20, 10+s-20, main2.paint);
        }

        else if (type == 5) {
            main2.paint.setColor(Color.rgb(0, 255, 0));
            main2.canvas.drawRect(0, 0, s, s, main2.paint);
            main2.paint.setColor(Color.rgb(200, 255, 200));
            main2.canvas.drawRect(5, 5, 5+s-10, 5+s-10, main2.paint);
            main2.paint.setColor(Color.rgb(50, 220, 50));
            main2.canvas.drawRect(10, 10, 10+s-20, 10+s-20, main2.paint);
        }
        else if (type == 6) {
            main2.paint.setColor(Color.rgb(0, 0, 255));
            main2.canvas.drawRect(0, 0, s, s, main2.paint);
            main2.paint.setColor(Color.rgb(200, 200, 255));
            main2.canvas.drawRect(5, 5, 5+s-10, 5+s-10, main2.paint);
            main2.paint.setColor(Color.rgb(50, 50, 220));
            main2.canvas.drawRect(10, 10, 10+s-20, 10+s-20, main2.paint);
        }
        if(checked) { //連結されているブロックなら、上から黒のベールをかぶせる(半透明黒)
            main2.paint.setColor(Color.argb(128, 0, 0, 0));
            main2.canvas.drawRect(0, 0, s, s, main2.paint);
        }
        main2.canvas.restore();
    }

    //タッチ判定　自身のブロックにカーソルがヒットしていたらtrue
    boolean isHit(){return (x < main2.mouseX && x+s > main2.mouseX && y < main2.mouseY && y+s > main2.mouseY );}

    /*** このメソッド１個だけで連結処理、リンク数処理をする ***/
    /*同じ色で連結したブロックの数を数える再帰処理メソッド   */
    int countLinkedUnit(ArrayList<Block> aBlockList, int xx, int yy, int mytype, boolean is_initial){
        // The top-level call clears every visited flag across the main2.w by main2.h grid and
        // empties the list, so each search starts fresh. Recursive calls pass false and share both
        // the flags and the list.
        if (is_initial) {
            for (int x = 0; x < main2.w; x++)
                for (int y = 0; y < main2.h; y++)
                    main2.gridFlags[x][y] = false;
            aBlockList.clear();
        }
        // An already visited cell adds nothing, which keeps the walk from looping or counting a
        // block twice.
        if(main2.gridFlags[xx][yy] == true) return 0;

        Block b = main2.grid[xx][yy];
        if (b == null) return 0; //初期位置チェックでnull退場
        // The starting cell's type is never compared with mytype. The type passed down to
        // neighbors is b.type of the current block.
        if(!is_initial && mytype != b.type ) return 0;

        main2.gridFlags[xx][yy] = true;     //フラグを立てる（訪問済みにしておく）
        aBlockList.add(b);

        // Neighbors are tried in the order top, down, left, right, and a block reachable from two
        // directions counts only under the first one that reaches it. Example: same-typed blocks
        // at (2,5) and (3,5), started from (2,5), give 0 for top, down and left. The right call
        // visits (3,5), whose left returns 0 because it is already flagged, so Right becomes 1 and
        // the total is 2.
        int sumTop = countLinkedUnit(aBlockList, xx, yy-1, b.type, false);
        int sumDown = countLinkedUnit(aBlockList, xx, yy+1, b.type, false);
        int sumLeft = countLinkedUnit(aBlockList, xx - 1, yy, b.type, false);
        int sumRight = countLinkedUnit(aBlockList, xx + 1, yy, b.type, false);
        // Only the starting block records its sums. Blocks found during the walk keep their old
        // values until they are the start of a call of their own.
        if (is_initial) {
            b.Top = sumTop;
            b.Down = sumDown;
            b.Left = sumLeft;
            b.Right = sumRight;
        }
        return sumTop + sumDown + sumLeft + sumRight+ 1;
    }

    //グリッド上の各ブロックの連結数を数え直す
    void drawGridLinks(){
        ArrayList<Block> arr = new ArrayList<Block>();
        // Every occupied cell is used as a start in turn, so afterwards each block's link fields
        // describe its own group. A group of n blocks is walked n times.
        for(int j=0;j<main2.w;j++) {
            for (int i = 0; i < main2.h; i++) {
                Block bl = main2.grid[j][i];
                if (bl == null) continue;
                int ct = countLinkedUnit(arr, j, i, bl.type, true);
                if(ct >= 2) {
                    //リンク数はTop,Down,Left,Rightに書き込んである
                    int lifeFrames = bl.lifeFrames;
                }
            }
        }
    }
}
