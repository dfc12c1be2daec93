/*
 * onCreate takes the contract and its number and serial from one source, tried in a fixed order.
 * First come identification extras read from preferences, then a new or old contract passed as
 * JSON extras, then the stored row named in preferences; the form is then filled. Two camera
 * buttons write photos to fixed files in the app's external directory, and a path is recorded only
 * when the camera returns OK. Saving checks the names and completes the contract with the SIM and
 * the connected user. It then copies the photos, inserts or updates one row with synchro "0", and
 * returns to the home screen.
 */
package com.tellerex.sira.lite.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellerex.sira.activities.lite.R;
import com.tellerex.sira.lite.liteData.LiteContrat;
import com.tellerex.sira.lite.tools.Constantes;
import com.tellerex.sira.lite.tools.G;
import com.tellerex.sira.lite.tools.JacksonMapper;
import com.tellerex.sira.lite.tools.JsonDateDeserializer;
import com.tellerex.sira.lite.vo.ContratVo;
import com.tellerex.sira.lite.vo.LocalContrat;
import com.tellerex.sira.lite.vo.SimcardVo;
import com.tellerex.sira.lite.vo.UtilisateurVo;

import java.io.File;
import java.util.Date;

/**
 * Entry or correction of a contract. It is prefilled from whichever screen opened it: a new SIM
 * (AppMainActivity), an identification (IdentifierContrat), a rebuild (ReconstruireContrat) or a
 * stored contract (ListeContrat). Saving stores it on the phone, waiting for AppSendContratServices.
 */
public class ContratEditActivity extends AppCompatActivity {

    /**
     * These request codes tell the two photo results apart in onActivityResult and choose each
     * target file.
     */
    private static final int CONTRAT_SCAN_CODE = 10;
    private static final int FORMULAIRE_SCAN_CODE = 11;

