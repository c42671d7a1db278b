/*
 * Reads the calc catalogue (calc_list, opened through CalcDbHelper). Also stores the current
 * user's cases, the calc values saved to those cases, favourites and history in a per-user
 * database keyed by sp.getUid(). Every public method opens its own helper, runs its queries and
 * closes the helper before returning. When a method needs rows from both databases, it reads ids
 * from the user database first, closes it, then opens the catalogue. Local case edits set
 * case_profile.Fstatus. getSyncData collects rows with a non-zero status for upload, and
 * updateLocalData applies the server's reply: it records server ids, clears statuses and replaces
 * changed cases.
 */
package com.dorderex.mdcalc.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dorderex.mdcalc.core.model.Calc;
import com.dorderex.mdcalc.core.model.Case;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Singleton
public class CalcDAO extends BaseDAO {

    /**
     * Values stored in case_profile.Fstatus. 0 means nothing is pending. getSyncData reads only
     * rows with a non-zero status and puts 1, 2 and 3 into its add, update and del lists.
     */
    public static final int STATUS_SYNCHRONIZED = 0;
    public static final int STATUS_NEW = 1;
    public static final int STATUS_UPDATE = 2;
    public static final int STATUS_DELETE = 3;
    @Inject
    Context context;
    @Inject
    SharedPref sp;

    /**
     * Returns the first row whose Fid matches, or null when none does. The loop breaks after one
     * row, so it acts as an if.
     */
    public Calc getCalcById(int calc_id) {
        SQLiteOpenHelper dbHelper = getCalcDbHelper(context);
        SQLiteDatabase db = getReadable(dbHelper);
        Cursor cursor = db.rawQuery("SELECT * FROM calc_list WHERE Fid=?",
                new String[]{calc_id + ""});
        Calc item = null;
        while (cursor.moveToNext()) {
            item = new Calc();
            item.setId(cursor.getInt(cursor.getColumnIndex("Fid")));
            item.setParentId(cursor.getInt(cursor.getColumnIndex("Fparent")));
            item.setTitle(cursor.getString(cursor.getColumnIndex("Ftitle")));
            item.setLeaf(cursor.getInt(cursor.getColumnIndex("Fleaf")) > 0);
            break;
        }
        cursor.close();
        dbHelper.close();
        return item;
    }

    public List<Calc> getCalcList(int parentId) {
        SQLiteOpenHelper dbHelper = getCalcDbHelper(context);
        SQLiteDatabase db = getReadable(dbHelper);
        Cursor cursor;
        // A parentId of 999999 is handled as a special case: it returns every leaf row (Fleaf=1),
        // whatever its parent is.
        if (parentId == 999999) {
            cursor = db.rawQuery("SELECT * FROM calc_list WHERE Fleaf=1", null);
        } else {
            cursor = db.rawQuery("SELECT * FROM calc_list WHERE Fparent=?", new String[]{parentId + ""});
        }
        return getCalcListFromCursor(cursor, dbHelper, -1);
    }

    /**
     * Takes ownership of both the cursor and the helper and closes them. Callers must not touch
     * either afterwards. caseId is copied into every item; callers that are not tied to a case
     * pass -1.
     */
    protected List<Calc> getCalcListFromCursor(Cursor cursor, SQLiteOpenHelper dbHelper, int caseId) {
        ArrayList<Calc> itemList = new ArrayList<>();
        while (cursor.moveToNext()) {
            Calc item = new Calc();
            item.setId(cursor.getInt(cursor.getColumnIndex("Fid")));
            item.setParentId(cursor.getInt(cursor.getColumnIndex("Fparent")));
            item.setTitle(cursor.getString(cursor.getColumnIndex("Ftitle")));
            item.setLeaf(cursor.getInt(cursor.getColumnIndex("Fleaf")) > 0);
            item.setBelongedCaseId(caseId);
            itemList.add(item);
        }
        cursor.close();
        dbHelper.close();
        return itemList;
    }

