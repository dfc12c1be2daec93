/*
 * Rebuilds a subscriber contract on a new SIM serial number. The agent types a call number, the
 * server returns the existing contract, and after confirming, the agent supplies the replacement
 * serial by typing it or by photographing the SIM card and reading its digits with on-device text
 * recognition. The search button sends a GET to the contract lookup service and
 * reconstructionHandler parses the reply; for an active SIM a confirmation dialog leads to
 * recuperationSimSerie, while the camera path runs through pickCamera and onActivityResult. Both
 * serial entry paths normalise the serial, store it in numeroSerieSim and query the SIM check
 * service with SerieSimHandler, which packs the old and new serials into a RefactorSimVo and opens
 * ContratEditActivity. State passes between these steps through instance fields, the default
 * SharedPreferences and static setters on G.
 */
package com.tellerex.sira.lite.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tellerex.sira.activities.lite.R;
import com.tellerex.sira.lite.tools.ConnexionDetector;
import com.tellerex.sira.lite.tools.Constantes;
import com.tellerex.sira.lite.tools.G;
import com.tellerex.sira.lite.tools.JsonDateDeserializer;
import com.tellerex.sira.lite.tools.ServiceManager;
import com.tellerex.sira.lite.vo.ContratVo;
import com.tellerex.sira.lite.vo.RefactorSimVo;
import com.tellerex.sira.lite.vo.SimcardStatut;
import com.tellerex.sira.lite.vo.SimcardVo;
import com.tellerex.sira.lite.vo.UtilisateurVo;
import com.theartofdev.edmodo.cropper.CropImage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Working state lives in fields because the HTTP handlers and dialog listeners run later as
 * callbacks: respAncien and simcard are set by the lookup reply and read again when the serial
 * check succeeds.
 */
public class ReconstruireContrat extends AppCompatActivity {



    //variable pour la camera qui va scanner le numero de serie
    private static final int IMAGE_PICK_CAMERA_CODE = 1001;
    private static final int CAMERA_REQUEST_CODE = 200;
    /**
     * Content URI created by pickCamera where the camera app writes the photo. It is kept in a
     * field because onActivityResult reads it to start cropping, and each new capture replaces it.
     */
    Uri image_uri ;

    /**
     * Shows the cropped photo; onActivityResult reads its drawable back as a bitmap for text
     * recognition, so the image must be set before the bitmap is taken.
     */
    ImageView mPreviewIv;



    /**
     * Default shared preferences; the OCR validation listener reassigns this field after it writes
     * the server setting.
     */
    private SharedPreferences preferences;
    private Context ctx;
    private Context context;
    private Button rechercheValider = null;
    private Button rechercheAnnuler = null;
    private EditText textCherche = null;
    /**
     * Spinner made visible while the lookup reply is parsed and hidden by the handlers when they
     * finish.
     */
    private ProgressBar progressRechercher = null;
    /**
     * Blocking dialog created by the search button and dismissed by reconstructionHandler,
     * SerieSimHandler and EditSimHandler when they finish.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Contract decoded from the lookup payload; its name, birth date and identity document fields
     * fill the confirmation dialog.
     */
    ContratVo retContrat;
    /**
     * Starts empty. The lookup reply either copies the call and serial numbers into it
     * (identifiable SIM) or replaces it with the returned SIM, whose serial later becomes the old
     * serial in the rebuild request.
     */
    private SimcardVo simcard;
    /**
     * SerieSimHandler fills it with the new and old serials; the request handed to the edit screen
     * is a separate RefactorSimVo.
     */
    private RefactorSimVo simEdited = null;

