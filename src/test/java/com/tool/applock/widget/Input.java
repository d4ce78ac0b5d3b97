package com.tool.applock.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.pro.app.lock.R;

import java.time.Duration;

/** Test input: taps on the PIN pad, patterns drawn with touch events on a laid-out LockView. */
public final class Input {

    private static final int[] DIGITS = {R.id.j2, R.id.d2, R.id.d3, R.id.iv, R.id.iw,
            R.id.ix, R.id.iy, R.id.iz, R.id.j0, R.id.j1};

    /** Taps the digits on the pad (ir) found under root. */
    public static void pin(View root, String digits) {
        View pad = root.findViewById(R.id.ir);
        for (char c : digits.toCharArray()) {
            assertTrue(pad.findViewById(DIGITS[c - '0']).performClick());
        }
    }

    /** Draws the cells (row by row 0..8) on the LockView j_ under root, after a layout pass. */
    public static void draw(View root, String cells) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        LockView v = (LockView) root.findViewById(R.id.j_);
        assertTrue(v.isShown() && v.getWidth() > 0);
        for (int i = 0; i < cells.length(); i++) {
            int c = cells.charAt(i) - '0';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(v, action, c);
        }
        touch(v, MotionEvent.ACTION_UP, cells.charAt(cells.length() - 1) - '0');
    }

    private static void touch(View v, int action, int c) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                v.getWidth() * (c % 3 * 2 + 1) / 6f, v.getHeight() * (c / 3 * 2 + 1) / 6f, 0));
    }
}
