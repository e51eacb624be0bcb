package com.landerex.code.daily;

/**
 * Event types that DailyHelper records and that daily missions count: 1 app opened, 14 tip
 * bought, 16 auto tip bought, 22 referral added, 23 mission taken, 24 mission delivered, 25 app
 * reviewed. (2, the app closing, is recorded but counts toward no mission.)
 */
public class DailyType {
    public static int[] defControlSizer = {1, 14, 16, 22, 23, 24, 25};
}
