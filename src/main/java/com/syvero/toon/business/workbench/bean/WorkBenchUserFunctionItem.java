package com.syvero.toon.business.workbench.bean;

/** One entry of the function list on the 我的 tab. */
public class WorkBenchUserFunctionItem {
    private String title;
    private int localIcon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLocalIcon() {
        return localIcon;
    }

    public void setLocalIcon(int localIcon) {
        this.localIcon = localIcon;
    }
}
