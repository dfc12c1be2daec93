/*
 * Looks up a typed call number on the server and, depending on the SIM status in the returned
 * contract, either reports it or offers to start a GSM or Mobicash contract in
 * ContratEditActivity. A click on the validate button builds the verifyContrat URL and sends it
 * through ServiceManager, with identificationHandler as the callback. While the request runs, a
 * non-cancelable progress dialog is shown that only that handler dismisses. The handler fills the
 * shared simcard field and the default preferences, and the two confirmation dialogs read them
 * back when the user answers OUI. Both the retour button and back navigation lead to
 * AppMainActivity.
 */
package com.tellerex.sira.lite.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tellerex.sira.activities.lite.R;
import com.tellerex.sira.lite.tools.ConnexionDetector;
import com.tellerex.sira.lite.tools.G;
import com.tellerex.sira.lite.tools.JsonDateDeserializer;
import com.tellerex.sira.lite.tools.ServiceManager;
import com.tellerex.sira.lite.vo.ContratVo;
import com.tellerex.sira.lite.vo.SimcardStatut;
import com.tellerex.sira.lite.vo.SimcardVo;

import java.util.Date;

import org.json.JSONObject;

public class IdentifierContrat extends AppCompatActivity {


    /**
     * This is the application context, not the activity, so the dialogs are built with
     * IdentifierContrat.this or this instead.
     */
    private Context context;
    /**
     * Holds the call and serial numbers from the last lookup whose SIM was Identifiable, or Actif
     * without a Mobicash code. The OUI buttons of the two identification dialogs copy them into
     * the preferences.
     */
    private SimcardVo simcard;
    private Button rechercheValider = null, rechercheAnnuler = null, rechercheRetour = null;
    private EditText textCherche = null;
    private ProgressBar progressRechercher = null;
    private ProgressDialog progressDialog = null;
    /**
     * Default shared preferences, where lookup results are written under the keys callNumber,
     * numSerie, simcode, nouvContrat and editableContrat.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identifier_contrat);
        G.setSerieNumber("vide");
        G.setPopupCalled(false);
        context = this.getApplicationContext();

       simcard = new SimcardVo();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        textCherche = findViewById(R.id.identifyResearch);
        progressRechercher = findViewById(R.id.identifyProgress);
        rechercheValider = findViewById(R.id.identifyValiderButton);
        rechercheAnnuler = findViewById(R.id.identifyAnnulerButton);
        rechercheRetour = findViewById(R.id.identifyRetourButton);
        textCherche.setText(simcard.getCallNumber());
        textCherche.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        rechercheValider.setOnClickListener(new View.OnClickListener() {  // mise en place de laction pour le bouton valider de la recherche
            @Override
            public void onClick(View view) {
                // Only a truly empty field is rejected here. A value made only of spaces passes
                // this check and is trimmed below before it is sent.
                if (textCherche.getText().toString().isEmpty()) {
                    textCherche.setError("Veuillez remplir ce champ svp!");
                } else if (ConnexionDetector.isConnected(context)) {

                    String numeroAppel = textCherche.getText().toString().trim();
                    // The trimmed value is encoded as the last path segment of verifyContrat.
                    String connexionChemin = ServiceManager.getInstance().getChemin(context).concat("contratServices/verifyContrat/").concat(Uri.encode(numeroAppel));
                    progressDialog = new ProgressDialog(IdentifierContrat.this);
                    progressDialog.setMessage("Patientez svp...");
                    // The user cannot cancel the dialog, so it stays up until
                    // identificationHandler dismisses it in onSuccess or onFailure.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // The request runs asynchronously. Its result arrives in
                    // identificationHandler, whose callbacks dismiss the progressDialog created
                    // just above.
                    ServiceManager.getInstance().invokeGetWS(getApplicationContext(), null, connexionChemin, identificationHandler);

                }  else{
                    // With no connection, no request is sent and no progress dialog is created.
                    message("Verifiez votre connexion SVP!!!");
                }
            }

        });
        rechercheAnnuler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the input field only; simcard and the preferences keep their values.
                textCherche.setText("");
            }
        });
        rechercheRetour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Returns to AppMainActivity and finishes this screen, the same as onBackPressed.
                Intent intent = new Intent(IdentifierContrat.this,AppMainActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: it opens AppMainActivity and finishes this screen
        // instead of only popping it.
        startActivity(new Intent(this, AppMainActivity.class));
        this.finish();
    }

    /**
     * A plain informational alert. Its OK handler is empty, so pressing OK just closes the dialog.
     */
    private void message(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg).setCancelable(true).setIcon(android.R.drawable.alert_dark_frame).setPositiveButton("OK", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Offers to register a new contract for an Identifiable number. The text is parsed as HTML, so
     * its <b> and <br> tags format the message.
     */
    private void messageforIdentification(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(Html.fromHtml(msg))
                .setCancelable(true).setIcon(android.R.drawable.alert_dark_frame)
                .setPositiveButton("OUI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(IdentifierContrat.this,ContratEditActivity.class);
                        // OUI copies simcard's numbers into callNumber and simcode and empties
                        // editableContrat. It then opens ContratEditActivity with the extra
                        // identifiable=vrai and finishes this screen. commit() writes
                        // synchronously, so the values are stored before startActivity is called.
                        final android.content.SharedPreferences.Editor editor2 = preferences.edit();
                        editor2.putString("callNumber", simcard.getCallNumber());
                        editor2.putString("simcode", simcard.getSerieNumber());
                        // Left empty here, whereas ListeContrat puts a stored contract's JSON
                        // under this key when it opens one for editing.
                        editor2.putString("editableContrat", "");
                        editor2.commit();
                        intent.putExtra("identifiable","vrai");
                        startActivity(intent);
                        finish();
                        dialog.cancel();
                    }
                })

