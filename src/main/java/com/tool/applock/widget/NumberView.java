/*
 * Wraps one PIN pad view, inflated once from the application context and reused by every screen
 * that asks for a PIN. Each digit key passes its digit to the PwdView inside the pad. The delete
 * key removes the last digit, and the remaining key calls the listener's back. Because the pad and
 * its PwdView are shared, each screen must set its own listener and mode when it shows the pad, or
 * it keeps the previous screen's.
 */
package com.tool.applock.widget;

import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pro.app.lock.R;
import com.tool.applock.utils.GlobalContext;

/**
 * The PIN pad (layout be), one instance shared by every screen that asks for a PIN.
 */
public class NumberView implements View.OnClickListener {

    private static NumberView sInstance;

    /**
     * Ordered by digit: the key at index i enters digit i, since onClick passes that index to
     * PwdView.add.
     */
    private static final int[] DIGIT_IDS = {R.id.j2, R.id.d2, R.id.d3, R.id.iv, R.id.iw,
            R.id.ix, R.id.iy, R.id.iz, R.id.j0, R.id.j1};

    private View mView;
    private PwdView mPwdView;
    private ImageView mLineImg;

    private NumberView() {
        // Inflated with no parent, so it can be attached to whichever screen calls getView.
        mView = LayoutInflater.from(GlobalContext.getAppContext()).inflate(R.layout.be, null);
        mPwdView = (PwdView) mView.findViewById(R.id.it);
        mLineImg = (ImageView) mView.findViewById(R.id.io);
        for (int id : DIGIT_IDS) {
            mView.findViewById(id).setOnClickListener(this);
        }
        mView.findViewById(R.id.dq).setOnClickListener(this);
        mView.findViewById(R.id.j3).setOnClickListener(this);
    }

    public static NumberView getSingle() {
        if (sInstance == null) {
            sInstance = new NumberView();
        }
        return sInstance;
    }

    /**
     * The pad is shared, so it is taken from the screen that held it before.
     */
    public View getView() {
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        return mView;
    }

    public void setListener(PwdView.PwdListener listener) {
        mPwdView.setListener(listener);
    }

    /**
     * Switches between checking the stored PIN and setting a new one; either starts a fresh entry.
     */
    public void isExistPwd(boolean isExistPwd) {
        mPwdView.isExistPwd = isExistPwd;
        mPwdView.reset();
    }

    public void setExistPwdValue(String pwd) {
        mPwdView.existPwdValue = pwd;
    }

    public void reset() {
        mPwdView.reset();
    }

    public void clearPwd() {
        mPwdView.clearPwd();
    }

    public void numberLineAnimator() {
        int offset = mLineImg.getLeft();
        // Shakes the line image 20 px left and right twice and brings it back to its left edge in
        // 300 ms; with a left edge of 100, x runs 80, 120, 80, 120, 100.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(offset - 20, offset + 20, offset - 20, offset + 20, offset);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mLineImg.setX((Float) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < DIGIT_IDS.length; i++) {
            if (v.getId() == DIGIT_IDS[i]) {
                mPwdView.add(i);
                return;
            }
        }
        if (v.getId() == R.id.j3) {
            mPwdView.del();
        } else {
            mPwdView.listener.back();
        }
    }
}
