/*
 * Base of the app's UI tests. Each test gets a new CompanyServer, and SERVER_IP points at it, so
 * service URLs built from that preference reach it. Helpers write the signed-in user's preferences
 * from the same data file the server reads. Others run the main looper until replies, dialogs or
 * started activities appear.
 */
package com.tellerex.sira.lite.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tellerex.sira.lite.tools.Constantes;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.CompanyServer;

/** Starts a fresh stand-in server for each test and points the app at it. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    protected CompanyServer server;
    protected SharedPreferences preferences;

    @Before
    public void startServer() throws Exception {
        // Passes port 0 and reads the real port back with getPort for SERVER_IP's host:port.
        server = CompanyServer.start(0, System.getProperty("server.data"), System.getProperty("test.keystore"), "changeit");
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes at once, so the preference is set before any screen opens.
        preferences.edit().putString("SERVER_IP", "localhost:" + server.getPort()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores the agent as the sign-in does. */
    protected void signIn(String userCode, String signature) throws Exception {
        // Copies the matching user's code, names and distributor as the connected-user JSON and
        // the privileges array as raw JSON text; if no user matches, nothing is written.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("server.data"))))).getAsJsonObject();
        for (com.google.gson.JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("userCode").getAsString().equals(userCode)) {
                JsonObject agent = new JsonObject();
                for (String key : new String[]{"userCode", "firstName", "lastName", "distributeur"}) {
                    agent.add(key, user.get(key));
                }
                preferences.edit().putString(Constantes.APP_CONNECTED_USER, agent.toString())
                        .putString(Constantes.APP_CONNECTED_USER_PRIVILLEGES, user.get("privileges").toString())
                        .putString(Constantes.APP_USER_SIGNATURE, signature).commit();
            }
        }
    }

    /** Runs the main looper until the condition holds, as the server's replies arrive. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idling and a 20 ms sleep, about 10 seconds before failing; idling
        // lets replies posted to the main thread run.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected static Intent awaitStarted(Activity activity) throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // peek waits without consuming; get then takes the intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // ProgressDialog extends AlertDialog, so it is read through its android.R.id.message view;
        // a dialog lacking that view gives "".
        if (dialog instanceof AlertDialog && !(dialog instanceof android.app.ProgressDialog)) {
            return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    protected static String awaitDialog(String text) throws InterruptedException {
        // Checks for a dialog first, because dialogText needs one.
        await(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains(text));
        return dialogText();
    }

    protected static void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idles so work posted by the click runs before the test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
