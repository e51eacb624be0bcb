/*
 * A Robolectric test opens the inbox tab from the bottom menu and waits until the message list has
 * laid out two rows. It then checks that only the product row shows a copy button, and that
 * clicking it puts the code on the clipboard and toasts the copied string.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landerex.code.MainActivity;
import com.landerex.code.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.MainLooper;
import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class UserMessageFragmentTest {

    @Test
    public void inboxTabListsMessagesAndCopiesAProductCode() {
        AppServer server = SocialScreens.server();
        MainActivity activity = SocialScreens.start();
        activity.findViewById(R.id.bottom_inbox).performClick();
        UserMessageFragment shown = SocialScreens.waitFor(activity, UserMessageFragment.class);
        RecyclerView list = shown.getView().findViewById(R.id.list);
        MainLooper.idleUntil(() -> {
            // A RecyclerView creates no child views until it is measured and laid out, so each
            // poll lays it out at 1000 by 2000 before counting rows.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return list.getChildCount() == 2;
        });
        // The whole two-row fill must come from a single getUserMessage request.
        assertEquals(1, server.hits("api/getUserMessage"));
        View info = list.getChildAt(0);
        View product = list.getChildAt(1);
        assertEquals("Welcome", ((TextView) info.findViewById(R.id.title)).getText().toString());
        // The plain info row hides copy, while the product row shows it; the button follows the
        // row's kind.
        assertEquals(View.GONE, info.findViewById(R.id.copy).getVisibility());
        assertEquals(View.VISIBLE, product.findViewById(R.id.copy).getVisibility());

        product.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The code is read back through the system ClipboardManager, so the click must write real
        // clipboard text, not just show the toast.
        assertEquals("CODE-1234-5678", clipboard.getText().toString());
        SocialScreens.toast(activity.getString(R.string.copyed));
    }
}
