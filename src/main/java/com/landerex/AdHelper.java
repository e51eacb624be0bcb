/*
 * Loads and shows one rewarded or interstitial ad at a time and reports its progress through a
 * caller-supplied AdListener. Both public entry points set the shared isReward flag and go
 * straight to the Facebook path. The Vungle, AppLovin and AdColony paths follow the same pattern:
 * initialize if needed, load, show as soon as the load succeeds, and report through
 * getAdListener(). Every SDK callback reaches the caller only through the logging wrapper built in
 * the constructor. isRewarded carries the earned-reward state from a network's completion callback
 * to its close or end callback.
 */
package com.landerex;

import android.content.Context;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.landerex.code.Helper;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class AdHelper {

    /**
     * Log tag shared by every Log call in this class.
     */
    private final String TAG = "AdHelper";

    /**
     * Set by a network's completion or reward callback and read when the ad ends, so onReward
     * fires only after the reward was earned; showReward clears it first.
     */
    private boolean isRewarded = false;

    /**
     * Network identifiers passed to the SDK initialization and ad-load calls below.
     */
    private final String VUNGLE_APP_ID = "YOUR_VUNGLE_APP_ID";
    private final String UNITY_APP_ID = "YOUR_UNITY_APP_ID";
    private final String AD_COLONY_APP_ID = "YOUR_ADCOLONY_APP_ID";
    private final String APP_LOVIN_REWARD = "YOUR_APPLOVIN_REWARD_AD_UNIT_ID";
    private final String VUNGLE_REWARD = "YOUR_VUNGLE_REWARD_PLACEMENT_ID";
    private final String UNITY_REWARD = "reward_1";
    private final String FACEBOOK_REWARD = "YOUR_FACEBOOK_REWARD_PLACEMENT_ID";
    private final String AD_COLONY_REWARD_ZONE_ID = "YOUR_ADCOLONY_REWARD_ZONE_ID";
    private final String FACEBOOK_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

    /**
     * Caller-facing events: onStart when an ad begins showing, onEnd when it finishes, onError
     * when loading or playback fails, onReward when the user earned the reward.
     */
    public interface AdListener {

        void onStart();

        void onEnd();

        void onError();

        void onReward();
    }

    /**
     * Per-network initialization flags; showAppLovin uses initAppLovin to skip re-initializing,
     * and the Vungle init callback records its outcome in initVungle.
     */
    private boolean isOk = false;
    private boolean initVungle = false;
    private boolean initAppLovin = false;
    private boolean initAdColony = false;
    private boolean initUnity = false;
    private boolean initFacebook = false;

    private Context context;
    /**
     * _adListener is the logging wrapper handed to every SDK callback; adListener is the caller's
     * listener and may be null.
     */
    private AdListener _adListener;
    private AdListener adListener;
    /**
     * Selects the reward or interstitial branch in every show method; each public entry point sets
     * it before dispatching.
     */
    private boolean isReward = false;

    public AdHelper(Context context, AdListener adListener) {
        this.context = context;
        this.adListener = adListener;

        // Built once per helper, so SDK callbacks never need their own null check on the caller's
        // listener.
        this._adListener = new AdListener() {
            @Override
            public void onStart() {
                Log.d(TAG, "onStart: ");
                // This reads the constructor parameter captured by the anonymous class, not the
                // field, so reassigning the field later would not change where events go.
                if (adListener != null) {
                    adListener.onStart();
                }
            }

            @Override
            public void onError() {
                Log.d(TAG, "onError: ");
                if (adListener != null) {
                    adListener.onError();
                }
            }

            @Override
            public void onReward() {
                Log.d(TAG, "onReward: ");
                if (adListener != null) {
                    adListener.onReward();
                }
            }

            @Override
            public void onEnd() {
                Log.d(TAG, "onEnd: ");
                if (adListener != null) {
                    adListener.onEnd();
                }
            }
        };
    }


    /**
     * Returns the wrapper, not the raw caller listener, so every event is logged before it is
     * forwarded.
     */
    public AdListener getAdListener() {
        return _adListener;
    }

    public Context getContext() {
        return this.context;
    }


    /**
     * Clearing isRewarded before the new ad starts keeps a previous ad's completion from producing
     * a reward for this one.
     */
    public void showReward() {
        this.isRewarded = false;
        this.isReward = true;
        showFacebook();
    }

    /**
     * isRewarded is left alone because the interstitial path never reads it.
     */
    public void showInterstitial() {
        this.isReward = false;
        showFacebook();
    }



    // region Facebook
    private void showFacebook() {

        // Registers the test device and initializes the Audience Network SDK whenever initFacebook
        // is false, before any ad is created.
        if (!this.initFacebook) {
            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
            AudienceNetworkAds.initialize(getContext());
        }

        if (isReward) {
            facebookReward();
        } else {
            facebookInterstitial();
        }
    }

    /**
     * Creates a fresh RewardedVideoAd on each call, loads it, and shows it from onAdLoaded; load
     * failures reach the caller as onError.
     */
    private void facebookReward() {
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(getContext(), FACEBOOK_REWARD);
        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Rewarded video ad failed to load: " + adError.getErrorMessage());
                getAdListener().onError();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");
                // The ad is shown the moment it loads, and onStart is sent right after show()
                // rather than on an impression callback.
                rewardedVideoAd.show();
                getAdListener().onStart();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Rewarded video ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Rewarded video ad impression logged!");
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.d(TAG, "Rewarded video completed!");
                // Only records completion; the reward is reported on close, so the caller gets
                // onReward before onEnd.
                isRewarded = true;
            }

            @Override
            public void onRewardedVideoClosed() {
                Log.d(TAG, "Rewarded video ad closed!");
                // Closing before the video completes reports no reward; onEnd follows either way.
                if (isRewarded) {
                    getAdListener().onReward();
                }
                getAdListener().onEnd();
            }
        };

