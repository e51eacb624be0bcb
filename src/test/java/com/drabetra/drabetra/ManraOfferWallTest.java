/*
 * Runs the offer wall on Robolectric against one shared AppServer: each test resets the server and
 * the static wall, builds a fresh host activity, then drives ManraOfferInit through init, show,
 * offer clicks and control(), checking both the screens and the parameters the server received.
 * initWall repeats the app's init call and blocks until loading succeeds or fails. newOffer,
 * openOffer, installApp and used prepare the offer, its detail screen, an installed package and
 * the usage events that control() reports. Server answers arrive through the main looper, so any
 * check of server-driven state first waits with MainLooper.idleUntil.
 */
package com.drabetra.drabetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drabetra.drabetra.helpers.Helper;
import com.drabetra.drabetra.models.MOffer;
import com.drabetra.drabetra.requests.MRequestApi;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.MainLooper;
import stub.server.AppServer;

/**
 * The offer wall module (job B11) against the offers server stand-in (stubs/server/data/offers).
 */
@RunWith(RobolectricTestRunner.class)
public class ManraOfferWallTest {

    /**
     * Started once for the class and reset before each test, so tests share the server but not its
     * recorded hits or parameters.
     */
    private static AppServer server;
    private Activity host;
    /**
     * Filled by the listener that initWall registers; JUnit makes a new instance per test, so the
     * list starts empty each time.
     */
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = AppServer.startForTests();
    }

    @Before
    public void setUp() {
        server.reset();
        // Clears the static wall so a wall from an earlier test cannot leak into this one.
        ManraOfferWall.offerWall = null;
        // setup() takes the host through create, start and resume, so it can start activities and
        // hand out system services.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** As MainActivity.initManraOffers does it, waiting until the offers are in. */
    private ManraOfferInit initWall() {
        ManraOfferInit.create(host).setAppId(6).setAppToken("YOUR_MANRA_APP_TOKEN").setUserId("42")
                .setAppName("Earn Game").setVirtualCurrency("Gold")
                .init(new ManraOfferListener() {
                    @Override
                    public void onShowOfferWall() {
                        events.add("show");
                    }

                    @Override
                    public void onOfferWallLoadSuccess() {
                        events.add("loaded");
                    }

                    @Override
                    public void onOfferWallLoadFailed() {
                        events.add("failed");
                    }

                    @Override
                    public void onCloseOfferWall() {
                        events.add("close");
                    }

                    @Override
                    public void onReportListener(String s) {
                    }
                });
        // Returns on either outcome, so a failed load also comes back here; tests that need offers
        // check the events or the offer count.
        MainLooper.idleUntil(() -> events.contains("loaded") || events.contains("failed"));
        return ManraOfferInit.getInstance();
    }

    private MOffer newOffer(int id) {
        // A linear search of the loaded dashboard; returns null when no offer has this id.
        for (MOffer offer : ManraOfferInit.getInstance().getManraOfferDash().getOffers()) {
            if (offer.getId() == id) return offer;
        }
        return null;
    }

    private ActivityController<ManraOfferActivity> openOffer(MOffer offer, int index) {
        // The offer travels as Gson JSON under "offer", the same form the list screen puts in its
        // intent.
        Intent intent = new Intent(host, ManraOfferActivity.class)
                .putExtra("offer", Helper.getGson().toJson(offer)).putExtra("index", index);
        return Robolectric.buildActivity(ManraOfferActivity.class, intent).setup();
    }

    private void installApp(String pkg, long installedAtMs) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = installedAtMs;
        // Registers the package with the shadowed package manager, so the app's package lookups
        // find it with this first-install time.
        shadowOf(host.getPackageManager()).installPackage(info);
    }

    private void used(String pkg, long fromMs, long toMs) {
        UsageStatsManager usm = (UsageStatsManager) host.getSystemService(Context.USAGE_STATS_SERVICE);
        // One foreground/background pair is one session of toMs - fromMs; for example,
        // now-3,000,000 to now-2,700,000 is 300,000 ms, or 300 s.
        shadowOf(usm).addEvent(pkg, fromMs, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(usm).addEvent(pkg, toMs, UsageEvents.Event.MOVE_TO_BACKGROUND);
    }

    @Test
    public void initRegistersLoadsOffersAndKeepsTheConnectInfo() {
        // Checked before init, so the true seen later comes from this init call.
        assertFalse(ManraOfferInit.isInited());
        ManraOfferInit wall = initWall();

        // Exactly one event: loading neither failed nor raised the show callback.
        assertEquals("[loaded]", events.toString());
        assertTrue(ManraOfferInit.isInited());
        // The register call carries the user id and the offers call carries the app id, which
        // shows both requests were made with the setter values.
        assertEquals("42", server.lastParams("offers/api/register").get("user_id"));
        assertEquals("6", server.lastParams("offers/api/getOffers").get("app_id"));
        assertEquals(3, wall.getOfferCount());
        assertEquals("Block Builder", wall.getRandomOffer().getTitle());

        // a later process: the stored connect info rebuilds a working instance without setters
        ManraOfferInit.clear();
        // After clear no instance remains, so getBackground must rebuild one from what init
        // stored, given only a context.
        assertNull(ManraOfferInit.getInstance());
        ManraOfferInit background = ManraOfferInit.getBackground(host.getApplicationContext());
        assertNotNull(background);
        assertEquals("YOUR_MANRA_APP_TOKEN", background.getApiConnect().getAppToken());
        assertEquals("Gold", background.getVirtualCurrency());
    }

    @Test
    public void aUserIdWithSpacesAndSignsReachesTheOffersListWhole() {
        // '&' and '=' inside the user id would split the parameter if sent as they are; the server
        // must read back the whole string.
        ManraOfferInit.create(host).setAppId(6).setAppToken("YOUR_MANRA_APP_TOKEN").setUserId("Ana & Bo=1").init(null);
        MainLooper.idleUntil(ManraOfferInit::isInited);
        assertEquals("Ana & Bo=1", server.lastParams("offers/api/getOffers").get("user_id"));
    }

    @Test
    public void showFromTheApplicationContextOpensTheOffersInANewTask() {
        // Uses the application context rather than the activity, so show() has no activity to
        // start from.
        ManraOfferInit.create(host.getApplicationContext()).setAppId(6).setAppToken("YOUR_MANRA_APP_TOKEN").setUserId("42").init(null);
        MainLooper.idleUntil(ManraOfferInit::isInited);
        ManraOfferInit.show();
        // The start is recorded on the application's shadow, because the application is the
        // context that started it.
        Intent list = shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals(ManraOffersActivity.class.getName(), list.getComponent().getClassName());
    }

    @Test
    public void theIpTheOffersServerSawGoesBackOnceWithTheCountry() {
        initWall();
        // The same IP header is seen twice; the test expects a single saveCt report.
        MRequestApi.getHeaderControl().headers("Cip", "10.0.0.7");
        MRequestApi.getHeaderControl().headers("Cip", "10.0.0.7");
        MainLooper.idleUntil(() -> server.hits("offers/api/saveCt") > 0);
        assertEquals("10.0.0.7", server.lastParams("offers/api/saveCt").get("ip"));
        assertEquals(Helper.getCt(), server.lastParams("offers/api/saveCt").get("ct"));
        // Idling again gives any second report time to go out before counting, so a count of one
        // shows the repeated header was ignored.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.hits("offers/api/saveCt"));
    }

    @Test
    public void showOpensTheThreeTabsAndARowOpensItsOffer() {
        initWall();
        ManraOfferInit.show();
        Intent list = shadowOf(host).getNextStartedActivity();
        assertEquals(ManraOffersActivity.class.getName(), list.getComponent().getClassName());

        // visible() attaches the window, so the ViewPager lays out its pages and each list creates
        // the rows that findViewHolderForAdapterPosition returns.
        ManraOffersActivity activity = Robolectric.buildActivity(ManraOffersActivity.class, list).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("show"));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("In progress", tabs.getTabAt(1).getText().toString());

        ViewPager pager = activity.findViewById(R.id.view_pager);
        RecyclerView offers = pager.getChildAt(0).findViewById(R.id.list);
        assertEquals(3, offers.getAdapter().getItemCount());
        // The second tab lists offers in progress, and it is empty because nothing has been
        // clicked yet.
        assertEquals(View.VISIBLE, pager.getChildAt(1).findViewById(R.id.nothing).getVisibility());

        offers.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ManraOfferActivity.class.getName(), detail.getComponent().getClassName());
        // The first row of the first tab yields index 0 and the offer with id 1.
        assertEquals(0, detail.getIntExtra("index", -1));
        assertEquals(1, Helper.getGson().fromJson(detail.getStringExtra("offer"), MOffer.class).getId());
    }

    @Test
    public void theButtonRecordsTheClickAndOpensTheOffersUrl() {
        ManraOfferInit wall = initWall();
        MOffer offer = newOffer(1);
        ManraOfferActivity activity = openOffer(offer, 0).get();
        // The reward label uses the virtual currency set in initWall, "Gold".
        assertEquals("Earn 150 Gold", activity.reward.getText().toString());

        activity.reward.performClick();
        Intent browser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(offer.getUrl(), browser.getDataString());
        // The offer count drops from 3 to 2 as soon as the button is clicked, before the server
        // answers.
        assertEquals(2, wall.getOfferCount());

        MainLooper.idleUntil(() -> wall.getInLocalInProgress(1) != null);
        assertEquals("4", server.lastParams("offers/api/setOfferStatus").get("status"));
        // The click id comes from the server's answer to setOfferStatus and is kept in the local
        // in-progress record.
        assertEquals(501, wall.getInLocalInProgress(1).getClickId());
        assertEquals(1, wall.getManraOfferDash().getInProgress().get(0).getId());
    }

    @Test
    public void usageAccessIsAskedForWhenAStepCountsUsage() {
        ManraOfferInit wall = initWall();
        wall.clickOffer(newOffer(1));
        MainLooper.idleUntil(() -> wall.getInLocalInProgress(1) != null);
        // The package is installed now, so the download step can succeed once control() runs.
        installApp("com.example.blocks", System.currentTimeMillis());
        ManraOfferInit.control();
        MainLooper.idleUntil(() -> wall.getInLocalInProgress(1).downloadTaskIsSuc());
        AppOpsManager appOps = (AppOpsManager) host.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_DEFAULT for usage stats means usage access is not granted, so the offer screen
        // shows its permission line.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), host.getPackageName(), AppOpsManager.MODE_DEFAULT);
        ManraOfferActivity activity = openOffer(wall.getInLocalInProgress(1), 1).get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.perms_line).getVisibility());

        activity.findViewById(R.id.perms_show).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, asked.intent.getAction());
        // 55 is the request code the screen uses, and the results below are delivered with that
        // same intent.
        assertEquals(55, asked.requestCode);
        // The request is cancelled while access is still missing, so the screen shows a toast and
        // the line stays.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Usage access is needed for this offer", ShadowToast.getTextOfLatestToast());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), host.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // With the mode now ALLOWED, the returned result hides the line.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, activity.findViewById(R.id.perms_line).getVisibility());
    }

    @Test
    public void controlReportsTheInstallAndUsageAndMovesTheOffer() {
        ManraOfferInit wall = initWall();
        wall.clickOffer(newOffer(1));
        MainLooper.idleUntil(() -> wall.getInLocalInProgress(1) != null);
        long now = System.currentTimeMillis();
        // Installed one hour earlier; local_time is sent in seconds, (now - 3,600,000) / 1000.
        installApp("com.example.blocks", now - 3600_000);
        // The first session lasts 300,000 ms, or 300 s.
        used("com.example.blocks", now - 3000_000, now - 2700_000);

        // the open offer runs control() on resume and redraws from the answer
        ManraOfferActivity activity = openOffer(wall.getInLocalInProgress(1), 1).get();
        MainLooper.idleUntil(() -> wall.getInLocalInProgress(1).downloadTaskIsSuc());
        assertEquals("com.example.blocks", server.lastParams("offers/api/packageInstall").get("package"));
        assertEquals(String.valueOf((now - 3600_000) / 1000), server.lastParams("offers/api/packageInstall").get("local_time"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_line).getVisibility());
        // The progress line appears only after the answer to the first control() call.
        assertEquals("50/100", ((TextView) activity.findViewById(R.id.progress_int)).getText().toString());

        // The second session is 400,000 ms, or 400 s, so the total used time becomes 300 + 400 =
        // 700 s, as asserted below.
        used("com.example.blocks", now - 2000_000, now - 1600_000);
        ManraOfferInit.control();
        // The offer leaving the local in-progress records marks it as finished.
        MainLooper.idleUntil(() -> wall.getInLocalInProgress(1) == null);
        assertTrue(server.lastParams("offers/api/allUsedInfo").get("infos").contains("\"total_used_time\":700"));
        assertEquals("700", server.lastParams("offers/api/setOfferTask").get("total_used_time"));
        // The dashboard moves the offer to the completed list and leaves the in-progress list
        // empty.
        assertEquals(1, wall.getManraOfferDash().getCompleted().get(0).getId());
        assertTrue(wall.getManraOfferDash().getInProgress().isEmpty());
    }
}
