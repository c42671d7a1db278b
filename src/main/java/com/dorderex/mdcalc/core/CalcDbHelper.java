/*
 * Creates the calculator catalogue database the first time it is opened, by running a bundled SQL
 * script one non-blank line at a time.
 */
package com.dorderex.mdcalc.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 计算器目录库，表 calc_list 的数据来自 assets/calc_list.sql，每行一条语句
 */
public class CalcDbHelper extends SQLiteOpenHelper {

	/**
	 * Kept so onCreate can reach the assets; onCreate runs later, on the first getReadableDatabase
	 * or getWritableDatabase call.
	 */
	private final Context context;

	public CalcDbHelper(Context context) {
		super(context, "calc.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A read failure is rethrown unchecked. SQLiteOpenHelper runs onCreate inside a
		// transaction, so the failure rolls back any statements already run and leaves the
		// database uncreated.
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open("calc_list.sql"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines are skipped. Every other line must hold one complete statement,
				// since execSQL runs one statement per call.
				if (line.trim().length() > 0) {
					db.execSQL(line);
				}
			}
			reader.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
