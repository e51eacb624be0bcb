/*
 * Robolectric tests of the wish dialog, shown through WishFragment.show for the type
 * free_fire_game_id with a callback that stores its result in ok[0]. save types a value into the
 * variable field and taps okay. A four-character value is sent with setUserVariable and closes the
 * dialog with true; a three-character value only toasts the type's display name and leaves the
 * dialog open.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import com.landerex.code.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class WishFragmentTest {

    /**
     * null means the callback has not run; otherwise it holds the isOk value the dialog passed.
     */
    private final Boolean[] ok = {null};
    private WishFragment wish;

    @Before
    public void showWish() {
        EarnScreens.start();
        wish = WishFragment.show(EarnScreens.activity.getSupportFragmentManager(), "Your wish", "free_fire_game_id", null, "Save", isOk -> ok[0] = isOk);
        MainLooper.idleUntil(() -> wish.getView() != null);
    }

    private void save(String value) {
        ((EditText) wish.getView().findViewById(R.id.variable)).setText(value);
        wish.getView().findViewById(R.id.okay).performClick();
    }

    @Test
    public void aValueLongerThanThreeIsSaved() {
        assertEquals("Save", EarnScreens.text(wish.getView(), R.id.okay));
        save("1234");
        EarnScreens.hit("setUserVariable", 1);
        assertEquals("free_fire_game_id", EarnScreens.sent("setUserVariable", "type"));
        assertEquals("1234", EarnScreens.sent("setUserVariable", "variable"));
        // Success needs both a true result and the dialog removed from its fragment manager.
        MainLooper.idleUntil(() -> Boolean.TRUE.equals(ok[0]) && !wish.isAdded());
    }

    @Test
    public void aShortValueToastsTheTypeName() {
        save("123");
        assertEquals("Free Fire game id", EarnScreens.toast());
        // The counts are checked only after EarnScreens.seconds(1), so a request sent late would
        // still show up.
        EarnScreens.seconds(1);
        assertEquals(0, EarnScreens.server.hits("api/setUserVariable"));
        // A refused value must not call back at all, not even with false.
        assertNull(ok[0]);
        assertEquals(View.VISIBLE, wish.getView().findViewById(R.id.okay).getVisibility());
    }
}
