package com.landerex.code.models;

/**
 * A banner queued for the main menu header; type is one of AllTypes.HEADER_NOTI_*.
 */
public class HeaderNoti {
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
