/*
 * Tests the home screen after sign-in: the drawer items shown for each agent's privileges, the
 * agent name in the options menu, the about page, the double back press to quit, disconnection,
 * the first-time signature capture and the new-contract dialog that takes a SIM serial. home()
 * signs in before creating AppMainActivity, so the stored user is already there when the activity
 * reads it. The steps then drive views or call activity methods directly and read the intents,
 * services and dialogs that Robolectric recorded.
 */
package com.tellerex.sira.lite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tellerex.sira.activities.lite.R;
import com.tellerex.sira.lite.tools.Constantes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

    /**
     * signIn has to come first. With cleared preferences, disconnectWipesDataAndOpensLogin shows
     * that home opens login and finishes instead.
     */
    private AppMainActivity home(String userCode, String signature) throws Exception {
        signIn(userCode, signature);
        return Robolectric.setupActivity(AppMainActivity.class);
    }

    /**
     * Reads the item from the drawer's menu, so it checks which items home hid after reading the
     * privileges.
     */
    private static boolean visible(AppMainActivity home, int item) {
        Menu nav = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        return nav.findItem(item).isVisible();
    }

    @Test
    public void homeFiltersDrawerByPrivilegesAndShowsAgent() throws Exception {
        AppMainActivity home = home("AG002", "true");
        // Creating home starts AppSendContratServices before any activity is opened.
        assertEquals(AppSendContratServices.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        assertTrue(visible(home, R.id.nav_identification));
        assertFalse(visible(home, R.id.nav_newContrat));
        assertFalse(visible(home, R.id.nav_reconstruction));
        assertTrue(visible(home, R.id.nav_listeContrat));
        // RoboMenu lets the test call onCreateOptionsMenu directly and then read the title that it
        // set on the item.
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        assertEquals("Moussa Traore", menu.findItem(R.id.menu_main_setting2).getTitle().toString());

        home.findViewById(R.id.btn_identi_mob).performClick();
        assertEquals(IdentifierContrat.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.onNavigationItemSelected(menuItem(home, R.id.nav_help));
        // Idling the main looper lets the work posted by the help selection run before the version
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Version " + Constantes.apkVersion, ((TextView) home.findViewById(R.id.apropos_version)).getText().toString());

        // The first back press leaves the activity open; only the second one finishes it.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    private static android.view.MenuItem menuItem(AppMainActivity home, int id) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    @Test
    public void agentWithoutPrivilegeSeesNeitherListNorStatistics() throws Exception {
        // With the same signature flag as AG002, AG003 has the identification and list items
        // hidden as well, so the filtering follows the user and not the flag.
        AppMainActivity home = home("AG003", "true");
        assertFalse(visible(home, R.id.nav_identification));
        assertFalse(visible(home, R.id.nav_listeContrat));
        assertFalse(visible(home, R.id.nav_stat));
    }

    @Test
    public void disconnectWipesDataAndOpensLogin() throws Exception {
        AppMainActivity home = home("AG001", "true");
        home.onNavigationItemSelected(menuItem(home, R.id.nav_disconnect));
        // The disconnect item only opens a confirmation, and the positive button is what starts
        // login and finishes home.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(AppLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        // Clearing preferences removes the signed-in user. create() alone is then enough for home
        // to redirect to login.
        preferences.edit().clear().commit();
        AppMainActivity signedOut = Robolectric.buildActivity(AppMainActivity.class).create().get();
        assertEquals(AppLoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signedOut.isFinishing());
    }

    @Test
    public void newAgentSignsAndServerRecordsSignature() throws Exception {
        AppMainActivity home = home("AG002", "false");
        // A signature flag of "false" makes home ask for a signature at once, with request code 5.
        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CaptureSignature.class.getName(), capture.intent.getComponent().getClassName());
        assertEquals(5, capture.requestCode);

        CaptureSignature pad = Robolectric.buildActivity(CaptureSignature.class, capture.intent).setup().get();
        // The pad's first child receives the touches. A down and then a move draw a stroke, so the
        // saved picture has content.
        View view = ((FrameLayout) pad.findViewById(R.id.signature_pad)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.findViewById(R.id.signature_save).performClick();
        Intent drawn = shadowOf(pad).getResultIntent();
        // The drawn signature comes back as bytes under the extra "byteArray".
        assertTrue(drawn.getByteArrayExtra("byteArray").length > 0);

        // Returning the pad's result to home sends the signature. After the confirmation dialog,
        // the stored flag reads "vide".
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, drawn);
        awaitDialog("Votre signature a ete enregistree !");
        assertEquals("vide", preferences.getString(Constantes.APP_USER_SIGNATURE, ""));
    }

    /**
     * Opens the new-contract dialog, types into its only EditText and confirms. Callers wait for
     * the outcome themselves.
     */
    private void typeSerial(AppMainActivity home, String serial) {
        home.findViewById(R.id.btn_nouv_contratd).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(serial);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void freeSerialOpensNewContract() throws Exception {
        AppMainActivity home = home("AG001", "true");
        typeSerial(home, "00000001");
        Intent edit = awaitStarted(home);
        assertEquals(ContratEditActivity.class.getName(), edit.getComponent().getClassName());
        // In both cases the typed digits are kept whole after the same seven-digit prefix
        // "8924101". Here 8 typed digits give 15, and below 12 typed digits give 19.
        assertEquals("892410100000001", edit.getStringExtra("numSerie"));
        assertEquals("07000001", edit.getStringExtra("numero"));
        assertTrue(edit.getStringExtra("nouvContrat").contains("Identifiable"));

        // A fresh signed-in home gives the second serial a new dialog and an empty record of
        // started activities.
        home = home("AG001", "true");
        typeSerial(home, "000000000007");
        assertEquals("8924101000000000007", awaitStarted(home).getStringExtra("numSerie"));
    }

    @Test
    public void serialOfAnotherDistributorIsRefused() throws Exception {
        AppMainActivity home = home("AG001", "true");
        typeSerial(home, "00000005");
        awaitDialog("n'appartient pas a votre distributeur");
        // A refused serial must start no activity.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
