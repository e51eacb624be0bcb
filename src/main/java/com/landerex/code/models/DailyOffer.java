/*
 * A mutable holder of six strings, filled through its setters and read back through its getters.
 * Nothing is validated or defaulted, so every field is null until set, and a setter stores
 * whatever it is given, null included.
 */
package com.landerex.code.models;

/**
 * One offer shown as a chip, a dialog or a list row; url is the action run when it is taken.
 */
public class DailyOffer {
    private String otherId;
    private String title;
    private String buttonTitle;
    private String image;
    private String info;
    private String url;

    public String getOtherId() {
        return otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