// Set the ad listener
        RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd.buildLoadAdConfig()
                .withAdListener(rewardedVideoAdListener)
                .build();
        // Loading is asynchronous; everything after this point happens in the listener above.
        rewardedVideoAd.loadAd(loadAdConfig);
    }

    /**
     * Loads and shows an interstitial as soon as it is ready; its listener only logs, so no
     * AdListener event is sent on this path.
     */
    private void facebookInterstitial() {
        InterstitialAd interstitialAd = new InterstitialAd(getContext(), FACEBOOK_INTERSTITIAL);

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Shown immediately on load, the same way as the rewarded video.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };


        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build();
        interstitialAd.loadAd(loadAdConfig);
    }
    //endregion

    // region Vungle
    private void showVungle() {
        // If the Vungle SDK is already up the reward ad loads at once; otherwise loading waits for
        // the init callback, and in interstitial mode neither branch loads anything.
        if (Vungle.isInitialized()) {
            if (isReward)
                vungleReward();
        } else {

            // Initializes with the application context rather than the context passed to the
            // constructor.
            Vungle.init(VUNGLE_APP_ID, getContext().getApplicationContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "init onSuccess: ");
                    initVungle = true;

                    if (isReward)
                        vungleReward();
                }

                @Override
                public void onError(VungleException exception) {
                    Log.d(TAG, "init onError: " + exception.getMessage());
                    // Init failure is only logged and recorded; the caller receives no onError
                    // here.
                    initVungle = false;
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {
                    Log.d(TAG, "onAutoCacheAdAvailable: " + placementId);
                }
            });
        }

    }

    private void vungleReward() {

        // Plays the placement from onAdLoad, so play always follows a successful load; a load
        // failure goes to onError instead.
        Vungle.loadAd(VUNGLE_REWARD, new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {
                Vungle.playAd(VUNGLE_REWARD, null, new PlayAdCallback() {
                    @Override
                    public void creativeId(String creativeId) {
                        Log.d(TAG, "creativeId: " + creativeId);
                    }

                    @Override
                    public void onAdStart(String placementId) {
                        Log.d(TAG, "onAdStart: " + placementId);
                        getAdListener().onStart();
                    }

                    // onReward is sent here only if onAdRewarded already set isRewarded; onEnd
                    // comes from the one-argument onAdEnd.
                    @Override
                    public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                        Log.d(TAG, "onAdStart: " + placementId + " " + completed + " " + isCTAClicked);
                        if (isRewarded)
                            getAdListener().onReward();
                    }

                    @Override
                    public void onAdEnd(String placementId) {
                        Log.d(TAG, "onAdEnd: " + placementId);
                        getAdListener().onEnd();
                    }

                    @Override
                    public void onAdClick(String placementId) {
                        Log.d(TAG, "onAdClick: " + placementId);

                    }

                    @Override
                    public void onAdRewarded(String placementId) {
                        Log.d(TAG, "onAdRewarded: " + placementId);
                        isRewarded = true;
                    }

                    @Override
                    public void onAdLeftApplication(String placementId) {
                        Log.d(TAG, "onAdLeftApplication: " + placementId);
                        // Leaving the app during the ad is reported to the caller as an error.
                        getAdListener().onError();
                    }

                    @Override
                    public void onError(String placementId, VungleException exception) {
                        Log.d(TAG, "onError: " + placementId + " " + exception.getMessage());
                        getAdListener().onError();
                    }

                    @Override
                    public void onAdViewed(String placementId) {
                        Log.d(TAG, "onAdViewed: " + placementId);
                    }
                });
            }

            @Override
            public void onError(String id, VungleException exception) {
                Log.d(TAG, "onError: " + id + " " + exception.getMessage());
                getAdListener().onError();
            }
        });
    }
    // endregion

    // region AppLovin
    private void showAppLovin() {

        // Initializes the SDK with MAX mediation on the first call and loads from the init
        // callback; once initAppLovin is set, later calls load directly.
        if (initAppLovin) {
            if (isReward)
                appLovinReward();
        } else {
            AppLovinSdk.getInstance(getContext()).setMediationProvider("max");
            AppLovinSdk.initializeSdk(getContext(), new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    // AppLovin SDK is initialized, start loading ads
                    initAppLovin = true;
                    if (isReward)
                        appLovinReward();

                }
            });
        }
    }

    private void appLovinReward() {

        // Takes the rewarded ad for the AppLovin unit, bound to the activity from Helper.
        final MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(APP_LOVIN_REWARD, Helper.getActivity() );
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                getAdListener().onStart();
            }

            // onEnd is tied to video completion, and onAdHidden is empty, so closing the ad sends
            // no extra event.
            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                getAdListener().onEnd();
            }

            @Override
            public void onUserRewarded(final MaxAd maxAd, MaxReward maxReward) {
                getAdListener().onReward();
            }

            @Override
            public void onAdLoaded(final MaxAd maxAd) {
                // Shows only when the ad reports ready, so a load event that is not ready shows
                // nothing and sends no event.
                if (rewardedAd.isReady()) {
                    rewardedAd.showAd();
                }
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                getAdListener().onError();
            }

            @Override
            public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
                getAdListener().onError();
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
            }

            @Override
            public void onAdDisplayed(final MaxAd maxAd) {
            }

            @Override
            public void onAdHidden(final MaxAd maxAd) {
            }



         });

        // Starts the asynchronous load; the listener set above handles the rest.
        rewardedAd.loadAd();
    }
    // endregion

    private void showAdColony() {
        if (isReward) {
            adColonyReward();
        }
    }

    /**
     * Configures AdColony on every call with the user ID from Helper and keeps the screen on, then
     * requests one reward ad with the confirmation and results dialogs turned off.
     */
    private void adColonyReward() {
        AdColonyAppOptions appOptions = new AdColonyAppOptions()
                .setUserID(Helper.getGAID())
                .setKeepScreenOn(true);

        AdColony.configure(Helper.getActivity(), appOptions, AD_COLONY_APP_ID, AD_COLONY_REWARD_ZONE_ID);

        AdColonyAdOptions adOptions = new AdColonyAdOptions()
                .enableConfirmationDialog(false)
                .enableResultsDialog(false);

        // The reward listener is set on AdColony itself rather than on this request, so each call
        // replaces the previous one.
        AdColony.setRewardListener(new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward reward) {
                Log.d(TAG, "onReward");
                getAdListener().onReward();
            }
        });
        AdColony.requestInterstitial(AD_COLONY_REWARD_ZONE_ID, new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                // onStart is sent before show(), on fill, not when the ad actually opens.
                getAdListener().onStart();
                ad.show();
                Log.d(TAG, "onRequestFilled");
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                getAdListener().onError();
                Log.d(TAG, "onRequestNotFilled");
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                Log.d(TAG, "onOpened");
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                // When a filled ad is about to expire, the same zone is requested again with this
                // listener and the same options, so onRequestFilled runs again and shows the new
                // ad.
                AdColony.requestInterstitial(AD_COLONY_REWARD_ZONE_ID, this, adOptions);
                Log.d(TAG, "onExpiring");
            }
        }, adOptions);
    }
}