    /**
     * Only rows with Fdel=0 are listed. Cases soft-deleted by deleteCase stay hidden until sync
     * removes them. Only id and name are filled in.
     */
    public List<Case> getCaseList(String key) {
        SQLiteOpenHelper dbHelper = getUserDataDbHelper(context, sp.getUid());
        SQLiteDatabase db = getReadable(dbHelper);
        Cursor cursor = db.rawQuery("SELECT Fid,Fname FROM case_profile WHERE Fdel=0", null);
        return getCaseListFromCursor(cursor, dbHelper);
    }

    /**
     * New cases start with STATUS_NEW and Fsid 0, meaning no server id yet. Ftime is in seconds.
     * The insert's row id, which is -1 on failure, is returned as an int.
     */
    public int addCase(Case item) {
        SQLiteOpenHelper dbHelper = getUserDataDbHelper(context, sp.getUid());
        SQLiteDatabase db = getWritable(dbHelper);
        ContentValues values = getContentValues(item);
        values.put("Fstatus", STATUS_NEW);
        values.put("Fsid", 0);
        values.put("Ftime", new Date().getTime() / 1000);
        int insertId = (int) db.insert("case_profile", null, values);
        dbHelper.close();
        return insertId;
    }

    /**
     * Writes the four profile columns. Only when a row matched is the sync status raised, and that
     * happens only for cases that already have a server id.
     */
    public void updateCase(Case item) {
        SQLiteOpenHelper dbHelper = getUserDataDbHelper(context, sp.getUid());
        SQLiteDatabase db = getWritable(dbHelper);
        ContentValues values = getContentValues(item);
        int row = db.update("case_profile", values, "Fid=?", new String[]{item.getId() + ""});
        if (row > 0) {
            updateCaseSyncStatus(item.getId(), db);
        }
        dbHelper.close();
    }

    /**
     * A case the server knows about (Fsid > 0) is soft-deleted: Fdel=1 and STATUS_DELETE, so
     * getSyncData reports its server id. A case never synced is deleted outright. An unknown
     * caseId changes nothing.
     */
    public void deleteCase(int caseId) {
        SQLiteOpenHelper dbHelper = getUserDataDbHelper(context, sp.getUid());
        SQLiteDatabase db = getWritable(dbHelper);
        Cursor cursor = db.rawQuery("SELECT * FROM case_profile WHERE Fid=?", new String[]{caseId + ""});
        if (cursor.moveToNext()) {
            int sid = cursor.getInt(cursor.getColumnIndex("Fsid"));
            if (sid > 0) {
                ContentValues cv = new ContentValues();
                cv.put("Fdel", 1);
                cv.put("Fstatus", STATUS_DELETE);
                db.update("case_profile", cv, "Fid=?", new String[]{caseId + ""});
            } else {
                db.delete("case_profile", "Fid=?", new String[]{caseId + ""});
            }
        }
        cursor.close();
        dbHelper.close();
    }

    /**
     * Always returns a Case object. If no row matches, its fields keep their defaults. The second
     * query only tests whether any calc value exists, hence LIMIT 1.
     */
    public Case getCaseDetail(int caseId) {
        SQLiteOpenHelper dbHelper = getUserDataDbHelper(context, sp.getUid());
        SQLiteDatabase db = getReadable(dbHelper);
        Cursor cursor = db.rawQuery("SELECT * FROM case_profile WHERE Fid=?", new String[]{caseId + ""});
        Case item = new Case();
        if (cursor.moveToNext()) {
            item.setId(cursor.getInt(cursor.getColumnIndex("Fid")));
            item.setName(cursor.getString(cursor.getColumnIndex("Fname")));
            item.setBirthday(cursor.getLong(cursor.getColumnIndex("Fbirthday")));
            item.setDiagnosis(cursor.getInt(cursor.getColumnIndex("Fdiagnosis")));
            item.setGender(cursor.getInt(cursor.getColumnIndex("Fgender")));
        }
        cursor.close();

        // hasCalcValue becomes true when at least one case_profile_calc row exists for this case.
        cursor = db.rawQuery("SELECT * FROM case_profile_calc WHERE Fcase_id=? ORDER BY Ftime LIMIT 1", new String[]{caseId + ""});
        item.setHasCalcValue(cursor.moveToNext());
        cursor.close();
        dbHelper.close();
        return item;
    }

