/*
 * Tests the contract rebuild screen. It looks up an active number, accepts the dialog that names
 * the holder and types the serial of the new SIM. A free SIM must open the contract editor
 * carrying the old contract, and a SIM that is not free must be refused. The last test takes the
 * photo path instead: a generated picture goes through the crop screen and its result is handed
 * back to reach the serial dialog.
 */
package com.tellerex.sira.lite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.tellerex.sira.activities.lite.R;
import com.tellerex.sira.lite.tools.G;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class ReconstruireContratTest extends AppTest {

    /**
     * Always signs in as AG001 and looks up "07000003". The helper returns right after the typed
     * serial is confirmed, and the caller waits for the outcome.
     */
    private ReconstruireContrat lookUpAndTypeSerial(String serial) throws Exception {
        signIn("AG001", "true");
        ReconstruireContrat screen = Robolectric.setupActivity(ReconstruireContrat.class);
        ((EditText) screen.findViewById(R.id.identifyResearch)).setText("07000003");
        screen.findViewById(R.id.identifyValiderButton).performClick();
        // The first dialog must show both the holder's name and the filming prompt before its
        // positive button leads to the serial input.
        assertTrue(awaitDialog("Cliquer pour filmer").contains("Kone Ibrahim"));
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(input).getView()).setText(serial);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        return screen;
    }

    @Test
    public void activeContractIsRebuiltOnAFreeSim() throws Exception {
        ReconstruireContrat screen = lookUpAndTypeSerial("00000006");
        Intent edit = awaitStarted(screen);
        assertEquals(ContratEditActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getStringExtra("AncienContrat").contains("CI123456"));
        assertEquals("07000003", edit.getStringExtra("numero"));
        assertEquals("892410100000006", edit.getStringExtra("numSerie"));
        // G.isReconstruction() must be true once the editor is opened on this path.
        assertTrue(G.isReconstruction());
        // The move request is kept in preferences under "SIM_REFACTOR" as JSON that names the old
        // SIM's full serial.
        assertTrue(preferences.getString("SIM_REFACTOR", "").contains("\"oldSerieNumber\":\"892410100000003\""));

        // A serial typed in full is kept as it is and not prefixed again, so it gives the same
        // numSerie as the short form "00000006".
        assertEquals("892410100000006", awaitStarted(lookUpAndTypeSerial("892410100000006")).getStringExtra("numSerie"));
    }

    @Test
    public void simThatIsNotFreeIsRefused() throws Exception {
        lookUpAndTypeSerial("00000004");
        awaitDialog("Numero de serie non dispo");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoOfTheSimOpensTheSerialDialog() throws Exception {
        signIn("AG001", "true");
        ReconstruireContrat screen = Robolectric.setupActivity(ReconstruireContrat.class);
        File photo = new File(screen.getCacheDir(), "sim.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1000, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The 1000x300 picture is capped at 500x150. Both ratios are 0.5, so the crop result is
        // 500x150.
        CropImage.activity(Uri.fromFile(photo)).setMaxCropResultSize(500, 150).start(screen);
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The crop screen sets its result and finishes within setup(), so the result is ready
        // here.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());

        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        AlertDialog serial = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Veuillez verifier le numero de serie de la sim", shadowOf(serial).getTitle().toString());
        // The picture is blank, so no serial is read from it and the field opens empty for typing.
        assertEquals("", ((EditText) shadowOf(serial).getView()).getText().toString());
    }
}
