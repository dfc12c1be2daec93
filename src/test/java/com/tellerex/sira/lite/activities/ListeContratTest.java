/*
 * Fills storage with four rows in different sync states, all pointing at one temp picture, then
 * opens ListeContrat. It checks what the list shows, what tapping each row does and what the purge
 * button removes.
 */
package com.tellerex.sira.lite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.tellerex.sira.activities.lite.R;
import com.tellerex.sira.lite.liteData.LiteContrat;
import com.tellerex.sira.lite.tools.Constantes;
import com.tellerex.sira.lite.vo.LocalContrat;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ListeContratTest extends AppTest {

    private File failedScan;

    private ListeContrat list() throws Exception {
        LiteContrat contratbdd = new LiteContrat(RuntimeEnvironment.getApplication());
        failedScan = File.createTempFile("scan", ".jpg");
        // Pairs of synchro and msg. The "4" row gets the payload "{", and the others get a
        // readable contract whose call number ends in the synchro digit: "3" gives 07000003.
        String[][] rows = {{"4", "illisible"}, {"0", Constantes.EN_ATTENTE_DE_TRANSFERT}, {"3", "Envoyer"}, {"2", "Carte SIM introuvable"}};
        for (String[] state : rows) {
            LocalContrat contrat = new LocalContrat();
            contrat.setPayload(state[1].equals("illisible") ? "{" : "{\"lastName\":\"Sanogo\",\"firstName\":\"Mariam\",\"creationDate\":1760000000000,"
                    + "\"simcard\":{\"callNumber\":\"0700000" + state[0] + "\"}}");
            contrat.setFirstPath(failedScan.getPath());
            contrat.setSynchro(state[0]);
            contrat.setMsg(state[1]);
            contratbdd.insertContrat(contrat);
        }
        ListeContrat screen = Robolectric.setupActivity(ListeContrat.class);
        // Lays out the list rows so getChildAt returns views.
        shadowOf((ListView) screen.findViewById(R.id.contratlist)).populateItems();
        return screen;
    }

    private static String clickRow(ListeContrat screen, int position) {
        ListView rows = screen.findViewById(R.id.contratlist);
        // Taps the row, idles so the dialog shows, confirms it and returns the latest toast text.
        rows.performItemClick(rows.getChildAt(position), position, position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void listShowsEachStateAndOpensOnlyFailedOnesForCorrection() throws Exception {
        ListeContrat screen = list();
        ListView rows = screen.findViewById(R.id.contratlist);
        // Four stored rows, three listed: the "4" row is absent, leaving waiting, sent and failed
        // in that order, so child 1 shows 07000003.
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("Mariam Sanogo", ((TextView) rows.getChildAt(0).findViewById(R.id.TxtNom)).getText().toString());
        assertEquals("07000003", ((TextView) rows.getChildAt(1).findViewById(R.id.TxtNumero)).getText().toString());

        // Waiting and sent rows answer with a toast and start nothing.
        assertEquals("Contrat en cours d'envoie. Impossible de modifier.", clickRow(screen, 0));
        assertEquals("Contrat deja envoye. Impossible de modifier.", clickRow(screen, 1));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The failed row opens the editor and leaves its JSON, message included, under
        // APP_EDITABLE_CONTRAT.
        clickRow(screen, 2);
        assertEquals(ContratEditActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preferences.getString(Constantes.APP_EDITABLE_CONTRAT, "").contains("Carte SIM introuvable"));
    }

    @Test
    public void purgeRemovesOnlyFailedContractsAndTheirPictures() throws Exception {
        ListeContrat screen = list();
        screen.findViewById(R.id.btn_vider).performClick();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        ListView rows = screen.findViewById(R.id.contratlist);
        // Two rows remain; every row shares failedScan, so its deletion shows the failed row's
        // picture was removed.
        assertEquals(2, rows.getAdapter().getCount());
        assertFalse(failedScan.exists());
    }
}