    /**
     * Reads calc ids and values from the user database in Ftime order. If an id occurs twice, put
     * overwrites the earlier value, so the latest value wins. The calc rows are then loaded from
     * the catalogue.
     */
    public List<Calc> getCalcListForCase(final int caseId) {
        SQLiteOpenHelper dbHelper = getUserDataDbHelper(context, sp.getUid());
        SQLiteDatabase db = getReadable(dbHelper);
        Cursor cursor = db.rawQuery("SELECT * FROM case_profile_calc WHERE Fcase_id=? ORDER BY Ftime", new String[]{caseId + ""});
        HashMap<Integer, String> values = new HashMap<>();
        ArrayList<Integer> idList = new ArrayList<>();
        while (cursor.moveToNext()) {
            Integer calcId = cursor.getInt(cursor.getColumnIndex("Fcalc_id"));
            idList.add(calcId);
            values.put(calcId, cursor.getString(cursor.getColumnIndex("Fvalue")));
        }
        cursor.close();
        dbHelper.close();

        // Returning early avoids building "IN ()", which is not valid SQL.
        if (idList.size() == 0) {
            return new ArrayList<>();
        }

        dbHelper = getCalcDbHelper(context);
        db = getReadable(dbHelper);
        // The ids are Integers read from the database, so joining them straight into the IN list
        // yields only digits and commas, for example "IN (3,7,12)".
        cursor = db.rawQuery(String.format("SELECT * FROM calc_list WHERE Fid IN (%s)", TextUtils.join(",", idList)), null);
        List<Calc> list = getCalcListFromCursor(cursor, dbHelper, caseId);
        // The result is ordered by ascending calc id, not by the time each value was saved.
        Collections.sort(list, new Comparator<Calc>() {
            @Override
            public int compare(Calc lhs, Calc rhs) {
                return lhs.getId() - rhs.getId();
            }
        });
        for (Calc calc : list) {
            calc.setValue(values.get(calc.getId()));
        }
        return list;
    }

    /**
     * Returns the value of the oldest matching row in Ftime order, or null when the case has no
     * value for this calc.
     */
    public String getValueForCalcFromCase(int caseId, int calcId) {
        SQLiteOpenHelper dbHelper = getUserDataDbHelper(context, sp.getUid());
        SQLiteDatabase db = getReadable(dbHelper);
        Cursor cursor = db.rawQuery("SELECT * FROM case_profile_calc WHERE Fcase_id=? AND Fcalc_id=? ORDER BY Ftime", new String[]{caseId + "", calcId + ""});
        String value = null;
        if (cursor.moveToNext()) {
            value = cursor.getString(cursor.getColumnIndex("Fvalue"));
        }
        cursor.close();
        db.close();
        return value;
    }

    /**
     * Upserts one value per case and calc pair. An existing row gets the new value and timestamp
     * (seconds, cast to int). Otherwise a row is inserted. Any change then marks the case for
     * sync.
     */
    public void saveCalcValueToCase(int caseId, int calcId, String calcValue) {
        SQLiteOpenHelper dbHelper = getUserDataDbHelper(context, sp.getUid());
        SQLiteDatabase db = getWritable(dbHelper);
        int time = (int) (new Date().getTime() / 1000);
        boolean updated = false;
        Cursor cursor = db.rawQuery("SELECT * FROM case_profile_calc WHERE Fcase_id=? AND Fcalc_id=?", new String[]{caseId + "", calcId + ""});
        if (cursor.moveToNext()) {
            //update
            ContentValues cv = new ContentValues();
            cv.put("Fvalue", calcValue);
            cv.put("Ftime", time);
            int row = db.update("case_profile_calc", cv, "Fcase_id=? AND Fcalc_id=?", new String[]{caseId + "", calcId + ""});
            if (row > 0)
                updated = true;
        } else {
            db.execSQL("INSERT INTO case_profile_calc (Fcase_id,Fcalc_id,Fvalue,Ftime) VALUES (?,?,?,?)", new String[]{caseId + "", calcId + "", calcValue, time + ""});
            updated = true;
        }
        cursor.close();
        if (updated) {
            updateCaseSyncStatus(caseId, db);
        }
        dbHelper.close();
    }

