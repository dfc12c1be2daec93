/*
 * Sign-in checks both fields and the network, then posts the user code with the encrypted
 * password. Three chained HTTP handlers each store one answer in the default shared preferences
 * and start the next request: login, then privileges fetched by user code, then the signature
 * check. The progress dialog opened before the first request stays up through the whole chain.
 * Whichever step ends the chain dismisses it: a failure, or the last success. The typed code is
 * kept in a field because the later steps append it to their URLs, so connect must run before any
 * handler.
 */
package com.tellerex.sira.lite.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tellerex.sira.activities.lite.R;
import com.tellerex.sira.lite.tools.ConnexionDetector;
import com.tellerex.sira.lite.tools.Constantes;
import com.tellerex.sira.lite.tools.ServiceManager;
import com.tellerex.sira.lite.vo.UtilisateurVo;

import org.json.JSONObject;

/**
 * Launcher: signs the agent in, then stores the user, his privileges and his signature flag before
 * opening the home screen.
 */
public class AppLoginActivity extends AppCompatActivity {

    private EditText userCode;
    private EditText password;
    /** The user code that was sent to the server, for the privilege and signature requests. */
    private String code;
    private ProgressDialog progressDialog;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_login);
        // These default preferences are the store from which ContratEditActivity and
        // StatistiqueActivity later read the connected user.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        userCode = findViewById(R.id.login_user_code);
        password = findViewById(R.id.login_password);
    }

    /**
     * Click handler for the login and forgot-password views; any other id does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_forgot_password:
                startActivity(new Intent(this, AppRecoverPasswordActivity.class));
                // finish drops the login screen from the back stack, so going back from the
                // recovery screen does not return here.
                finish();
                break;
            case R.id.login_button:
                connect();
                break;
        }
    }

    private void connect() {
        // The code is trimmed but the password is not, so spaces typed in a password are kept.
        code = userCode.getText().toString().trim();
        String pwd = password.getText().toString();
        // The checks run in order and stop at the first failure: empty code, then empty password,
        // then no network. Only the failing field or case gets a message.
        if (code.isEmpty()) {
            userCode.setError("Veuillez remplir ce champ svp!");
        } else if (pwd.isEmpty()) {
            password.setError("Veuillez remplir ce champ svp!");
        } else if (ConnexionDetector.isConnected(getApplicationContext())) {
            UtilisateurVo user = new UtilisateurVo();
            user.setUserCode(code);
            // Only the crypter output of the password goes into the request body.
            user.setPassword(Constantes.crypter(pwd));
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Patientez svp...");
            // Not cancelable, so a second sign-in cannot start while the chain runs; only a
            // handler dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            ServiceManager.getInstance().invokePostWS(getApplicationContext(), user,
                    chemin(Constantes.LOGIN_URI), loginHandler);
        } else {
            message("Verifiez votre connexion SVP!!!");
        }
    }

    /**
     * Joins the server base address held by ServiceManager with a service path, for example the
     * base followed by LOGIN_URI.
     */
    private String chemin(String service) {
        return ServiceManager.getInstance().getChemin(getApplicationContext()).concat(service);
    }

    private void message(String msg) {
        new AlertDialog.Builder(this).setMessage(msg).setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).show();
    }

    /**
     * Each step of the sign-in stores one answer and asks the next service; a failure stops it.
     */
    private abstract class StepHandler extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            // A parse error, or any exception thrown by step, ends the chain: the dialog is
            // dismissed and an unreadable-response message is shown.
            try {
                step(new JSONObject(response));
            } catch (Exception e) {
                progressDialog.dismiss();
                message("Reponse du serveur illisible");
            }
        }

        abstract void step(JSONObject response) throws Exception;

        @Override
        public void onFailure(int statusCode, Throwable error, String content) {
            // An HTTP or network failure at any step dismisses the dialog and stops the chain;
            // values already stored by earlier steps stay in preferences.
            progressDialog.dismiss();
            message("Serveur distant indiponible pour le moment, ou probleme de connection sur votre terminal");
        }
    }

    final AsyncHttpResponseHandler loginHandler = new StepHandler() {
        @Override
        void step(JSONObject response) {
            // A null or absent payload means the credentials were refused; the server's error text
            // is shown if present, otherwise a default text.
            if (response.isNull("payload")) {
                progressDialog.dismiss();
                message(response.isNull("error") ? "Authentification refusee" : response.optString("error"));
                return;
            }
            String user = response.optString("payload");
            // commit writes synchronously before the next request is sent; the payload string is
            // stored as is and is later parsed as UtilisateurVo JSON.
            preferences.edit().putString(Constantes.APP_CONNECTED_USER, user).commit();
            ServiceManager.getInstance().invokeGetWS(getApplicationContext(), null,
                    chemin(Constantes.PERMISSION_SERVICES_ALL_PRIVILLES).concat(code), privilegesHandler);
        }
    };

    final AsyncHttpResponseHandler privilegesHandler = new StepHandler() {
        @Override
        void step(JSONObject response) {
            // An absent payload stores an empty string; unlike the login step, this step never
            // stops the chain because of its content.
            preferences.edit().putString(Constantes.APP_CONNECTED_USER_PRIVILLEGES, response.optString("payload", "")).commit();
            ServiceManager.getInstance().invokeGetWS(getApplicationContext(), null,
                    chemin(Constantes.APP_CHECK_SIGNATURE).concat(code), signatureHandler);
        }
    };

    final AsyncHttpResponseHandler signatureHandler = new StepHandler() {
        @Override
        void step(JSONObject response) {
            // A null or absent payload is stored as the string "false", so the preference always
            // holds a string.
            String signature = response.isNull("payload") ? "false" : response.optString("payload");
            preferences.edit().putString(Constantes.APP_USER_SIGNATURE, signature).commit();
            progressDialog.dismiss();
            // Only this last step opens the home screen; finish removes the login screen from the
            // back stack.
            startActivity(new Intent(AppLoginActivity.this, AppMainActivity.class));
            finish();
        }
    };
}
