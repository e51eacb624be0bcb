package com.landerex.code.daily;

/**
 * Gold and tips granted on the device that the server has not yet counted into the user's
 * balance; GoldHelper adds them to the shown balances while an instance exists.
 */
public class RewardHelper {
    private static RewardHelper instance;
    private int gg;
    private int tip;

    /**
     * Null while no local reward is pending.
     */
    public static RewardHelper getInstance() {
        return instance;
    }

    public int getGG() {
        return gg;
    }

    public int getTip() {
        return tip;
    }
}
