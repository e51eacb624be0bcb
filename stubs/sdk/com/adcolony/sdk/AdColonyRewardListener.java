// Stand-in for the AdColony ad SDK (com.adcolony.sdk), an ad service no registry here serves.
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
