/*
 * onCreate reads the connected user from preferences and builds the stat URL from the server base,
 * FIND_STAT_URI and the user code. It then starts one GET request. The handler turns each key of
 * the returned payload object into a "key : value" line in the report view. It shows a dialog
 * instead on a null payload, a parse error or a failure.
 */
package com.tellerex.sira.lite.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tellerex.sira.activities.lite.R;
import com.tellerex.sira.lite.tools.Constantes;
import com.tellerex.sira.lite.tools.ServiceManager;
import com.tellerex.sira.lite.vo.UtilisateurVo;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Shows the report that the server computes for the connected agent's contracts.
 */
public class StatistiqueActivity extends AppCompatActivity {

    private TextView report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistique);
        report = findViewById(R.id.stat_report);
        findViewById(R.id.stat_retour).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // This needs the user stored at sign-in; without it the parse yields null and onCreate
        // cannot build the URL.
        UtilisateurVo user = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(this)
                .getString(Constantes.APP_CONNECTED_USER, ""), UtilisateurVo.class);
        String url = ServiceManager.getInstance().getChemin(getApplicationContext())
                .concat(Constantes.FIND_STAT_URI).concat(user.getUserCode());
        ServiceManager.getInstance().invokeGetWS(getApplicationContext(), null, url, statHandler);
    }

    @Override
    public void onBackPressed() {
        // Back reopens the home screen instead of the previous one, and finishes this screen.
        startActivity(new Intent(this, AppMainActivity.class));
        finish();
    }

    private void message(String msg) {
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("OK", null).show();
    }

    final AsyncHttpResponseHandler statHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(String response) {
            try {
                JSONObject json = new JSONObject(response);
                // A null or missing payload shows the server's error text, or nothing after the
                // prefix when there is none.
                if (json.isNull("payload")) {
                    message("Statistiques indisponibles\n " + json.optString("error", ""));
                    return;
                }
                // getJSONObject throws when the payload is not an object, which leads to the
                // unreadable-response message.
                JSONObject payload = json.getJSONObject("payload");
                StringBuilder lines = new StringBuilder();
                // Lines follow the iteration order of the JSON keys; for example {"a":5,"b":3}
                // gives "a : 5" and "b : 3", each ending with a newline.
                for (Iterator<String> keys = payload.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    lines.append(key).append(" : ").append(payload.get(key)).append('\n');
                }
                report.setText(lines.toString());
            } catch (Exception e) {
                message("Reponse du serveur illisible");
            }
        }

        @Override
        public void onFailure(int statusCode, Throwable error, String content) {
            message("Serveur indisponible. Veuillez revoir votre connexion");
        }
    };
}
