/*
 * Checks the update dialog that MainActivity shows at launch from info stored through UpdatePrefs:
 * its caption, its update and later buttons, the forced mode, and the launches where no dialog
 * appears.
 */
package com.fennofen.persiancalendar;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennofen.persiancalendar.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    /**
     * The info has to be saved before setup, because the activity decides on the dialog while
     * starting; the first argument is the caption, and the last three are the version, the
     * auto-update flag and the force flag.
     */
    private MainActivity startWith(String newVersion, boolean autoUpdate, boolean forceUpdate) {
        UpdatePrefs.saveUpdateInfo("نسخه ۲ آماده است", "https://example.com/app", "title", "b1", "b2",
                newVersion, autoUpdate, forceUpdate);
        return Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void showsTheStoredUpdateWhoseButtonOpensTheUrlAndLaterCloses() {
        MainActivity activity = startWith("2", true, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("نسخه ۲ آماده است", ((TextView) dialog.findViewById(R.id.caption)).getText().toString());

        // The update button opens the stored address with a view intent but leaves the dialog
        // showing.
        dialog.findViewById(R.id.update).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/app", web.getDataString());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.later).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedUpdateHidesLaterAndBackDoesNotClose() {
        startWith("2", true, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.later).getVisibility());
        // In forced mode there is no later button, and back does not close the dialog either.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void noDialogWhenAutoUpdateIsOffOrTheVersionIsNotHigher() {
        // A launch with nothing stored, one with auto-update off and one with version 1 must all
        // show no dialog, so the latest dialog stays null.
        Robolectric.setupActivity(MainActivity.class);
        startWith("2", false, false);
        startWith("1", true, false);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
