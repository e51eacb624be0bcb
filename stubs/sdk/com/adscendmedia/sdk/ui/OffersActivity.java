// Stand-in for the AdscendMedia offer wall SDK (com.adscendmedia.sdk.ui), which no registry here
// serves. The wall is an activity that has no offers: started, it closes at once. No reward.
package com.adscendmedia.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Hashtable;

public class OffersActivity extends Activity {

    public static final String SUB_ID2 = "sub2";
    public static final String AGE_RANGE = "age_range";
    public static final String AGE_18_TO_35 = "18-35";

    private static final String EXTRA_PUB_ID = "pub_id";
    private static final String EXTRA_ADWALL_ID = "adwall_id";
    private static final String EXTRA_SUB_ID = "sub_id";
    private static final String EXTRA_PARAMS = "params";

    public static Intent getIntentForOfferWall(Context context, String pubId, String adwallId, String subId,
                                               Hashtable<String, String> params) {
        return new Intent(context, OffersActivity.class)
                .putExtra(EXTRA_PUB_ID, pubId)
                .putExtra(EXTRA_ADWALL_ID, adwallId)
                .putExtra(EXTRA_SUB_ID, subId)
                .putExtra(EXTRA_PARAMS, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
