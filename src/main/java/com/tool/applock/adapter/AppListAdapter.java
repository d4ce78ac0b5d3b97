package com.tool.applock.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pro.app.lock.R;
import com.tool.applock.bean.AppModel;

import java.util.ArrayList;

/**
 * One row per app in the given list, which is kept by reference: after the caller changes it,
 * notifyDataSetChanged redraws. The state image shows whether the app is selected.
 */
public class AppListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<AppModel> mData;

    public AppListAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<AppModel> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppModel model = mData.get(position);
        return getRowView(mContext, model, model.isSelected(), convertView, parent);
    }

    /**
     * Row layout ah: the app's icon (none if the package is gone), its label, and image go when
     * selected or jy when not. Shared with AppLockListAdapter.
     */
    static View getRowView(Context context, AppModel model, boolean selected, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ah, parent, false);
        }
        Drawable icon = null;
        try {
            icon = context.getPackageManager().getApplicationIcon(model.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
        }
        ((ImageView) convertView.findViewById(R.id.gf)).setImageDrawable(icon);
        ((TextView) convertView.findViewById(R.id.gg)).setText(model.getLabel());
        ((ImageView) convertView.findViewById(R.id.gh)).setImageResource(selected ? R.drawable.go : R.drawable.jy);
        return convertView;
    }
}
