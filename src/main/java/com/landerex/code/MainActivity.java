/*
 * Runs the signed-in experience in one activity. It first logs the user in or refreshes the token,
 * then loads the server app config, shows the main menu and sets up the offerwall SDKs that the
 * config turns on. Screens are fragments swapped into content_frame by setFragment, which also
 * records the last fragment and counts toward interstitial ads. The bottom navigation, the back
 * handling and the goAction router all go through setFragment. Balances reach the toolbar_gold and
 * toolbar_tip counters through the GoldSync callbacks, and a separate overlay plays the reward
 * chest sequence. State is shared through fields such as adCount, lastFragmentName and the per-SDK
 * ready flags, so each show method depends on its init method having finished first.
 */
package com.landerex.code;

import ai.bitlabs.sdk.BitLabsSDK;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.adgatemedia.sdk.classes.AdGateMedia;
import com.adgatemedia.sdk.network.OnOfferWallLoadFailed;
import com.adgatemedia.sdk.network.OnOfferWallLoadSuccess;
import com.adgem.android.AdGem;
import com.adgem.android.PlayerMetadata;
import com.drabetra.drabetra.ManraOfferInit;
import com.drabetra.drabetra.ManraOfferListener;
import com.adscendmedia.sdk.ui.OffersActivity;
import com.airbnb.lottie.LottieAnimationView;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.ayetstudios.publishersdk.AyetSdk;
import com.ayetstudios.publishersdk.interfaces.UserBalanceCallback;
import com.ayetstudios.publishersdk.messages.SdkUserBalance;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.daasuu.cat.CountAnimationTextView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.telnenor.request.Cache;
import com.telnenor.request.ClassListener;
import com.telnenor.request.DownloadListener;
import com.telnenor.request.Request;
import com.telnenor.request.RequestConfig;
import com.telnenor.request.RequestHelper;
import com.offertoro.sdk.OTOfferWallSettings;
import com.offertoro.sdk.interfaces.OfferWallListener;
import com.offertoro.sdk.sdk.OffersInit;
import com.pollfish.Pollfish;
import com.pollfish.builder.Params;
import com.pollfish.callback.PollfishSurveyNotAvailableListener;
import com.pollfish.callback.PollfishSurveyReceivedListener;
import com.pollfish.callback.SurveyInfo;
import com.landerex.code.Fragments.ChatFragment;
import com.landerex.code.Fragments.DialogFragment;
import com.landerex.code.Fragments.GGMachinesFragment;
import com.landerex.code.Fragments.InfoFragment;
import com.landerex.code.Fragments.LoginFragment;
import com.landerex.code.Fragments.MainMenuFragment;
import com.landerex.code.Fragments.MenuFragment;
import com.landerex.code.Fragments.MissionDashFragment;
import com.landerex.code.Fragments.OfferWallsFragment;
import com.landerex.code.Fragments.PassDecodeDashFragment;
import com.landerex.code.Fragments.ProfileFragment;
import com.landerex.code.Fragments.ReferencesFragment;
import com.landerex.code.Fragments.StoresFragment;
import com.landerex.code.Fragments.SupportFragment;
import com.landerex.code.Fragments.TipsDashFragment;
import com.landerex.code.Fragments.TopDashFragment;
import com.landerex.code.Fragments.UserMessageFragment;
import com.landerex.code.daily.DailyHelper;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.helper.GoldHelper;
import com.landerex.code.helper.GoldSync;
import com.landerex.code.helper.RootUtil;
import com.landerex.code.lupy.LupyView;
import com.landerex.code.models.AppConfig;
import com.landerex.code.models.Back;
import com.landerex.code.models.HeaderNoti;
import com.landerex.code.models.PushNotification;
import com.landerex.code.models.ResponseMessage;
import com.landerex.code.models.Reward;
import com.landerex.code.models.User;

import io.adjoe.sdk.Adjoe;
import io.adjoe.sdk.AdjoeException;
import io.adjoe.sdk.AdjoeInitialisationListener;
import io.adjoe.sdk.AdjoeNotInitializedException;
import io.adjoe.sdk.AdjoeOfferwallListener;
import io.adjoe.sdk.AdjoeParams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

/**
 * The unqualified constants used below, such as ITEM_GG, HEADER_NOTI_DAILY and
 * COUNTER_ANIMATION_DURATION, come from the implemented interfaces. onGold, onRight and onKey are
 * the GoldSync callbacks that GoldHelper is given through the second constructor argument in
 * tokenAfter.
 */
public class MainActivity extends AppCompatActivity implements GoldSync, AllTypes {

    /**
     * Key passed to Helper.getShared().timeIsOkHour in firstDialogs, so the offer-wall info dialog
     * is gated by whatever that shared-preferences entry records.
     */
    public static final String OFFER_DIALOG = "offer_dialog";
    /**
     * Intent extra read by notiControl; its value is JSON parsed into a PushNotification, whose
     * action is then routed through goAction.
     */
    public static final String PUSH_DATA = "push_data";
    private static final String TAG = "MainActivity";
    /**
     * Static and written only by the install referrer callback in onCreate, so it stays null until
     * that callback succeeds. Readers go through getUtmReferrer, which turns null into "x".
     */
    private static String utmReferrer;
    /**
     * Cleared at the start of every onCreate and set to true by the goAction "restart_node"
     * branch. It is public static, so code outside this class can read it without an instance.
     */
    public static boolean NODE_RESTART;
    private Toolbar toolbar;
    private RelativeLayout layout_gold;
    private RelativeLayout layout_tip;
    private CountAnimationTextView toolbarGold;
    private CountAnimationTextView toolbar_tip;
    private ImageView toolbar_img_tip;
    private ImageView toolbar_img_gold;
    private TextView tittle;

    private ImageView back_anim;

    private LinearLayout reward_view;
    private RelativeLayout anim_view;
    private LottieAnimationView anim;
    private ImageView reward_icon;
    private TextView reward;
    /**
     * Re-runs showBack. showBack posts it with a 5 s delay whenever there is no session, so the
     * background fetch keeps retrying every 5 s until the user is logged in.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showBack();
        }
    };

    public LupyView getLupyView() {
        return lupyView;
    }

    private LupyView lupyView;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Package-private so the anonymous listener in onCreate can call getInstallReferrer on the
     * same client after the connection finishes.
     */
    InstallReferrerClient referrerClient;

    private boolean debug = false;
    private LinearLayout ad_line_top;
    private boolean isRegister = false;

    private RelativeLayout content_main_view;
    private BottomNavigationView bottom_menu;

    /**
     * Non-null only during the 2500 ms window after a first back press on an empty back stack.
     * backRunnable resets it to null, and a second press inside the window finishes the activity.
     */
    private Handler backHandler = null;
    private Runnable backRunnable = new Runnable() {
        @Override
        public void run() {
            backHandler = null;
        }
    };

    private AlertDialog alertDialog;
    private GoldHelper goldHelper;
    /**
     * The first fragment ever set replaces content_frame without a back-stack entry, so it becomes
     * the root that onBackPressed treats as the bottom of the stack.
     */
    private boolean first = true;

    /**
     * Shared counter for showAd, showAdOnBack and hideRewardAnim. Starting at -9, the ninth
     * counted fragment change takes it to 0, and 0 % 10 == 0 shows the first interstitial. Java
     * keeps the sign of the dividend in %, so a reward close that lands on -5 also triggers the
     * reward interstitial.
     */
    private int adCount = -9;


    private int enterAnim;
    private int exitAnim;
    private int popEnterAnim;
    private int popExitAnim;
    /**
     * Only setFragment and setLastFragmentName write these two. A back-stack pop leaves them on
     * the last fragment set, which the bottom navigation listener, onBackPressed, appConfigRefresh
     * and the Pollfish callback all read.
     */
    private String lastFragmentName = null;
    private Fragment lastFragment = null;
    private boolean fragmentAnim = false;
    private final String SHOWED_INFO = "showed_luppy_";
    /**
     * Non-null while the delayed offer dialog is pending. It is also left non-null after the
     * dialog is shown, so later firstDialogs calls never post it again.
     */
    private Handler firstHandler = null;
    /**
     * Header notifications kept in the order they were added. getHeaderNoti returns the first one,
     * and firstDialogs appends the daily-gift entry.
     */
    private List<HeaderNoti> headerNotis = new ArrayList<>();
    /**
     * Becomes true after notiControl has run once, so later calls skip the push handling until
     * setNotiControl sets it back to false.
     */
    private boolean notiControl = false;

    /**
     * Set true in onResume and false in onPause and onDestroy. It is public so other code can
     * check whether this activity is in the foreground.
     */
    public boolean APP_IS_ON_SCREEN = false;
    /**
     * Package names filled by getIllegalAppControl from the server. Until that response arrives,
     * the list is empty and both installed-app checks return false.
     */
    private List<String> illegalApps = new ArrayList<>();
    /**
     * The last value drawn in each counter. 0 means nothing has been shown yet, so onGold and
     * onRight set the text directly instead of animating from 0.
     */
    private int oldGold = 0;
    private int oldKey = 0;
    private int oldRight = 0;
    private int oldXp = 0;
    private int oldLvl = 0;
    /**
     * showedOfferDialog keeps the timed offer dialog to one attempt per activity instance;
     * offerDialog is kept so its button can dismiss it.
     */
    private InfoFragment offerDialog;
    private boolean showedOfferDialog = false;

    /**
     * Ready flags set by the Pollfish, AdGate and OfferToro init callbacks. showPollfish,
     * adGateShow and showOfferToro show a loading toast while their flag is false.
     */
    public boolean initPollfish = false;
    private boolean adGate = false;
    private boolean offerToroInitSuc = false;

