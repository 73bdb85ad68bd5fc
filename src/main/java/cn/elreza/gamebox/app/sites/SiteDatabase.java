/*
 * Stores saved sites, each an edited text paired with a real address, in the single SQLite table
 * savesite. Each public method opens the database, runs one query or change, and closes it again
 * before returning, so no handle is kept between calls. Lookup and deletion match on realsite
 * only.
 */
package cn.elreza.gamebox.app.sites;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.elreza.gamebox.data.PackageInfo2;
import cn.elreza.lib.util.Utils;

import java.util.ArrayList;

public final class SiteDatabase extends SQLiteOpenHelper {

	private final String createTableSql;

	public SiteDatabase(final Context context) {
		super(context, "vsgamebox.db", null, 1);
		// realsite has no unique constraint, so the same site can be inserted more than once
		// unless hasSite is checked first.
		createTableSql = "create table if not exists savesite (_id integer primary key autoincrement, editsite text not null, realsite text not null)";
	}

	public final ArrayList getSavedSites() {
		ArrayList list = new ArrayList();
		SQLiteDatabase sqlitedatabase = getWritableDatabase();
		Cursor cursor = sqlitedatabase.query("savesite", new String[] {
				"editsite", "realsite" }, null, null, null, null, null);
		// An empty table skips the loop and returns an empty list. Every row read back is given
		// type 1.
		if (cursor.moveToFirst()) {
			do {
				PackageInfo2 packageinfo2 = new PackageInfo2();
				packageinfo2.editSite = cursor.getString(0);
				packageinfo2.realSite = cursor.getString(1);
				packageinfo2.type = 1;
				list.add(packageinfo2);
			} while (cursor.moveToNext());
		}
		cursor.close();
		sqlitedatabase.close();
		return list;
	}

	public final boolean deleteSite(final String realSite) {
		SQLiteDatabase sQLiteDatabase = getWritableDatabase();
		// True when at least one row matched; every row with that realsite is removed.
		boolean flag = sQLiteDatabase.delete("savesite", "realsite=?",
				new String[] { realSite }) > 0;
		sQLiteDatabase.close();
		return flag;
	}

	public final boolean insertSite(String editsite, String realsite) {
		SQLiteDatabase sqlitedatabase = getWritableDatabase();
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("editsite", editsite);
		contentvalues.put("realsite", realsite);
		boolean flag;
		// insert returns the new row id, or -1 on failure, so only a positive id counts as
		// success.
		if (sqlitedatabase.insert("savesite", null, contentvalues) > 0L)
			flag = true;
		else
			flag = false;
		sqlitedatabase.close();
		return flag;
	}

	public final boolean hasSite(final String realSite) {
		SQLiteDatabase sqlitedatabase = getWritableDatabase();
		// Distinct query over all columns; any matching row makes the result true.
		Cursor cursor = sqlitedatabase.query(true, "savesite", null,
				"realsite=?", new String[] { realSite }, null, null, null, null);
		boolean flag;
		if (cursor != null && cursor.getCount() > 0)
			flag = true;
		else
			flag = false;
		cursor.close();
		sqlitedatabase.close();
		return flag;
	}

	@Override
	public final void onCreate(final SQLiteDatabase sQLiteDatabase) {
		// A failed create is logged, not rethrown.
		try {
			sQLiteDatabase.execSQL(createTableSql);
		} catch (SQLException sqlexception) {
			Utils.logError("DBHelper", "", sqlexception);
		}
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase sQLiteDatabase,
			final int oldVersion, final int newVersion) {
		// An upgrade drops the table with all saved sites and recreates it empty.
		sQLiteDatabase.execSQL("DROP TABLE IF EXISTS savesite");
		onCreate(sQLiteDatabase);
	}
}
