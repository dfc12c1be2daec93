/*
 * Opens ContratEditActivity with the extras or preferences each flow uses and checks what a save
 * writes to storage. The flows are a new contract from a SIM, a refused empty name, a correction
 * of a stored failed row, and a rebuild that carries a SIM move. Every editor opens after signing
 * in AG001, and rows are read back through a new LiteContrat.
 */
package com.tellerex.sira.lite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellerex.sira.activities.lite.R;
import com.tellerex.sira.lite.liteData.LiteContrat;
import com.tellerex.sira.lite.tools.Constantes;
import com.tellerex.sira.lite.tools.G;
import com.tellerex.sira.lite.vo.LocalContrat;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class ContratEditActivityTest extends AppTest {

    /**
     * Call number and serial at top level and again inside simcard, state Identifiable.
     */
    static final String NEW_SIM = "{\"callNumber\":\"07000001\",\"numeroSerie\":\"892410100000001\",\"simcard\":"
            + "{\"serieNumber\":\"892410100000001\",\"callNumber\":\"07000001\",\"status\":\"Identifiable\"}}";

    /**
     * Signs in first; the saved payload's creatorCode then reads AG001.
     */
    private ContratEditActivity editor(Intent intent) throws Exception {
        signIn("AG001", "true");
        return Robolectric.buildActivity(ContratEditActivity.class, intent).setup().get();
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    static List<LocalContrat> rows() {
        return new LiteContrat(RuntimeEnvironment.getApplication()).getListContrat();
    }

    @Test
    public void newContractIsStoredAsWaitingWithItsScaledScan() throws Exception {
        // numero feeds the call-number label, shown as "N°Appel : 07000001".
        Intent intent = new Intent().putExtra("nouvContrat", NEW_SIM).putExtra("numero", "07000001").putExtra("numSerie", "892410100000001");
        ContratEditActivity screen = editor(intent);
        assertEquals("N°Appel : 07000001", ((TextView) screen.findViewById(R.id.edit_numero)).getText().toString());

        screen.findViewById(R.id.edit_scan_contrat).performClick();
        // Robolectric records the camera intent instead of opening a camera.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Writes a 1200×800 JPEG as contrat_scan.jpg in the external files directory before
        // delivering RESULT_OK with null data, so a picture exists when the activity handles the
        // result.
        try (FileOutputStream out = new FileOutputStream(new File(screen.getExternalFilesDir(null), "contrat_scan.jpg"))) {
            Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);

        type(screen, R.id.edit_nom, "Sanogo");
        type(screen, R.id.edit_prenom, "Mariam");
        screen.findViewById(R.id.edit_enregistrer).performClick();

        LocalContrat row = rows().get(0);
        assertEquals("0", row.getSynchro());
        assertEquals(Constantes.EN_ATTENTE_DE_TRANSFERT, row.getMsg());
        assertTrue(row.getPayload().contains("\"lastName\":\"Sanogo\""));
        assertTrue(row.getPayload().contains("\"creatorCode\":\"AG001\""));
        // With one scan, the first path ends in __1.jpg and the file exists, while the second path
        // stays null.
        assertTrue(row.getFirstPath().endsWith("__1.jpg") && new File(row.getFirstPath()).exists());
        assertNull(row.getSecondPath());
        assertEquals(AppMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        ContratEditActivity screen = editor(new Intent().putExtra("nouvContrat", NEW_SIM));
        screen.findViewById(R.id.edit_enregistrer).performClick();
        // Without a name the save flags the name field and stores nothing.
        assertNotNull(((EditText) screen.findViewById(R.id.edit_nom)).getError());
        assertTrue(rows().isEmpty());
    }

    @Test
    public void correctionFromTheListUpdatesTheSameRow() throws Exception {
        LocalContrat stored = new LocalContrat();
        stored.setPayload("{\"lastName\":\"Sanogo\",\"firstName\":\"Mariem\",\"creationDate\":1760000000000,"
                + "\"simcard\":{\"serieNumber\":\"892410100000001\",\"callNumber\":\"07000001\"}}");
        stored.setFirstPath("/photos/c__1.jpg");
        stored.setSynchro("2");
        stored.setMsg("Echec");
        LiteContrat contratbdd = new LiteContrat(RuntimeEnvironment.getApplication());
        contratbdd.insertContrat(stored);
        // The row read back from storage is put as Gson JSON under APP_EDITABLE_CONTRAT, where the
        // editor opened with an empty intent loads it.
        preferences.edit().putString(Constantes.APP_EDITABLE_CONTRAT, new Gson().toJson(rows().get(0))).commit();

        ContratEditActivity screen = editor(new Intent());
        assertEquals("Sanogo", ((EditText) screen.findViewById(R.id.edit_nom)).getText().toString());
        type(screen, R.id.edit_prenom, "Mariam");
        screen.findViewById(R.id.edit_enregistrer).performClick();

        // The save updates that row: still one row, back to "0", same picture path, the new first
        // name and the original creationDate number.
        assertEquals(1, rows().size());
        LocalContrat row = rows().get(0);
        assertEquals("0", row.getSynchro());
        assertEquals("/photos/c__1.jpg", row.getFirstPath());
        assertTrue(row.getPayload().contains("\"firstName\":\"Mariam\""));
        assertTrue(row.getPayload().contains("\"creationDate\":1760000000000"));
    }

    @Test
    public void rebuildKeepsTheSimMove() throws Exception {
        String move = "{\"oldSerieNumber\":\"892410100000003\",\"newSerieNumber\":\"892410100000006\",\"callNumber\":\"07000003\"}";
        preferences.edit().putString("SIM_REFACTOR", move).commit();
        // Rebuild mode: the move sits in SIM_REFACTOR, the old contract comes as AncienContrat,
        // and numSerie gives the new serial.
        G.setReconstruction(true);
        ContratEditActivity screen = editor(new Intent().putExtra("AncienContrat", "{\"lastName\":\"Kone\",\"firstName\":\"Ibrahim\"}")
                .putExtra("numero", "07000003").putExtra("numSerie", "892410100000006"));
        screen.findViewById(R.id.edit_enregistrer).performClick();
        LocalContrat row = rows().get(0);
        // The move is stored verbatim, the payload holds the new serial, and the rebuild flag is
        // off afterwards.
        assertEquals(move, row.getSimPayload());
        assertTrue(row.getPayload().contains("\"serieNumber\":\"892410100000006\""));
        assertTrue(!G.isReconstruction());
    }
}
