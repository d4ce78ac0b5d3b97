package com.tool.applock.bean;

/**
 * One launchable app: its package, label and launcher icon resource, and whether it is chosen
 * for locking.
 */
public class AppModel {
    private String packageName;
    private String label;
    private int iconId;
    private boolean isSelected;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
