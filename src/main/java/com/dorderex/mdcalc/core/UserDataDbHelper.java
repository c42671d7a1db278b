/*
 * Creates a separate SQLite file for each user id, named "user_" plus the uid plus ".db". It holds
 * that user's cases, the calculator results saved into them, favorites and history. Deleting one
 * file, as the tests do, removes only that user's data.
 */
package com.dorderex.mdcalc.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 每个用户(uid)一个数据库：病例、病例计算结果、收藏与历史
 */
public class UserDataDbHelper extends SQLiteOpenHelper {

	public UserDataDbHelper(Context context, String uid) {
		super(context, "user_" + uid + ".db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Fsid, Fstatus and Fdel take 0 when an insert leaves them out. Fid values come from
		// AUTOINCREMENT, so they are positive and are not reused after a delete.
		db.execSQL("CREATE TABLE case_profile (Fid INTEGER PRIMARY KEY AUTOINCREMENT, Fname TEXT, Fgender INTEGER,"
				+ " Fbirthday INTEGER, Fdiagnosis INTEGER, Fsid INTEGER DEFAULT 0, Fstatus INTEGER DEFAULT 0,"
				+ " Ftime INTEGER, Fupdate_time INTEGER, Fdel INTEGER DEFAULT 0)");
		// These tables point at cases and calculators only through the id values they store. The
		// schema sets no key, foreign key or uniqueness here.
		db.execSQL("CREATE TABLE case_profile_calc (Fcase_id INTEGER, Fcalc_id INTEGER, Fvalue TEXT, Ftime INTEGER)");
		db.execSQL("CREATE TABLE calc_favorite (Fcalc_id INTEGER, Ftime INTEGER)");
		db.execSQL("CREATE TABLE calc_history (Fcalc_id INTEGER, Ftime INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