    private SharedPreferences preferences;
    private ContratVo contrat;
    /** The stored row being corrected, null for a new contract. */
    private LocalContrat localContrat;
    /** RefactorSimVo JSON of a rebuild, null otherwise. */
    private String simPayload;
    /**
     * Call number and SIM serial shown on screen; at save they are copied into the contract and
     * its SIM.
     */
    private String numero;
    private String numSerie;
    /**
     * Absolute paths of the photos taken in this session, null until the camera returns OK.
     */
    private String scanPath;
    private String formulairePath;
    private EditText nom, prenom, datenaiss, piece, numeroPiece;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contrat_edit);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        nom = findViewById(R.id.edit_nom);
        prenom = findViewById(R.id.edit_prenom);
        datenaiss = findViewById(R.id.edit_datenaiss);
        piece = findViewById(R.id.edit_piece);
        numeroPiece = findViewById(R.id.edit_numero_piece);

        // Dates in the incoming JSON are read as milliseconds through JsonDateDeserializer, the
        // form in which JacksonMapper writes them.
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
        Intent intent = getIntent();
        // An empty string means no stored contract is waiting to be corrected.
        String editable = preferences.getString(Constantes.APP_EDITABLE_CONTRAT, "");
        try {
            // The branches are tried in order and only one runs, so intent extras win over a
            // stored editable contract when both exist.
            if (intent.hasExtra("identifiable") || intent.hasExtra("identifiablemobicash")) {
                // In this branch the contract and both numbers come from preferences, not from the
                // intent.
                contrat = gson.fromJson(preferences.getString("nouvContrat", ""), ContratVo.class);
                numero = preferences.getString(Constantes.APP_CALLNUMBER, "");
                numSerie = preferences.getString(Constantes.APP_SIMCODE, "");
            } else if (intent.hasExtra("nouvContrat")) {
                contrat = gson.fromJson(intent.getStringExtra("nouvContrat"), ContratVo.class);
                numero = intent.getStringExtra("numero");
                numSerie = intent.getStringExtra("numSerie");
            } else if (intent.hasExtra("AncienContrat")) {
                contrat = gson.fromJson(intent.getStringExtra("AncienContrat"), ContratVo.class);
                numero = intent.getStringExtra("numero");
                numSerie = intent.getStringExtra("numSerie");
                // Only a rebuild keeps the RefactorSimVo JSON, which is saved with the row for the
                // sender.
                if (G.isReconstruction()) {
                    simPayload = preferences.getString("SIM_REFACTOR", null);
                }
            } else if (!editable.isEmpty()) {
                // The stored row keeps its id, so saving later updates that row instead of adding
                // a copy.
                localContrat = gson.fromJson(editable, LocalContrat.class);
                contrat = JacksonMapper.INSTANCE.getObjectMapper().readValue(localContrat.getPayload(), ContratVo.class);
                // A payload without a simcard throws here; the catch keeps the contract already
                // read and leaves the numbers null.
                numero = contrat.getSimcard().getCallNumber();
                numSerie = contrat.getSimcard().getSerieNumber();
                simPayload = localContrat.getSimPayload();
            }
        } catch (Exception e) {
            // A failed read is only logged; the form opens with whatever was set before the
            // failure, or empty.
            Log.e("ContratEditActivity", "Contract not readable", e);
        }
        // Makes sure the form and the save never work on a null contract.
        if (contrat == null) {
            contrat = new ContratVo();
        }

        ((TextView) findViewById(R.id.edit_numero)).setText("N°Appel : " + numero);
        ((TextView) findViewById(R.id.edit_serie)).setText("N°SIM : " + numSerie);
        nom.setText(contrat.getLastName());
        prenom.setText(contrat.getFirstName());
        datenaiss.setText(contrat.getDatenaiss());
        piece.setText(contrat.getPiece());
        numeroPiece.setText(contrat.getNumeroPiece());

        findViewById(R.id.edit_scan_contrat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture(CONTRAT_SCAN_CODE);
            }
        });
        findViewById(R.id.edit_scan_formulaire).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture(FORMULAIRE_SCAN_CODE);
            }
        });
        findViewById(R.id.edit_enregistrer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enregistrer();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always goes to the home screen and finishes this one, so unsaved input is dropped.
        startActivity(new Intent(this, AppMainActivity.class));
        finish();
    }

    private File photoFile(int requestCode) {
        // The names are fixed, so a second photo of the same kind overwrites the first file until
        // save copies it.
        return new File(getExternalFilesDir(null), requestCode == CONTRAT_SCAN_CODE ? "contrat_scan.jpg" : "formulaire_scan.jpg");
    }

    private void takePicture(int requestCode) {
        // The camera writes through a content URI from the app's FileProvider, whose authority
        // must match the declared provider: the package name plus ".fileprovider".
        Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile(requestCode));
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Write permission on the URI lets the camera app save into this app's file.
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(camera, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture keeps any earlier path unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == CONTRAT_SCAN_CODE) {
            scanPath = photoFile(requestCode).getAbsolutePath();
        } else if (requestCode == FORMULAIRE_SCAN_CODE) {
            formulairePath = photoFile(requestCode).getAbsolutePath();
        }
        // Shown for either request code once the result is OK.
        Toast.makeText(this, "Photo enregistree", Toast.LENGTH_SHORT).show();
    }

    /**
     * Marks the field with an error and returns false when it is blank after trimming.
     */
    private boolean rempli(EditText field) {
        if (field.getText().toString().trim().isEmpty()) {
            field.setError("Veuillez remplir ce champ svp!");
            return false;
        }
        return true;
    }

    private void enregistrer() {
        // Only the last and first names are required; the check stops at the first empty one, so
        // only that field shows an error.
        if (!rempli(nom) || !rempli(prenom)) {
            return;
        }
        try {
            contrat.setLastName(nom.getText().toString().trim());
            contrat.setFirstName(prenom.getText().toString().trim());
            contrat.setDatenaiss(datenaiss.getText().toString().trim());
            contrat.setPiece(piece.getText().toString().trim());
            contrat.setNumeroPiece(numeroPiece.getText().toString().trim());
            // The SIM keeps the status that the server gave it: an active one asks for a Mobicash contract.
            SimcardVo simcard = contrat.getSimcard() != null ? contrat.getSimcard() : new SimcardVo();
            simcard.setCallNumber(numero);
            simcard.setSerieNumber(numSerie);
            contrat.setSimcard(simcard);
            contrat.setCallNumber(numero);
            contrat.setNumeroSerie(numSerie);
            // The connected user is the JSON stored by the login screen; if it is missing, the
            // parse gives null, the next call throws, and the catch below reports a failed save.
            UtilisateurVo user = new Gson().fromJson(preferences.getString(Constantes.APP_CONNECTED_USER, ""), UtilisateurVo.class);
            contrat.setCreatorCode(user.getUserCode());
            contrat.setCodeDistributeur(user.getDistributeur().getCodeDistributeur());
            contrat.setContratProvider(ContratVo.ContratProvider.GT);
            contrat.setApkVersion(Constantes.apkVersion);
            // The creation date is set only for a new contract; a correction keeps the one it
            // already had.
            if (localContrat == null) {
                contrat.setCreationDate(new Date());
            }

            LocalContrat row = localContrat != null ? localContrat : new LocalContrat();
            // The photos are copied under a name built from the current time in milliseconds; a
            // null entry in the returned paths keeps the row's earlier path.
            String[] paths = Constantes.copyFiles("contrat_" + System.currentTimeMillis(), scanPath, formulairePath, null, true, true, false);
            if (paths[0] != null) {
                row.setFirstPath(paths[0]);
            }
            if (paths[1] != null) {
                row.setSecondPath(paths[1]);
            }
            // The contract is stored as JacksonMapper JSON, the same mapper the sender and the
            // stored-row branch above use to read it back.
            row.setPayload(JacksonMapper.INSTANCE.getObjectMapper().writeValueAsString(contrat));
            row.setSimPayload(simPayload);
            // Every save, new or corrected, sets the waiting state "0" with the pending-transfer
            // message.
            row.setSynchro("0");
            row.setMsg(Constantes.EN_ATTENTE_DE_TRANSFERT);
            LiteContrat contratbdd = new LiteContrat(getApplicationContext());
            if (localContrat != null) {
                contratbdd.updateContrat(row);
            } else {
                contratbdd.insertContrat(row);
            }
            // Clears the rebuild flag so that a later contract does not pick up the SIM_REFACTOR
            // payload.
            G.setReconstruction(false);
            Toast.makeText(this, Constantes.EN_ATTENTE_DE_TRANSFERT, Toast.LENGTH_LONG).show();
            // The home screen opens only after the row is written.
            startActivity(new Intent(this, AppMainActivity.class));
            finish();
        } catch (Exception e) {
            // On any failure the user stays on the form with the input intact.
            Log.e("ContratEditActivity", "Contract not saved", e);
            Toast.makeText(this, "Contrat non enregistre", Toast.LENGTH_LONG).show();
        }
    }
}
