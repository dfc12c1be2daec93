/*
 * Checks IdentifierContrat's answer for each kind of number in the server data. The cases are a
 * SIM without a contract, an active SIM missing its second contract, an active SIM with both, an
 * unknown number and an empty field. Each case signs in, types the number, presses validate, waits
 * for the dialog and checks the next screen and the preferences left.
 */
package com.tellerex.sira.lite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.tellerex.sira.activities.lite.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IdentifierContratTest extends AppTest {

    private IdentifierContrat identify(String number) throws Exception {
        signIn("AG001", "true");
        IdentifierContrat screen = Robolectric.setupActivity(IdentifierContrat.class);
        ((EditText) screen.findViewById(R.id.identifyResearch)).setText(number);
        screen.findViewById(R.id.identifyValiderButton).performClick();
        return screen;
    }

    @Test
    public void unidentifiedNumberLeadsToGsmContract() throws Exception {
        IdentifierContrat screen = identify("07000002");
        awaitDialog("Numero non identifie!");
        // Confirming starts the editor with identifiable "vrai" and stores the call number and SIM
        // serial in preferences.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContratEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("vrai", edit.getStringExtra("identifiable"));
        assertEquals("07000002", preferences.getString("callNumber", ""));
        assertEquals("892410100000002", preferences.getString("simcode", ""));
    }

    @Test
    public void activeNumberWithoutMobicashLeadsToMobicashContract() throws Exception {
        IdentifierContrat screen = identify("07000003");
        awaitDialog("Voulez-vous enregistrer un contrat Mobicash ?");
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        // A different extra is set, and the existing contract JSON, holding the holder's name, is
        // saved as nouvContrat.
        assertEquals("vrai", edit.getStringExtra("identifiablemobicash"));
        assertEquals("07000003", preferences.getString("callNumber", ""));
        assertTrue(preferences.getString("nouvContrat", "").contains("Kone"));
    }

    @Test
    public void activeNumberWithMobicashOnlyInforms() throws Exception {
        IdentifierContrat screen = identify("07000004");
        awaitDialog("Numero identifie!");
        // Only a dialog; no screen starts.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void unknownNumberAndEmptyFieldAreRefused() throws Exception {
        identify("09999999");
        // One dialog holds both texts; an empty field gets an error on the field.
        assertTrue(awaitDialog("Aucune carte SIM trouvee").contains("Numero inconnu"));
        IdentifierContrat empty = identify("");
        assertNotNull(((EditText) empty.findViewById(R.id.identifyResearch)).getError());
    }
}
