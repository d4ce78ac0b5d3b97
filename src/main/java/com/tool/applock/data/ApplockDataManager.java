/*
 * Stores the package names of locked apps in a one-column SQLite table keyed by that name. A
 * single instance is built on the application context, so the helper holds no activity. insert
 * ignores a name that is already present and delete removes by name. queryAll returns new models
 * that carry only the package name, with label and selection left unset.
 */
package com.tool.applock.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tool.applock.bean.AppModel;

import java.util.ArrayList;

/**
 * The locked apps, one row per package name. A package already stored is not added again.
 */
public class ApplockDataManager extends SQLiteOpenHelper {
    private static ApplockDataManager sInstance;

    private ApplockDataManager(Context context) {
        // Version 1 with an empty onUpgrade: if the version is raised without filling onUpgrade,
        // the old table stays as it is.
        super(context, "applock.db", null, 1);
    }

    public static synchronized ApplockDataManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ApplockDataManager(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE locked_app (package_name TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(AppModel model) {
        ContentValues values = new ContentValues();
        values.put("package_name", model.getPackageName());
        getWritableDatabase().insertWithOnConflict("locked_app", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void delete(String packageName) {
        getWritableDatabase().delete("locked_app", "package_name = ?", new String[]{packageName});
    }

    public ArrayList<AppModel> queryAll() {
        ArrayList<AppModel> models = new ArrayList<>();
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
        Cursor cursor = getReadableDatabase().query("locked_app", new String[]{"package_name"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            AppModel model = new AppModel();
            model.setPackageName(cursor.getString(0));
            models.add(model);
        }
        cursor.close();
        return models;
    }
}
