/*
 * Runs AppSendContratServices against the local CompanyServer and checks how each stored row's
 * synchro and msg change after a send. Rows are inserted with LiteContrat or saved through
 * ContratEditActivity. Then sendContrats runs on a newly created service, and the results are read
 * back from storage. The server's answers come from the data file named by server.data.
 */
package com.tellerex.sira.lite.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.tellerex.sira.activities.lite.R;
import com.tellerex.sira.lite.liteData.LiteContrat;
import com.tellerex.sira.lite.tools.Constantes;
import com.tellerex.sira.lite.vo.LocalContrat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppSendContratServicesTest extends AppTest {

    private final LiteContrat contratbdd = new LiteContrat(RuntimeEnvironment.getApplication());

    private void store(String serial, String distributor, String simPayload) {
        LocalContrat contrat = new LocalContrat();
        // Hand-built payload: creator AG001, the given distributor and a simcard with the given
        // serial in state Identifiable; the row starts as waiting.
        contrat.setPayload("{\"lastName\":\"Sanogo\",\"firstName\":\"Mariam\",\"creatorCode\":\"AG001\",\"codeDistributeur\":\""
                + distributor + "\",\"simcard\":{\"serieNumber\":\"" + serial + "\",\"status\":\"Identifiable\"}}");
        contrat.setSimPayload(simPayload);
        contrat.setSynchro("0");
        contrat.setMsg(Constantes.EN_ATTENTE_DE_TRANSFERT);
        contratbdd.insertContrat(contrat);
    }

    private LocalContrat row() {
        return contratbdd.getListContrat().get(0);
    }

    private AppSendContratServices service() {
        return Robolectric.buildService(AppSendContratServices.class).create().get();
    }

    @Test
    public void contractEnteredAfterIdentificationIsSentThenUpdated() throws Exception {
        signIn("AG001", "true");
        preferences.edit().putString("callNumber", "07000002").putString("simcode", "892410100000002")
                .putString("nouvContrat", "{\"simcard\":{\"serieNumber\":\"892410100000002\",\"callNumber\":\"07000002\",\"status\":\"Identifiable\"}}").commit();
        ContratEditActivity editor = Robolectric.buildActivity(ContratEditActivity.class, new Intent().putExtra("identifiable", "vrai")).setup().get();
        ((EditText) editor.findViewById(R.id.edit_nom)).setText("Sanogo");
        ((EditText) editor.findViewById(R.id.edit_prenom)).setText("Mariam");
        editor.findViewById(R.id.edit_enregistrer).performClick();
        // Starts the service as the system would; the reply comes asynchronously, so await runs
        // the main looper until the row reaches "3".
        Robolectric.buildService(AppSendContratServices.class).create().startCommand(0, 1);
        await(() -> "3".equals(row().getSynchro()));
        assertEquals("Envoyer", row().getMsg());

        LocalContrat again = row();
        // Resending a row the server already has gives "1" with an update message; the next send
        // moves it from "1" to "3".
        again.setSynchro("0");
        contratbdd.updateContrat(again);
        service().sendContrats();
        assertEquals("1", row().getSynchro());
        assertEquals("Contrat a mettre a jour", row().getMsg());

        service().sendContrats();
        assertEquals("3", row().getSynchro());
    }

    @Test
    public void refusedOrUnsentContractIsMarkedFailedWithTheReason() throws Exception {
        // The server data refuses serial ...005 for D01, giving "2" and the server's reason as
        // msg.
        store("892410100000005", "D01", null);
        service().sendContrats();
        assertEquals("2", row().getSynchro());
        assertEquals("Cette carte SIM n'appartient pas a votre distributeur", row().getMsg());

        store("892410100000002", "D01", null);
        // With the server stopped the post fails, and the second row gets "2" with the generic
        // send-error message.
        server.stop();
        service().sendContrats();
        LocalContrat unsent = contratbdd.getListContrat().get(1);
        assertEquals("2", unsent.getSynchro());
        assertEquals("Erreur lors de l'envoie du contrat", unsent.getMsg());
    }

    @Test
    public void rebuildMovesTheNumberOntoTheNewSim() throws Exception {
        String move = "{\"codeDistributeur\":\"D01\",\"oldSerieNumber\":\"892410100000003\",\"newSerieNumber\":\"892410100000006\",\"callNumber\":\"07000003\"}";
        // First send of the move to ...006 succeeds; repeating it fails because the SIM is now
        // assigned.
        store("892410100000006", "D01", move);
        service().sendContrats();
        assertEquals("3", row().getSynchro());

        store("892410100000006", "D01", move);
        service().sendContrats();
        assertEquals("Carte SIM deja attribuee", contratbdd.getListContrat().get(1).getMsg());
    }
}
