/*
 * Each start runs one worker thread that walks the stored contracts and sends those waiting ("0")
 * or marked for update ("1"). For each sent row it writes back a new synchro state and message.
 * The service then stops for that start id. sendContrats is synchronized on the service, so two
 * starts run their walks one after the other instead of sending the same rows at once. Rows in any
 * other state are skipped.
 */
package com.tellerex.sira.lite.activities;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.tellerex.sira.lite.liteData.LiteContrat;
import com.tellerex.sira.lite.tools.Constantes;
import com.tellerex.sira.lite.tools.JacksonMapper;
import com.tellerex.sira.lite.vo.ContratVo;
import com.tellerex.sira.lite.vo.LocalContrat;
import com.tellerex.sira.lite.vo.RefactorSimVo;

import java.io.File;

/**
 * Sends the stored contracts to the server off the main thread: a waiting one ("0") is created, one
 * the server asked to update ("1") is edited. The outcome is stored as ListeContrat reads it.
 */
public class AppSendContratServices extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendContrats();
                // stopSelf with this start id stops the service only if no later start has
                // arrived, so a newer run keeps it alive.
                stopSelf(startId);
            }
        }).start();
        // If the process is killed, the service is not restarted; waiting rows stay "0" until the
        // next start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    synchronized void sendContrats() {
        LiteContrat contratbdd = new LiteContrat(getApplicationContext());
        // The list is read once, so rows added during the walk wait for the next start.
        for (LocalContrat contrat : contratbdd.getListContrat()) {
            // Only "0" (create) and "1" (edit) are sent; rows set to "2" or "3" below are skipped
            // by later walks.
            boolean toUpdate = "1".equals(contrat.getSynchro());
            if (!toUpdate && !"0".equals(contrat.getSynchro())) {
                continue;
            }
            String[] response;
            try {
                ContratVo contratVo = JacksonMapper.INSTANCE.getObjectMapper().readValue(contrat.getPayload(), ContratVo.class);
                RefactorSimVo simVo = contrat.getSimPayload() == null ? null
                        : new Gson().fromJson(contrat.getSimPayload(), RefactorSimVo.class);
                // A null stored path sends null for that file.
                File first = contrat.getFirstPath() == null ? null : new File(contrat.getFirstPath());
                File second = contrat.getSecondPath() == null ? null : new File(contrat.getSecondPath());
                response = toUpdate
                        ? Constantes.sendContratToEditData(this, contratVo, first, second, null, null, simVo, null)
                        : Constantes.sendContratToCreateData(this, contratVo, first, second, null, null, simVo, null);
            } catch (Exception e) {
                Log.e("AppSendContratServices", "Contract not sent", e);
                // A read or send exception becomes a NOK response, so the row is marked in error
                // instead of stopping the walk.
                response = new String[]{"NOK", e.getMessage()};
            }
            if ("OK".equals(response[0])) {
                contrat.setSynchro("3");
                contrat.setMsg("Envoyer");
            } else if ("FILE".equals(response[0])) {
                // A FILE answer sets "1", so the next walk sends this row as an edit with the
                // server's message kept.
                contrat.setSynchro("1");
                contrat.setMsg(response[1]);
            } else {
                contrat.setSynchro("2");
                contrat.setMsg(response[1]);
            }
            // Each row is written back before the next one is sent, so an interruption keeps the
            // results already obtained.
            contratbdd.updateContrat(contrat);
        }
    }
}
