/*
 * Shows InfoFragment on a bare AppCompatActivity with a title and an HTML string, then idles the
 * main looper so the sheet's view exists. It checks that the tags are rendered rather than shown,
 * and that tapping okay removes the sheet.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.landerex.code.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InfoFragmentTest {

    @Test
    public void infoSheetShowsTitleAndHtmlTextAndClosesOnOkay() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // The app theme is set before show, so the sheet's layout is inflated with it.
        activity.setTheme(R.style.Theme_EarnGame);
        InfoFragment sheet = InfoFragment.show(activity.getSupportFragmentManager(), "Leaders", "<b>Top</b> users");
        ShadowLooper.idleMainLooper();

        View view = sheet.getView();
        assertEquals("Leaders", ((TextView) view.findViewById(R.id.title)).getText().toString());
        // The bold tag is rendered as styling, so only the plain words remain.
        assertEquals("Top users", ((TextView) view.findViewById(R.id.info)).getText().toString());

        view.findViewById(R.id.okay).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(sheet.isAdded());
    }
}
