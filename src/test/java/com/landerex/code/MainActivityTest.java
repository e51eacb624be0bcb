/*
 * Robolectric tests of MainActivity, run against AppServer and SocketServer, both started once per
 * class. Before each test, the server, the soft caches, the stored user, the handed-over Google
 * account and the logs are reset, and media info is supplied so sounds can load. login builds the
 * activity without a session and waits for the account check; main stores a fixed user and waits
 * for the main menu. shown, find, frames and idle drive fragments, animations and the main looper
 * in virtual time.
 */
package com.landerex.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.messaging.RemoteMessage;
import com.landerex.code.Fragments.DialogFragment;
import com.landerex.code.Fragments.ChatsFragment;
import com.landerex.code.Fragments.InfoFragment;
import com.landerex.code.Fragments.LoginFragment;
import com.landerex.code.Fragments.MainMenuFragment;
import com.landerex.code.Fragments.MenuFragment;
import com.landerex.code.Fragments.MissionDashFragment;
import com.landerex.code.Fragments.OfferWallsFragment;
import com.landerex.code.Fragments.ProfileFragment;
import com.landerex.code.Fragments.UserMessageFragment;
import com.landerex.code.models.Reward;
import com.landerex.code.models.User;
import com.landerex.code.services.FirebaseService;
import com.telnenor.request.SoftCaches;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;

import stub.MainLooper;
import stub.server.AppServer;
import stub.server.SocketServer;

