/*
 * Drives ReferencesFragment through its three ViewPager tabs, opened with the go:offer_ref action
 * for signed-in user 1 against the AppServer. setUp resets the server and starts the app through
 * SocialScreens. It opens the screen only after Helper.getOdul() is set, then waits for the pager
 * adapter to report three pages. page() selects a tab and returns the view of that tab's child
 * fragment. confirm() taps ok in the DialogFragment that ReferenceInfoFragment shows. The tests
 * cover the share link, refusing and replacing a referrer, collecting earnings, the referred-user
 * list, and the reload of earnings after leaving the screen and coming back.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.landerex.code.Helper;
import com.landerex.code.MainActivity;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stub.MainLooper;
import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ReferencesFragmentTest {

    private AppServer server;
    private MainActivity activity;
    /**
     * Holds the pager from the view created in setUp; after the screen is left and shown again,
     * the test looks the pager up afresh.
     */
    private ViewPager pager;
    private ReferencesFragment screen;

    @Before
    public void setUp() {
        server = SocialScreens.server();
        activity = SocialScreens.start();
        // The screen is opened only once Helper.getOdul() is non-null, a condition that
        // SocialScreens.start() does not wait for.
        MainLooper.idleUntil(() -> Helper.getOdul() != null);
        screen = SocialScreens.open(activity, "go:offer_ref", ReferencesFragment.class);
        pager = screen.getView().findViewById(R.id.view_pager);
        // The pages are filled in asynchronously, so every test waits here until indexes 0 to 2
        // exist.
        MainLooper.idleUntil(() -> pager.getAdapter().getCount() == 3);
    }

    /**
     * ViewPager creates a page's fragment only after the looper runs, so the loop waits until a
     * fragment of the requested type has a view.
     */
    private View page(int index, Class<? extends Fragment> type) {
        pager.setCurrentItem(index);
        MainLooper.idleUntil(() -> pageOf(type) != null);
        return pageOf(type).getView();
    }

    private Fragment pageOf(Class<? extends Fragment> type) {
        return find(screen, type);
    }

    /**
     * Returns the first child fragment, in manager order, that matches the type and already has a
     * view; a page added but not yet created counts as absent and gives null.
     */
    private static Fragment find(Fragment parent, Class<? extends Fragment> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null) return f;
        return null;
    }

    /**
     * The confirmation dialog is a child of ReferenceInfoFragment, not of the screen, so the
     * search starts from the info page.
     */
    private void confirm() {
        Fragment info = pageOf(ReferenceInfoFragment.class);
        MainLooper.idleUntil(() -> find(info, DialogFragment.class) != null);
        find(info, DialogFragment.class).getView().findViewById(R.id.ok).performClick();
        // Advances the main looper by 150 ms so that work the click posts with a delay of up to
        // that long runs before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    @Test
    public void shareTabCopiesAndSharesTheLink() {
        View view = page(0, ReferenceInfoFragment.class);
        // The code is 1 because user 1 is the one SocialScreens.start() signs in.
        String link = AppUrl.APP_DOMAIN + "?ref=1";
        assertEquals(link, ((TextView) view.findViewById(R.id.link)).getText().toString());

        view.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getText().toString());
        SocialScreens.toast(activity.getString(R.string.copyed));

        view.findViewById(R.id.share).performClick();
        // The share button starts a chooser, and the real share intent sits inside it as
        // EXTRA_INTENT; only containment of the link is checked, so the text around it may vary.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(link));
    }

    @Test
    public void ownIdIsRefusedAndAConfirmedReferrerCanBeReplaced() {
        View view = page(0, ReferenceInfoFragment.class);
        EditText id = view.findViewById(R.id.ref_id);
        // 1 is the signed-in user's own id, so sending it must give the ref_uyari toast and open
        // no confirmation dialog.
        id.setText("1");
        view.findViewById(R.id.ref_send).performClick();
        SocialScreens.toast(activity.getString(R.string.ref_uyari));
        assertEquals(null, find(pageOf(ReferenceInfoFragment.class), DialogFragment.class));

        id.setText("5");
        view.findViewById(R.id.ref_send).performClick();
        confirm();
        MainLooper.idleUntil(() -> server.hits("api/addReferenceUser") == 1);
        assertEquals("5", server.lastParams("api/addReferenceUser").get("id"));
        // No referrer exists yet, so remove_old is sent as 0.
        assertEquals("0", server.lastParams("api/addReferenceUser").get("remove_old"));
        MainLooper.idleUntil(() -> view.findViewById(R.id.your_ref_user).getVisibility() == View.VISIBLE);
        assertEquals("Referrer 5", ((TextView) view.findViewById(R.id.ref_user_name)).getText().toString());
        // While a referrer card is visible, the entry form is GONE.
        assertEquals(View.GONE, view.findViewById(R.id.ref_enrty).getVisibility());

        // Removing the referrer also passes through the confirmation dialog, after which the entry
        // form shows again.
        view.findViewById(R.id.ref_remove).performClick();
        confirm();
        MainLooper.idleUntil(() -> view.findViewById(R.id.ref_enrty).getVisibility() == View.VISIBLE);
        id.setText("6");
        view.findViewById(R.id.ref_send).performClick();
        confirm();
        // The hit count reaches 2 because the first request is still counted; the server is reset
        // only in setUp.
        MainLooper.idleUntil(() -> server.hits("api/addReferenceUser") == 2);
        // The second request is sent after a confirmed referrer existed, so it carries remove_old
        // 1.
        assertEquals("1", server.lastParams("api/addReferenceUser").get("remove_old"));
    }

    @Test
    public void earningsTabCollects() {
        View view = page(1, OfferReferenceFragment.class);
        RecyclerView list = view.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getItemCount());
        View collect = view.findViewById(R.id.collect);
        assertEquals(View.VISIBLE, collect.getVisibility());

        SocialScreens.clickAndWait(server, collect, "api/collectRefOffers");
        // After the collect request, the button becomes INVISIBLE rather than GONE.
        MainLooper.idleUntil(() -> collect.getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, collect.getVisibility());
    }

    @Test
    public void referencesTabListsReferredUsers() {
        View view = page(2, UserReferencesFragment.class);
        assertEquals(activity.getString(R.string.reference_info, "2", "450", "30", "1"),
                ((TextView) view.findViewById(R.id.info)).getText().toString());
        RecyclerView list = view.findViewById(R.id.list);
        // RecyclerView creates its child rows only during layout, so without measure and layout
        // getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.online),
                ((TextView) list.getChildAt(0).findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void comingBackShowsTheReloadedEarnings() {
        page(1, OfferReferenceFragment.class);
        // The refOffers answer is replaced before leaving, so the reload returns empty lists; two
        // hits means the first load plus the reload.
        server.answer("api/refOffers", 200, "{\"ref_count\":2,\"ref_users\":[],\"your_refs\":[]}");
        SocialScreens.open(activity, "go:profile_2", ProfileFragment.class);
        activity.onBackPressed();
        SocialScreens.waitFor(activity, ReferencesFragment.class);
        ViewPager again = screen.getView().findViewById(R.id.view_pager);
        MainLooper.idleUntil(() -> server.hits("api/refOffers") == 2 && again.getAdapter().getCount() == 3);
        // Gets the fragment for page 1 from the adapter without changing the current tab.
        Fragment earnings = (Fragment) again.getAdapter().instantiateItem(again, 1);
        MainLooper.idleUntil(() -> earnings.getView() != null);
        // Zero rows are expected because the replacement answer's lists are empty.
        assertEquals(0, ((RecyclerView) earnings.getView().findViewById(R.id.list)).getAdapter().getItemCount());
    }
}
