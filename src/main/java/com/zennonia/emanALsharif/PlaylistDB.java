/*
 * Keeps the user's favorite songs in a single SQLite table with one row per song. Each row stores
 * the album, the song number as text and a combined album-plus-number key used for deletion. Rows
 * are returned as Playlist objects.
 */
package com.zennonia.emanALsharif;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class to center interractions with db
 */
public class PlaylistDB extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "playlist_db.sqlite";
    public static final String TABLE_NAME = "playlist";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ALB = "alb";
    public static final String COLUMN_NUM = "num";
    public static final String COLUMN_ALB_NUM = "albnum";

    private HashMap hp;
    private static final int DB_VERSION = 1;
    /**
     * All three data columns are NOT NULL, so an insert with a null album fails.
     */
    private static final String CREATE_TABLE = "CREATE TABLE "+ TABLE_NAME + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_ALB + " TEXT NOT NULL, " + COLUMN_NUM +
            " TEXT NOT NULL, " + COLUMN_ALB_NUM +
            " TEXT NOT NULL);";

    public PlaylistDB(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and every saved favorite before recreating it empty.
        db.execSQL("DROP TABLE " + TABLE_NAME);
        onCreate(db);
    }

    public boolean addChansonToPlaylist (String alb, int num) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_ALB, alb);
        contentValues.put(COLUMN_NUM, Integer.toString(num));
        // The key is the two values joined as text; for example, album "2" and number 7 give "27".
        contentValues.put(COLUMN_ALB_NUM, alb + num);
        db.insert(TABLE_NAME, null, contentValues);
        db.close();
        // Returns true whether or not the insert succeeded, since the row id from insert, or -1 on
        // failure, is ignored.
        return true;
    }

    public Integer deleteChanson (String alb, int num) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row whose combined key matches and returns how many rows were removed,
        // which is 0 when nothing matched.
        return db.delete(TABLE_NAME,
                COLUMN_ALB_NUM + " = ?",
                new String[] { alb + num });
    }

    public int numberOfRows(){
        SQLiteDatabase db = this.getWritableDatabase();
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_NAME);
    }

    public ArrayList<Playlist> getAllPlaylistRows() {
        ArrayList<Playlist> array_list = new ArrayList<Playlist>();
        SQLiteDatabase db = this.getReadableDatabase();

        // An empty table leaves moveToFirst false, so an empty list is returned.
        Cursor allRows  = db.rawQuery( "Select * from " + TABLE_NAME, null );
        if (allRows.moveToFirst() ) {
            while (allRows.isAfterLast() == false) {
                String alb = allRows.getString(allRows.getColumnIndex(COLUMN_ALB));
                String num = allRows.getString(allRows.getColumnIndex(COLUMN_NUM));
                // The Playlist constructor rebuilds the combined key from album and number instead
                // of reading the stored column.
                Playlist e = new Playlist(alb, num);
                array_list.add(e);
                allRows.moveToNext();
            }
        }
        allRows.close();
        return array_list;
    }
}
