/*
 * Draws a 3×3 grid of dots and records, in order, which cells the finger passes over. On release
 * the recorded cells become a digit string that goes to the listener. Fewer than four cells
 * reports leastFour. Check mode compares the string with pwd. Set mode keeps the first drawing in
 * first and compares the second drawing with it. onDraw fills the cells that were passed and joins
 * them with lines.
 */
package com.tool.applock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3×3 pattern drawn by touch. A pattern is the string of the cell indexes passed, row by row from
 * 0 to 8, e.g. "0124". With isSetPasswordSuccess it is checked against pwd; otherwise it is drawn
 * twice to set a new one.
 */
public class LockView extends View {

    public String pwd;
    public boolean isSetPasswordSuccess;

    private LockListener listener;
    private List<Integer> points = new ArrayList<>();
    private String first; // 设置图案时第一次画的图案
    private boolean smallMode;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface LockListener {
        void firstlock(String one);

        void secondlock(boolean bl, String one);

        void leastFour();

        void confirmtrue(String pwd);

        void confirmfalse(String pwd);
    }

    public LockView(Context context) {
        super(context);
    }

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(LockListener listener) {
        this.listener = listener;
    }

    public void setSmallMode() {
        smallMode = true;
        invalidate();
    }

    public void clearPwd() {
        first = null;
        points.clear();
        invalidate();
    }

    private float cx(int i) {
        // Column i % 3 selects the centre of one of three equal strips; for i = 5, column 2 gives
        // width × 5/6.
        return getWidth() * (i % 3 * 2 + 1) / 6f;
    }

    private float cy(int i) {
        return getHeight() * (i / 3 * 2 + 1) / 6f;
    }

    private float radius() {
        // Serves as both the hit radius and the drawn radius. With a 300 px square view it is 37.5
        // px normally and 25 px in small mode.
        return Math.min(getWidth(), getHeight()) / (smallMode ? 12f : 8f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                points.clear(); // a new drawing; the down point is hit-tested below
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < 9; i++) {
                    float dx = event.getX() - cx(i);
                    float dy = event.getY() - cy(i);
                    // Each cell is added only once, so crossing it again does not repeat its
                    // digit. Only cells the finger actually touches are added; nothing is filled
                    // in between two dots.
                    if (dx * dx + dy * dy <= radius() * radius() && !points.contains(i)) {
                        points.add(i);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                StringBuilder sb = new StringBuilder();
                for (int i : points) {
                    sb.append(i);
                }
                String drawn = sb.toString();
                // The grid is cleared on every release, so each drawing starts fresh whatever the
                // listener then does.
                points.clear();
                invalidate();
                if (drawn.length() < 4) {
                    // A short drawing also drops a pending first drawing, so set mode starts over
                    // from its first step.
                    clearPwd();
                    listener.leastFour();
                } else if (isSetPasswordSuccess) {
                    if (drawn.equals(pwd)) {
                        listener.confirmtrue(drawn);
                    } else {
                        listener.confirmfalse(drawn);
                    }
                } else if (first == null) {
                    first = drawn;
                    listener.firstlock(drawn);
                } else {
                    String one = first;
                    // first is cleared whatever the result, so after a mismatch the next drawing
                    // counts as a new first one.
                    first = null;
                    listener.secondlock(one.equals(drawn), drawn);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(smallMode ? 3 : 5);
        for (int i = 0; i < 9; i++) {
            paint.setStyle(points.contains(i) ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(cx(i), cy(i), radius(), paint);
        }
        // Lines join consecutive points in the order they were passed, not in grid order.
        for (int i = 1; i < points.size(); i++) {
            int a = points.get(i - 1);
            int b = points.get(i);
            canvas.drawLine(cx(a), cy(a), cx(b), cy(b), paint);
        }
    }
}
