/*
 * A single overlay window, created on first use, that covers the whole screen with one inflated
 * layout until its close element is tapped. init builds the window parameters and the view once,
 * from the application context. show adds the view to the window manager and dismiss removes it,
 * with initViewPlace recording whether it is added.
 */
package com.tool.applock.union;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.pro.app.lock.R;
import com.tool.applock.utils.GlobalContext;

public class ShowUserWindow {
    private static ShowUserWindow userWindow;
    private WindowManager manager;
    private WindowManager.LayoutParams params;
    private View view;
    /**
     * True from show until dismiss; dismiss is skipped while it is false, so an extra dismiss call
     * is ignored.
     */
    private boolean initViewPlace;
    private RelativeLayout ivClose;

    private ShowUserWindow() {
        init();
    }

    public static ShowUserWindow getSingle() {
        if (userWindow == null) {
            userWindow = new ShowUserWindow();
        }
        return userWindow;
    }

    public void init() {
        manager = (WindowManager) GlobalContext.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        // TYPE_TOAST on KitKat and later, TYPE_PHONE below; both are overlay window types.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The overlay never takes key focus, and touches outside its bounds would pass to windows
        // behind it, although MATCH_PARENT in both directions makes it cover the screen.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        view = LayoutInflater.from(GlobalContext.getAppContext()).inflate(R.layout.bg, null);

        ivClose = (RelativeLayout) view.findViewById(R.id.ji);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initViewPlace = false;
    }

    public void show() {
        try {
        if (manager != null && params != null && view != null) {
            // The flag is set before addView. Exceptions, such as adding a view that is already
            // attached, are printed and swallowed.
            initViewPlace = true;
            manager.addView(view, params);
        }}catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            if (manager != null && view != null && initViewPlace) {
                manager.removeView(view);
                initViewPlace = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
