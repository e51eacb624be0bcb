/*
 * Checks that each community button on the CommunityFragment sheet fires an ACTION_VIEW intent to
 * that community's host and then dismisses the sheet, and that the sheet can be shown again
 * afterwards. SocialScreens prepares the server and starts MainActivity. MainLooper runs the main
 * thread until each expected state appears.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.landerex.code.MainActivity;
import com.landerex.code.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {

    @Test
    public void eachButtonOpensItsCommunityAndClosesTheSheet() {
        SocialScreens.server();
        MainActivity activity = SocialScreens.start();
        CommunityFragment sheet = CommunityFragment.show(activity.getSupportFragmentManager());
        // The sheet's view exists only once its fragment transaction has run on the main looper,
        // so the click must wait for it.
        MainLooper.idleUntil(() -> sheet.getView() != null);
        sheet.getView().findViewById(R.id.discord).performClick();
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("discord.gg", opened.getData().getHost());
        MainLooper.idleUntil(() -> !sheet.isAdded());

        // The first sheet is no longer added, so this show creates a new instance, and its view is
        // awaited again.
        CommunityFragment again = CommunityFragment.show(activity.getSupportFragmentManager());
        MainLooper.idleUntil(() -> again.getView() != null);
        again.getView().findViewById(R.id.instagram).performClick();
        assertEquals("instagram.com", shadowOf(activity.getApplication()).getNextStartedActivity().getData().getHost());
        MainLooper.idleUntil(() -> !again.isAdded());
    }
}