    /**
     * The case is marked for sync even when no row was deleted.
     */
    public void deleteCalcValue(int caseId, int calcId) {
        SQLiteOpenHelper dbHelper = getUserDataDbHelper(context, sp.getUid());
        SQLiteDatabase db = getWritable(dbHelper);
        db.delete("case_profile_calc", "Fcase_id=? AND Fcalc_id=?", new String[]{caseId + "", calcId + ""});
        updateCaseSyncStatus(caseId, db);
        dbHelper.close();
    }

    /**
     * Holds only the editable profile columns. Fstatus, Fsid and Ftime are set by the callers that
     * need them.
     */
    private ContentValues getContentValues(Case item) {
        ContentValues values = new ContentValues();
        values.put("Fname", item.getName());
        values.put("Fdiagnosis", item.getDiagnosis());
        values.put("Fgender", item.getGender());
        values.put("Fbirthday", item.getBirthday());
        return values;
    }

    private List<Case> getCaseListFromCursor(Cursor cursor, SQLiteOpenHelper dbHelper) {
        ArrayList<Case> itemList = new ArrayList<>();
        while (cursor.moveToNext()) {
            Case item = new Case();
            item.setId(cursor.getInt(cursor.getColumnIndex("Fid")));
            item.setName(cursor.getString(cursor.getColumnIndex("Fname")));
            itemList.add(item);
        }
        cursor.close();
        dbHelper.close();
        return itemList;
    }

    /**
     * The ids are read newest first, but the returned list follows the order of the catalogue
     * query, not Ftime.
     */
    public List<Calc> getFavoriteList() {
        SQLiteOpenHelper helper = getUserDataDbHelper(context, sp.getUid());
        SQLiteDatabase db = getReadable(helper);
        Cursor cursor = db.rawQuery("SELECT * FROM calc_favorite ORDER BY Ftime DESC", null);
        ArrayList<String> idlist = new ArrayList<>();
        while (cursor.moveToNext()) {
            idlist.add(cursor.getString(cursor.getColumnIndex("Fcalc_id")));
        }
        cursor.close();
        helper.close();
        if (idlist.size() == 0) {
            return new ArrayList<>();
        }

        helper = getCalcDbHelper(context);
        db = getReadable(helper);
        cursor = db.rawQuery(String.format("SELECT * FROM calc_list WHERE Fid IN (%s)", TextUtils.join(",", idlist)), null);
        return getCalcListFromCursor(cursor, helper, -1);
    }

    /**
     * @return current state, true = condition if favorite, false = condition is not favorite
     */
    public boolean toggleFavoriteState(int calcId) {
        // A row in calc_favorite means the calc is a favourite. An existing row is deleted;
        // otherwise a row is inserted with the current time in seconds. The return value is the
        // new state.
        SQLiteOpenHelper helper = getUserDataDbHelper(context, sp.getUid());
        SQLiteDatabase db = getWritable(helper);
        Cursor cursor = db.rawQuery("SELECT * FROM calc_favorite  WHERE Fcalc_id=?", new String[]{calcId + ""});
        boolean favorite;
        if (cursor.moveToNext()) {
            //already added to favorite, remove it
            db.execSQL("DELETE FROM calc_favorite WHERE Fcalc_id=" + calcId);
            favorite = false;
            cursor.close();
            helper.close();
        } else {
            //add to favorite list
            int time = (int) (new Date().getTime() / 1000);
            db.execSQL("INSERT INTO calc_favorite (Fcalc_id, Ftime) VALUES (?,?)", new String[]{calcId + "", time + ""});
            favorite = true;
            cursor.close();
            helper.close();
        }
        return favorite;
    }

