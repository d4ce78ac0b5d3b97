/*
 * Package lookups for the app list. getAllApplication turns launcher activities into AppModel
 * entries, marked selected when their package is in a given list; getContainList filters such
 * models by a label search; the name helpers read labels and this app's own package name from
 * PackageManager.
 */
package com.tool.applock.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.tool.applock.bean.AppModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AppUtils {

    /**
     * Returns null when the package is not installed; the exception is printed and swallowed.
     */
    public static String  getProgramNameByPackageName(Context context, String packageName) {  
        PackageManager pm = context.getPackageManager();  
        String name = null;  
        try {  
            name = pm.getApplicationLabel(  
                    pm.getApplicationInfo(packageName,  
                            PackageManager.GET_META_DATA)).toString();  
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        }  
  
        return name;  
    }

    public static ArrayList<AppModel> getAllApplication(Context context,ArrayList<AppModel> arrayList){
        //列出全部apk
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);  
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
        // Only launcher-category activities are listed, so apps without a launcher entry never
        // appear.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(mainIntent,PackageManager.GET_ACTIVITIES); // 获取已经安装的所有apks
        // Passing through a HashSet drops equal entries and leaves the list in the set's iteration
        // order rather than the query's.
        HashSet<ResolveInfo> set = new HashSet<>(list);
        list.clear();
        list.addAll(set);

        //剔除本程序
        ArrayList<AppModel> apps = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (ResolveInfo info : list) {
            String label = info.loadLabel(pm).toString();

            String packageName = info.activityInfo.packageName;
            // Looked up again on every pass; a null result lets every app through, this one
            // included.
            String myPackageName = getMyPackageName(context);

            L.d("app",label);
            L.d("app",packageName);
            L.d("app",myPackageName);
            if(myPackageName==null || !myPackageName.equals(packageName)){
                AppModel appModel = new AppModel();
                appModel.setPackageName(packageName);
                appModel.setIconId(info.getIconResource());
                appModel.setLabel(label);
                
                // Linear scan: the model is marked selected when any entry of arrayList has the
                // same package name.
                boolean isSelected = false;
                for (int i = 0; i < arrayList.size(); i++) {
                    if (arrayList.get(i).getPackageName().equals(appModel.getPackageName())) {
                        isSelected = true;
                        break;
                    }
                }

                appModel.setIsSelected(isSelected);
                apps.add(appModel);
            }
        }
        return apps;
    }

    public static String getMyPackageName(Context context){
        String pkName = null;
        if (null == context){
            return null;
        }

        try {
             pkName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return pkName;
    }



    /**
     * Case-insensitive substring search on labels with the query trimmed, stopping at 7 matches in
     * list order. Example: "  ma " becomes "ma" and matches "Maps" and "Gmail"; a query that is
     * blank after trimming matches every label, so the first 7 models are returned.
     */
    public static ArrayList<AppModel> getContainList(String edtxt, List<AppModel> containList) {
        L.d("list:" + containList.size() );
        ArrayList<AppModel> appModels = new ArrayList<AppModel>();
        L.d("start");
        L.d("name" + edtxt);
        L.d("list:" + containList.toString());
        for (AppModel appModel : containList) {
            L.d("appname:" + appModel.getLabel());
            if (appModel.getLabel().toLowerCase().contains(edtxt.trim().toLowerCase())) {
                appModels.add(appModel);
                if(appModels.size()==7){
                    break;
                }
                // Comes after the cap check, so the seventh match is not logged.
                L.d("appmodel:" + appModel.getLabel());
            }
        }
        L.d("stop");
        return appModels;
    }
}
