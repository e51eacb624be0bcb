// Stand-in for the AdGem offer wall SDK (com.adgem.android), which no registry here serves.
// The wall is ready once player metadata is set; showing it opens an empty wall. No reward is
// reported.
package com.adgem.android;

import android.content.Context;
import android.util.Log;

public class AdGem {

    private static final AdGem INSTANCE = new AdGem();

    private PlayerMetadata playerMetadata;

    public static AdGem get() {
        return INSTANCE;
    }

    public void setPlayerMetaData(PlayerMetadata playerMetadata) {
        this.playerMetadata = playerMetadata;
    }

    public boolean isOfferWallReady() {
        return playerMetadata != null && playerMetadata.id != null;
    }

    public void showOfferWall(Context context) {
        if (isOfferWallReady()) {
            Log.d("AdGem", "showOfferWall: empty wall for " + playerMetadata.id);
        }
    }
}
