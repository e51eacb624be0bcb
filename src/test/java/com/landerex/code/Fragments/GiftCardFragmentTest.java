/*
 * Robolectric tests for the gift card screen. Before each test the shared EarnScreens setup starts
 * the app, puts a new GiftCardFragment in the activity, waits on the main looper until it is the
 * shown screen, and keeps its root view. Each test then types a code and taps the use button
 * through use. One test expects a five-character code to reach useGiftCard, and the other expects
 * a four-character code to be cleared without a request.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.landerex.code.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class GiftCardFragmentTest {

    private View screen;

    /** The menu's gift card item. */
    @Before
    public void openGiftCard() {
        EarnScreens.start();
        EarnScreens.activity.setFragment(GiftCardFragment.newInstance());
        MainLooper.idleUntil(() -> EarnScreens.shown() instanceof GiftCardFragment);
        screen = EarnScreens.shown().getView();
    }

    private void use(String code) {
        ((EditText) screen.findViewById(R.id.code)).setText(code);
        screen.findViewById(R.id.use).performClick();
    }

    @Test
    public void aCodeOfFiveOrMoreIsSentAndTheMessageShown() {
        use("GIFT1");
        EarnScreens.hit("useGiftCard", 1);
        MainLooper.idleUntil(() -> EarnScreens.text(screen, R.id.info).equals("Gift card code is not valid"));
        // Once the server has answered, the use button stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.use).getVisibility());
    }

    @Test
    public void aShortCodeIsClearedAndNotSent() {
        use("GIFT");
        // The wait gives any request time to go out before the hit count is read, so a count of
        // zero means none was sent.
        EarnScreens.seconds(1);
        assertEquals("", EarnScreens.text(screen, R.id.code));
        assertEquals(0, EarnScreens.server.hits("api/useGiftCard"));
    }
}
