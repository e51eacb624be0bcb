/*
 * Holds one main-menu entry: an icon resource, a title, an optional subtitle, three flags and the
 * click listener that a menu view would attach. The two constructors that take ver also set
 * isAnim, and only for active items. They do this by asking Helper's shared object about the key
 * "m_i_" + title. The other constructors leave isAnim false. setOk writes to Helper under that
 * same key, so an item's title must stay the same between building it and calling setOk.
 */
package com.landerex.code.models;

import android.view.View;

import com.landerex.code.Helper;

public class MainMenuItem {
    private int icon;
    private String title, subTitle;
    /**
     * Only isAnim has an initializer here; every constructor assigns the other three flags.
     */
    private boolean isActive, isNew, isFull, isAnim = false;
    private View.OnClickListener clickListener;
    private int ver;

    public MainMenuItem(int icon, String title, boolean isActive, boolean isNew, boolean isFull, View.OnClickListener clickListener) {
        this.icon = icon;
        this.title = title;
        this.isActive = isActive;
        this.isNew = isNew;
        this.isFull = isFull;
        this.clickListener = clickListener;
    }

    public MainMenuItem(int icon, String title, String subTitle, boolean isActive, boolean isNew, boolean isFull, View.OnClickListener clickListener) {
        this.icon = icon;
        this.title = title;
        this.subTitle = subTitle;
        this.isActive = isActive;
        this.isNew = isNew;
        this.isFull = isFull;
        this.clickListener = clickListener;
    }

    /**
     * Works like the subtitle constructor, but for an active item isAnim comes from
     * Helper.getShared().timeIsOkHour with the key, ver and false. For a title of "Shop" the key
     * is "m_i_Shop". An inactive item skips the call and keeps isAnim false.
     */
    public MainMenuItem(int icon, String title, String subTitle, int ver, boolean isActive, boolean isNew, boolean isFull, View.OnClickListener clickListener) {
        this.icon = icon;
        this.title = title;
        this.subTitle = subTitle;
        if(isActive) {
            isAnim = Helper.getShared().timeIsOkHour("m_i_" + title, ver, false);
        }
        this.isActive = isActive;
        this.isNew = isNew;
        this.isFull = isFull;
        this.clickListener = clickListener;
    }

    /**
     * Same lookup without a subtitle. subTitle stays null, so getSubTitle returns null for items
     * built here or with the first constructor.
     */
    public MainMenuItem(int icon, String title, int ver, boolean isActive, boolean isNew, boolean isFull, View.OnClickListener clickListener) {
        this.icon = icon;
        this.title = title;
        if(isActive) {
            isAnim = Helper.getShared().timeIsOkHour("m_i_" + title, ver, false);
        }
        this.isActive = isActive;
        this.isNew = isNew;
        this.isFull = isFull;
        this.clickListener = clickListener;
    }

    /**
     * Uses the same "m_i_" + title key that the ver constructors read, so both calls work on one
     * stored entry in Helper.
     */
    public void setOk(){
        Helper.getShared().setTimeOK("m_i_" + title);
    }

    public boolean isAnim() {
        return isAnim;
    }

    public String getTitle() {
        return title;
    }
    public String getSubTitle(){
        return subTitle;
    }
    public boolean isActive() {
        return isActive;
    }
    public boolean isNew() {
        return isNew;
    }
    public boolean isFull(){return isFull;}
    public View.OnClickListener getClickListener() {
        return clickListener;
    }
    public int getIcon() {
        return icon;
    }
}
