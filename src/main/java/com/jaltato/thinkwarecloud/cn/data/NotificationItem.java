/*
 * Mutable holder for one notification row, filled through setters and read back through matching
 * getters with no checks or conversion; until set, type is 0, the strings are null and isNew is
 * false.
 */
package com.jaltato.thinkwarecloud.cn.data;

/**
 * Row of the notification list.
 */
public class NotificationItem {
    /**
     * Stored as a plain int; this class defines no allowed values for it.
     */
    private int type;
    private String model;
    private String title;
    private String subTitle;
    /**
     * Kept as text, so any formatting is done by whoever sets it.
     */
    private String date;
    private boolean isNew;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }
}
