/*
 * Drives the login screen under Robolectric by filling the user code and password fields and
 * tapping the button. Each test then checks either what follows a sign-in (the next started
 * activity and the values written to the shared preferences) or what follows a refusal. signInWith
 * builds a fresh activity on each call, so one test can try two sign-ins and check each screen on
 * its own. The last test follows the forgot-password link to the recovery screen and back.
 */
package com.tellerex.sira.lite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.tellerex.sira.activities.lite.R;
import com.tellerex.sira.lite.tools.Constantes;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {

    /**
     * setupActivity runs the activity through create, start and resume, so the views exist before
     * they are typed into. The helper returns right after the click, and callers wait for the
     * outcome with awaitStarted or awaitDialog.
     */
    private AppLoginActivity signInWith(String code, String password) {
        AppLoginActivity login = Robolectric.setupActivity(AppLoginActivity.class);
        ((EditText) login.findViewById(R.id.login_user_code)).setText(code);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void signInStoresUserPrivilegesAndSignatureThenOpensHome() throws Exception {
        AppLoginActivity login = signInWith("AG002", "moussa2026");
        Intent next = awaitStarted(login);
        assertEquals(AppMainActivity.class.getName(), next.getComponent().getClassName());
        // The connected user is kept as JSON text, so only the distributor fragment is matched,
        // not the whole string.
        assertTrue(preferences.getString(Constantes.APP_CONNECTED_USER, "").contains("\"codeDistributeur\":\"D01\""));
        assertEquals("[\"btn_identif_contrat\"]", preferences.getString(Constantes.APP_CONNECTED_USER_PRIVILLEGES, ""));
        // The signature flag is stored as the text "false", not as a boolean.
        assertEquals("false", preferences.getString(Constantes.APP_USER_SIGNATURE, ""));
        // The login screen finishes itself once home is started.
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusedPasswordShowsServerErrorAndEmptyFieldGetsError() throws Exception {
        AppLoginActivity login = signInWith("AG002", "wrong");
        awaitDialog("Code utilisateur ou mot de passe incorrect");
        // A refusal must start no activity at all.
        assertNull(shadowOf(login).getNextStartedActivity());

        AppLoginActivity empty = signInWith("AG002", "");
        // This is checked right after the click with no wait, so the empty-field error must be set
        // on the device before any server call.
        assertNotNull(((EditText) empty.findViewById(R.id.login_password)).getError());
    }

    @Test
    public void recoverPasswordScreenLeadsBackToLogin() {
        AppLoginActivity login = Robolectric.setupActivity(AppLoginActivity.class);
        login.findViewById(R.id.login_forgot_password).performClick();
        Intent recover = shadowOf(login).getNextStartedActivity();
        assertEquals(AppRecoverPasswordActivity.class.getName(), recover.getComponent().getClassName());

        // Building the screen from the captured intent gives it the same extras that the login
        // screen sent.
        AppRecoverPasswordActivity screen = Robolectric.buildActivity(AppRecoverPasswordActivity.class, recover).setup().get();
        screen.findViewById(R.id.hadpwd).performClick();
        assertEquals(AppLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
