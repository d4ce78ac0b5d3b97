package com.tool.applock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pro.app.lock.R;
import com.tool.applock.bean.AppModel;

import java.util.List;

/**
 * The main list, laid out as AppLockActivity's click handler reads positions. With no locked app:
 * a header, then the unlocked apps from position 1. Otherwise: a header, the locked apps from
 * position 1, a second header at position locked + 1, then the unlocked apps. Both lists are kept
 * by reference, so notifyDataSetChanged shows the caller's changes.
 */
public class AppLockListAdapter extends BaseAdapter {
    private Context mContext;
    private List<AppModel> mUnlocked;
    private List<AppModel> mLocked;

    public AppLockListAdapter(Context context) {
        mContext = context;
    }

    public void setAppLockList(List<AppModel> unlocked, List<AppModel> locked) {
        mUnlocked = unlocked;
        mLocked = locked;
    }

    @Override
    public int getCount() {
        return mLocked.isEmpty() ? mUnlocked.size() + 1 : mLocked.size() + mUnlocked.size() + 2;
    }

    /**
     * Returns null for a header row.
     */
    @Override
    public AppModel getItem(int position) {
        int locked = mLocked.size();
        if (locked == 0) {
            return position == 0 ? null : mUnlocked.get(position - 1);
        }
        if (position == 0 || position == locked + 1) {
            return null;
        }
        return position <= locked ? mLocked.get(position - 1) : mUnlocked.get(position - locked - 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) == null ? 0 : 1;
    }

    /**
     * The state image follows the group, since the click handler moves apps between the lists
     * without changing their selected flag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppModel model = getItem(position);
        if (model != null) {
            return AppListAdapter.getRowView(mContext, model, position <= mLocked.size(), convertView, parent);
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ai, parent, false);
        }
        // Only the first header of a list with locked apps is the locked one.
        ((TextView) convertView.findViewById(R.id.gi)).setText(position == 0 && !mLocked.isEmpty() ? R.string.ga : R.string.gb);
        return convertView;
    }
}
