/*
 * Runs the main screen for a signed-in agent: a navigation drawer filtered by privilege strings
 * from default shared preferences, a welcome fragment, and a flow that checks a SIM serial number
 * with the server before contract editing opens. onCreate reads the saved user and privileges,
 * starts the sending service and, when the stored signature flag contains "false", asks
 * CaptureSignature for a signature that onActivityResult posts. recuperationSimSerie stores the
 * typed serial in numeroSerieSim, opens progressDialog and posts a ContratVo; SerieSimHandler
 * later reads both. Disconnecting wipes the app data directory, except lib, through
 * clearApplicationData and deleteFile.
 */
package com.tellerex.sira.lite.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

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
import com.tellerex.sira.lite.vo.LocalContrat;
import com.tellerex.sira.lite.vo.LocalUser;
import com.tellerex.sira.lite.vo.PrivilegeVo;
import com.tellerex.sira.lite.vo.SimcardVo;
import com.tellerex.sira.lite.vo.UtilisateurVo;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

public class AppMainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Tags under which the two fragments are placed and added to the back stack.
     */
    private static final String tag_apropos = "APROPOS";
    private static final String tag_accueil = "ACCUEIL";
    /**
     * Static, but replaced by new instances on every onCreate before startWelcomPage uses them.
     */
    private static Accueil accueilFragment;
    private static Apropos aproposFragment;
    /**
     * Counts back presses made while the drawer is closed; onCreate resets it so each new instance
     * starts at zero.
     */
    private static int clickNumber = 0;
    private final static int CAMERA_REQUEST_CODE = 200;
    private final static int STORAGE_REQUEST_CODE = 400;
    private final static int IMAGE_PICK_GALLERY_CODE = 1000;
    private final static int IMAGE_PICK_CAMERA_CODE = 1001;
    private final static int STORAGE_CODE = 3000;
    /**
     * Created in recuperationSimSerie just before the request and dismissed by SerieSimHandler, so
     * the handler relies on that order.
     */
    private ProgressDialog progressDialog = null;
    String uri;

    private LocalUser user;
    private UtilisateurVo connectedUser;
    private PrivilegeVo privilegeVo;
    private LocalContrat contrallocal;
    private byte[] stream;
    /**
     * Set from the dialog input before the request is sent and read again by SerieSimHandler to
     * build the numSerie extra.
     */
    private String numeroSerieSim = null;
    private ProgressBar progress = null;
    String choixMaison;
    private SharedPreferences preferences;
    private SimcardVo simcardVo;
    ImageView btn_ajout_ctr;
    String codeDistributeur;
    private Context ctx;
    private Menu menuBob;
    ImageView mPreviewIv;
    ImageView imageview;
    String[] cameraPermission;
    String[] storagePermission;
    Uri image_uri;

    @TargetApi(Build.VERSION_CODES.O)
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_main);
        // Loaded first because every later step in onCreate reads or writes these preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        progress = findViewById(R.id.progress);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        clickNumber = 0;
        // The fragments must exist before startWelcomPage below places accueilFragment in the
        // content frame.
        accueilFragment = new Accueil();
        aproposFragment = new Apropos();
        choixMaison = "AucunChoix";

        // Start the contract sending service
        Intent intent2 = new Intent(getApplicationContext(), AppSendContratServices.class);
        startService(intent2);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        startWelcomPage();

        mPreviewIv = findViewById(R.id.imageIv);
        //set application context
        ctx = getApplicationContext();
        simcardVo = new SimcardVo();

        try {
            String string_utilsateur = preferences.getString("connected_user", "");

            // The saved user is JSON, and its dates need JsonDateDeserializer. If parsing fails or
            // yields no user, the exception is only logged and codeDistributeur stays null.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();

            connectedUser =
                    gson.fromJson(string_utilsateur, UtilisateurVo.class);
            codeDistributeur = connectedUser.getUserCode();
        } catch (Exception e) {
            Log.e("NewContratActivity", "error", e);
        }

        try {
            String signature = preferences.getString("connected_user_signature", "");
            // Request code 5 is matched in onActivityResult, which sends the captured signature to
            // the server.
            if (signature.contains("false")) {
                startActivityForResult(new Intent(this, CaptureSignature.class), 5);
            }

            String privilleges = preferences.getString("connected_user_privilleges", "");
            if (privilleges.equals("")) {
                // With an empty privilege string no agent is signed in: the login screen is
                // started and this one closes.
                startActivity(new Intent(this, AppLoginActivity.class));
                // finish only marks the activity to close, so the menu filtering below still runs.
                finish();
            }

            // Each privilege is a case-insensitive substring test on the stored string, so
            // "BTN_NEW_CONTRAT" anywhere in it grants new_contrat.
            boolean identification = privilleges.toLowerCase().contains("btn_identif_contrat");
            boolean new_contrat = privilleges.toLowerCase().contains("btn_new_contrat");
            boolean change_sim = privilleges.toLowerCase().contains("btn_change_sim");

            NavigationView top = findViewById(R.id.nav_view);
            Menu nav = top.getMenu();

            if (!identification)
                nav.findItem(R.id.nav_identification).setVisible(false);

            if (!new_contrat)
                nav.findItem(R.id.nav_newContrat).setVisible(false);

            if (!change_sim)
                nav.findItem(R.id.nav_reconstruction).setVisible(false);

            // The list and statistics entries stay visible when any one of the three privileges is
            // present and are hidden only when all are missing.
            if (!new_contrat && !identification && !change_sim) {
                nav.findItem(R.id.nav_listeContrat).setVisible(false);
                nav.findItem(R.id.nav_stat).setVisible(false);
            }

        } catch (Exception e) {
            Log.e("NewContratActivity", "error", e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        MenuItem settings = menu.findItem(R.id.menu_main_setting2);
        // Shows the agent's full name as the title of the settings item, using the user parsed in
        // onCreate.
        settings.setTitle(connectedUser.getFirstName() + " " + connectedUser.getLastName());
        return true;
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // The first press only shows a toast and the second closes the screen. Later presses
            // do nothing until onCreate resets the counter.
            clickNumber++;
            if (clickNumber == 1)
                Toast.makeText(this, "Cliquer encore pour fermer l'application", Toast.LENGTH_SHORT).show();
            else if (clickNumber == 2)
                finish();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        FragmentManager FM = getFragmentManager();

        if (id == R.id.nav_newContrat) {
            // A new contract starts with the serial number dialog instead of opening a screen
            // directly.
            recuperationSimSerie();
        }else if (id == R.id.nav_reconstruction) {
            // The pending call number and SIM number are cleared before the next screen opens.
            // commit writes synchronously, so that screen reads the empty values. The same is done
            // for the three branches below.
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putString("PREF_NUMAPPEL", "");
            editor.putString("PREF_NUMSIM", "");
            editor.commit();
            Intent intentSettings = new Intent(AppMainActivity.this, ReconstruireContrat.class);
            startActivity(intentSettings);
            finish();
        } else if (id == R.id.nav_identification) {
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putString("PREF_NUMAPPEL", "");
            editor.putString("PREF_NUMSIM", "");
            editor.commit();
            Intent intentSettings = new Intent(AppMainActivity.this, IdentifierContrat.class);
            startActivity(intentSettings);
            finish();
        } else if (id == R.id.nav_listeContrat) {
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putString("PREF_NUMAPPEL", "");
            editor.putString("PREF_NUMSIM", "");
            editor.commit();
            Intent intentSettings = new Intent(AppMainActivity.this, ListeContrat.class);
            startActivity(intentSettings);
            finish();
        } else if (id == R.id.nav_stat) {
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putString("PREF_NUMAPPEL", "");
            editor.putString("PREF_NUMSIM", "");
            editor.commit();
            Intent intentSettings = new Intent(AppMainActivity.this, StatistiqueActivity.class);
            startActivity(intentSettings);
            finish();
        } else if (id == R.id.nav_help) {
            // Help replaces the content frame with the about fragment and adds it to the back
            // stack.
            FM.beginTransaction().replace(R.id.appMainContent, aproposFragment, tag_apropos).addToBackStack(tag_apropos).commit();
        } else if (id == R.id.nav_leave) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Voulez-vous fermer l'application ?");
            builder.setCancelable(true);
            builder.setPositiveButton(
                    "Oui",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            finish();
                            // System.exit ends the whole process after finish, not just this
                            // screen.
                            System.exit(0);
                        }
                    });
            builder.setNegativeButton(
                    "Non",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                        }
                    });
            builder.show();

        } else if (id == R.id.nav_disconnect) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Se deconnecter ?");
            builder.setMessage("Risque de supprimer toutes vos donnees!");
            builder.setCancelable(true);
            builder.setPositiveButton(
                    "Continuer",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            Intent intent = new Intent(AppMainActivity.this, AppLoginActivity.class);
                            startActivity(intent);
                            // Login is started before the data is wiped, and this screen then
                            // closes.
                            clearApplicationData();
                            finish();
                        }
                    });
            builder.setNegativeButton(
                    "Annuler",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.show();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer is closed after every selection, including those that open a dialog.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void startWelcomPage() {
        FragmentManager FM = getFragmentManager();
        FM.beginTransaction().replace(R.id.appMainContent, accueilFragment, tag_accueil).addToBackStack(tag_accueil).commit();
    }

    public void clearApplicationData() {
        File cacheDirectory = getCacheDir();
        // The parent of the cache directory is the app's data directory. Each entry in it except
        // "lib" is removed recursively.
        File applicationDirectory = new File(cacheDirectory.getParent());
        if (applicationDirectory.exists()) {
            String[] fileNames = applicationDirectory.list();
            for (String fileName : fileNames) {
                if (!fileName.equals("lib")) {
                    deleteFile(new File(applicationDirectory, fileName));
                }
            }
        }
    }

    /**
     * Deletes files recursively. A directory's contents are visited but the directory itself is
     * not removed. Returns true for a null file and false if any file deletion failed.
     */
    public static boolean deleteFile(File file) {
        boolean deletedAll = true;
        if (file != null) {
            if (file.isDirectory()) {
                String[] children = file.list();
                for (int i = 0; i < children.length; i++) {
                    // The recursive call comes before the && so a failure earlier in the loop does
                    // not stop later children from being deleted.
                    deletedAll = deleteFile(new File(file, children[i])) && deletedAll;
                }
            } else {
                deletedAll = file.delete();
            }
        }
        return deletedAll;
    }


    /**
     * Shows a cancellable dialog whose OK button only closes it.
     */
    private void message(String message) {
        android.support.v7.app.AlertDialog.Builder builder;

        builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(true).setIcon(android.R.drawable.ic_lock_idle_alarm)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                    }
                }).show();
    }

    /**
     * Handles buttons wired from the layout. Unlike the drawer entries, these start screens
     * without finishing this one.
     */
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_identi_mob:
                Intent intent = new Intent(this, IdentifierContrat.class);
                startActivity(intent);
                break;
            case R.id.btn_liste_contrat:
                Intent intent3 = new Intent(this, ListeContrat.class);
                startActivity(intent3);
                break;
            case R.id.btn_nouv_contratd:
                recuperationSimSerie();
                break;
        }
    }

    /**
     * Handles the reply to the SIM serial check sent by recuperationSimSerie.
     */
    AsyncHttpResponseHandler SerieSimHandler = new AsyncHttpResponseHandler() {
        @SuppressWarnings("deprecation")
        @Override
        public void onSuccess(final String response) {
            progressDialog.dismiss();

            String payload = null, status = null;
            String error = null;
            try {
                // The fields are read in order inside one try, so a missing "status" leaves error
                // null even when payload was read.
                payload = new JSONObject(response).getString("payload");
                status = new JSONObject(response).getString("status");
                error = new JSONObject(response).getString("error");
            } catch (Exception e) {
                Log.e("Constantes", "Erreur de conversion JSON", e);
            }
            if (payload != null) {
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(Date.class, new JsonDateDeserializer())
                        .create();
                final ContratVo contrat = gson.fromJson(payload, ContratVo.class);

                // A non-null contract opens the edit screen with the raw payload JSON and the call
                // number, and this screen closes. A null one shows the server's error text.
                if (contrat != null) {
                    G.setSerieNumber("vide");
                    Intent intent = new Intent(AppMainActivity.this, ContratEditActivity.class);
                    // Serial numbers shorter than 13 characters get the 8924101 prefix, as in the request
                    if (numeroSerieSim.length() >= 13 && !numeroSerieSim.substring(0, 6).equals(Constantes.APP_SIM_SERIE_PREFIX))
                    {
                        intent.putExtra("numSerie", numeroSerieSim);
                    } else {
                        intent.putExtra("numSerie", Constantes.APP_SIM_SERIE_PREFIX + numeroSerieSim);
                    }
                    intent.putExtra("nouvContrat", payload);
                    intent.putExtra("numero", contrat.getCallNumber());
                    startActivity(intent);
                    finish();
                } else {
                    message(error);
                }
            } else {
                message("parametre de la requete inexactes");
            }
            progress.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(final int statusCode, final Throwable error, final String content) {
            progress.setVisibility(View.GONE);
            progressDialog.dismiss();
            // A 404 or 500 is only logged. Only other codes show a message to the agent.
            if (statusCode == 404) {
                Log.e("AUTH_ERR", "Requested resource not found : 404");

            } else if (statusCode == 500) {
                Log.e("AUTH_ERR", "Something went wrong at server end : 500");

            } else {
                message("Serveur distant indiponible ou verifier que votre connexion est stable");
            }
        }
    };
    /**
     * Handles the reply to the signature upload from onActivityResult.
     */
    AsyncHttpResponseHandler saveSignatureHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(final String response) {

            String payload = null;
            String status = null;
            String error = null;
            try {
                // Each field is read in its own try so that a missing one does not stop the others
                // from being read.
                error = new JSONObject(response).getString("error");
            } catch (Exception e) {
                Log.e("Constantes", "Getting error msg de conversion JSON", e);
            }
            try {
                status = new JSONObject(response).getString("status");
            } catch (Exception e) {
                Log.e("Constantes", "Getting status error", e);

            }
            try {
                payload = new JSONObject(response).getString("payload");
                error = new JSONObject(response).getString("error");
            } catch (Exception e) {
                Log.e("Constantes", "Erreur de conversion JSON", e);
            }
            if (payload != null) {
                // Any payload other than "true" counts as failure. In both cases the flag is set
                // to "vide", which contains no "false", so onCreate stops asking for a signature.
                if (payload.equals("true")) {
                    message("Votre signature a ete enregistree !");
                } else {
                    message("Signature non enregistree !");
                }
                final SharedPreferences.Editor editor = preferences.edit();
                editor.putString("connected_user_signature", "vide");
                editor.commit();

            } else {
                // Uses a blank instead of null so the message can still be built.
                if (error == null)
                    error = " ";
                message("Information \n Aucune privillege trouve\n " + error);
            }
        }

        @Override
        public void onFailure(final int statusCode, final Throwable error, final String content) {
            progress.setVisibility(View.GONE);
            if (statusCode == 404) {
                Log.e("AUTH_ERR", "Requested resource not found : 404");
                message("Vos parametres d'authentifications sont incorrects !!!");

            } else if (statusCode == 500) {
                Log.e("AUTH_ERR", "Something went wrong at server end : 500");
                message(content);
            } else {
                Log.e("AUTH_ERR", "Erreur inconnu Error occcured! [Serveur distant indiponible pour le moment, ou probleme de connection sur votre terminal" + statusCode + "  " + content);
                message("Serveur distant indiponible pour le moment, ou probleme de connection sur votre terminal");
            }
            progress.setVisibility(View.GONE);
        }
    };

    /**
     * Asks for a SIM serial number and, only when a connection is detected, posts it for checking.
     * With no connection the dialog closes silently.
     */
    public void recuperationSimSerie() {
        AlertDialog.Builder dialogSimSerie = new AlertDialog.Builder(AppMainActivity.this);
        dialogSimSerie.setTitle(Html.fromHtml("<font color='#1080CA'>SAISIE DU NUMERO DE SERIE</font> "));
        dialogSimSerie.setIcon(R.drawable.simbonc);
        // The dialog can't be dismissed by touching outside it, only through Valider or Annuler.
        dialogSimSerie.setCancelable(false);
        final EditText inputNumSerie = new EditText(this);
        inputNumSerie.setHint("Numero de serie");
        inputNumSerie.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputNumSerie.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialogSimSerie.setView(inputNumSerie);

        dialogSimSerie.setPositiveButton(Html.fromHtml("<font color='#1080CA'>Valider</font>"), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {

                numeroSerieSim = inputNumSerie.getText().toString();
                // Removes line breaks and spaces that a paste or scan may add before the length
                // and prefix check.
                numeroSerieSim=numeroSerieSim.replaceAll("\\n","");
                numeroSerieSim=numeroSerieSim.replaceAll("\\r","");
                numeroSerieSim=numeroSerieSim.replaceAll(" ","");
                    if (ConnexionDetector.isConnected(getApplicationContext())) {

                        final String CodeDistributeur = connectedUser.getDistributeur().getCodeDistributeur();
                        String Serie = null;
                        // Serial numbers shorter than 13 characters get the 8924101 prefix
                        if (numeroSerieSim.length() >= 13 && !numeroSerieSim.substring(0, 6).equals(Constantes.APP_SIM_SERIE_PREFIX))
                        {
                            Serie = numeroSerieSim;
                        } else {
                            Serie = Constantes.APP_SIM_SERIE_PREFIX + numeroSerieSim;
                        }
                        // The endpoint is the server base path from ServiceManager with
                        // simcardServices/verifySimCard appended.
                        final String CheminAchercer = ServiceManager.getInstance().getChemin(ctx).concat("simcardServices/verifySimCard");

                        ContratVo contrat = new ContratVo();
                        contrat.setCodeDistributeur(CodeDistributeur);
                        contrat.setNumeroSerie(Serie);
                        // Marks the contract as new, not activated, provider GT, and created by
                        // the signed-in agent.
                        contrat.setContratProvider(ContratVo.ContratProvider.GT);
                        contrat.setIsActivated(false);
                        contrat.setNew(true);
                        contrat.setCreatorCode(connectedUser.getUserCode());

                        progressDialog = new ProgressDialog(AppMainActivity.this);
                        progressDialog.setMessage("Patientez svp...");
                        progressDialog.setCancelable(false);
                        // Shown before the post, and dismissed by SerieSimHandler in both its
                        // success and failure paths.
                        progressDialog.show();
                        contrat.setApkVersion(Constantes.apkVersion);
                        ServiceManager.getInstance().invokePostWS(getApplicationContext(), contrat, CheminAchercer, SerieSimHandler);
                    }
            }
        });
        dialogSimSerie.setNegativeButton(Html.fromHtml("<font color='#1080CA'>Annuler</font>"), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {

            }
        });

        AlertDialog dialog = dialogSimSerie.create();
        dialog.show();
    }

    /**
     * The signature drawn in CaptureSignature goes to the server; saveSignatureHandler handles the reply.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 matches the one used in onCreate. The drawn image arrives as the
        // "byteArray" extra and is stored on connectedUser before the whole user is posted.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            connectedUser.setSignature(data.getByteArrayExtra("byteArray"));
            ServiceManager.getInstance().invokePostWS(getApplicationContext(), connectedUser,
                    ServiceManager.getInstance().getChemin(ctx).concat(Constantes.APP_SAVE_SIGNATURE), saveSignatureHandler);
        }
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

}
