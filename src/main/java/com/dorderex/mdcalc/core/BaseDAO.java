/*
 * Opens SQLite databases for the DAO subclasses and creates their open helpers: one for the calc
 * catalogue and one per user id. getWritable and getReadable each try the helper once more when
 * the first open throws SQLiteException, and return null if both tries fail. Callers own the
 * helper and must close it.
 */
package com.dorderex.mdcalc.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class BaseDAO {
    /**
     * The second call repeats the same request once. A failure on that second try is dropped, so
     * db stays null.
     */
    protected SQLiteDatabase getWritable(SQLiteOpenHelper helper) {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            try {
                db = helper.getWritableDatabase();
            } catch (SQLiteException e2) {

            }
        }
        return db;
    }

    protected SQLiteDatabase getReadable(SQLiteOpenHelper helper) {
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
        } catch (SQLiteException e) {
            try {
                db = helper.getReadableDatabase();
            } catch (SQLiteException e2) {

            }
        }
        return db;
    }

    protected SQLiteOpenHelper getCalcDbHelper(Context ctx) {
        return new CalcDbHelper(ctx);
    }

    protected SQLiteOpenHelper getUserDataDbHelper(Context ctx, String uid) {
        return new UserDataDbHelper(ctx, uid);
    }
}