    /**
     * User-acquisition values that setReferrer derives from the install referrer. Adjoe init
     * passes them on, and adjoeIsActive checks them against the blocked lists.
     */
    String ua_network = "(not set)";
    String ua_channel = "(not set)";
    /**
     * Set by the Adjoe init callbacks, true on finish and false on error. showAdjoe only tries to
     * open the offerwall when it is true.
     */
    private boolean initedAdjoe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Helper is set up before super.onCreate and before any view exists, because later steps
        // such as firstControl and showBack read Helper.getOdul, Helper.isSession and the shared
        // store.
        try {
            Helper.init(this);
            Helper.setActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A recreated activity starts without the restart flag that a previous instance may have
        // set through goAction.
        NODE_RESTART = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        syncPushId();
        setSupportActionBar(toolbar);
        layout_gold=findViewById(R.id.layout_gold);
        layout_tip=findViewById(R.id.layout_tip);
        toolbarGold=findViewById(R.id.toolbar_gold);
        toolbar_tip=findViewById(R.id.toolbar_tip);
        toolbar_img_tip=findViewById(R.id.toolbar_img_tip);
        toolbar_img_gold=findViewById(R.id.toolbar_img_gold);

        toolbar=findViewById(R.id.toolbar);
        lupyView = findViewById(R.id.main_anim);
        ad_line_top=findViewById(R.id.ad_line_top);
        bottom_menu=findViewById(R.id.bottom_menu);
        back_anim=findViewById(R.id.back_anim);
        content_main_view=findViewById(R.id.content_main_view);
        anim_view=findViewById(R.id.anim_view);
        reward_view=findViewById(R.id.reward_view);
        anim=findViewById(R.id.anim);
        reward_icon=findViewById(R.id.reward_icon);
        reward=findViewById(R.id.reward);

        // The reward overlay starts hidden. rewardAnim makes it visible, and hideRewardAnim hides
        // it again at the end of its exit animation.
        anim_view.setVisibility(View.GONE);
        reward_view.setVisibility(View.GONE);

        // Tapping the overlay closes it at once: an offset of 0 starts the exit animation right
        // away.
        anim_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideRewardAnim(0);
            }
        });

        // The toolbar and its counters stay hidden through login. tokenAfter shows them once the
        // token is confirmed.
        toolbar.setVisibility(View.GONE);
        // setAnim also sets fragmentAnim to true, so every setFragment after the first slides in
        // from the bottom and pops back toward the bottom.
        setAnim(R.anim.enter_from_bottom,R.anim.exit_to_top,R.anim.enter_from_top,R.anim.exit_to_bottom);
        lupyView.init();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Called only for its side effect: a rooted device is recorded under "is_root" in the
        // shared store, and later isRooted calls keep returning true.
        isRooted();
        // Without a session this shows LoginFragment as the root. With one it starts newToken,
        // whose success leads to tokenAfter and the rest of startup.
        firstControl();

        // Starts the asynchronous Play install referrer connection. The referrer string only
        // becomes available inside the setup callback.
        referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Only the OK response is handled. Any other code, or a RemoteException, leaves
                // utmReferrer null, so getUtmReferrer reports "x".
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            utmReferrer=referrerClient.getInstallReferrer().getInstallReferrer();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
            @Override
            public void onInstallReferrerServiceDisconnected() { }
        });

        // Registers this instance with Helper a second time, after the views and listeners exist.
        Helper.setActivity(this);
        bottom_menu.setVisibility(View.GONE);
        // The home tab is selected before the listener is attached, so this selection does not
        // trigger the navigation listener.
        bottom_menu.setSelectedItemId(R.id.bottom_main);
        bottom_menu.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Log.d(TAG, "onNavigationItemSelected: " );
                // A tap on the tab that is already selected normally does nothing. reset forces
                // home to reload when the user is not on the plain main menu.
                boolean reset=false;
                try {
                    // Trace: if lastFragment is MainMenuFragment with menu type 1 (the wheel
                    // view), reset becomes true and home reloads as type 0. Any other last
                    // fragment also sets reset. Type 0, or no fragment set yet, leaves it false.
                    if(item.getItemId()==R.id.bottom_main){
                        if(lastFragmentName!=null){
                            if(lastFragmentName.equals("MainMenuFragment")){
                                if(((MainMenuFragment)lastFragment).getMenuType()==0){

                                }else{
                                    reset=true;
                                }
                            }else{
                                reset=true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reset=true;
                }

                // Acts when the tab changes, or on a forced home reset. Re-tapping the same
                // non-home tab falls through to return true and changes nothing.
                if(item.getItemId()!=bottom_menu.getSelectedItemId() || reset){

                    if(item.getItemId()==R.id.bottom_inbox){
                        // UserMessageFragment and MissionDashFragment select their own tab; the
                        // screen already showing is not opened a second time.
                        if(!"UserMessageFragment".equals(lastFragmentName)) setFragment(UserMessageFragment.newInstance());
                    }else if(item.getItemId()==R.id.bottom_menu_menu){
                        // The menu tab only opens the MenuFragment sheet. Returning false keeps
                        // the previously selected tab highlighted.
                        MenuFragment.show(getSupportFragmentManager());
                        return  false;
                    }else if(item.getItemId()==R.id.bottom_daily){
                        if(!"MissionDashFragment".equals(lastFragmentName)) setFragment(MissionDashFragment.newInstance());
                    }else if(item.getItemId()==R.id.bottom_profile){
                        // Opens the signed-in user's own profile through the integer id from
                        // Helper.getUser().
                        setFragment(ProfileFragment.newInstance(Helper.getUser().getIntegerId()));
                    }else if(item.getItemId()==R.id.bottom_main){
                        // The back stack is cleared before the new main menu is pushed, so home
                        // always sits directly above the root fragment.
                        clearAllFragment();
                        setFragment(MainMenuFragment.newInstance(0));
                        Log.d(TAG, "onNavigationItemSelected: main menu" );
                    }
                }
                // Returning true tells BottomNavigationView to mark the tapped item as selected.
                return true;
            }
        });

        // Starts the background image fetch. It returns early unless Helper.getOdul() exists and
        // allows app backgrounds.
        showBack();
    }

    /**
     * Reward overlay sequence: reward_1 brings in the overlay, playChestAnim loads the chest
     * animation, its start triggers showRewardText (reward text and sound), and hideRewardAnim
     * hides everything about 3.7 s later. Item types 1, 2 and 3 pick the gold, tips and key icons;
     * any other type shows the amount without an icon.
     */
    public void rewardAnim(Reward data){
        // The amount is shown as a plain number with no decimal formatting.
        reward.setText(String.valueOf(data.getReward()));
        reward_icon.setVisibility(View.VISIBLE);
        if(data.getItemType()==ITEM_GG){
            reward_icon.setImageResource(R.drawable.gold);
        }else if(data.getItemType()==ITEM_TIP){
            reward_icon.setImageResource(R.drawable.tips_enabled);
        }else  if(data.getItemType()==ITEM_KEY){
            reward_icon.setImageResource(R.drawable.key);
        }else{
            reward_icon.setVisibility(View.GONE);
        }
        // reward_1 is the entrance. Its listener makes the overlay visible at start and hands over
        // to playChestAnim at the end.
        Animation anim1 = AnimationUtils.loadAnimation(getContext(),R.anim.reward_1);

        anim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                try {
                    anim_view.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    playChestAnim(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // setAnimation attaches the entrance to anim_view; the listener above drives the next
        // steps from there.
        anim_view.setAnimation(anim1);
    }

    /**
     * Fetches the chest animation JSON through Request's download path and plays it once at half
     * speed. If the file cannot be read, content stays null and showRewardText never runs. The
     * overlay then stays until it is tapped or back is pressed.
     */
    private void playChestAnim(final Reward data){
        String url=AppUrl.ANIM_CHEST;
        // The same URL is passed as both arguments of download. finishDownload receives a local
        // File to read, and withoutCache is ignored here.
        new Request(getContext(), RequestConfig.DOWNLOAD).download(url, url, new DownloadListener() {
            @Override
            public void finishDownload(File file, boolean withoutCache) {
                // Stays null if the file cannot be opened or read. The null check below then skips
                // the chest entirely.
                String content=null;
                try {
                    FileInputStream fis = new FileInputStream(file);
                    BufferedReader input = new BufferedReader(new InputStreamReader(fis));
                    StringBuilder sb = new StringBuilder();
                    String str;
                    // Each line is read and re-joined with "\n", rebuilding the JSON text that
                    // setAnimationFromJson expects.
                    while ((str = input.readLine()) != null) {
                        sb.append(str).append("\n");
                    }

                    input.close();
                    content = sb.toString();
                    fis.close();

                } catch (Exception e) {
                     e.printStackTrace();
                }
                if (content!=null) {
                    try {
                        // Half speed and no looping: the chest plays once, slowly, and stays on
                        // its last frame until hideRewardAnim cancels it.
                        anim.setSpeed(0.5f);
                        anim.loop(false);
                        anim.setAnimationFromJson(content, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Earlier listeners are removed first, so a second reward does not call
                    // showRewardText twice from leftover listeners.
                    anim.removeAllAnimatorListeners();
                    anim.addAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                // The view is forced visible if some other code hid it, because
                                // the reward text depends on the chest being on screen.
                                if(anim.getVisibility()==View.GONE){
                                    anim.setVisibility(View.VISIBLE);
                                }
                                showRewardText(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    // played once the listener is in place: a cached chest starts at once
                    anim.playAnimation();
                }
            }

            @Override
            public void progress(int progress, long bytesIn, long totalSize) {

            }
        });
    }

    /**
     * The bip plays 1 s after the reward text starts, and hideRewardAnim gets a 3700 ms offset so
     * the overlay closes on its own.
     */
    private void showRewardText(Reward reward){
        Animation anim3 = AnimationUtils.loadAnimation(getContext(),R.anim.reward_2);

        try {
            // The sound is posted on a new Handler for the calling thread. A fresh MediaPlayer is
            // created for each reward.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The context and resources are checked, and IllegalStateException is
                        // caught, so a player created after the activity has gone away fails
                        // quietly.
                        if (getContext() != null && getContext().getResources() != null) {
                            MediaPlayer mp=MediaPlayer.create(getContext(), R.raw.bip);
                            mp.start();
                        }
                    }catch (IllegalStateException e){
                        e.printStackTrace();
                    }
                }
            },1000);
            anim3.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    reward_view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The exit is scheduled on anim_view before the text animation is attached. Its 3700
            // ms offset counts from when the exit animation starts on the overlay.
            hideRewardAnim(3700);
            reward_view.setAnimation(anim3);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops every running overlay animation and starts the exit animation after interVal ms: 0 for
     * a tap or back press, 3700 from showRewardText. Each finished exit counts toward the shared ad
     * counter, with an interstitial on multiples of 5.
     */
    private void hideRewardAnim(int interVal){
        // Running entrance and chest animations are cleared first, so the exit replaces them
        // instead of racing them. A tap during the entrance therefore also skips the chest.
        reward_view.clearAnimation();
        anim_view.clearAnimation();
        anim.clearAnimation();
        anim.cancelAnimation();
        Animation anim4 = AnimationUtils.loadAnimation(getContext(),R.anim.reward_3);
        // Trace: an interVal of 3700 from showRewardText holds the overlay for 3.7 s before
        // reward_3 runs; 0 from a tap or back press starts it at once.
        anim4.setStartOffset(interVal);
        anim4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                anim_view.setVisibility(View.GONE);
                reward_view.setVisibility(View.GONE);
                reward_view.clearAnimation();
                anim_view.clearAnimation();
                anim.clearAnimation();
                anim.cancelAnimation();
                // Each finished close is counted in the same adCount as fragment changes. With a
                // count of 15 after the increment, 15 % 5 == 0 shows the "tip" interstitial.
                adCount++;
                if(adCount % 5 == 0) {
                    Helper.showInterstitialDrabeTra("tip");
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        anim_view.setAnimation(anim4);
    }

    /**
     * BottomNavigationView.setSelectedItemId runs the navigation listener for that item when the
     * listener accepts it. selectBottom(R.id.bottom_main) can therefore clear the stack and push
     * the main menu by itself.
     */
    public void selectBottom(int id){
        try {
            bottom_menu.setSelectedItemId(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads a random background into back_anim from the hard-cached GET_BACKS list. Nothing
     * happens when Helper.getOdul() is null or does not allow app backgrounds.
     */
    private void showBack(){
        if(Helper.getOdul()!=null) {
            if(!Helper.getOdul().isAppBack()){
                return;
            }
            // Without a session, showBack is scheduled to run again in 5 s. Each retry schedules
            // the next one until Helper.isSession() becomes true.
            if(!Helper.isSession()){
                new Handler().postDelayed(runnable,5000);
            }
            Log.d(TAG, "showBack: ");
            new Request().addListener(Back[].class, new ClassListener<Back[]>() {
                @Override
                public boolean onData(Back[] data) {
                    try {
                        // An empty list leaves the current background in place. Otherwise one
                        // entry is picked uniformly at random, so each launch can show a different
                        // background.
                        if(data.length==0)return false;
                        Back back=data[new Random().nextInt(data.length)];
                        Log.d(TAG, "onData: " + back.getUrl());
                        // A type of 0 means a static image cropped to fill; any other value loads as
                        // an animated GIF.
                        if (back.getType() == 0) {
                            Glide.with(MainActivity.this)
                                    .load(back.getUrl())
                                    .centerCrop()
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .into(back_anim);
                        } else {
                            Glide.with(MainActivity.this)
                                    .asGif()
                                    .load(back.getUrl())
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .into(back_anim);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "onData: " + e.toString());
                    }
                    return false;
                }
            }).hardCache().get(AppUrl.GET_BACKS);
        }

    }



    /**
     * Requests the Play in-app review flow only while "review_manager" is false. When the launched
     * flow completes, the flag is set and 25 is added to DailyHelper, so the review prompt and its
     * reward happen once.
     */
    public void showReview(){
        try {
            if(!Helper.getShared().getBoolean("review_manager",false)){
                final ReviewManager manager = ReviewManagerFactory.create(this);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(new com.google.android.play.core.tasks.OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(@NonNull Task<ReviewInfo> task) {
                        try {
                            // getResult throws on a failed task. The surrounding catch absorbs
                            // that, so nothing is launched and the flag stays false for a later
                            // try.
                            ReviewInfo reviewInfo = task.getResult();
                            Log.d(TAG, "onComplete: " + task.isSuccessful() + " " + reviewInfo);
                            if (task.isSuccessful()) {
                                // We can get the ReviewInfo object

                                ReviewInfo reviewInfo2 = task.getResult();
                                manager.launchReviewFlow(MainActivity.this, reviewInfo2)
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                            }
                                        }).addOnCompleteListener(new com.google.android.play.core.tasks.OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                Helper.getShared().newEntry("review_manager", true);
                                                DailyHelper.getInstance().add(25);
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Never returns null: an unset referrer becomes "x". setReferrer treats "x" and any string
     * shorter than 6 characters as no referrer.
     */
    public static String getUtmReferrer() {
        if(utmReferrer==null)utmReferrer="x";
        return utmReferrer;
    }

    /**
     * The start of the startup chain. isRegister marks the login path, where a back press with one
     * entry on the back stack finishes the activity instead of returning to the main menu.
     */
    public void firstControl(){
        Log.d(TAG, "firstControl: " + Helper.isSession());
        if(Helper.isSession()){
            firstLogined();
        }else{
            isRegister=true;
            setFragment(LoginFragment.newInstance());
            content_main_view.setBackgroundResource(R.color.background_main);
        }
    }



    /**
     * Returns the last token that syncPushId stored. Before the first successful fetch, this is
     * whatever the shared store returns for a missing "push_token".
     */
    public static String getPushToken(){
        return Helper.getShared().getString("push_token");
    }

    /**
     * Fetches the FCM registration token asynchronously. On success it stores the token under
     * "push_token" and refreshes topic subscriptions; on failure it only logs, so the stored value
     * is not changed.
     */
    private void syncPushId(){
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull com.google.android.gms.tasks.Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        Helper.getShared().newEntry("push_token",token);
                        userTopic();
                    }
                });
    }

    /**
     * Topics are named app_id + "_topic_" + a language suffix. Each call subscribes to the current
     * language and unsubscribes from the other, so a language change moves the device from "tr" to
     * "en" or back.
     */
    private void userTopic(){
        String APP_TOPIC=getString(R.string.app_id) + "_topic_";

        try {
            if(Helper.langIsTr()){
                FirebaseMessaging.getInstance().subscribeToTopic(APP_TOPIC + "tr");
                FirebaseMessaging.getInstance().unsubscribeFromTopic(APP_TOPIC + "en");
            }else{
                FirebaseMessaging.getInstance().subscribeToTopic(APP_TOPIC + "en");
                FirebaseMessaging.getInstance().unsubscribeFromTopic(APP_TOPIC + "tr");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Posts the push token, and the install referrer if the user has none yet, to NEW_TOKEN. A
     * returned user with auth below 0 finishes the activity; otherwise tokenAfter continues
     * startup. An HTTP 403 clears the stored user and restarts MainActivity.
     */
    private void newToken(){
        Log.d(TAG, "newToken: ");
        Request request=new Request(getContext()).addListener(User.class, new ClassListener<User>() {
            @Override
            public boolean onData(User data) {
                Helper.setUser(getContext(),data);
                if(data!=null){
                    if(data.getAuth()<0){
                        finish();
                    }else{
                        tokenAfter();
                    }
                }
                return false;
            }
        }).addListener(new RequestHelper.FinishListener() {
            @Override
            public void onFinish(boolean success, int status) {
                if(status==403){
                    try {
                        Helper.setUser(getContext(),null);
                        Toast.makeText(getContext(), getContext().getString(R.string.auth_failed), Toast.LENGTH_SHORT).show();
                        getContext().startActivity(new Intent(getContext(),MainActivity.class));
                        Helper.getActivity().finish();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.d(TAG, "onFinish: " + success + status);
            }
        }).addParams("push_token",getPushToken());

        // getUtmReferrer never returns null, so the referrer parameter, possibly "x", is sent
        // whenever the stored user has no referrer.
        if(getUtmReferrer()!=null) {
            if (Helper.getUser().getReferrer() == null) {
                request.addParams("referrer", getUtmReferrer());
            }
        }

        request.post(AppUrl.NEW_TOKEN);
    }

    /**
     * Back presses are handled in priority order: close the reward overlay, close the lupy view,
     * then act on the back stack and the selected tab. Any exception falls back to the default
     * back behaviour.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: " + getSupportFragmentManager().getBackStackEntryCount());
        try {
            if(anim_view.getVisibility()==View.VISIBLE){
                hideRewardAnim(0);
                return;
            }
            if(lupyView.isShowing()){
                try {
                    lupyView.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else {
                // On the login path, the root LoginFragment plus one pushed screen means count ==
                // 1, and back leaves the app instead of popping.
                if(isRegister && getSupportFragmentManager().getBackStackEntryCount() == 1){
                    try {
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }else if(R.id.bottom_main == bottom_menu.getSelectedItemId() && getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    super.onBackPressed();
                }else if(R.id.bottom_inbox == bottom_menu.getSelectedItemId() ||
                        R.id.bottom_menu == bottom_menu.getSelectedItemId() ||
                        R.id.bottom_daily == bottom_menu.getSelectedItemId() ||
                        R.id.bottom_profile == bottom_menu.getSelectedItemId()){

                    // On other tabs, back goes straight to home and clears the stack. The one
                    // exception is a BuyProductFragment on top, which pops normally so the user
                    // returns to the screen that opened it.
                    if(lastFragmentName != null){
                        if(lastFragmentName.equals("BuyProductFragment")){
                            super.onBackPressed();
                            return;
                        }
                    }
                    selectBottom(R.id.bottom_main);
                    clearAllFragment();
                    return;
                }else {
                    // With an empty back stack the first press shows the repeat-to-exit toast and
                    // opens a 2500 ms window; a second press within it finishes the activity.
                    if(getSupportFragmentManager().getBackStackEntryCount() == 0){
                        if(backHandler == null){
                            backHandler = new Handler();
                            backHandler.postDelayed(backRunnable, 2500);
                            Toast.makeText(MainActivity.this, getString(R.string.repeat_to_exit), Toast.LENGTH_SHORT).show();
                        }else{
                            finish();
                        }
                    }else{
                        super.onBackPressed();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    /**
     * Entry point for a user who already has a session. It only refreshes the token, and the rest
     * of startup waits for newToken's response.
     */
    public void firstLogined(){
        newToken();
    }

    public void bottomMenuShow(boolean state){
        if(state){
            bottom_menu.setVisibility(View.VISIBLE);
        }else{
            bottom_menu.setVisibility(View.GONE);
        }
    }

    /**
     * Runs once the server accepts the token. It creates GoldHelper with this activity as the
     * GoldSync listener, starts ProductHelper, shows the bottom menu and queues the first dialogs.
     * It then requests the app config, sets the title and gold counter, sets up ads, logs in
     * NumberWarsUtil and tags analytics with the user id.
     */
    private void tokenAfter() {
        goldHelper = new GoldHelper(MainActivity.this,MainActivity.this);
        ProductHelper.init(this);
        bottom_menu.setVisibility(View.VISIBLE);
        firstDialogs();
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {

        }
        setDataOnView();
        init();
        setBanner();

        NumberWarsUtil.login();
        toolbar.setVisibility(View.VISIBLE);
        try {
            mFirebaseAnalytics.setUserId(String.valueOf(Helper.getUser(MainActivity.this).getId()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * The first call replaces content_frame without a back-stack entry, which makes it the root.
     * Later calls add a back-stack entry and use the custom animations when setAnim has been
     * called. Each call also logs a "set_fragment" analytics event, records the fragment as the
     * last one and counts toward interstitials. A null fragment is ignored.
     */
    public void setFragment(Fragment fragment){
        if(fragment == null)return;
        Log.d(TAG, "setFragment: " + fragment.getClass().getSimpleName());
        try {
            if(first){
                first=false;
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .commit();
            }else{
                if(fragmentAnim){
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .setCustomAnimations(enterAnim,exitAnim,popEnterAnim,popExitAnim)
                            .addToBackStack(null)
                            .replace(R.id.content_frame, fragment)
                            .commit();
                }else{
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .addToBackStack(null)
                            .replace(R.id.content_frame, fragment)
                            .commit();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ACHIEVEMENT_ID, fragment.getClass().getSimpleName());
            mFirebaseAnalytics.logEvent("set_fragment", params);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // These are updated even if the transaction above threw, so they record the most recent
        // request and not necessarily what is on screen.
        lastFragmentName = fragment.getClass().getSimpleName();
        lastFragment = fragment;
        showAd(lastFragmentName);
    }

    /**
     * goAction's "restart_node" branch clears this to null, so the next home selection always
     * counts as a reset.
     */
    public void setLastFragmentName(String name){
        this.lastFragmentName = name;
    }



    /**
     * popBackStack only queues the pop, so getBackStackEntryCount stays fixed during the loop and
     * one pop is queued per entry. With 3 entries, 3 pops run after the loop and only the root
     * fragment remains.
     */
    public void clearAllFragment(){
        FragmentManager fm = getSupportFragmentManager();
        for(int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }
    }

    /**
     * Stores the four animation resources for later setFragment calls and turns on fragmentAnim.
     * Nothing here turns it off again.
     */
    public void setAnim(int enter,int exit,int popenter,int popexit){
        this.enterAnim = enter;
        this.exitAnim = exit;
        this.popEnterAnim = popenter;
        this.popExitAnim = popexit;
        this.fragmentAnim = true;
    }

    /**
     * Logs a "user_activity" event with item_name, and with value only when it is non-null.
     * Nothing is logged before mFirebaseAnalytics is set in onCreate.
     */
    public void firebaseActivityLog(String for_item, Integer value){
        if(mFirebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("item_name", for_item);
            if(value != null){
                params.putInt("value", value);
            }
            mFirebaseAnalytics.logEvent("user_activity",params);
        }
    }



    /**
     * Store screens are skipped and do not move the counter. Any other fragment increments adCount
     * and shows an interstitial tagged "frag_" + name when the count is a multiple of 10.
     */
    private void showAd(String frag_name) {
        try {
            if(frag_name.equals("StoresFragment") || frag_name.equals("StoreFragment")){
                return;
            }
            adCount++;
            if((adCount % 10) == 0) {
                Helper.showInterstitialDrabeTra("frag_" + frag_name);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same counter and every-10th rule as showAd, tagged "on_back_pressed".
     */
    private void showAdOnBack() {
        adCount++;
        if((adCount % 10) == 0) {
            Helper.showInterstitialDrabeTra("on_back_pressed");
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which gives
     * false without logging. Any other exception is printed and also gives false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The top ad line is always hidden. Mobile Ads initialization and Helper.limitedApp only run
     * for users who are neither admins nor covered by Helper.isAdBlock().
     */
    private void setBanner() {
        ad_line_top.setVisibility(View.GONE);

        if(!Helper.isAdmin(getApplicationContext()) && !Helper.isAdBlock()) {

            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });
            Helper.limitedApp();
        }
    }

    /**
     * Returns true when any Build field matches a known emulator marker. Note that Build.PRODUCT
     * containing just "sdk" is enough, so any product name that includes "sdk" counts.
     */
    private boolean isEmulator(){
        if ((Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.BOARD.contains("QC_Reference_Phone")
                || Build.HOST.startsWith("Build")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.PRODUCT.contains("sdk_google")
                || Build.PRODUCT.contains("google_sdk")
                || Build.PRODUCT.contains("sdk")
                || Build.PRODUCT.contains("sdk_x86")
                || Build.PRODUCT.contains("vbox86p")
                || Build.PRODUCT.contains("emulator")
                || Build.PRODUCT.contains("simulator")) {
            return true;
        }
        return false;
    }




    /**
     * Called from tokenAfter after setDataOnView. The title and the gold counter only get values
     * once the token step has succeeded.
     */
    private void init() {

        tittle = findViewById(R.id.tittle2);
        tittle.setText(getString(R.string.app_name));
        syncGoldUi();
    }

    /**
     * getGoldHelper stays null until tokenAfter, so onResume calls made before then do nothing.
     */
    public void syncGoldUi(){
        if(getGoldHelper() != null){
            getGoldHelper().syncGoldUi();
        }
    }

    private void showLevel() {
        Helper.getOdul();
    }

    /**
     * Fetches APP_CONFIG with the SOFT_CACHE config. A non-null config is stored on Helper and
     * drives the rest of startup in order: version check, main menu, pending push action,
     * DailyHelper, offerwall init, first dialogs and the installed-app list. A null config
     * finishes the activity.
     */
    private void setDataOnView() {

        Log.d(TAG, "setDataOnView: ");
        try {
            showLevel();
        } catch (Exception e) {
            e.printStackTrace();
        }


        new Request(this, RequestConfig.SOFT_CACHE).addListener(AppConfig.class, new ClassListener<AppConfig>() {
            @Override
            public boolean onData(AppConfig data) {
                Helper.appConfig=data;
                if(data!=null) {
                    if(data.getChatConfig()==null){
                        Log.d(TAG, "showChatData: chat.getChatConfig() null");
                    }else{
                        Log.d(TAG, "showChatData: chat.getChatConfig() not null");
                    }
                    // The version check runs before the main menu is set, so an outdated install
                    // finishes without opening any screen.
                    versionControl();
                    setFragment(MainMenuFragment.newInstance(0));
                    notiControl(getIntent());
                    try {
                        // DailyHelper is created with the server time from the config, and 1 is
                        // added to it at once.
                        DailyHelper.createInstance(MainActivity.this,data.getServerTime());
                        DailyHelper.getInstance().add(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    initAllOffers();
                    firstDialogs();
                    getIllegalAppControl();
                    content_main_view.setBackgroundResource(R.color.background_main);

                }else{
                    finish();
                }
                return false;
            }
        }).get(AppUrl.APP_CONFIG);
    }

    /**
     * If Helper.getOdul().getAppVer() is greater than the installed versionCode, all Request
     * caches are cleared, a toast asks for an update, the configured app URL is opened and this
     * activity finishes. Equal or lower versions pass without change.
     */
    private void versionControl(){
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Log.d(TAG, "onData: PackageInfo  " );
            if(Helper.getOdul().getAppVer()>pinfo.versionCode){
                Cache cache=new Cache(this);
                cache.removeAll();
                Toast.makeText(this, getString(R.string.update_the_app), Toast.LENGTH_SHORT).show();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(Helper.getOdul().getAppUrl()));
                startActivity(i);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the live list, so callers that add or remove entries change what getHeaderNoti
     * returns next.
     */
    public List<HeaderNoti> getHeaderNotis() {
        return headerNotis;
    }

    /**
     * Returns the oldest queued header notification, or null when none are queued.
     */
    public HeaderNoti getHeaderNoti(){
        if(headerNotis.size()>0){
            return headerNotis.get(0);
        }
        return null;
    }

    public void addHeaderNoti(HeaderNoti noti){
        headerNotis.add(noti);
    }

    /**
     * Both tokenAfter and the config callback call this, and each call appends another daily-gift
     * notification while the user has not taken the gift. The offer dialog is posted once, 3 s
     * later, and shown only if timeIsOkHour allows it for OFFER_DIALOG.
     */
    private void firstDialogs() {


        if(!Helper.getUser().isTakedDailyGift()){
            HeaderNoti noti=new HeaderNoti();
            noti.setType(HEADER_NOTI_DAILY);
            addHeaderNoti(noti);
        }


        if(firstHandler == null) {
            firstHandler = new Handler();
            firstHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The dialog is checked at most once per activity instance. If it is
                        // checked, the runnable returns early and leaves firstHandler non-null.
                        if(!showedOfferDialog) {
                            showedOfferDialog = true;
                            if (Helper.getShared().timeIsOkHour(OFFER_DIALOG, 8, false)) {
                                try {
                                    String hex = "#" + getContext().getResources().getString(R.color.blue).substring(2);
                                    String earnOfferGold = "<font color=\""+hex+"\">+1M GG</font>";
                                    String offerText = getString(R.string.offer_wall_info, earnOfferGold);
                                    offerDialog = InfoFragment.show(getSupportFragmentManager(), getString(R.string.offer_wall),
                                            getString(R.string.offer_dialog_text, "<br><br>" + offerText), getString(R.string.go_the_mission), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    try {
                                                        // The dialog is dismissed first, and showOffers runs
                                                        // 500 ms later on the current activity from Helper.
                                                        offerDialog.dismiss();
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    Helper.getActivity().showOffers();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }, 500);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    firstHandler = null;
                }
            }, 3000);
        }
    }

    /**
     * Re-enables notiControl so the next call handles the intent's push data again.
     */
    public void setNotiControl(){
        notiControl=false;
    }

    /**
     * Runs the push handling at most once per setNotiControl cycle. After 200 ms it reads
     * PUSH_DATA from the intent, parses it as a PushNotification, logs a "click_notification"
     * event and routes its action through goAction. Missing extras or data do nothing, and the
     * flag is set either way.
     */
    public void notiControl(final Intent intent){
        Log.d(TAG, "notiControl: ");
        if(!notiControl){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(intent != null){
                            if(intent.getExtras() != null) {
                                if (intent.getExtras().getString(PUSH_DATA, null) != null) {
                                    PushNotification pusher = Helper.getGson().fromJson(intent.getExtras().getString(PUSH_DATA), PushNotification.class);
                                    if (pusher != null) {
                                        if (mFirebaseAnalytics != null) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("title", pusher.getTitle());
                                            bundle.putString("message", pusher.getMessage());
                                            bundle.putString("action", pusher.getAction());
                                            bundle.putString("type", pusher.getType());
                                            mFirebaseAnalytics.logEvent("click_notification", bundle);
                                        }
                                        Log.d(TAG, "run: MANRA " + pusher.getAction());
                                        goAction(pusher.getAction());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            },200);
        }
        notiControl=true;
    }

    /**
     * Re-fetches APP_CONFIG and replaces Helper.appConfig. If the last fragment set is the main
     * menu, its list and winners are refreshed. A version check follows, so a forced update can
     * also happen mid-session.
     */
    public void appConfigRefresh() {
        new Request(MainActivity.this).addListener(AppConfig.class, new ClassListener<AppConfig>() {
            @Override
            public boolean onData(AppConfig data) {
                if (data != null) {
                    Helper.appConfig = data;
                    try {
                        if (lastFragment != null) {
                            if (lastFragment.getClass().getSimpleName().equals("MainMenuFragment")) {
                                ((MainMenuFragment) lastFragment).setList();
                                ((MainMenuFragment) lastFragment).winnersSync();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    versionControl();
                }
                return false;
            }
        }).get(AppUrl.APP_CONFIG);
    }



    @Override
    protected void onPause() {
        super.onPause();
        APP_IS_ON_SCREEN = false;
    }

    /**
     * Teardown order: ProductHelper stops, any alert dialog is dismissed, 2 is added to
     * DailyHelper before it closes, and NumberWarsUtil closes. Each step has its own try, so one
     * failure does not skip the rest.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        APP_IS_ON_SCREEN = false;
        try {
            ProductHelper.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            DailyHelper.getInstance().add(2);
            DailyHelper.getInstance().close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            NumberWarsUtil.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Runs the emulator and installed-app checks with toasts turned on, and turns any exception
     * from them into false.
     */
    public boolean isIllegal() {
        try {
            if (isThereIllegalApp(true)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The root result is sticky: a positive check writes "is_root" to the shared store, and later
     * calls return that stored flag even if RootUtil reports no root.
     */
    public boolean isRooted() {
        if(RootUtil.isDeviceRooted()){
            Helper.getShared().newEntry("is_root",true);
            return true;
        }
        return Helper.getShared().getBoolean("is_root");
    }


    /**
     * Same check as isRooted, with a toast when the device counts as rooted.
     */
    public boolean isRootedControl(){
        if(isRooted()){
            Toast.makeText(this, getString(R.string.rooted_device),Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Wraps isEmulator and shows the emulator toast only when asked.
     */
    private boolean emulatorControl(boolean toast){
        if(isEmulator()) {
            if(toast)Toast.makeText(this, getString(R.string.emulator),Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Checks each package from the server list in order and stops at the first one installed. With
     * toast set, it shows the illegal-app toast and tries to launch that package.
     */
    public boolean isThereHackApp(boolean toast){
        try {
            for (int i=0; i<illegalApps.size(); i++){
                if(appInstalledOrNot(illegalApps.get(i))) {
                    if(toast) {
                        Toast.makeText(this, getString(R.string.illegal_app), Toast.LENGTH_SHORT).show();
                        try {
                            startActivity(getPackageManager().getLaunchIntentForPackage(illegalApps.get(i)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike isThereHackApp, the emulator check comes first, and the loop is not wrapped in its
     * own try, so callers such as isIllegal handle any exception.
     */
    public boolean isThereIllegalApp(boolean toast){

        if(emulatorControl(toast))return true;
        for (int i=0; i<illegalApps.size(); i++){
            if(appInstalledOrNot(illegalApps.get(i))) {
                if(toast) {
                    Toast.makeText(this, getString(R.string.illegal_app), Toast.LENGTH_SHORT).show();
                    try {
                        startActivity(getPackageManager().getLaunchIntentForPackage(illegalApps.get(i)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the package list from GET_ILLEGAL_APPS with HARD_CACHE and appends it to illegalApps.
     * A failure leaves the list as it was.
     */
    private void getIllegalAppControl(){
        try {
            new Request(this, RequestConfig.HARD_CACHE).addListener(String[].class, new ClassListener<String[]>() {
                @Override
                public boolean onData(String[] data) {
                    illegalApps.addAll(Arrays.asList(data));
                    return false;
                }
            }).get(AppUrl.GET_ILLEGAL_APPS);
        } catch (Exception e) {
        }
    }


    /**
     * Helper points at this activity before super.onResume. When the activity returns to the
     * foreground the counters are refreshed from GoldHelper.
     */
    @Override
    protected void onResume() {
        try {
            Helper.setActivity(this);
            super.onResume();
            APP_IS_ON_SCREEN = true;
            syncGoldUi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * The bundle is emptied after super saves into it, so a recreated activity restores no
     * fragments and goes through onCreate's login or token flow again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    /**
     * Floats a temporary delta label over a toolbar counter. Trace for 100 to 250: a green "+150"
     * is pinned to the bottom and rises by a third of the reference view's height. For 250 to 100,
     * a white "-150" is centered and sinks. Either label fades to 0.3 over 800 ms and is then
     * removed. Equal values do nothing.
     */
    private void textAnim(final int oldGold, final int gold, final RelativeLayout layout, final  View right_img_tip, ImageView right_img){
        if(oldGold==gold)return;
        try {
            final TextView textView = new TextView(getContext());
            textView.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            boolean inAnim=false;
            if(oldGold>gold){
                textView.setTextColor(Color.WHITE);
                textView.setText("-"+String.valueOf(oldGold-gold));
            }else if(gold>oldGold){
                textView.setTextColor(Color.GREEN);
                textView.setText("+"+String.valueOf(gold-oldGold));
                inAnim=true;
            }


            // The label is sized to the reference view's current width and height, so it lines up
            // with the counter it annotates.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    right_img_tip.getWidth(), right_img_tip.getHeight());
            if(inAnim){
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                textView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
            }else{
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                textView.setGravity(Gravity.CENTER);
            }
            textView.setLayoutParams(params);
            layout.addView(textView);
            textView.animate().setDuration(800);
            textView.animate().alpha(0.3f);
            if(inAnim){
                textView.animate().translationY(-right_img_tip.getHeight()/3);
            }else{
                textView.animate().translationY(right_img_tip.getHeight()/3);
            }
            textView.animate().setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        textView.clearAnimation();
                        layout.removeView(textView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public GoldHelper getGoldHelper() {
        return goldHelper;
    }

    /**
     * Runs on the UI thread because GoldHelper may call from any thread. Trace: the first value,
     * with oldGold 0, is set directly. A change from 500 to 800 counts up over
     * COUNTER_ANIMATION_DURATION and floats "+300". oldGold then stores the new value for the next
     * call.
     */
    @Override
    public void onGold(final int gold) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(toolbarGold != null) {
                            if(oldGold == 0){
                                toolbarGold.setText(Helper.getDecimalString(gold));
                            }else{
                                if(oldGold != gold){
                                    toolbarGold
                                            .setAnimationDuration(COUNTER_ANIMATION_DURATION)
                                            .setDecimalFormat(Helper.getDecimalFormat())
                                            .countAnimation(oldGold, gold);
                                }
                                textAnim(oldGold, gold, layout_gold, toolbarGold, toolbar_img_gold);
                            }
                            oldGold = gold;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Same pattern as onGold for toolbar_tip, with one difference: textAnim also runs on the first
     * update. Trace: from 0 to 5 the text is set to 5 and "+5" also floats.
     */
    @Override
    public void onRight(final int right) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(toolbar_tip != null) {
                            if(oldRight == 0){
                                toolbar_tip.setText(Helper.getDecimalString(right));
                            }else if(oldRight != right){
                                toolbar_tip
                                        .setAnimationDuration(COUNTER_ANIMATION_DURATION)
                                        .setDecimalFormat(Helper.getDecimalFormat())
                                        .countAnimation(oldRight, right);
                            }
                            Log.d(TAG, "onRight: t " + toolbar_tip.getText().toString());
                            textAnim(oldRight, right, layout_tip, toolbar_tip, toolbar_img_tip);
                            oldRight = right;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats a missing user, a user flagged as VPN, or an active VPN reported by Helper.vpnActive
     * as VPN use. A failure in the device check counts as no VPN.
     */
    private boolean userVpnControl() {
        if(Helper.getUser() == null) return true;
        if(Helper.getUser().isVpn())return true;
        boolean activeState = false;
        try {
            activeState = Helper.vpnActive(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(activeState){
            return true;
        }else
            return false;
    }

    /**
     * Shows the not-enough-GG dialog. OK opens the offerwalls, and cancel shows an
     * insufficient-gold toast.
     */
    public void dontEnoughGgAndShowOffers(){
        DialogFragment.showDontEnoughGg(getSupportFragmentManager(),getContext(), new DialogFragment.DialogClick() {
            @Override
            public void ok() {
                showOffers();
            }

            @Override
            public void cancel() {
                Toast.makeText(getContext(), getString(R.string.insufficient_gold),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The first visit needs the terms dialog; accepting stores "terms_1" and opens
     * OfferWallsFragment. Later calls open it directly, and cancelling opens nothing.
     */
    public void showOffers(){
        if(!Helper.getShared().getBoolean("terms_1")){
            DialogFragment.showTerm(getSupportFragmentManager(), getContext(), new DialogFragment.DialogClick() {
                @Override
                public void ok() {
                    Helper.getShared().newEntry("terms_1",true);
                    Helper.getActivity().setFragment(OfferWallsFragment.newInstance());
                }

                @Override
                public void cancel() {
                }
            });
        }else{
            Helper.getActivity().setFragment(OfferWallsFragment.newInstance());
        }
    }

    /**
     * Each SDK init is wrapped on its own, so one failure, for example from a null config field,
     * does not stop the SDKs after it. Adscend has no init step and is opened directly by
     * showOfferAdscend.
     */
    public void initAllOffers() {
        Log.d(TAG, "initAllOffers: ");
        try {
            initIronSource();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            initOfferToro();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            initOfferAyet();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            initPollfish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            initAdgem();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            initAdgate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            initBitlabs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            initAdjoe();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            initManraOffers();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Derives ua_network and ua_channel from the install referrer. Traces: "123456" gives
     * referrer/123456; a string containing gclid gives google-ads; "utm_source=a&utm_medium=b"
     * gives a/b; "abcdefg" finds neither key, so it gives unknow/abcdefg. Referrers that are
     * empty, "x" or shorter than 6 characters leave the previous values, which start as "(not
     * set)".
     */
    private void setReferrer(){
        String referrer = getUtmReferrer();
        if(referrer == null) return;
        try {
            if(referrer.equals("") || referrer.equals("x") || referrer.length() < 6) return;
            if(referrer.contains("youtubeads")){
                ua_network = "youtubeads";
                ua_channel = referrer;
                return;
            }
            if(referrer.contains("gclid")){
                ua_network = "google-ads";
                ua_channel = referrer;
                return;
            }
            if(referrer.matches("[0-9]+")) {
                ua_network = "referrer";
                ua_channel = referrer;
                return;
            }
            try {
                ua_network = splitQuery(referrer, "utm_source");
            } catch (Exception e) {e.printStackTrace();}
            try {
                ua_channel = splitQuery(referrer, "utm_medium");
            } catch (Exception e) {e.printStackTrace();}

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the network missing becomes "(not set)". Both missing means the raw referrer is
        // used as the channel under "unknow". A missing channel alone becomes "(not set)".
        if(ua_network == null) {
            ua_network = "(not set)";
            if(ua_channel == null) {
                ua_network = "unknow";
                ua_channel = referrer;
            }
        }
        if(ua_channel == null) ua_channel = "(not set)";
    }

    /**
     * Splits on "&" and returns the URL-decoded value of the first parameter whose name equals
     * key, or null. A parameter with no "=" throws inside the loop, which ends the search with
     * null even if the key appears later: "a&utm_source=x" gives null.
     */
    public static String splitQuery(String query, String key ) {
        try{
        for (String param : query.split("&")) {
            int separator = param.indexOf("=");
            if (key.equals(param.substring(0, separator))) {
                return URLDecoder.decode(param.substring(separator + 1), "UTF-8");
            }
        }}catch (Exception e){}
        return null;
    }

    /**
     * Adjoe is offered only when config and user exist, the config turns Adjoe on, and neither the
     * derived ua_network nor ua_channel is in the config's blocked lists. setReferrer runs first
     * so the comparison uses current values.
     */
    public boolean adjoeIsActive(){
        if(Helper.getOdul() == null) return false;
        if(Helper.getUser() == null) return false;
        if(!Helper.getOdul().isOfferAdjoe())return false;
        setReferrer();
        for (int i = 0; i < Helper.getOdul().getAdjoeBlockedNetwork().size(); i++) {
            if(Helper.getOdul().getAdjoeBlockedNetwork().get(i).equals(ua_network)) return false;
        }
        for (int i = 0; i < Helper.getOdul().getAdjoeBlockedChannel().size(); i++) {
            if(Helper.getOdul().getAdjoeBlockedChannel().get(i).equals(ua_channel)) return false;
        }
        return true;
    }

    /**
     * Opens the Adjoe offerwall only after initialisation has finished. Otherwise, or if getting
     * or starting the intent throws, it falls through to the loading-offer toast.
     */
    public void showAdjoe() {
        if(initedAdjoe) {
            try {
                // In order to obtain the offerwall intent, it first needs to be initialized.
                Intent offerwallIntent = Adjoe.getOfferwallIntent(getContext());

                // Once obtained, start a new activity with this intent to open the offerwall.
                getContext().startActivity(offerwallIntent);
                Log.d(TAG, "Adjoe showAdjoe: ");
                return;
            } catch (AdjoeNotInitializedException e) {
                Log.d(TAG, "Adjoe showAdjoe: 1 " + e.getMessage());
            } catch (AdjoeException e) {
                Log.d(TAG, "Adjoe showAdjoe: 2 " + e.getMessage());
            }catch (Exception e) {
                Log.d(TAG, "Adjoe showAdjoe: 3 " + e.getMessage());
            }
         }
        Toast.makeText(getContext(), getString(R.string.loading_offer),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Initialises Adjoe once per process, using Adjoe.isInitialized, when adjoeIsActive allows it.
     * The user id is the app device id string, and the referrer-derived network and channel are
     * passed as params. initedAdjoe follows the init result, and closing the offerwall re-requests
     * the user's gold info.
     */
    public void initAdjoe(){
        Log.d(TAG, "Adjoe initAdjoe: " + adjoeIsActive());
        setReferrer();
        Log.e(TAG, "Adjoe utmTester: utmReferrer " + utmReferrer );
        Log.d(TAG, "Adjoe utmTester: ua_network " + ua_network + " ua_channel " + ua_channel);
        if(adjoeIsActive()){
            try {
                if(!Adjoe.isInitialized()){
                    setReferrer();
                    AdjoeParams params = new AdjoeParams.Builder()
                            .setUaNetwork(ua_network)
                            .setUaChannel(ua_channel)
                            .build();
                    Adjoe.Options options = new Adjoe.Options()
                            .setUserId(Helper.getUser().getAppDeviceIdString())
                            .setParams(params);
                    Adjoe.init(getContext(), getString(R.string.adjoe_hash), options,
                            new AdjoeInitialisationListener() {
                                @Override
                                public void onInitialisationFinished() {
                                Log.d(TAG, "Adjoe onInitialisationFinished: ");
                                initedAdjoe = true;
                                }

                                @Override
                                public void onInitialisationError(Exception exception) {
                                    Log.d(TAG, "Adjoe onInitialisationError: ");
                                    initedAdjoe = false;
                                }
                            });
                    Adjoe.setOfferwallListener(new AdjoeOfferwallListener() {
                        @Override
                        public void onOfferwallOpened(String offerId) {
                            Log.d(TAG, "Adjoe Offerwall of type '" + offerId + "' was opened");
                        }

                        @Override
                        public void onOfferwallClosed(String offerId) {
                            Log.d(TAG, "Adjoe Offerwall of type '" + offerId + "' was closed");
                            getUserGoldInfo();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "Adjoe initManraOffers: e " + e.getMessage());
            }
        }
    }

    /**
     * Requests GET_USER_GOLD_INFO and ignores the parsed User, so any balance update comes from
     * Request or server-side effects, not from this listener.
     */
    public void getUserGoldInfo(){
        new Request(getContext()).addListener(User.class, new ClassListener<User>() {
            @Override
            public boolean onData(User data) {
                return false;
            }
        }).get(AppUrl.GET_USER_GOLD_INFO);
    }

    /**
     * Runs only when the config turns IronSource on. The user id is set before init so offerwall
     * credits are attributed to this device id, and the listener only logs.
     */
    public void initIronSource(){
        if(Helper.getOdul().getOfferIronSource()){
            IronSource.setUserId(Helper.getUser().getAppDeviceIdString());
            IronSource.init(this,Helper.getOdul().getIronSourceAppKey(),IronSource.AD_UNIT.OFFERWALL);
            IronSource.setConsent(true);
            IronSource.setMetaData("do_not_sell","false");
            IronSource.setOfferwallListener(new OfferwallListener() {
                @Override
                public void onOfferwallAvailable(boolean isAvailable) {
                    Log.d(TAG, "IronSource- onOfferwallAvailable: " + isAvailable);
                }

                @Override
                public void onOfferwallOpened() {
                    Log.d(TAG, "IronSource- onOfferwallOpened: ");
                }

                @Override
                public void onOfferwallShowFailed(IronSourceError ironSourceError) {
                    Log.d(TAG, "IronSource- onOfferwallShowFailed: "+ ironSourceError.getErrorMessage());
                }

                @Override
                public boolean onOfferwallAdCredited(int i, int i1, boolean b) {
                    Log.d(TAG, "IronSource- onOfferwallAdCredited: " + i + " " + i1 + " " + b);
                    return true;
                }

                @Override
                public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {
                    Log.d(TAG, "IronSource- onGetOfferwallCreditsFailed: "+ ironSourceError.getErrorMessage());
                }

                @Override
                public void onOfferwallClosed() {
                    Log.d(TAG, "IronSource- onOfferwallClosed: ");
                }
            });

        }
    }

    /**
     * Shows the default offerwall placement from the config when one is available, with no VPN
     * check; the overload taking an id adds that check.
     */
    public void showOfferIronSource(){
        if(IronSource.isOfferwallAvailable()){
            IronSource.showOfferwall(Helper.getOdul().getOfferIronId());
        }else{
            Toast.makeText(getContext(), getString(R.string.loading_offer),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Configures the Manra offerwall with fixed app values, the user's id and "Gold" as currency,
     * when the config turns it on. Its readiness is checked later through ManraOfferInit.isInited
     * in showManraOffer.
     */
    public void initManraOffers(){
        Log.d(TAG, "ManraOfferWall initManraOffers: ");
        if(Helper.getOdul().isOfferManraOffer()){
            try {
                ManraOfferInit.create(getContext())
                        .setAppId(6)
                        .setAppToken("YOUR_MANRA_APP_TOKEN")
                        .setUserId(Helper.getUser().getId())
                        .setAppName(getString(R.string.app_name))
                        .setVirtualCurrency("Gold")
                        .init(new ManraOfferListener() {
                            @Override
                            public void onShowOfferWall() {

                            }

                            @Override
                            public void onOfferWallLoadSuccess() {

                            }

                            @Override
                            public void onOfferWallLoadFailed() {

                            }

                            @Override
                            public void onCloseOfferWall() {

                            }

                            @Override
                            public void onReportListener(String s) {
                                Log.d(TAG, "ManraOfferWall onReportListener: " + s);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "ManraOfferWall initManraOffers: e " + e.getMessage());
            }
        }
    }

    /**
     * Initialises the BitLabs SDK with the configured token and user id when enabled. Failures are
     * only printed.
     */
    public void initBitlabs(){
        if(Helper.getOdul().isOfferBitlabs()){
            try {
                BitLabsSDK.Companion.init(getContext(),Helper.getOdul().getOfferBitlabsToken(), Helper.getUser().getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private AdGem adgem;
    /**
     * Stores the AdGem instance with the user id as player metadata when enabled. showOfferAdgem
     * relies on adgem being non-null, so an exception here leaves that offerwall on the loading
     * toast.
     */
    public void initAdgem(){
        Log.d(TAG, "initAdgem: ");
        if(Helper.getOdul().isOfferAdgem()){
            try {
                adgem = AdGem.get();
                PlayerMetadata playerMetadata = new PlayerMetadata.Builder()
                        .id(Helper.getUser().getId()) // required
                        .isPayer(true) // optional
                        .build();

                adgem.setPlayerMetaData(playerMetadata);

            } catch (Exception e) {
            }
        }
    }

    /**
     * Initialises Ayet with the application context and the user id. The balance callbacks only
     * log, and showOfferAyet checks AyetSdk.isInitialized itself.
     */
    public void initOfferAyet(){
        if(Helper.getOdul().isOfferAyet()){
            AyetSdk.init(getApplication(), Helper.getUser().getId(), new UserBalanceCallback() {
                @Override
                public void userBalanceChanged(final SdkUserBalance balance) {
                    Log.d("AyetSdk", "userBalanceChanged - available balance: " + balance.getAvailableBalance());
                }

                @Override
                public void userBalanceInitialized(final SdkUserBalance balance) {
                    Log.d("AyetSdk", "SDK initialization successful");
                    Log.d("AyetSdk", "userBalanceInitialized - available balance: " + balance.getAvailableBalance());
                    Log.d("AyetSdk", "userBalanceInitialized - spent balance: " + balance.getSpentBalance());
                    Log.d("AyetSdk", "userBalanceInitialized - pending balance: " + balance.getPendingBalance());
                }

                @Override
                public void initializationFailed() {
                    Log.d("AyetSdk", "initializationFailed - please check APP API KEY & internet connectivity");
                }
            });
        }
    }

    /**
     * Builds Pollfish params in offerwall, release and reward mode, using the user id as request
     * UUID. The first received survey sets initPollfish and refreshes OfferWallsFragment if it is
     * the last fragment set.
     */
    public void initPollfish(){
        if(Helper.getOdul().isOfferPollfish()){
            Log.d(TAG, "initPollfish: " );
            Params params = new Params.Builder(Helper.getOdul().getOfferPollfishId())
                    .pollfishSurveyReceivedListener(new PollfishSurveyReceivedListener() {
                        @Override
                        public void onPollfishSurveyReceived(SurveyInfo surveyInfo) {
                            Log.d(TAG, "onPollfishSurveyReceived: ");
                            try {
                                initPollfish=true;
                                if(lastFragment != null){
                                    try {
                                        if(lastFragment.getClass().getSimpleName().equals("OfferWallsFragment")){
                                            ((OfferWallsFragment)lastFragment).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    })
                    .pollfishSurveyNotAvailableListener(new PollfishSurveyNotAvailableListener() {
                        @Override
                        public void onPollfishSurveyNotAvailable() {
                            Log.d(TAG, "onPollfishSurveyNotAvailable: ");
                        }
                    })
                    .offerwallMode(true) // for offerwall setup
                    .releaseMode(true)
                    .rewardMode(true)
                    .requestUUID(Helper.getUser().getId())
                    .build();
            Pollfish.initWith(this, params);
        }
    }

    /**
     * Configures OfferToro with the configured ids and the user id, which is also passed as sub
     * id. Only a successful init sets offerToroInitSuc, which showOfferToro needs.
     */
    public void initOfferToro() {
        if(Helper.getOdul().isOfferToro()) {
            OTOfferWallSettings.getInstance()
                    .configInit(Helper.getOdul().getOfferToroId(),
                            Helper.getOdul().getOfferToroSecretId(),
                            Helper.getUser().getId());
            OTOfferWallSettings.getInstance().configSubids(Helper.getUser().getId());

            OffersInit.getInstance().create(this);
            OffersInit.getInstance().setOfferWallListener(new OfferWallListener() {
                @Override
                public void onOTOfferWallInitSuccess() {
                    offerToroInitSuc = true;
                }

                @Override
                public void onOTOfferWallInitFail(String message) {

                }

                @Override
                public void onOTOfferWallOpened() {

                }

                @Override
                public void onOTOfferWallCredited(double amount, double total) {

                }

                @Override
                public void onOTOfferWallClosed() {

                }
            });
        }
    }

    /**
     * Preloads the AdGate offerwall with sub ids s2 (user id), s3 (device id) and s4 (AdGate id).
     * The adGate flag follows the last load result, so a failed load makes adGateShow show the
     * loading toast.
     */
    public void initAdgate() {
        if(Helper.getOdul().isOfferAdGate()) {
            String adGateId = Helper.getOdul().getOfferAdGateId();
            String s2 = Helper.getUser().getId();
            String s3 = Helper.getDeviceId();
            String s4 = adGateId;
            HashMap<String, String> subIds = new HashMap<String, String>();
            subIds.put("s2", s2);
            subIds.put("s3", s3);
            subIds.put("s4", s4);
            AdGateMedia.getInstance().loadOfferWall(getContext(), adGateId, Helper.getUser(getContext()).getId(),subIds, new OnOfferWallLoadSuccess() {
                @Override
                public void onOfferWallLoadSuccess() {
                    Log.d(TAG, "onOfferWallLoadSuccess: ad_gate");
                    adGate =true;
                }
            }, new OnOfferWallLoadFailed() {
                @Override
                public void onOfferWallLoadFailed(String s) {
                    Log.d(TAG, "onOfferWallLoadFailed: ad_gate" + s);
                    adGate=false;
                }
            });

        }
    }

    /**
     * Shows Manra only when the config turns it on and ManraOfferInit reports it as initialised;
     * otherwise, or on error, the loading toast appears.
     */
    public void showManraOffer() {
        if(Helper.getOdul().isOfferManraOffer()){
            Log.d(TAG, "showManraOffer: ");
            try {
                if(ManraOfferInit.isInited()){
                    ManraOfferInit.show();
                }else{
                    Toast.makeText(getContext(), getString(R.string.loading_offer),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "showManraOffer - " + e.toString());
                Toast.makeText(getContext(), getString(R.string.loading_offer),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens BitLabs when the config turns it on. Only a thrown exception shows the loading toast.
     */
    public void showOfferBitLabs(){
        if(Helper.getOdul().isOfferBitlabs()){
            try {
                BitLabsSDK.Companion.show(getContext());
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "showOfferBitLabs - " + e.toString());
                Toast.makeText(getContext(), getString(R.string.loading_offer),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens Ayet with the configured placement id once the SDK reports itself initialised; before
     * that, the loading toast appears.
     */
    public void showOfferAyet(){
        if(Helper.getOdul().isOfferAyet()){
            try {
                if (AyetSdk.isInitialized()) {
                    AyetSdk.showOfferwall(getApplication(), Helper.getOdul().getOfferAyetId());
                    Log.d("AyetSdk", "SDK is ready");
                } else {
                    Toast.makeText(getContext(), getString(R.string.loading_offer),
                            Toast.LENGTH_SHORT).show();
                    Log.d("AyetSdk", "SDK is NOT ready");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("AyetSdk", "showOfferAyet - " + e.toString());
                Toast.makeText(getContext(), getString(R.string.loading_offer),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Needs both a stored AdGem instance and a ready offerwall; either one missing gives the
     * loading toast.
     */
    public void showOfferAdgem(){
        if(adgem != null && adgem.isOfferWallReady()){
            adgem.showOfferWall(getContext());
        }else{
            Toast.makeText(getContext(), getString(R.string.loading_offer),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void showPollfish(){
        if(initPollfish){
            Pollfish.show();
        }else{
            Toast.makeText(getContext(), getString(R.string.loading_offer),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void showOfferToro(){
        if(offerToroInitSuc){
            OffersInit.getInstance().showOfferWall(this);
        }else{
            Toast.makeText(getContext(), getString(R.string.loading_offer),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds and starts the Adscend offerwall intent from config ids and the user id, which is
     * also passed as SUB_ID2, with a fixed age range. No init step or config check comes before
     * it.
     */
    public void showOfferAdscend(){
        String adScendPublisherId = Helper.getOdul().getOfferAdScendPublisherId();
        String adScendId = Helper.getOdul().getOfferAdScendId();
        String uid = Helper.getUser().getId();
        Hashtable<String, String> additionalParameters = new Hashtable<String, String>();
        additionalParameters.put(OffersActivity.SUB_ID2, Helper.getUser().getId());
        additionalParameters.put(OffersActivity.AGE_RANGE, OffersActivity.AGE_18_TO_35);

        Intent offerWallIntent = OffersActivity.getIntentForOfferWall(this, adScendPublisherId, adScendId, uid, additionalParameters);

        startActivity(offerWallIntent);
    }

    public void adGateShow() {
        if(adGate){
            AdGateMedia.getInstance().showOfferWall(getContext(), new AdGateMedia.OnOfferWallClosed() {
                @Override
                public void onOfferWallClosed() {
                    Log.d(TAG, "onOfferWallClosed: ad_gate");
                }
            });
        }else{
            Toast.makeText(getContext(), getString(R.string.loading_offer),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the VPN check and shows the VPN toast when it trips, so callers can simply return.
     */
    private boolean userVpnControlWithMessage() {
        if(userVpnControl()) {
            Toast.makeText(getContext(), getString(R.string.vpn_detected_title),
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Blocked under a VPN. A null id falls back to the configured default placement before the
     * offerwall is shown.
     */
    public void showOfferIronSource(String id){
        if(userVpnControlWithMessage())return;
        if(IronSource.isOfferwallAvailable()){
            if(id == null) id = Helper.getOdul().getOfferIronId();
            Log.d(TAG, "showOfferIronSource: " + id);
            IronSource.showOfferwall(id);
        }else{
            Toast.makeText(getContext(), getString(R.string.loading_offer),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shorthand for goAction with no id. Only the IronSource branch uses the id.
     */
    public void goAction(final String action) {
        goAction(action, null);
    }

    /**
     * Routes a server or push action string on the UI thread, so background callers can use it.
     * Strings starting with "go" are dispatched by prefix after "go:" is removed, other valid URLs
     * open in a browser, and anything else or null is ignored.
     */
    public void goAction(final String action, final String id){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "goAction: " + action);
                if(action != null) {
                    try {
                        // Branch order matters because matching is by prefix: "offer_ref" and
                        // "faster_offer" are tested before the general "offer_" branch. Otherwise
                        // "offer_ref" would fall into the offerwall branch and match nothing.
                        if (action.startsWith("go")) {
                            final String go_act = action.replace("go:", "");
                            if (go_act.startsWith("message")) {
                                setFragment(UserMessageFragment.newInstance());
                            } else if (go_act.startsWith("missions")) {
                                setFragment(MissionDashFragment.newInstance());
                            } else if (go_act.startsWith("tips")) {
                                setFragment(TipsDashFragment.newInstance());
                            } else if (go_act.startsWith("store")) {
                                // Trace: "go:store" opens the store list; "go:store_12" strips
                                // "store_" and opens StoresFragment for "12".
                                if (go_act.equals("store")) {
                                    setFragment(StoresFragment.newInstance());
                                } else {
                                    final String store_id = go_act.replace("store_", "");
                                    setFragment(StoresFragment.newInstance(store_id));
                                }
                            } else if (go_act.startsWith("pass")) {
                                setFragment(PassDecodeDashFragment.newInstance());
                            } else if (go_act.startsWith("gg_machine")) {
                                setFragment(GGMachinesFragment.newInstance());
                            } else if (go_act.startsWith("wheel")) {
                                setFragment(MainMenuFragment.newInstance(1));
                            } else if (go_act.startsWith("share_app")) {
                                Helper.shareApp();
                            } else if (go_act.startsWith("tops")) {
                                setFragment(TopDashFragment.newInstance());
                            } else if (go_act.startsWith("offer_ref") || go_act.startsWith("call_friends")) {
                                setFragment(ReferencesFragment.newInstance());
                            } else if (go_act.startsWith("faster_offer")) {
                                // no action for this one
                            } else if (go_act.startsWith("offer_")) {
                                if (go_act.startsWith("offer_iron_source")) {
                                    showOfferIronSource(id);
                                } else if (go_act.startsWith("offer_adgem")) {
                                    showOfferAdgem();
                                } else if (go_act.startsWith("offer_pollfish")) {
                                    showPollfish();
                                } else if (go_act.startsWith("offer_offer_toro")) {
                                    showOfferToro();
                                } else if (go_act.startsWith("offer_ayet")) {
                                    showOfferAyet();
                                } else if (go_act.startsWith("offer_ad_gate")) {
                                    adGateShow();
                                } else if(go_act.startsWith("offer_ad_scend")) {
                                    showOfferAdscend();
                                } else if(go_act.startsWith("offer_tapjoy")) {
                                    // no action for this one
                                } else if(go_act.startsWith("offer_bitlabs")) {
                                    showOfferBitLabs();
                                } else if(go_act.startsWith("offer_manra_offer")) {
                                    showManraOffer();
                                } else if(go_act.startsWith("offer_adjoe")) {
                                    showAdjoe();
                                }
                            } else if (go_act.startsWith("show_offers")) {
                                Helper.getActivity().showOffers();
                            } else if(go_act.startsWith("open_menu")) {
                                MenuFragment.show(getSupportFragmentManager());
                            } else if (go_act.startsWith("create_ticket")) {
                                // A ticket can be created only when the config's chat settings
                                // allow it. A successful response's action is routed through
                                // goAction again, and a failure shows its message.
                                if(Helper.getOdul().getChatConfig().isCreateSupport()) {
                                    SupportFragment.show(Helper.getActivity().getSupportFragmentManager(), new ProductHelper.ProductOkListener() {
                                        @Override
                                        public void onOK(ResponseMessage responseMessage) {
                                            if (responseMessage != null) {
                                                if (responseMessage.isSuc()) {
                                                    Helper.getActivity().goAction(responseMessage.getAction());
                                                } else {
                                                    Toast.makeText(getContext(), responseMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    });
                                }
                            } else if (go_act.startsWith("chat")) {
                                // Trace: "go:chat_42" opens chat 42. "go:chat_x" fails parseInt,
                                // and the exception is only logged.
                                final String chat_id = go_act.replace("chat_", "");
                                Log.d(TAG, "goAction2: " + chat_id);
                                try {
                                    int chat_id_int = Integer.parseInt(chat_id);
                                    Log.d(TAG, "goAction3: " + chat_id_int);
                                    setFragment(ChatFragment.newInstance(chat_id_int));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d(TAG, "goAction4: " + e.toString());
                                }
                            } else if(go_act.startsWith("back")) {
                                onBackPressed();
                            } else if(go_act.startsWith("profile_")) {
                                // Same parsing rule as chat: "go:profile_7" opens profile 7, and a
                                // non-numeric id is only logged.
                                final String profile_id = go_act.replace("profile_", "");
                                Log.d(TAG, "goAction2: " + profile_id);
                                try {
                                    int profile_id_int = Integer.parseInt(profile_id);
                                    Log.d(TAG, "goAction3: " + profile_id_int);
                                    setFragment(ProfileFragment.newInstance(profile_id_int));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d(TAG, "goAction4: " + e.toString());
                                }
                            } else if(go_act.startsWith("config_refresh")) {
                                appConfigRefresh();
                            } else if (go_act.startsWith("control_ip_")) {
                                try {
                                    IpHelper.controlIp(go_act.replace("control_ip_", ""));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (go_act.startsWith("leave")) {
                                Helper.getActivity().finish();
                            } else if (go_act.startsWith("logout")) {
                                Helper.setUser(getContext(),null);
                                Helper.getActivity().finish();
                                Toast.makeText(getContext(), getString(R.string.auth_failed), Toast.LENGTH_SHORT).show();
                            } else if(go_act.startsWith("restart_node")) {
                                Toast.makeText(getContext(), getString(R.string.server_restart_title), Toast.LENGTH_SHORT).show();
                                Toast.makeText(getContext(), getString(R.string.server_restart_message), Toast.LENGTH_SHORT).show();
                                NODE_RESTART = true;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Helper.getActivity().setLastFragmentName(null);
                                            Helper.getActivity().selectBottom(R.id.bottom_main);
                                            clearAllFragment();
                                            setFragment(MainMenuFragment.newInstance(0));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                },1000);

                            }
                        } else if (URLUtil.isValidUrl(action)) {
                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
                            startActivity(browse);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Maps a mission type to a goAction string. Trace: 3 or 4 gives "go:wheel", 12 gives
     * "go:store", 18 gives "go:gg_machine". Types 6 and 7, and any type not listed, such as 1 or
     * 23, give null.
     */
    public static String getMissionAction(int missionType){
        if(missionType == 3 || missionType == 4) {
            return "go:wheel";
        }else if(missionType == 5) {
            return "go:quiz";
        }else if(missionType == 6 || missionType == 7) {
            return null;
        }else if(missionType == 8 || missionType == 9 || missionType == 10) {
            return "go:app_download";
        }else if(missionType == 11 || missionType == 12 || missionType == 13) {
            return "go:store";
        }else if(missionType == 14 || missionType == 15 || missionType == 16) {
            return "go:tips";
        }else if(missionType == 17) {
            return "go:slot";
        }else if(missionType == 18 || missionType == 19) {
            return "go:gg_machine";
        }else if(missionType == 20 || missionType == 21) {
            return "go:pass";
        }else if(missionType == 22) {
            return "go:share_app";
        }
        return null;
    }


    /**
     * Returning true with nothing inflated keeps the options menu enabled but empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Returns the activity itself; the helpers in this class use it wherever a Context is needed.
     */
    public Context getContext() {
        return this;
    }

    @Override
    public void onKey(int key) {

    }

}
