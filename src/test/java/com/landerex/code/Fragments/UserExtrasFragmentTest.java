/*
 * Robolectric tests of the user-extras screen. Before each test, the earn screens are started, a
 * UserExtrasFragment is swapped in, and the test waits until it is shown; its comp_list rows are
 * then read. One test collects the pending earnings and checks the totals row and the hidden
 * collect button. The other taps buy on a subscription row and checks that the list loads again
 * without any buyProduct request.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.landerex.code.ProductHelper;
import com.landerex.code.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class UserExtrasFragmentTest {

    private View screen;
    private RecyclerView list;

    /** The main menu's heroes item. */
    @Before
    public void openHeroes() {
        EarnScreens.start();
        EarnScreens.activity.setFragment(UserExtrasFragment.newInstance(false));
        // setFragment commits through the main looper, so the view is read only after the looper
        // has run until the fragment is the shown one.
        MainLooper.idleUntil(() -> EarnScreens.shown() instanceof UserExtrasFragment);
        screen = EarnScreens.shown().getView();
        list = screen.findViewById(R.id.comp_list);
    }

    @Test
    public void collectTheHeroesEarnings() {
        View hero = EarnScreens.row(list, 2, 0);
        assertEquals("Ready to collect: 10 gold", EarnScreens.text(hero, R.id.waiting_gg));
        assertEquals("You would have earned 250 gold", EarnScreens.text(EarnScreens.row(list, 2, 1), R.id.waiting_gg));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.collect).getVisibility());

        screen.findViewById(R.id.collect).performClick();
        // The totals text is polled rather than read once, because the row changes only after the
        // collectUserExtra answer comes back.
        EarnScreens.hit("collectUserExtra", 1);
        MainLooper.idleUntil(() -> EarnScreens.text(EarnScreens.row(list, 2, 0), R.id.total_gg).equals("Earned so far: 10 gold"));
        assertEquals(View.GONE, screen.findViewById(R.id.collect).getVisibility());
    }

    /** Billing answers unpaid: the subscription is not bought and the list is loaded again. */
    @Test
    public void subscriptionBoughtWithCashDoesNotComplete() {
        View pass = EarnScreens.row(list, 2, 1);
        // Buy is tapped only once ProductHelper has a billing helper; an earlier tap would not
        // reach billing.
        MainLooper.idleUntil(() -> ProductHelper.getBillingHelper() != null);
        EarnScreens.hit("getUserExtras", 1);
        pass.findViewById(R.id.buy).performClick();
        // A second getUserExtras hit marks the reload after the unpaid answer, so the row is
        // looked up again instead of reusing the earlier view.
        EarnScreens.hit("getUserExtras", 2);
        View again = EarnScreens.row(list, 2, 1);
        assertEquals(View.VISIBLE, again.findViewById(R.id.buy).getVisibility());
        // Zero buyProduct hits means the unpaid answer never turned into a purchase.
        assertEquals(0, EarnScreens.server.hits("api/buyProduct"));
    }
}