    /**
     * Read-only check for whether a calc_favorite row exists for this calc id.
     */
    public boolean favoriteState(int calcId) {
        SQLiteOpenHelper helper = getUserDataDbHelper(context, sp.getUid());
        SQLiteDatabase db = getReadable(helper);
        Cursor cursor = db.rawQuery("SELECT * FROM calc_favorite  WHERE Fcalc_id=?", new String[]{calcId + ""});
        boolean favorite;
        if (cursor.moveToNext()) {
            favorite = true;
        } else {
            favorite = false;
        }
        cursor.close();
        helper.close();
        return favorite;
    }

    /**
     * Returns calcs most recently viewed first. The IN query returns rows in catalogue order, so
     * they are put back into idlist's Ftime DESC order.
     */
    public List<Calc> getHistoryList() {
        SQLiteOpenHelper helper = getUserDataDbHelper(context, sp.getUid());
        SQLiteDatabase db = getReadable(helper);
        Cursor cursor = db.rawQuery("SELECT * FROM calc_history ORDER BY Ftime DESC", null);
        ArrayList<String> idlist = new ArrayList<>();
        while (cursor.moveToNext()) {
            idlist.add(cursor.getString(cursor.getColumnIndex("Fcalc_id")));
        }
        cursor.close();
        helper.close();
        if (idlist.size() == 0) {
            return new ArrayList<>();
        }

        helper = getCalcDbHelper(context);
        db = getReadable(helper);
        cursor = db.rawQuery(String.format("SELECT * FROM calc_list WHERE Fid IN (%s)", TextUtils.join(",", idlist)), null);
        List<Calc> list = getCalcListFromCursor(cursor, helper, -1);

        // Keyed by the id as a string to match idlist. An id with no calc_list row makes map.get
        // return null, and that null is added to the list.
        HashMap<String, Calc> map = new HashMap<>();
        for (Calc calc : list) {
            map.put(calc.getId() + "", calc);
        }
        list = new ArrayList<>();
        for (String calcId : idlist) {
            list.add(map.get(calcId));
        }
        return list;
    }

    /**
     * Keeps one history row per calc. Viewing the calc again refreshes Ftime, which moves it to
     * the top of getHistoryList.
     */
    public void pushToHistory(int calc_id) {
        SQLiteOpenHelper helper = getUserDataDbHelper(context, sp.getUid());
        SQLiteDatabase db = getWritable(helper);
        Cursor cursor = db.rawQuery("SELECT * FROM calc_history  WHERE Fcalc_id=?", new String[]{calc_id + ""});
        if (cursor.moveToNext()) {
            //already in list, update view time
            ContentValues cv = new ContentValues();
            cv.put("Ftime", new Date().getTime() / 1000);
            db.update("calc_history", cv, "Fcalc_id=?", new String[]{calc_id + ""});
        } else {
            //add to history list
            long time = new Date().getTime() / 1000;
            db.execSQL("INSERT INTO calc_history (Fcalc_id, Ftime) VALUES (?,?)", new String[]{calc_id + "", time + ""});
        }
        cursor.close();
        helper.close();
    }

    public void deleteHistory(int calcId) {
        SQLiteOpenHelper helper = getUserDataDbHelper(context, sp.getUid());
        SQLiteDatabase db = getWritable(helper);
        db.execSQL("DELETE FROM calc_history WHERE Fcalc_id=" + calcId);
        helper.close();
    }

