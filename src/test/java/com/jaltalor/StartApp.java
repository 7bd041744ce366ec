/*
 * Robolectric test that starts XActivity and then lets the main looper and background work run for
 * twelve seconds, so the remote config and startup dialogs can happen. It then prints whether the
 * floating button exists and the title of the latest dialog.
 */
package com.jaltalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.jaltalor.game.R;
import com.jaltalor.game.XActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The README's start command: the backend stand-in, then App + XActivity, their log printed. */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends Run {

    @BeforeClass
    public static void printLog() {
        // Sends Android log output to standard out, so the run's log shows in the console.
        ShadowLog.stream = System.out;
    }

    @Test
    public void start() throws Exception {
        XActivity activity = Robolectric.buildActivity(XActivity.class).setup().get();
        // Doesn't check the result; it just runs for the full twelve seconds.
        Run.main(12000);
        System.out.println("Float button on XActivity: " + (activity.findViewById(R.id.float_button) != null));
        // Null when no dialog was created, which the print below shows as "none".
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("Shown dialog: " + (dialog == null ? "none" : shadowOf(dialog).getTitle()
                + (dialog.isShowing() ? " (showing)" : "")));
    }
}
