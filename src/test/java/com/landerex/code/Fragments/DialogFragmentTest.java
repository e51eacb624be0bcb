/*
 * Drives DialogFragment's three ways of showing (plain, terms and not enough gold) in a bare
 * AppCompatActivity. For each one it checks the texts filled in, whether the dialog is cancelable,
 * and when the DialogClick callback fires. The callback only records "ok" or "cancel" in said. The
 * press helper asserts that the dialog has closed before anything is recorded, then lets 100 ms of
 * main looper time pass so the delayed answer arrives.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.landerex.code.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogFragmentTest {

    private AppCompatActivity activity;
    private final List<String> said = new ArrayList<>();
    private final DialogFragment.DialogClick click = new DialogFragment.DialogClick() {
        public void ok() { said.add("ok"); }
        public void cancel() { said.add("cancel"); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(AppCompatActivity.class);
        // The theme is set after setup, so it applies to views inflated later, such as the
        // dialog's.
        activity.setTheme(R.style.Theme_EarnGame);
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    /** The answer comes 100 ms after the dialog has closed. */
    private void press(DialogFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        // Runs the pending transaction that removes the dialog, so isAdded turns false while the
        // delayed answer is still queued.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
        assertTrue(said.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void plainDialogShowsTheTextsSetAfterShowAndAnswersAfterClosing() {
        // The title, message and cancel text are set before the view exists. The idle call below
        // builds the view, and the assertions show that texts set after show still reach it.
        DialogFragment dialog = DialogFragment.show(activity.getSupportFragmentManager(), click);
        dialog.setTitle("Title");
        dialog.setMessage("Message");
        dialog.setCancelText("No");
        ShadowLooper.idleMainLooper();
        assertEquals("Title", text(dialog, R.id.title));
        assertEquals("Message", text(dialog, R.id.message));
        assertEquals("No", text(dialog, R.id.cancel));
        // No ok text was set, so the button keeps the default okay string.
        assertEquals(activity.getString(R.string.okay), text(dialog, R.id.ok));
        assertTrue(dialog.isCancelable());
        press(dialog, R.id.cancel);
        assertEquals(List.of("cancel"), said);
    }

    @Test
    public void termsCanOnlyBeClosedByTheirButtons() {
        DialogFragment terms = DialogFragment.showTerm(activity.getSupportFragmentManager(), activity, click);
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.terms_title), text(terms, R.id.title));
        assertEquals(activity.getString(R.string.terms_message), text(terms, R.id.message));
        assertEquals(activity.getString(R.string.terms_ok), text(terms, R.id.ok));
        assertFalse(terms.isCancelable());
        press(terms, R.id.ok);
        assertEquals(List.of("ok"), said);
    }

    @Test
    public void notEnoughGoldOffersTheOfferWalls() {
        DialogFragment dialog = DialogFragment.showDontEnoughGg(activity.getSupportFragmentManager(), activity, click);
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.insufficient_gold), text(dialog, R.id.title));
        // The offer text is formatted with an empty argument, so its placeholder adds nothing.
        assertEquals(activity.getString(R.string.offer_dialog_text, ""), text(dialog, R.id.message));
        assertEquals(activity.getString(R.string.go_offers), text(dialog, R.id.ok));
        assertFalse(dialog.isCancelable());
        press(dialog, R.id.ok);
        assertEquals(List.of("ok"), said);
    }
}