    /**
     * Uses the caller's open database and does not close it. Only cases with a server id get
     * STATUS_UPDATE and Fupdate_time. Cases with Fsid 0 stay STATUS_NEW and are later uploaded
     * whole as adds.
     */
    private void updateCaseSyncStatus(int caseId, SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT Fsid FROM case_profile WHERE Fid=?", new String[]{caseId + ""});
        if (cursor.moveToNext()) {
            int sid = cursor.getInt(cursor.getColumnIndex("Fsid"));
            if (sid > 0) {
                ContentValues cv = new ContentValues();
                cv.put("Fstatus", STATUS_UPDATE);
                cv.put("Fupdate_time", new Date().getTime() / 1000);
                db.update("case_profile", cv, "Fid=?", new String[]{caseId + ""});
            }
        }
        cursor.close();
    }


    /**
     * Applies sync data: maps local case ids to server ids ("map_id"),
     * removes deleted cases ("deleted") and stores updated cases ("updated").
     *
     * @param result sync data
     */
    public void updateLocalData(JSONObject result) {
        // Runs in this order. First, map_id links local Fid keys to server ids, so the later steps
        // can match rows by Fsid. Next, rows whose Fsid is in "deleted" are removed. Then every
        // Fdel=1 row, already reported through getSyncData, is purged. Last, the cases in
        // "updated" are upserted. For example, map_id {"5":120} sets row 5 to Fsid 120 with status
        // 0.
        SQLiteOpenHelper helper = getUserDataDbHelper(context, sp.getUid());
        SQLiteDatabase db = getWritable(helper);

        //update case map id
        JSONObject mapId = result.optJSONObject("map_id");
        if (mapId != null) {
            Iterator<String> keys = mapId.keys();
            // One ContentValues is reused; each pass overwrites both keys before the update.
            ContentValues cv = new ContentValues();
            while (keys.hasNext()) {
                String localId = keys.next();
                cv.put("Fsid", mapId.optInt(localId));
                cv.put("Fstatus", STATUS_SYNCHRONIZED);
                db.update("case_profile", cv, "Fid=?", new String[]{localId});
            }
        }

        //delete items
        JSONArray delIds = result.optJSONArray("deleted");
        if (delIds != null && delIds.length() > 0) {
            String[] idArgs = new String[delIds.length()];
            for (int i = 0; i < idArgs.length; i++) {
                idArgs[i] = delIds.optString(i);
            }
            // Builds one placeholder per id; three ids give "?,?,?". The ids are bound as
            // arguments.
            String placeholders = TextUtils.join(",", Collections.nCopies(idArgs.length, "?"));
            db.delete("case_profile", String.format("Fsid IN (%s)", placeholders), idArgs);
        }
        //delete items marked as deleted
        db.delete("case_profile", "Fdel=1", null);

        //update items
        JSONObject updatedCases = result.optJSONObject("updated");
        // Each key of "updated" is a server id, and its value holds that case's full profile and
        // calc list.
        if (updatedCases != null) {
            Iterator<String> keys = updatedCases.keys();
            while (keys.hasNext()) {
                String sId = keys.next();
                JSONObject caseData = updatedCases.optJSONObject(sId);
                saveCaseData(db, sId, caseData);
            }
        }
        helper.close();
    }