                .setNegativeButton("NON", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // NON clears only callNumber; the numSerie and nouvContrat values written
                        // by the handler stay in place.
                        final android.content.SharedPreferences.Editor editor2 = preferences.edit();
                        editor2.putString("callNumber", "");
                        editor2.commit();

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same flow as messageforIdentification, but for an Actif number without a Mobicash code. The
     * only difference is the extra identifiablemobicash=vrai passed to ContratEditActivity.
     */
    private void messageforIdentificationMobicash(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(Html.fromHtml(msg))
                .setCancelable(true).setIcon(android.R.drawable.alert_dark_frame)
                .setPositiveButton("OUI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(IdentifierContrat.this,ContratEditActivity.class);
                        final android.content.SharedPreferences.Editor editor2 = preferences.edit();
                        editor2.putString("callNumber", simcard.getCallNumber());
                        editor2.putString("simcode", simcard.getSerieNumber());
                        editor2.putString("editableContrat", "");
                        editor2.commit();
                        intent.putExtra("identifiablemobicash","vrai");
                        startActivity(intent);
                        finish();
                        dialog.cancel();
                    }
                })

                .setNegativeButton("NON", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final android.content.SharedPreferences.Editor editor2 = preferences.edit();
                        editor2.putString("callNumber", "");
                        editor2.commit();

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Callback for the verifyContrat request. onSuccess reads the error, status and payload keys
     * of the JSON body, each in its own try block. A missing key therefore only logs and leaves
     * the matching variable at its default.
     */
    AsyncHttpResponseHandler identificationHandler = new AsyncHttpResponseHandler(){
        @Override
        public void onSuccess(String response) {
            progressRechercher.setVisibility(View.VISIBLE);

            String error;
            JSONObject payload = null;
            try {
                // If there is no error key, error becomes null, and the fallback text further down
                // uses a single space instead.
                error = new JSONObject(response).getString("error");
            } catch (Exception e) {
                Log.e("Constantes", "Getting error msg de conversion JSON", e);
                error = null;
            }
            try {
                new JSONObject(response).getString("status");
            } catch (Exception e) {
                Log.e("Constantes", "Getting status error",e);
            }

            try {
                payload = new JSONObject(response).getJSONObject("payload");
            } catch (Exception e) {
                Log.e("Constantes", "Erreur de conversion JSON",e);
            }

            // Without a payload object, the response is treated as "no SIM found" and only the
            // error text, if any, is shown.
            if(payload != null){
                // JsonDateDeserializer is registered for the Date fields, so ContratVo dates go
                // through it rather than through Gson's default date handling.
                Gson currentGson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
                ContratVo nouvContrat = currentGson.fromJson(payload.toString(),ContratVo.class);
                Log.e("Constantes", "contrat : "+ nouvContrat);
                if(nouvContrat != null){
                    SimcardVo getSimcard = nouvContrat.getSimcard();

                    Log.e("Constantes", "simcard : "+ getSimcard);
                    if(getSimcard != null){
                        Log.e("Identifier","Identification contrat \t"+ getSimcard.getCallNumber());
                        // Identifiable means the number has no contract yet. Its numbers and the
                        // whole payload are saved, and the user is asked whether to create a
                        // contract.
                        if (getSimcard.getStatus().equals(SimcardStatut.Identifiable)) {
                            simcard.setCallNumber(getSimcard.getCallNumber());
                            simcard.setSerieNumber(getSimcard.getSerieNumber());
                            final SharedPreferences.Editor editor2 = preferences.edit();
                            editor2.putString("callNumber", getSimcard.getCallNumber());
                            editor2.putString("numSerie", getSimcard.getSerieNumber());
                            editor2.putString("nouvContrat", payload.toString());
                            editor2.commit();
                            messageforIdentification("Numero non identifie!" +"\nN°Appel: "+getSimcard.getCallNumber() +".<b><br>Voulez-vous enregistrer un contrat avec ce numero ?</b>");
                        } else {
                            // Actif with a Mobicash code means the number already has both
                            // contracts, so it is only reported.
                            if(getSimcard.getStatus().equals(SimcardStatut.Actif) && nouvContrat.getCodeContratMobicash()!=null){
                                message("Numero identifie!  \n N°Appel: "+getSimcard.getCallNumber() +" \n N°SIM: "+getSimcard.getSerieNumber()+"");
                            } else if(getSimcard.getStatus().equals(SimcardStatut.Actif) && nouvContrat.getCodeContratMobicash()==null){
                                // Actif without a Mobicash code means the GSM contract exists, so
                                // the user is offered a Mobicash contract.
                                simcard.setCallNumber(getSimcard.getCallNumber());
                                simcard.setSerieNumber(getSimcard.getSerieNumber());
                                final SharedPreferences.Editor editor2 = preferences.edit();
                                editor2.putString("callNumber", getSimcard.getCallNumber());
                                editor2.commit();
                                messageforIdentificationMobicash("Le N°Appel: "+getSimcard.getCallNumber() +" a un contrat GSM deja identifie."+"<b><br>Voulez-vous enregistrer un contrat Mobicash ?<b>");
                            }

                            // These writes run for every status other than Identifiable, after any
                            // dialog has been shown. They set callNumber to an empty string,
                            // replacing the value written just above; the Mobicash dialog's OUI
                            // button writes it again from simcard. A status that is neither
                            // Identifiable nor Actif shows no dialog but still reaches these
                            // writes.
                            final SharedPreferences.Editor editor2 = preferences.edit();
                            editor2.putString("callNumber", "");
                            editor2.putString("numSerie", getSimcard.getSerieNumber());
                            // G.TelNumber is given the serial number, not the call number.
                            G.TelNumber = getSimcard.getSerieNumber();
                            editor2.putString("nouvContrat", payload.toString());
                            editor2.commit();
                        }
                    } else {
                        message("Aucune donnee trouvee");
                    }
                } else {
                    Log.w("Constantes", "aucun contrat trouve");
                    message("Aucune donnee trouvee");

                }

            } else{
                String errorMessage = error != null ? error : " ";

                message( "Information \n Aucune carte SIM trouvee\n "+errorMessage);
            }
            // Both indicators are cleared on every onSuccess path, including the no-data and error
            // alerts.
            progressRechercher.setVisibility(View.GONE);
            progressDialog.dismiss();
        }


        // Runs on a network or HTTP failure. It shows an alert and clears both progress indicators
        // so the screen can be used again.
        @Override
        public void onFailure(int statusCode, Throwable error, String content) {
            Log.e("Constantes", "Erreur  cote serveur voir les logs du serveur", error);
            message("Serveur indisponible. Veuillez revoir votre connexion");
            progressRechercher.setVisibility(View.GONE);
            progressDialog.dismiss();
        }


    };
}
