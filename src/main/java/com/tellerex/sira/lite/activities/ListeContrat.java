/*
 * Lists the contracts stored locally through LiteContrat, lets the user open one for editing and
 * purges those whose transfer failed. init() reloads the contracts from the database.
 * showContent() turns each payload into a row of five columns and skips any contract whose payload
 * cannot be parsed. To edit, the chosen LocalContrat is passed to ContratEditActivity as Gson JSON
 * in the editableContrat preference. The clear button deletes each contract with synchro "2" along
 * with its files, then calls init() again.
 */
package com.tellerex.sira.lite.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellerex.sira.activities.lite.R;
import com.tellerex.sira.lite.liteData.LiteContrat;
import com.tellerex.sira.lite.tools.Constantes;
import com.tellerex.sira.lite.tools.JacksonMapper;
import com.tellerex.sira.lite.vo.ContratVo;
import com.tellerex.sira.lite.vo.LocalContrat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListeContrat extends AppCompatActivity {
    private ListView listeViews;
    /**
     * Column keys, in the same order as appComponents: the value under each key is shown in the
     * view id at the same index.
     */
    protected final String[] appHeader = {"Id","Nom","Numero","Date","Etat"};
    protected int[] appComponents;
    /**
     * The row data behind the adapter. It is rebuilt on each showContent() call, so its indexes
     * are the positions the item click handler receives.
     */
    private ArrayList<HashMap<String, String>> listeContents;
    private SimpleAdapter adapter;
    private LiteContrat contratbdd;
    /**
     * The contracts from the last init(). It can hold more entries than listeContents, because
     * contracts with unparsable payloads get no row.
     */
    private List<LocalContrat> contratlist;
    private HashMap<String,String> contratMap;
    private String eta = "";
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liste_contrat);

        listeViews = findViewById(R.id.contratlist);
        appComponents = new int[]{R.id.Txtid,R.id.TxtNom,R.id.TxtNumero,R.id.TxtDate,R.id.TxtEtat};

        contratbdd = new LiteContrat(getApplicationContext());

        listeContents = new ArrayList<HashMap<String, String>>();
        contratlist = new ArrayList<LocalContrat>();

        init();

        listeViews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The decision reads the text shown in the Etat cell, which showContent fills from
                // LocalContrat.getMsg().
                final String ett = ((TextView) view.findViewById(R.id.TxtEtat)).getText().toString();

                AlertDialog.Builder builder = new AlertDialog.Builder(ListeContrat.this);
                builder.setTitle("Voulez-vous modifier le contrat?");

                builder.setPositiveButton("OUI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Contracts that are already sent or still waiting for transfer cannot be
                        // edited; any other Etat text opens the editor. The comparisons ignore
                        // case.
                        if(ett.equalsIgnoreCase("Envoyer")) {
                            Toast.makeText(getApplicationContext(), "Contrat deja envoye. Impossible de modifier.", Toast.LENGTH_LONG).show();
                        } else if(ett.equalsIgnoreCase("En attente de transfert")){
                            Toast.makeText(getApplicationContext(), "Contrat en cours d'envoie. Impossible de modifier.", Toast.LENGTH_LONG).show();
                        }else{


                            Intent intent = new Intent(getApplicationContext(),ContratEditActivity.class);
                            //préparer l'objet à envoyer
                            Gson gbuilder = new Gson();
                            // The row's Id column finds the contract, since showContent skips the
                            // contracts whose payload does not parse.
                            LocalContrat choisi = null;
                            for (LocalContrat contrat : contratlist) {
                                // The loop does not stop at the first match, so if ids repeat, the
                                // last match wins. If nothing matches, choisi stays null and Gson
                                // serialises it as "null".
                                if (listeContents.get(position).get(appHeader[0]).equals("" + contrat.getId())) choisi = contrat;
                            }
                            String json = gbuilder.toJson(choisi);
                            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            final android.content.SharedPreferences.Editor editor2 = preferences.edit();
                            // This is the same key that IdentifierContrat empties before a new
                            // contract is created.
                            editor2.putString("editableContrat", json);
                            editor2.commit();
                            startActivity(intent);
                            finish();
                            dialog.dismiss();

                        }}
                });
                builder.setNegativeButton("NON", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });

        Button button = findViewById(R.id.btn_retour);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ListeContrat.this, AppMainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        Button deleteButton = findViewById(R.id.btn_vider);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ListeContrat.this);
                builder.setTitle("Voulez-vous vraiment assainir la liste des contrats ?");

                builder.setPositiveButton("OUI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Iterates the list from the last init(), so contracts stored since then
                        // are not checked. Only contracts with synchro "2", which showContent
                        // labels as failed transfers, are removed.
                        for(LocalContrat localContrat : contratlist ){

                            if(localContrat.getSynchro().equals("2")){
                                try {
                                    // The database row is deleted first. Each file is then removed
                                    // only if its path is non-empty and the file exists. An
                                    // exception is logged, and the loop moves on to the next
                                    // contract.
                                    contratbdd.deletecontrat(localContrat.getId());
                                    if(localContrat.getFirstPath() != null && !localContrat.getFirstPath().equalsIgnoreCase("")){
                                        File file = new File(localContrat.getFirstPath());
                                        if(file.exists()) file.delete();
                                    }
                                    if(localContrat.getSecondPath() != null && !localContrat.getSecondPath().equalsIgnoreCase("")){
                                        File file = new File(localContrat.getSecondPath());
                                        if(file.exists()) file.delete();
                                    }

                                } catch (Exception e) {
                                    Log.e("ListeContrat","Error when deleting contract",e);
                                }
                            }
                        }
                        // init() sets no adapter when the database is empty, so the old adapter is
                        // detached first; without this, the deleted rows would stay on screen.
                        listeViews.setAdapter(null);
                        init();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("NON", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });





    }
    /**
     * Overrides back navigation to open AppMainActivity and finish this screen.
     */
    public void onBackPressed() {
        startActivity(new Intent(this, AppMainActivity.class));
        this.finish();
    }

    /**
     * Loads every stored contract. If there are none, only a log line is written and no adapter is
     * set.
     */
    private void init(){
        contratlist = contratbdd.getListContrat();

        if(! contratlist.isEmpty()){
            showContent();
        }else {
            Log.i("ListContractActivity","No contract founded");
        }
    }

    private void showContent() {

        // A new list is built on each call, so rows from an earlier load are not repeated.
        listeContents = new ArrayList<HashMap<String, String>>();

        for(LocalContrat contrat : contratlist){

                try {
                    // This parse only checks that the payload is valid JSON. A JSONException skips
                    // the contract, so it gets no row.
                    JSONObject contratObj = new JSONObject(contrat.getPayload());

                    Gson gsonbuilder = new Gson();
                    // Each char of the payload becomes one byte, and the bytes are read again as
                    // UTF-8. For example, "Ã©" (the bytes C3 A9 read as Latin-1) becomes "é". An
                    // encoding or Jackson failure is an IOException and also skips the row.
                    String getcontrat = new String(contrat.getPayload().getBytes("ISO-8859-1"), "UTF-8");
                    ContratVo contratVo = JacksonMapper.INSTANCE.getObjectMapper().readValue(getcontrat, ContratVo.class);

                    contratMap = new HashMap<String, String>();

                    // The Id column is the key the item click handler uses to find this
                    // LocalContrat again.
                    contratMap.put(appHeader[0],""+contrat.getId());
                    contratMap.put(appHeader[1],contratVo.getFirstName()+" "+contratVo.getLastName());
                    contratMap.put(appHeader[2],contratVo.getSimcard().getCallNumber());

                    // A missing creation date is shown as "--".
                    contratMap.put(appHeader[3],contratVo.getCreationDate() != null ? Constantes.appShortFormat.format(contratVo.getCreationDate()) : "--");

                    if(contrat.getSynchro().equals("0")){
                        eta = "En attente de transfert";
                    } else if(contrat.getSynchro().equals("1")) {
                        eta = "Contrat a mettre a jour";
                    } else if(contrat.getSynchro().equals("2")) {
                        eta = "Echec de transfert au serveur. Verifier votre connexion";
                    } else{
                        eta = "Envoyer";
                    }
                    // The Etat column shows the stored message from getMsg(), and that text
                    // decides whether the contract can be edited.
                    contratMap.put(appHeader[4],contrat.getMsg());
                    listeContents.add(contratMap);
                } catch (JSONException | IOException  e) {
                    Log.e("ListContrat Activity","Error when loading data",e);
                }
        }

        // Binds each map's values to the row layout by pairing appHeader keys with appComponents
        // ids.
        adapter = new SimpleAdapter(ListeContrat.this, listeContents, R.layout.lister_contrat_row, appHeader, appComponents);
        listeViews.setAdapter(adapter);

    }
}
