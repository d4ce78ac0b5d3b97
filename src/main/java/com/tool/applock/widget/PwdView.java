/*
 * Collects PIN digits and draws LENGTH circles, one filled for each digit entered. add resolves a
 * full entry at once. It clears the digits first. In check mode it then tells the listener whether
 * the PIN matches existPwdValue. In set mode it sends firstok for the first entry and secondok or
 * seconderr for the second. reset also drops a pending first entry, while clearPwd keeps it.
 */
package com.tool.applock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * PIN entry: one dot per digit entered. A full PIN is checked against existPwdValue (isExistPwd),
 * or in set mode taken as the first entry and then compared with the second.
 */
public class PwdView extends View {

    static final int LENGTH = 4;

    public boolean isExistPwd;
    public String existPwdValue;

    PwdListener listener;
    private StringBuilder digits = new StringBuilder();
    private String first; // 设置密码时第一次输入的密码
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface PwdListener {
        void firstok(String pwd);

        void secondok(String pwd);

        void seconderr(String pwd, String pwdConfirm);

        void confirmPwd(boolean bl);

        void back();
    }

    public PwdView(Context context) {
        super(context);
    }

    public PwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(PwdListener listener) {
        this.listener = listener;
    }

    public void add(int number) {
        digits.append(number);
        invalidate();
        // With LENGTH 4, the fourth digit resolves the entry; the first three only redraw.
        if (digits.length() < LENGTH) {
            return;
        }
        String pwd = digits.toString();
        // Cleared before the listener runs, so a listener that reads or adds digits starts from
        // empty.
        clearPwd();
        if (isExistPwd) {
            listener.confirmPwd(pwd.equals(existPwdValue));
        } else if (first == null) {
            first = pwd;
            listener.firstok(pwd);
        } else {
            String one = first;
            // first is dropped on either outcome, so after seconderr the next entry counts as a
            // first one again.
            first = null;
            if (one.equals(pwd)) {
                listener.secondok(pwd);
            } else {
                listener.seconderr(one, pwd);
            }
        }
    }

    public void del() {
        if (digits.length() > 0) {
            digits.deleteCharAt(digits.length() - 1);
            invalidate();
        }
    }

    void clearPwd() {
        digits.setLength(0);
        invalidate();
    }

    void reset() {
        first = null;
        clearPwd();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) LENGTH;
        // Each circle sits in its own quarter of the width; on a 200 × 40 view, step is 50 and the
        // radius is min(50, 40)/6 ≈ 6.7.
        float r = Math.min(step, getHeight()) / 6;
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(2);
        for (int i = 0; i < LENGTH; i++) {
            paint.setStyle(i < digits.length() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(step * (i + 0.5f), getHeight() / 2f, r, paint);
        }
    }
}
