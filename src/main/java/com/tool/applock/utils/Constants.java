/*
 * Update-check URL ending in this app's package name; GlobalContext must be set first.
 */
package com.tool.applock.utils;

public class Constants {

    public static final String UPDATE_URL = "http://updates.example/apps/update?chl=GP&pack=" + GlobalContext.getAppContext().getPackageName();
}