    /**
     * Finds the local row by server id: it updates it if found and inserts it otherwise. The
     * case's calc values are then deleted and rewritten from calc_list. Keys missing from caseData
     * become "" or 0 through optString and optInt.
     */
    private void saveCaseData(SQLiteDatabase db, String sId, JSONObject caseData) {
        //save case profile
        ContentValues cv = new ContentValues();
        cv.put("Fname", caseData.optString("name"));
        cv.put("Fgender", caseData.optInt("gender"));
        cv.put("Fbirthday", caseData.optInt("birthday"));
        cv.put("Fdiagnosis", caseData.optInt("diagnosis"));
        cv.put("Fsid", Integer.parseInt(sId));
        cv.put("Fstatus", STATUS_SYNCHRONIZED);

        Cursor cursor = db.rawQuery("SELECT Fid FROM case_profile WHERE Fsid=?", new String[]{sId});
        long caseId;
        if (cursor.moveToNext()) {
            //update
            caseId = cursor.getLong(cursor.getColumnIndex("Fid"));
            db.update("case_profile", cv, "Fid=?", new String[]{caseId + ""});
        } else {
            //insert
            caseId = db.insert("case_profile", null, cv);
        }
        cursor.close();

        //remove relating calc data
        db.delete("case_profile_calc", "Fcase_id=?", new String[]{caseId + ""});

        //insert calc data
        try {
            // A calc_list element that is not an object makes getJSONObject throw. The catch ends
            // the loop, and rows already inserted stay.
            JSONArray calcs = caseData.optJSONArray("calc_list");
            if (calcs != null && calcs.length() > 0) {
                // Reused across iterations; all three keys are overwritten for each row before it
                // is inserted.
                ContentValues calcCV = new ContentValues();
                for (int i = 0; i < calcs.length(); i++) {
                    JSONObject cd = calcs.getJSONObject(i);
                    calcCV.put("Fcase_id", caseId);
                    calcCV.put("Fcalc_id", cd.optInt("calc_id"));
                    calcCV.put("Fvalue", cd.optString("value"));
                    db.insert("case_profile_calc", null, calcCV);
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * @return result data including {update:[], add:[], del:[]}
     */
    public HashMap<String, Object> getSyncData() {
        // Returns a map with keys "add" and "update", which hold full case details from
        // getItemDetail, and "del", which holds server ids only. Statuses are cleared only later,
        // when updateLocalData applies the server's reply.
        SQLiteOpenHelper helper = getUserDataDbHelper(context, sp.getUid());
        SQLiteDatabase db = getReadable(helper);
        Cursor cursor = db.rawQuery("SELECT * FROM case_profile WHERE Fstatus != 0", null);
        ArrayList<Integer> delList = new ArrayList<>();
        ArrayList<HashMap<String, Object>> addList = new ArrayList<>();
        ArrayList<HashMap<String, Object>> updateList = new ArrayList<>();
        while (cursor.moveToNext()) {
            int status = cursor.getInt(cursor.getColumnIndex("Fstatus"));
            switch (status) {
                case STATUS_NEW:
                    addList.add(getItemDetail(cursor, db));
                    break;
                case STATUS_UPDATE:
                    updateList.add(getItemDetail(cursor, db));
                    break;
                case STATUS_DELETE:
                    delList.add(cursor.getInt(cursor.getColumnIndex("Fsid")));
                    break;
                default:
                    break;
            }
        }
        cursor.close();
        helper.close();
        HashMap<String, Object> resultData = new HashMap<>();
        resultData.put("add", addList);
        resultData.put("del", delList);
        resultData.put("update", updateList);
        return resultData;
    }

    /**
     * Reads the outer cursor's current row. A second cursor on the same database gathers that
     * case's calc values, with calc_id sent as a string.
     */
    private HashMap<String, Object> getItemDetail(Cursor cursor, SQLiteDatabase db) {
        HashMap<String, Object> item = new HashMap<>();
        int id = cursor.getInt(cursor.getColumnIndex("Fid"));
        item.put("sid", cursor.getInt(cursor.getColumnIndex("Fsid")));
        item.put("id", id);
        item.put("gender", cursor.getInt(cursor.getColumnIndex("Fgender")));
        item.put("diagnosis", cursor.getInt(cursor.getColumnIndex("Fdiagnosis")));
        item.put("birthday", cursor.getLong(cursor.getColumnIndex("Fbirthday")));
        item.put("name", cursor.getString(cursor.getColumnIndex("Fname")));
        Cursor records = db.rawQuery("SELECT * FROM case_profile_calc WHERE Fcase_id=?", new String[]{id + ""});
        ArrayList<HashMap<String, String>> subcases = new ArrayList<>();
        while (records.moveToNext()) {
            HashMap<String, String> subcase = new HashMap<>();
            subcase.put("calc_id", records.getInt(records.getColumnIndex("Fcalc_id")) + "");
            subcase.put("value", records.getString(records.getColumnIndex("Fvalue")));
            subcases.add(subcase);
        }
        records.close();
        item.put("calc_list", subcases);
        return item;
    }
}
