/*
 * Holds a game's configuration as plain strings read from JSON: an id, seven values under *_mp3
 * keys, six under *_json keys and one under donate. Every field has a getter, and id is the only
 * one with a setter, so callers can relabel a loaded config without touching the other values.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GameConfig {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The class only stores these strings; nothing here loads, checks or plays what they refer to.
     * A key missing from the JSON leaves its field null.
     */
    @SerializedName("alarm_mp3")
    @Expose
    private String alarmMp3;
    @SerializedName("connected_mp3")
    @Expose
    private String connectedMp3;
    @SerializedName("down_mp3")
    @Expose
    private String downMp3;
    @SerializedName("up_mp3")
    @Expose
    private String upMp3;
    @SerializedName("win_mp3")
    @Expose
    private String winMp3;
    @SerializedName("lose_mp3")
    @Expose
    private String loseMp3;
    @SerializedName("start_mp3")
    @Expose
    private String startMp3;
    /**
     * The *_json values are kept as raw strings rather than parsed into objects, so callers must
     * interpret them themselves.
     */
    @SerializedName("alarm_json")
    @Expose
    private String alarmJson;
    @SerializedName("wait_json")
    @Expose
    private String waitJson;
    @SerializedName("win_json")
    @Expose
    private String winJson;
    @SerializedName("lose_json")
    @Expose
    private String loseJson;
    @SerializedName("up_json")
    @Expose
    private String upJson;
    @SerializedName("down_json")
    @Expose
    private String downJson;
    @SerializedName("donate")
    @Expose
    private String donate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlarmMp3() {
        return alarmMp3;
    }

    public String getConnectedMp3() {
        return connectedMp3;
    }

    public String getDownMp3() {
        return downMp3;
    }

    public String getUpMp3() {
        return upMp3;
    }

    public String getWinMp3() {
        return winMp3;
    }

    public String getLoseMp3() {
        return loseMp3;
    }

    public String getStartMp3() {
        return startMp3;
    }

    public String getAlarmJson() {
        return alarmJson;
    }

    public String getWaitJson() {
        return waitJson;
    }

    public String getWinJson() {
        return winJson;
    }

    public String getLoseJson() {
        return loseJson;
    }

    public String getUpJson() {
        return upJson;
    }

    public String getDownJson() {
        return downJson;
    }

    public String getDonate() {
        return donate;
    }
}
