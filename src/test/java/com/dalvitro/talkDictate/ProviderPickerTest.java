/*
 * Signs in with an account that has no stored provider or location and drives the picker screen.
 * Submit is refused until both a provider and a location are chosen. The choices must then land in
 * General and, encrypted, in the account's own preferences. A second sign-in must skip the picker
 * and go straight to the scheduler with the same provider.
 */
package com.dalvitro.talkDictate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.dalvitro.rateapp.AESHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J5: the provider and location picker after a login without defaults. */
public class ProviderPickerTest extends LoginScreens {

    /**
     * Opens the chooser behind the given field and clicks the given row of its option list.
     * performItemClick needs a view, so one is built from the adapter for that position.
     */
    static void pick(ProviderActivity picker, int field, int row) {
        picker.findViewById(field).performClick();
        ListView list = picker.findViewById(R.id.lv_selectoption);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void pickedProviderAndLocationBecomeTheDefaultAndOpenTheScheduler() throws Exception {
        Login login = launch();
        typeAndLogin(login, "frontdesk", "Desk123");
        waitForNext(login);
        ProviderActivity picker = next(login, ProviderActivity.class);
        Dialog loading = ShadowDialog.getLatestDialog(); // "Loading please wait" while the lists load
        // Waits for the loading dialog to close, then drains the main looper so the list callbacks
        // have run before the first click.
        waitFor(() -> !loading.isShowing());
        shadowOf(Looper.getMainLooper()).idle();

        // Submitting with nothing chosen, then with only the provider, raises two different alerts
        // and starts no screen.
        picker.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Select Provider and Location.", alertMessage());
        pick(picker, R.id.spinner1, 1);
        picker.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Select Location.", alertMessage());
        assertNull(shadowOf(picker).peekNextStartedActivity());
        pick(picker, R.id.spinner2, 1);
        assertEquals("MARY JONES DO", text(picker, R.id.spinner1));
        assertEquals("NORTH SIDE OFFICE", text(picker, R.id.spinner2));
        picker.findViewById(R.id.btnSubmit).performClick();

        next(picker, SchedulerActivity.class);
        assertEquals("102", General.Provider_Code);
        assertEquals("202", General.Location_Code);
        assertEquals("202", AESHelper.decrypt(General.Key_seed,
                app().getSharedPreferences("frontdesk", Context.MODE_MULTI_PROCESS).getString("locationcode", "")));

        // Clears the in-memory codes, so the check after the second sign-in can only pass if the
        // provider was read back from storage.
        General.Provider_Code = "";
        General.Location_Code = "";
        while (shadowOf(picker).getNextStartedActivity() != null) ; // the scheduler's own requests
        Login again = launch();
        typeAndLogin(again, "frontdesk", "Desk123");
        waitForNext(again);
        next(again, SchedulerActivity.class);
        assertEquals("102", General.Provider_Code);
    }
}