/**
 * Jobs A1-A16: MainActivity and its shell as the app runs them, against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static AppServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() throws Exception {
        server = AppServer.startForTests();
        SocketServer.startForTests();
    }

    @Before
    public void reset() {
        // Answers set with server.answer in one test must not carry over into the next, so the
        // server is reset first.
        server.reset();
        SoftCaches.removeAll();
        // A null user means each activity built afterwards starts without a session unless
        // session() stores one.
        Helper.setUser(app, null);
        GoogleSignIn.handOverAccount(null, null, null);
        ShadowLog.clear();
        // the reward overlay's sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    // ---- helpers

    private MainActivity login() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The account check runs after setup, so the wait is on its request; idle(0) then runs the
        // tasks its answer posted.
        MainLooper.idleUntil(() -> server.hits("api/accountControl") > 0);
        idle(0);
        return a;
    }

    private void session() {
        // The user is parsed with the app's own Gson: id "1", token "t", auth 1, which other tests
        // treat as an ordinary user.
        Helper.setUser(app, Helper.getGson().fromJson("{\"id\":\"1\",\"token\":\"t\",\"auth\":1}", User.class));
    }

    private MainActivity main() {
        session();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainLooper.idleUntil(() -> shown(a) instanceof MainMenuFragment);
        return a;
    }

    private static Fragment shown(MainActivity a) {
        // Committed transactions run later on the looper, so they are forced first; otherwise a
        // just-set fragment would not be found in content_frame.
        a.getSupportFragmentManager().executePendingTransactions();
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void idle(long ms) {
        // idleFor moves the paused main looper's clock forward and runs every task due by then;
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the views' animations frame by frame, as drawing the screen would. */
    private static void frames(long ms, View... views) {
        // Frames are 16 ms apart. For ms = 500, t takes 0, 16 … 496, which gives 32 frames and 512
        // ms of looper time.
        for (long t = 0; t <= ms; t += 16) {
            for (View v : views) {
                Animation an = v.getAnimation();
                // Robolectric draws nothing, so each running animation is stepped by hand with
                // getTransformation; ended or missing animations are skipped.
                if (an != null && !an.hasEnded()) an.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
            }
            idle(16);
        }
    }

    private static <T> T find(FragmentManager fm, Class<T> type) {
        // The first match in the manager's fragment list wins; null comes back when none matches.
        for (Fragment f : fm.getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    private static void agree(MainActivity a) {
        a.findViewById(R.id.checkbox_privacy).performClick();
        // Both boxes must be ticked before the login fragment's child DialogFragment appears; its
        // ok button is then pressed to confirm.
        a.findViewById(R.id.checkbox_terms).performClick();
        idle(0);
        Fragment login = shown(a);
        find(login.getChildFragmentManager(), DialogFragment.class).getView().findViewById(R.id.ok).performClick();
        idle(200);
    }

    private static void googleSignIn(MainActivity a) {
        a.findViewById(R.id.sign_in_button).performClick();
        // The click must have launched the sign-in activity for a result. RESULT_OK is fed back
        // with an empty intent, and the account comes from GoogleSignIn.handOverAccount.
        Intent signIn = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(signIn, android.app.Activity.RESULT_OK, new Intent());
    }

    private static Intent nextStarted(MainActivity a, Class<?> type) {
        // Intents are popped off the started queue until one targets the given class; the skipped
        // ones are lost to later calls.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- A1, A4: session gate, account check

    @Test
    public void withoutSessionTheLoginScreenAsksTheAccountCheck() {
        // login_with_pass false in the account check answer is what hides the other_login option
        // checked below.
        server.answer("api/accountControl", 200,
                "{\"email\":\"pl***@example.com\",\"full_email\":\"player@example.com\",\"login_with_pass\":false}");
        MainActivity a = login();
        assertTrue(shown(a) instanceof LoginFragment);
        assertEquals(View.GONE, a.findViewById(R.id.bottom_menu).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.toolbar).getVisibility());
        TextView found = a.findViewById(R.id.account_was_found);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertTrue(found.getText().toString().contains("pl***@example.com"));
        assertEquals(View.GONE, a.findViewById(R.id.other_login).getVisibility());

        // another Google account than the device's is refused
        agree(a);
        // The handed-over account differs from the full_email the server returned, so no register
        // request is sent and no session starts.
        GoogleSignIn.handOverAccount("other@example.com", "Other", null);
        googleSignIn(a);
        idle(100);
        assertEquals(0, server.hits("api/register"));
        assertFalse(Helper.isSession());
    }

    // ---- A2: Google sign-in

    @Test
    public void googleSignInNeedsPrivacyAndTermsThenRegistersAndRestarts() {
        MainActivity a = login();
        a.findViewById(R.id.sign_in_button).performClick();
        // Before both boxes are ticked, the sign-in click only toasts and launches nothing.
        assertEquals(a.getString(R.string.gizlilik_onay), toast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        agree(a);
        GoogleSignIn.handOverAccount("ann@example.com", "Ann Lee", "http://127.0.0.1/ann.png");
        googleSignIn(a);
        MainLooper.idleUntil(() -> Helper.isSession());
        assertEquals("Ann Lee", server.lastParams("api/register").get("name"));
        assertEquals("ann@example.com", Helper.getUser().getEmail());
        // After a successful register, the activity finishes and starts a new MainActivity, which
        // then loads the stored session.
        assertTrue(a.isFinishing());
        assertNotNull(nextStarted(a, MainActivity.class));
    }

    @Test
    public void aGoogleSignInThatGetsNoUserStaysOnTheLoginScreen() {
        // A body of "null" gives no user, so the app toasts unknow_error and stays on the login
        // screen.
        server.answer("api/register", 200, "null");
        MainActivity a = login();
        agree(a);
        GoogleSignIn.handOverAccount("ann@example.com", "Ann Lee", null);
        googleSignIn(a);
        MainLooper.idleUntil(() -> a.getString(R.string.unknow_error).equals(toast()));
        assertFalse(a.isFinishing());
    }

    // ---- A3: e-mail and password

    @Test
    public void passwordSignInAnswersAWrongPasswordAndStoresTheUserOnTheRightOne() {
        MainActivity a = login();
        // With the server's default accountControl answer, the e-mail and password option is
        // shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.other_login).getVisibility());
        a.findViewById(R.id.other_login_info).performClick();
        agree(a);
        ((EditText) a.findViewById(R.id.email)).setText("player@example.com");
        ((EditText) a.findViewById(R.id.pass)).setText("wrong");
        a.findViewById(R.id.signin).performClick();
        // The wait covers both the request and the toast, because the toast follows the request's
        // answer.
        MainLooper.idleUntil(() -> server.hits("api/registerWithPass") == 1 && toast() != null);
        assertEquals("Your sign in information is incorrect", toast());
        assertFalse(Helper.isSession());

        ((EditText) a.findViewById(R.id.pass)).setText("secret123");
        a.findViewById(R.id.signin).performClick();
        MainLooper.idleUntil(() -> Helper.isSession());
        assertEquals("player@example.com", Helper.getUser().getEmail());
        assertNotNull(nextStarted(a, MainActivity.class));
    }

    // ---- A1, A5, A6, A8: session start, token, config, balances

    @Test
    public void sessionStartRefreshesTheTokenLoadsConfigAndShowsTheMainMenu() {
        MainActivity a = main();
        // The newToken request carries the literal string null as push_token here.
        assertEquals("null", server.lastParams("api/newToken").get("push_token"));
        // Menu type 0 is the main menu; go:wheel gives type 1 elsewhere in these tests.
        assertEquals(0, ((MainMenuFragment) shown(a)).getMenuType());
        assertNotNull(Helper.getOdul());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_menu).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.toolbar).getVisibility());
        assertEquals(a.getString(R.string.app_name), ((TextView) a.findViewById(R.id.tittle2)).getText().toString());
        TextView gold = a.findViewById(R.id.toolbar_gold);
        // A balance of 1000 is shown with a grouping separator, as 1,000.
        assertEquals("1,000", gold.getText().toString());
        assertEquals("20", ((TextView) a.findViewById(R.id.toolbar_tip)).getText().toString());

        // the server's headers move the toolbar balances
        server.answer("api/appConfigs", 200, "null", "gold", "1500", "tip", "25");
        a.goAction("go:config_refresh");
        MainLooper.idleUntil(() -> Helper.getUser().getGold() == 1500);
        // The user's gold changes before the toolbar text does, so the clock moves a further
        // second before the text is read.
        idle(1000);
        assertEquals("1,500", gold.getText().toString());
        assertEquals("25", ((TextView) a.findViewById(R.id.toolbar_tip)).getText().toString());
        // The stored copy under user_keyyyyy must follow the header too, so the next start keeps
        // 1500.
        assertEquals(1500, Helper.getShared().get("user_keyyyyy", User.class).getGold());
    }

    @Test
    public void aBannedUserEndsTheActivityAnd403LogsOut() {
        session();
        // auth -1 in the newToken answer finishes the activity before the bottom menu is ever
        // shown.
        server.answer("api/newToken", 200, "{\"id\":\"1\",\"auth\":-1}");
        MainActivity banned = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainLooper.idleUntil(banned::isFinishing);
        assertEquals(View.GONE, banned.findViewById(R.id.bottom_menu).getVisibility());

        // A 403 from newToken clears the session, toasts auth_failed, and starts MainActivity
        // again.
        server.answer("api/newToken", 403, "{}");
        MainActivity out = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainLooper.idleUntil(out::isFinishing);
        assertFalse(Helper.isSession());
        assertEquals(out.getString(R.string.auth_failed), toast());
        assertNotNull(nextStarted(out, MainActivity.class));
    }

    @Test
    public void aNewerAppVersionInTheConfigForcesTheUpdate() throws Exception {
        server.answer("api/appConfigs", 200, new String(Files.readAllBytes(Paths.get("stubs/server/data/appConfigs.json")))
                .replace("\"app_ver\": 1", "\"app_ver\": 99").replace("${_base}", "https://store.example"));
        session();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainLooper.idleUntil(a::isFinishing);
        assertEquals(a.getString(R.string.update_the_app), toast());
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is the config's base followed by /app.
        assertEquals("https://store.example/app", store.getDataString());
    }

    // ---- A7: bottom tabs and back

    @Test
    public void bottomTabsOpenTheirScreensOnceAndBackReturnsToTheMainMenu() {
        MainActivity a = main();
        FragmentManager fm = a.getSupportFragmentManager();
        a.selectBottom(R.id.bottom_daily);
        assertTrue(shown(a) instanceof MissionDashFragment);
        idle(100);
        // The first tab adds one back-stack entry once its transaction has run.
        assertEquals(1, fm.getBackStackEntryCount());

        a.goAction("go:message");
        idle(0);
        assertTrue(shown(a) instanceof UserMessageFragment);
        // go:message pushes a second entry on top of the daily screen.
        assertEquals(2, fm.getBackStackEntryCount());

        a.selectBottom(R.id.bottom_profile);
        assertTrue(shown(a) instanceof ProfileFragment);

        // The menu tab opens MenuFragment as a sheet, and the selected tab stays on profile.
        a.selectBottom(R.id.bottom_menu_menu);
        idle(0);
        assertNotNull(find(fm, MenuFragment.class));
        assertEquals(R.id.bottom_profile, ((com.google.android.material.bottomnavigation.BottomNavigationView)
                a.findViewById(R.id.bottom_menu)).getSelectedItemId());
        // The sheet is dismissed first, so the back presses below act on the screens.
        find(fm, MenuFragment.class).dismiss();
        idle(0);

        // A single back press returns to the main menu and empties the back stack.
        a.onBackPressed();
        idle(0);
        assertTrue(shown(a) instanceof MainMenuFragment);
        assertEquals(0, fm.getBackStackEntryCount());

        a.onBackPressed();
        // At the main menu, the first back press only toasts repeat_to_exit; the second one
        // finishes the activity.
        assertEquals(a.getString(R.string.repeat_to_exit), toast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    // ---- A8: reward overlay

    @Test
    public void theRewardOverlayShowsTheRewardAndBackClosesIt() {
        // MediaInfo(150, 0) gives the sound a 150 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        MainActivity a = main();
        Reward reward = new Reward();
        reward.setReward(250);
        reward.setItemType(1);
        a.rewardAnim(reward);
        View overlay = a.findViewById(R.id.anim_view);
        View rewardView = a.findViewById(R.id.reward_view);
        // The overlay is stepped for 500 ms of frames before its visibility is checked.
        frames(500, overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // the chest from the server plays, then the reward comes in with its sound
        MainLooper.idleUntil(() -> {
            frames(16, rewardView);
            return rewardView.getVisibility() == View.VISIBLE;
        });
        frames(1200, rewardView);
        // The chest animation is fetched from the server exactly once.
        assertEquals(1, server.hits("assets/chest.json"));
        assertEquals("250", ((TextView) a.findViewById(R.id.reward)).getText().toString());

        // While the overlay is up, back closes it instead of leaving the activity.
        a.onBackPressed();
        frames(600, overlay, rewardView);
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aSecondRewardPlaysItsSoundOnce() {
        // The counter goes up each time a media source is looked up; an array is used because the
        // lambda can only capture an effectively final local.
        int[] sounds = {0};
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds[0]++;
            return new ShadowMediaPlayer.MediaInfo(150, 0);
        });
        MainActivity a = main();
        Reward reward = new Reward();
        reward.setReward(250);
        View overlay = a.findViewById(R.id.anim_view);
        for (int i = 1; i <= 2; i++) {
            a.rewardAnim(reward);
            frames(500, overlay);
            MainLooper.idleUntil(() -> {
                frames(16, overlay);
                return overlay.getVisibility() == View.GONE;
            }, 60000);
            // After reward i the count must equal i, so the second reward adds exactly one sound
            // lookup, not two.
            assertEquals(i, sounds[0]);
        }
    }

    // ---- A9: action router

    @Test
    public void goActionOpensScreensAndLinksAndLogsOut() {
        MainActivity a = main();
        a.goAction("go:missions");
        assertTrue(shown(a) instanceof MissionDashFragment);
        a.goAction("go:wheel");
        // go:wheel reuses MainMenuFragment with menu type 1.
        assertEquals(1, ((MainMenuFragment) shown(a)).getMenuType());
        a.goAction("https://example.com/news");
        // A web link is opened through an intent whose data is the same URL.
        assertEquals("https://example.com/news", shadowOf(a).getNextStartedActivity().getDataString());
        a.goAction("unknown");
        // An unknown action starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());

        a.goAction("go:logout");
        // go:logout clears the session and finishes the activity.
        assertFalse(Helper.isSession());
        assertTrue(a.isFinishing());
    }

    // ---- A10, A12: background, illegal apps, root, IP country

    @Test
    public void aLaterStartLoadsABackgroundAndTheChecksWork() {
        main();
        // The installed package is meant to be caught by the hack-app check run in the second
        // activity.
        shadowOf(app.getPackageManager()).installPackage(pkg("com.example.cheat.engine"));
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second build after main() counts as a later start, which loads backgrounds and the
        // illegal app list.
        MainLooper.idleUntil(() -> server.hits("api/getBacks") > 0 && server.hits("api/getIllegalApps") > 0);
        MainLooper.idleUntil(() -> ((ImageView) again.findViewById(R.id.back_anim)).getDrawable() != null);
        MainLooper.idleUntil(() -> again.isThereHackApp(false));

        assertFalse(again.isRooted());
        // The is_root flag in shared storage is enough to make isRooted true.
        Helper.getShared().newEntry("is_root", true);
        assertTrue(again.isRooted());

        Helper.setLastCt("tr");
        // The IP follows the go:control_ip_ prefix. The server reports us, which differs from the
        // stored tr, so the user is marked VPN and the new country is sent and stored.
        again.goAction("go:control_ip_203.0.113.9");
        MainLooper.idleUntil(() -> Helper.getUser().isVpn());
        assertEquals("us", server.lastParams("api/newUserCountry").get("new_ct"));
        assertEquals("us", Helper.getLastCt());
    }

    private static android.content.pm.PackageInfo pkg(String name) {
        // Only packageName is set, which is all this check needs here.
        android.content.pm.PackageInfo p = new android.content.pm.PackageInfo();
        p.packageName = name;
        return p;
    }

    // ---- A11: offer-wall prompt and terms

    @Test
    public void theOfferPromptLeadsThroughTheTermsToTheOfferWalls() {
        MainActivity a = main();
        assertNotNull(a.getHeaderNoti());
        // The offer prompt appears after a delay, so 3000 ms of looper time pass before it is
        // looked up.
        idle(3000);
        InfoFragment prompt = find(a.getSupportFragmentManager(), InfoFragment.class);
        assertNotNull(prompt);
        prompt.getView().findViewById(R.id.okay).performClick();
        idle(600);
        DialogFragment terms = find(a.getSupportFragmentManager(), DialogFragment.class);
        terms.getView().findViewById(R.id.ok).performClick();
        idle(200);
        assertTrue(shown(a) instanceof OfferWallsFragment);
        // Accepting the terms stores terms_1 as true, so a later showOffers call skips them.
        assertTrue(Helper.getShared().getBoolean("terms_1"));

        a.showOffers();
        idle(0);
        assertTrue(shown(a) instanceof OfferWallsFragment);
        // The second showOffers call goes straight to the offer walls, which leaves two entries on
        // the back stack.
        assertEquals(2, a.getSupportFragmentManager().getBackStackEntryCount());
    }

    // ---- A13: review

    @Test
    public void theReviewRunsOnce() {
        MainActivity a = main();
        a.showReview();
        // The wait ends once review_manager is stored as true.
        MainLooper.idleUntil(() -> Helper.getShared().getBoolean("review_manager", false));
    }

    // ---- A14: push

    @Test
    public void aPushIsShownAndItsTapRunsItsAction() {
        MainActivity a = main();
        FirebaseService service = Robolectric.buildService(FirebaseService.class).create().get();
        // The payload sits under the "data" key as JSON; its topic_noti type and go:message action
        // decide the notification and its tap.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("data",
                "{\"id\":7,\"type\":\"topic_noti\",\"title\":\"Sale\",\"message\":\"New cards\",\"action\":\"go:message\"}"), null));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        // The tap's PendingIntent holds an intent for OpenNotificationActivity, which then runs
        // the action.
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(OpenNotificationActivity.class.getName(), tap.getComponent().getClassName());

        Robolectric.buildActivity(OpenNotificationActivity.class, tap).setup();
        idle(300);
        // While a is running, the tap runs go:message inside a itself.
        assertTrue(shown(a) instanceof UserMessageFragment);

        // the app not running: the tap starts MainActivity, which runs the action once configured
        Helper.activityNull();
        OpenNotificationActivity open = Robolectric.buildActivity(OpenNotificationActivity.class, tap).setup().get();
        // Once Helper.activityNull has run, OpenNotificationActivity starts MainActivity, and that
        // intent is used to build b.
        Intent start = shadowOf(open).getNextStartedActivity();
        MainActivity b = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        MainLooper.idleUntil(() -> shown(b) != null);
        // b runs the action only after its config has loaded, so the looper runs a while longer
        // before the check.
        idle(300);
        assertTrue(shown(b) instanceof UserMessageFragment);
    }

    @Test
    public void aPushWithoutPayloadIsShownInAChannelAndADataOnlyOneIsDropped() {
        FirebaseService service = Robolectric.buildService(FirebaseService.class).create().get();
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("campaign", "spring"), null));
        // The first message has data without a "data" key and is dropped; the notification-only
        // one is shown, which leaves one notification.
        service.onMessageReceived(new RemoteMessage(null, new RemoteMessage.Notification("Sale", "New cards")));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        // The shown notification's channel must exist in NotificationManager, or it could not be
        // posted on newer Android versions.
        assertNotNull(nm.getNotificationChannel(shadowOf(nm).getAllNotifications().get(0).getChannelId()));
    }

    @Test
    public void aChatPushKeepsItsOwnMessageWhenTheNextPushComesBeforeItsIcon() {
        FirebaseService service = Robolectric.buildService(FirebaseService.class).create().get();
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("data", "{\"id\":7,\"type\":\"chat_message\",\"user_id\":5,"
                + "\"title\":\"Ann\",\"message\":\"Hi\",\"icon\":\"" + server.base() + "/imgs/ann.png\"}"), null));
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("data",
                "{\"id\":8,\"type\":\"chat_message\",\"user_id\":6,\"title\":\"Bob\",\"message\":\"Yo\"}"), null));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MainLooper.idleUntil(() -> shadowOf(nm).size() == 2);
        // The notification tagged MessagingService with id 7 must still read Ann, so the later
        // push did not overwrite it.
        assertEquals("Ann", shadowOf(nm).getNotification("MessagingService", 7).extras.getCharSequence(android.app.Notification.EXTRA_CONVERSATION_TITLE).toString());
    }

    @Test
    public void aTopicPushWhoseIconFailsIsShownWithoutIt() {
        FirebaseService service = Robolectric.buildService(FirebaseService.class).create().get();
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("data", "{\"id\":9,\"type\":\"topic_noti\","
                + "\"title\":\"Sale\",\"message\":\"New cards\",\"icon\":\"" + server.base() + "/missing.png\"}"), null));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // An icon URL that fails to load must not stop the notification from being posted.
        MainLooper.idleUntil(() -> shadowOf(nm).size() == 1);
    }

    // ---- A15: menu sheet

    @Test
    @SuppressWarnings("unchecked")
    public void theMenuSheetListsItsItemsAndOpensHelp() {
        MainActivity a = main();
        a.goAction("go:open_menu");
        idle(0);
        MenuFragment menu = find(a.getSupportFragmentManager(), MenuFragment.class);
        RecyclerView list = menu.getView().findViewById(R.id.list);
        // The cast lets items be created and bound by hand, with no layout pass.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        StringBuilder titles = new StringBuilder();
        View[] items = new View[adapter.getItemCount()];
        for (int i = 0; i < items.length; i++) {
            // Creating and binding each holder directly gives a view for every item, whatever the
            // screen size.
            RecyclerView.ViewHolder h = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(h, i);
            items[i] = h.itemView;
            titles.append(((TextView) h.itemView.findViewById(R.id.title)).getText()).append('|');
        }
        assertEquals(a.getString(R.string.share) + "|" + a.getString(R.string.rate) + "|" + a.getString(R.string.use_gift_card)
                + "|" + a.getString(R.string.create_support_request) + "|" + a.getString(R.string.help) + "|", titles.toString());
        // Item 4 is help, the fifth title, and it opens the chats screen.
        items[4].performClick();
        idle(500);
        assertTrue(shown(a) instanceof ChatsFragment);
    }

    // ---- A16: ads

    @Test
    public void everyTenthScreenShowsAnInterstitialExceptToAdmins() {
        MainActivity a = main();
        // Eight more screens are set after the main menu, and the wait is for AdHelper to log a
        // shown interstitial.
        for (int i = 0; i < 8; i++) a.setFragment(new Fragment());
        MainLooper.idleUntil(() -> ShadowLog.getLogsForTag("AdHelper").stream()
                .anyMatch(l -> l.msg.equals("Interstitial ad displayed.")));

        // Logs are cleared so only the admin run's AdHelper logs are counted.
        ShadowLog.clear();
        // auth 99 marks this user as an admin, so the same eight screens must show no ad.
        server.answer("api/newToken", 200, "{\"id\":\"1\",\"token\":\"t\",\"auth\":99}");
        MainActivity admin = main();
        for (int i = 0; i < 8; i++) admin.setFragment(new Fragment());
        idle(100);
        assertTrue(ShadowLog.getLogsForTag("AdHelper").isEmpty());
    }
}