    /**
     * Raw serial from the manual or OCR dialog. It is set before the SIM check request and read
     * again by SerieSimHandler to compute the full serial.
     */
    private String numeroSerieSim = null;
    /**
     * User decoded from the connected_user preference each time a serial is checked; its
     * distributor code goes into the check URL and into the rebuild request. If decoding throws,
     * the field keeps its previous value.
     */
    private UtilisateurVo connectedUser;
    /**
     * Payload JSON of the last lookup that returned one, forwarded unchanged to
     * ContratEditActivity as the AncienContrat extra.
     */
    JSONObject respAncien = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reconstruire_contrat);
        // The application context is used below for preferences, connectivity checks and the
        // service base path.
        this.context = getApplicationContext();
        this.simcard = new SimcardVo();
        this.simEdited = new RefactorSimVo();
        this.retContrat = new ContratVo();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);

        this.textCherche = findViewById(R.id.identifyResearch);
        this.progressRechercher = findViewById(R.id.identifyProgress);
        this.rechercheValider = findViewById(R.id.identifyValiderButton);
        this.rechercheAnnuler = findViewById(R.id.identifyAnnulerButton);

        mPreviewIv = findViewById(R.id.imageIv);



        // Pre-fills the search field from the freshly created SimcardVo, so it shows whatever call
        // number that class starts with.
        this.textCherche.setText(simcard.getCallNumber());
        // All three watcher callbacks are empty, so typing triggers nothing until a button is
        // pressed.
        this.textCherche.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        this.rechercheValider.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // An empty field only gets an inline error; no request is sent and no progress
                // dialog is created.
                if(textCherche.getText().toString().isEmpty()){
                    textCherche.setError("Veuillez remplir ce champ svp!");
                }
                else {
                    // si le Device est connecté
                    if (ConnexionDetector.isConnected(context)) {

                        // The trimmed code is encoded as the last path segment of the lookup URL,
                        // e.g. "contratServices/verifyContratReconstruction/70123456".
                        String  code=textCherche.getText().toString().trim();
                        String verifyNumberUrl = ServiceManager.getInstance().getChemin(context).
                                concat("contratServices/verifyContratReconstruction/").concat(Uri.encode(code));

                        // The user cannot cancel the progress dialog; it stays until
                        // reconstructionHandler's success or failure callback dismisses it.
                        progressDialog = new ProgressDialog(ReconstruireContrat.this);
                        progressDialog.setMessage("Patientez svp...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // GET with no request parameters; the reply arrives on
                        // reconstructionHandler.
                        ServiceManager.getInstance().invokeGetWS(getApplicationContext(),null , verifyNumberUrl, reconstructionHandler);

                    }

                    else
                    {
                        message("Verifiez votre connexion SVP!!!");
                    }


                }
            }
        });

        this.rechercheAnnuler.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               // Cancel only clears the search field; a request already sent still completes on
               // its handler.
               textCherche.setText("");

            }
        });

    }
    @Override
    public void onBackPressed() {
        // Back always returns to AppMainActivity and finishes this screen rather than popping the
        // back stack.
        startActivity(new Intent(this, AppMainActivity.class));
        finish();
    }

    /**
     * Shows msg in a cancelable dialog whose OK button only closes it; every plain error and
     * status message in this screen goes through it.
     */
    @SuppressWarnings("deprecation")
    private void message(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog
                .setIcon(android.R.drawable.alert_dark_frame);
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(true);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
        alertDialog.show();
    }
    /**
     * Handles the contract lookup reply, a JSON envelope with status, error and payload keys. Each
     * key is read in its own try block because JSONObject.getString throws when a key is absent,
     * so a reply without error still yields status and payload.
     */
    AsyncHttpResponseHandler reconstructionHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(String response)
        {
            // Made visible at the start of parsing and hidden at the end of this same callback.
            progressRechercher.setVisibility(View.VISIBLE);

            JSONObject retour = null;
            String msg= null;
            try {
                retour = new JSONObject(response);
                msg = retour.getString("error");
            }
            catch (Exception e) {
                Log.e("Constantes","Getting error msg de conversion JSON",e);
            }
            String status = null;
            try {
                retour = new JSONObject(response);
                status = retour.getString("status");
            }
            catch (Exception e) {
                Log.e("Constantes","Getting status error",e);
            }
            // Récupérer le payload de la réponse
            JSONObject jsonContrat = null;
            try {
                retour = new JSONObject(response);
                jsonContrat = retour.getJSONObject("payload");
            }
            catch (Exception e) {
                Log.e("Constantes","Erreur de conversion JSON",e);
            }
            // Only the presence of payload decides the outcome; status is used only as the text of
            // the failure message.
            if(jsonContrat != null){
                respAncien=jsonContrat;

                Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();

                // The payload is turned back into text and decoded into ContratVo; any Date field
                // goes through JsonDateDeserializer.
                retContrat = gson.fromJson(jsonContrat.toString(), ContratVo.class);
                if(retContrat != null) {

                    SimcardVo ret = retContrat.getSimcard();
                    if (ret != null) {

                        // An Identifiable SIM only records its numbers in simcard and in the
                        // callNumber and numSerie preferences. No dialog opens, so the flow stops
                        // here apart from hiding the indicators.
                        if (ret.getStatus().equals(SimcardStatut.Identifiable)){
                            simcard.setCallNumber(ret.getCallNumber());
                            simcard.setSerieNumber(ret.getSerieNumber());

                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("callNumber", ret.getCallNumber());
                            editor.putString("numSerie", ret.getSerieNumber());
                            editor.commit();
                        }
                        else{
                            // For any other status the returned SIM replaces simcard, so its
                            // serial becomes the old serial of the rebuild.
                            simcard = ret;
                            // Only an Actif SIM opens the confirmation dialog; other statuses
                            // still store the preferences below and show nothing.
                            if(simcard.getStatus().equals(SimcardStatut.Actif)){
                                // messageforReconstruction renders this HTML with Html.fromHtml,
                                // showing the contract's name, birth date and identity document so
                                // the agent can confirm the holder before entering the new serial.
                                messageforReconstruction("N°Appel : <b>"+ simcard.getCallNumber() + " </b><br><br>" + "  N°SIM :<b> "+simcard.getSerieNumber()+"</b><br><br>Nom & Prenom : <b>"+retContrat.getLastName()+" "+retContrat.getFirstName()+ "</b><br><br>Date de naissance : <b>"+retContrat.getDatenaiss()+"</b><br><br>Type de piece utilisee : <b>"+retContrat.getPiece()+"</b><br><br>Numero de piece utilisee : <b>"+retContrat.getNumeroPiece()+"</b><br><br><b>Cliquer pour filmer le nouveux numero de serie en vue de sa reconstruction ?</b>");
                            }

                            // callNumber is cleared, numSerie keeps the current serial and
                            // nouvContrat keeps the full payload text; commit writes them
                            // synchronously.
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("callNumber", "");
                            editor.putString("numSerie", ret.getSerieNumber());

                            editor.putString("nouvContrat", jsonContrat.toString());
                            // G.TelNumber receives the returned SIM's serial, not its call number.
                            G.TelNumber = ret.getSerieNumber();
                            editor.commit();

                        }
                    }
                    else {
                        message("Aucune donnee trouvee");
                    }
                } else {
                    Log.w("Constantes", "aucun contrat trouve");
                    message("Aucune donnee trouvee");
                }
            }
            else {
                // Without a payload, the server's error text (or a single space if none was read)
                // replaces status and is appended to the message. Example:
                // {"status":"KO","error":"introuvable"} shows the notice ending with introuvable.
                if(msg!=null){
                    status=msg;
                }
                else
                    status=" ";
                message("Information \n Aucune carte SIM trouvee\n "+ status);
            }
            // Both indicators are cleared on every success path, including the empty-payload one.
            progressRechercher.setVisibility(View.GONE);
            progressDialog.dismiss();
        }
        // Any transport or HTTP error ends the lookup with a generic server message and clears the
        // indicators; the status code and content are only logged.
        @Override
        public void onFailure(int statusCode, Throwable error, String content) {

            error.printStackTrace();
            Log.e("Constantes","Erreur  cote serveur voir les logs du serveur",error);
            message("Serveur indisponible. Veuillez revoir votre connexion");
            progressRechercher.setVisibility(View.GONE);
            progressDialog.dismiss();
        }
    };

    /**
     * Handles the SIM check reply for the new serial. payload, status and error are read in that
     * order inside one try, so a missing error key still leaves payload and status set, while a
     * missing payload leaves all three null and takes the else branch.
     */
    final AsyncHttpResponseHandler SerieSimHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(String response)
        {
            JSONObject retour = null;
            String status = null;
            String msg=null;

            // récupéré le payload de la reponse
            String payload = null;
            try {
                retour = new JSONObject(response);
                payload = retour.getString("payload");
                status = retour.getString("status");
                msg = retour.getString("error");
            }
            catch (Exception e) {
                Log.e("Constantes","Erreur de conversion JSON",e);
            }

            // The handoff happens only when a payload exists, status equals OK and the device is
            // still connected; every other case ends with a dialog and this screen stays open.
            if(payload != null){
                if (status.equals("OK")) {
                    // si le Device est connecté
                    if (ConnexionDetector.isConnected(getApplicationContext())) {

                        try {
                            // The connected user is decoded again from the connected_user
                            // preference; if decoding throws, the log entry is the only trace and
                            // the field keeps its earlier value.
                            String connectedJsonuser = preferences.getString("connected_user", "");
                            Gson gson2 = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
                            connectedUser = gson2.fromJson(connectedJsonuser, UtilisateurVo.class);
                        }
                        catch (Exception e) {
                            Log.e("NewContratActivity","error",e);
                        }

                        String codeDistr=connectedUser.getDistributeur().getCodeDistributeur();

                        String nouveauNumeroSerie;
                        // The && short-circuits, so substring(0, 7) only runs when there are at
                        // least 13 characters. Example: "892410100000006" is kept as is; "123456"
                        // becomes "8924101123456".
                        if((numeroSerieSim.length()>=13)&&(numeroSerieSim.substring(0, 7).equals(Constantes.APP_SIM_SERIE_PREFIX))){
                            nouveauNumeroSerie=numeroSerieSim;
                        }
                            else{
                                nouveauNumeroSerie=  Constantes.APP_SIM_SERIE_PREFIX+numeroSerieSim;
                        }
                        simEdited.setNewSerieNumber(nouveauNumeroSerie);



                        simEdited.setOldSerieNumber(simcard.getSerieNumber());


                        // A new RefactorSimVo carries the distributor code, the old serial from
                        // the looked-up simcard, the new full serial and the call number to the
                        // edit screen.
                        RefactorSimVo contratToRefactor =new RefactorSimVo();

                        contratToRefactor.setCodeDistributeur(connectedUser.getDistributeur().getCodeDistributeur());
                        contratToRefactor.setOldSerieNumber(simcard.getSerieNumber());
                        contratToRefactor.setNewSerieNumber(nouveauNumeroSerie);
                        // The call number is taken from the search field trimmed, as the lookup
                        // sent it.
                        contratToRefactor.setCallNumber(textCherche.getText().toString().trim());

                        // transfèrement des données du contrat à reconstruire vers une autre activité d'édition qui se chargera de la mise à jour:
                        Intent edit = new Intent(ReconstruireContrat.this, ContratEditActivity.class);
                        // reconstructionHandler stored respAncien when it read the lookup payload,
                        // so the old contract reaches the edit screen as JSON text.
                        edit.putExtra("AncienContrat",respAncien.toString());
                        // Static state on G is set before the edit screen starts: the serial text
                        // vide, the reconstruction flag, the rebuild request and a cleared popup
                        // flag.
                        G.setSerieNumber("vide");
                        G.setReconstruction(true);
                        G.setAncienneSimRecons(contratToRefactor);
                        G.setPopupCalled(false);


                        // The same request is also saved as plain Gson JSON under SIM_REFACTOR and
                        // committed before the edit screen is launched.
                        Gson gson = new Gson();
                        String json = gson.toJson(contratToRefactor);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("SIM_REFACTOR", json);
                        editor.commit();

                        edit.putExtra("numero", textCherche.getText().toString().trim());

                        edit.putExtra("numSerie",  nouveauNumeroSerie);

                        // finish() removes this screen, so pressing back from the edit screen does
                        // not return here.
                        startActivity(edit);
                        finish();
                    }
                    // si le device n'est pas connecté
                    else
                    {

                        message("Veuillez verifier votre connexion SVP!!!");

                    }
                    // si le status revoyé est différent  de OK
                } else {



                    // A status other than OK with a payload present is reported as an unavailable
                    // serial; the server's error text is not shown.
                    message("Numero de serie non dispo");

                }
               // si le payload revoyé est null
            } else {

                // A missing payload shows both a toast and a dialog with the same complaint about
                // the request parameters.
                Toast.makeText(getApplicationContext(),
                        "Parametres de la requête inexactes!",
                        Toast.LENGTH_LONG).show();
                message("parametre de la requete inexactes");
            }

            progressRechercher.setVisibility(View.GONE);
            progressDialog.dismiss();
        }

        // Failures are only logged, with a distinct message for 404, for 500 and for any other
        // code including the response content.
        @Override
        public void onFailure(int statusCode, Throwable error,
                              String content) {
            if (statusCode == 404) {
                Log.e("AUTH_ERR","Requested resource not found : 404");
            } else if (statusCode == 500) {
                Log.e("AUTH_ERR","Something went wrong at server end : 500");
            } else {
                Log.e("AUTH_ERR","Erreur inconnu Error occcured! [Serveur distant indiponible pour le moment, ou probleme de connection sur votre terminal a vous"+statusCode+"  "+content);
            }


        }
    };


    /**
     * Confirmation dialog with an HTML message. OUI stores the SIM's call number and its serial
     * (as simcode), clears editableContrat, opens ContratEditActivity with identifiable set to
     * vrai and closes this screen; NON only clears callNumber.
     */
    @SuppressWarnings("deprecation")
    private void messageforIdentification(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog
                .setIcon(android.R.drawable.alert_dark_frame);
        alertDialog.setMessage(Html.fromHtml(msg));
        alertDialog.setCancelable(true);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OUI",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent add = new Intent(ReconstruireContrat.this, ContratEditActivity.class);

                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("callNumber",simcard.getCallNumber());
                        editor.putString("simcode", simcard.getSerieNumber());
                        editor.putString("editableContrat","");

                        editor.commit();

                        add.putExtra("identifiable","vrai");
                        startActivity(add);
                        finish();

                        dialog.cancel();

                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NON",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("callNumber","");
                        editor.commit();

                    }
                });
        alertDialog.show();
    }
    /**
     * Same as messageforIdentification, except that the edit screen receives the extra
     * identifiablemobicash instead of identifiable.
     */
    @SuppressWarnings("deprecation")
    private void messageforIdentificationMobicash(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog
                .setIcon(android.R.drawable.alert_dark_frame);
        alertDialog.setMessage(Html.fromHtml(msg));
        alertDialog.setCancelable(true);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OUI",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent add = new Intent(ReconstruireContrat.this, ContratEditActivity.class);

                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("callNumber",simcard.getCallNumber());
                        editor.putString("simcode", simcard.getSerieNumber());
                        editor.putString("editableContrat","");

                        editor.commit();

                        add.putExtra("identifiablemobicash","vrai");
                        startActivity(add);
                        finish();

                        dialog.cancel();

                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NON",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("callNumber","");
                        editor.commit();

                    }
                });
        alertDialog.show();
    }
    /**
     * Confirmation for an active SIM: OUI opens the manual serial entry; NON clears the callNumber
     * preference and leaves the screen open for another search.
     */
    @SuppressWarnings("deprecation")
    private void messageforReconstruction(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog
                .setIcon(android.R.drawable.alert_dark_frame);
        alertDialog.setMessage(Html.fromHtml(msg));
        alertDialog.setCancelable(true);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OUI",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // saisie manuelle du nouveau numero de serie
                        recuperationSimSerie();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NON",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("callNumber","");
                        editor.commit();

                    }
                });

        alertDialog.show();
    }
    /**
     * Creates an empty MediaStore image entry and asks the camera app to write the photo there, so
     * the full-size picture is found at image_uri when the result returns rather than in the
     * returned intent.
     */
    @SuppressWarnings("deprecation")
    private void pickCamera() {
        //open camera
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "Nouvelle prise");
        values.put(MediaStore.Images.Media.DESCRIPTION, "ImAgE to TEXT");
        image_uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        //camera intent
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, image_uri);
        startActivityForResult(cameraIntent, IMAGE_PICK_CAMERA_CODE);
    }
    /**
     * Handles two stages in turn: a successful camera capture starts the cropper on image_uri,
     * limited to a 500 by 150 crop, and the crop result is then read by text recognition. The two
     * ifs are separate, so each result passes both checks and only the matching request code acts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {


        if (resultCode == RESULT_OK) {
            if (requestCode == IMAGE_PICK_CAMERA_CODE) {
                //initialisation du crop image
                CropImage.activity(image_uri)
                        .setMaxCropResultSize(500,150).start(this);
            }

        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read before resultCode is checked, so it is also available to the
            // error branch below.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                //Afficher l'image découpée dans l'imageview
                Uri resultUri = result.getUri();
                mPreviewIv.setImageURI(resultUri);
                // Obtenir le drawable représentant l'image
                BitmapDrawable bitmapDrawable = (BitmapDrawable) mPreviewIv.getDrawable();
                Bitmap bitmap = bitmapDrawable.getBitmap();
                //initialisation du reconnaissance de text
                TextRecognizer recognizer = new TextRecognizer.Builder(getApplicationContext()).build();
                // isOperational is false when the recognizer's native dependencies are not yet
                // available; then only a toast is shown and no serial dialog opens.
                if (!recognizer.isOperational()) {
                    Toast.makeText(this, "Erreur lors de la generation de contenu", Toast.LENGTH_SHORT).show();
                } else {
                    Frame frame = new Frame.Builder().setBitmap(bitmap).build();
                    SparseArray<TextBlock> items = recognizer.detect(frame);
                    // A recognizer is built for each crop and released right after its single
                    // detection.
                    recognizer.release();
                    String texteReconnu="";
                    //récupérer le texte reconnu
                    for (int i = 0; i < items.size(); i++) {
                        TextBlock item = items.valueAt(i);
                        // texteReconnu joins the raw text of every block, each followed by a
                        // blank line; it pre-fills the input below.
                        texteReconnu = texteReconnu + item.getValue() + "\n\n";
                    }

                    AlertDialog numberSerieSim = new AlertDialog.Builder(this).create();
                    numberSerieSim.setTitle("Veuillez verifier le numero de serie de la sim");
                    // The dialog cannot be cancelled, so the agent must either validate or retake
                    // the photo.
                    numberSerieSim.setCancelable(false);
                    final EditText input = new EditText(this);
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // limitation du champ d'entrée en longueur de numero de serie de la SIM
                    final int maxLength = 18;
                    input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                    input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                     input.addTextChangedListener(new TextWatcher() {
                         @Override
                         public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                         }

                         @Override
                         public void onTextChanged(CharSequence s, int start, int before, int count) {

                         }

                         @Override
                         public void afterTextChanged(Editable s) {
                        }
                    });
                    input.setText(texteReconnu);
                    input.setSelection(input.getText().length());
                    numberSerieSim.setView(input);
                    numberSerieSim.setButton(AlertDialog.BUTTON_POSITIVE, "Valider",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Empty input only shows a message; no request is sent.
                                    if (input.getText().toString().equals(""))
                                    {
                                        message("Vous ne pouvez pas reconstruire le numero a partir d'un numero de serie vide !!");
                                    }
                                    else
                                    {
                                        // passage en mode SIRA serveur
                                            preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                            SharedPreferences.Editor editor = preferences.edit();
                                            editor.putString("SERVER_IP", "identification.example");
                                            editor.commit();

                                        preferences = PreferenceManager.getDefaultSharedPreferences(ReconstruireContrat.this);

                                        numeroSerieSim = input.getText().toString();

                                        /**
                                         * Remplace un texte par une chaine de caractère à l'aide d'une expression régulière
                                         */
                                        numeroSerieSim = numeroSerieSim.replaceAll("\\n", "");
                                        numeroSerieSim = numeroSerieSim.replaceAll("\\r", "");
                                        numeroSerieSim = numeroSerieSim.replaceAll(" ", "");
                                        // si le Device est  connecté
                                        if (ConnexionDetector.isConnected(getApplicationContext())) {

                                            try {
                                                String connectedJsonuser = preferences.getString("connected_user", "");
                                                Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
                                                connectedUser = gson.fromJson(connectedJsonuser, UtilisateurVo.class);
                                            } catch (Exception e) {
                                                Log.e("NewContratActivity", "error", e);
                                            }

                                            String codeDistr = connectedUser.getDistributeur().getCodeDistributeur();
                                            // The prefix is added as on the manual entry path, and
                                            // as SerieSimHandler adds it.
                                            String numeroSerieComplet = (numeroSerieSim.length() >= 13 && numeroSerieSim.substring(0, 7).equals(Constantes.APP_SIM_SERIE_PREFIX)) ? numeroSerieSim : Constantes.APP_SIM_SERIE_PREFIX + numeroSerieSim;

                                            // The check URL carries the full serial and the
                                            // distributor code as query parameters;
                                            // SerieSimHandler receives the reply.
                                            String verifyNumberUrl = ServiceManager.getInstance().getChemin(context).concat("simcardServices/verifySimCard") + "?serieNumber=" + numeroSerieComplet + "&codeDistributeur=" + codeDistr;
                                            ServiceManager.getInstance().invokeGetWS(getApplicationContext(), null, verifyNumberUrl, SerieSimHandler);
                                        }
                                        else {
                                            message("Veuillez verifier votre connexion SVP!!!");
                                        }

                                    }
                                }
                            });
                    numberSerieSim.setIcon(R.drawable.simserie);
                    // Retake opens the camera again, which leads back into this method with a new
                    // crop.
                    numberSerieSim.setButton(AlertDialog.BUTTON_NEGATIVE, "Filmer la carte sim a nouveau",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    pickCamera();

                                }
                            });
                    numberSerieSim.show();



                }
            }
            // erreur lors de la captation de l'image
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // Crop errors appear as a toast showing the error's string form.
                Toast.makeText(this, "" + result.getError(), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Formats the current device time as year, month and day joined by hyphens, using a new
     * SimpleDateFormat on each call and the default locale.
     */
    public static String getCurrentDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return df.format(new Date());
    }

    /**
     * Opens the manual serial entry dialog. The OUI button of messageforReconstruction reaches it,
     * and it reopens itself after an empty submission.
     */
    public void recuperationSimSerie()
    {


        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(Html.fromHtml("<font color='#1080CA'>SAISIE DU NUMERO DE SERIE</font> "));
        alert.setIcon(R.drawable.simbonc);
        alert.setCancelable(false);
        final EditText input = new EditText(this);
        input.setHint("Numero de serie");
        input.setInputType(InputType.TYPE_CLASS_NUMBER);

        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        alert.setView(input);
        alert.setPositiveButton(Html.fromHtml("<font color='#1080CA'>Valider</font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // An empty entry shows a notice whose OK reopens this dialog, so the agent loops
                // back until a serial is typed or Annuler is pressed.
                if(input.getText().toString().equals("")) {
                    AlertDialog.Builder fichnull=new AlertDialog.Builder(ReconstruireContrat.this);
                    fichnull.setMessage("Veuillez saisir un numero de serie");
                    fichnull.setPositiveButton(Html.fromHtml("<font color='#1080CA'>OK</font>"),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            recuperationSimSerie();
                        }
                    });
                    fichnull.create().show();
                }
                else if (ConnexionDetector.isConnected(getApplicationContext())){

                    try {
                        String connectedJsonuser = preferences.getString("connected_user", "");
                        Gson gson2 = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
                        connectedUser = gson2.fromJson(connectedJsonuser, UtilisateurVo.class);
                    }
                    catch (Exception e) {
                        Log.e("NewContratActivity","error",e);
                    }

                    String codeDistr=connectedUser.getDistributeur().getCodeDistributeur();

                    // Example: typing 000123 stores numeroSerieSim as 000123 and, since it is
                    // shorter than 13 characters, sends the prefix followed by 000123.
                    numeroSerieSim=input.getText().toString();
                    String numeroSerieComplet;
                    if((numeroSerieSim.length()>=13)&&(numeroSerieSim.substring(0, 7).equals(Constantes.APP_SIM_SERIE_PREFIX))){
                        numeroSerieComplet=numeroSerieSim;
                    }
                    else{
                        numeroSerieComplet=  Constantes.APP_SIM_SERIE_PREFIX+numeroSerieSim;
                    }
                    // The full serial is shown in a dialog while the check request runs.
                    message(numeroSerieComplet);
                    String verifyNumberUrl= ServiceManager.getInstance().getChemin(context).concat("simcardServices/verifySimCard")+"?serieNumber="+numeroSerieComplet+"&codeDistributeur="+codeDistr;
                    ServiceManager.getInstance().invokeGetWS(getApplicationContext(),null , verifyNumberUrl, SerieSimHandler);
                }
                else  {
                    message("Veuillez verifier votre connexion SVP!!!");
                }
            }
        });
        // Annuler closes the dialog with no further action; the looked-up contract stays in the
        // fields.
        alert.setNegativeButton(Html.fromHtml("<font color='#1080CA'>Annuler</font>"),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alert.create().show();

    }





    /**
     * Handles a SIM edit reply with the same payload, status and error envelope as
     * SerieSimHandler, reporting each stage in its own dialog. With no payload the server's error
     * text is shown.
     */
    AsyncHttpResponseHandler EditSimHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(String response)
        {
            message("en presence de ledit");
            JSONObject retour = null;
            String status = null;
            String msg=null;

            // récupéré le payload de la reponse
            String payload = null;
            try {
                retour = new JSONObject(response);
                payload = retour.getString("payload");
                status = retour.getString("status");
                msg = retour.getString("error");
            }
            catch (Exception e) {
                Log.e("Constantes","Erreur de conversion JSON",e);
            }


            if(payload != null){

                // Each message call opens a separate dialog, so a success reply stacks the entry
                // notice, the status echo and the result.
                message(status +" c'est bon deja");

                if (status.equals("OK")) {
                    message("Modification effective");
                } else {
                    message("Numero de serie non dispo");
                }


                // si le payload revoyé est null
            } else {

                Toast.makeText(getApplicationContext(),
                        "Parametres de la requête inexactes!",
                        Toast.LENGTH_LONG).show();
                message(msg);

            }


            progressRechercher.setVisibility(View.GONE);
            progressDialog.dismiss();
        }

        @Override
        public void onFailure(int statusCode, Throwable error,
                              String content) {
            // Each failure shows a dialog: wrong parameters for 404, the response body for 500 and
            // a generic unavailability text otherwise; both indicators are then cleared.
            if (statusCode == 404) {
                Log.e("AUTH_ERR","Requested resource not found lors de l'edit : 404");
                message("Vos parametres  sont incorrects !!!");
            } else if (statusCode == 500) {
                message(content+" ça se passe dans le 55 de la moodif de la carteSim");
                Log.e("AUTH_ERR","Something went wrong at server end : 500");
            } else {
                Log.e("AUTH_ERR","Erreur inconnu Error occcured! [Serveur distant indiponible pour le moment, ou probleme de connection sur votre terminal"+statusCode+"  "+content);
                message("Serveur distant indiponible pour le moment, ou probleme de connection sur votre terminal");
            }

            progressRechercher.setVisibility(View.GONE);
            progressDialog.dismiss();

        }
    };


}
