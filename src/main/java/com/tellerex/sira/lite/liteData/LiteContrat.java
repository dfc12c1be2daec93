/*
 * SQLiteOpenHelper for one table. Each row holds a contract as JSON, an optional SIM JSON, two
 * photo paths, a synchro state and a status message. Callers create a new helper for each use, and
 * each method opens the database itself. Rows are inserted, updated and deleted by id, and read
 * back all at once in id order as LocalContrat objects.
 */
package com.tellerex.sira.lite.liteData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tellerex.sira.lite.vo.LocalContrat;

import java.util.ArrayList;
import java.util.List;

/**
 * The contracts kept on the phone (SQLite).
 */
public class LiteContrat extends SQLiteOpenHelper {

    private static final String TABLE = "contrat";

    public LiteContrat(Context context) {
        // Database file name and version 1; raising the version runs onUpgrade.
        super(context, "sira_lite.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps the ids of deleted rows from being reused.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, payload TEXT, sim_payload TEXT,"
                + " first_path TEXT, second_path TEXT, synchro TEXT, msg TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table, with every stored contract including unsent ones, before
        // recreating it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public long insertContrat(LocalContrat contrat) {
        // Returns the new row id, or -1 on error as SQLiteDatabase.insert does; the id is not
        // written back into the object.
        return getWritableDatabase().insert(TABLE, null, values(contrat));
    }

    public void updateContrat(LocalContrat contrat) {
        // Matches on the object's id, so it needs an id read through getListContrat; every other
        // column is overwritten, nulls included.
        getWritableDatabase().update(TABLE, values(contrat), "id = ?", new String[]{String.valueOf(contrat.getId())});
    }

    public void deletecontrat(int id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    public List<LocalContrat> getListContrat() {
        List<LocalContrat> contrats = new ArrayList<LocalContrat>();
        // Ordered by id, so the oldest row comes first and the sender handles contracts in
        // insertion order.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                LocalContrat contrat = new LocalContrat();
                contrat.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                contrat.setPayload(cursor.getString(cursor.getColumnIndexOrThrow("payload")));
                contrat.setSimPayload(cursor.getString(cursor.getColumnIndexOrThrow("sim_payload")));
                contrat.setFirstPath(cursor.getString(cursor.getColumnIndexOrThrow("first_path")));
                contrat.setSecondPath(cursor.getString(cursor.getColumnIndexOrThrow("second_path")));
                contrat.setSynchro(cursor.getString(cursor.getColumnIndexOrThrow("synchro")));
                contrat.setMsg(cursor.getString(cursor.getColumnIndexOrThrow("msg")));
                contrats.add(contrat);
            }
        } finally {
            // Closed in finally so a missing column does not leave the cursor open.
            cursor.close();
        }
        return contrats;
    }

    /**
     * Leaves out id, so insert assigns a new one and update never changes it.
     */
    private static ContentValues values(LocalContrat contrat) {
        ContentValues values = new ContentValues();
        values.put("payload", contrat.getPayload());
        values.put("sim_payload", contrat.getSimPayload());
        values.put("first_path", contrat.getFirstPath());
        values.put("second_path", contrat.getSecondPath());
        values.put("synchro", contrat.getSynchro());
        values.put("msg", contrat.getMsg());
        return values;
    }
}
