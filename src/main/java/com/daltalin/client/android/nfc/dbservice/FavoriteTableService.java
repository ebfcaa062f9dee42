/*
 * Stores favorites as rows of the favorite SQLite table, in the database file named in Constants.
 * Each public method opens its own database handle and runs one query, insert, update or delete.
 * It then closes the handle and any cursor through closeDB in a finally block. Exceptions are
 * caught and dropped, and only queryByCodeType prints them, so callers get an empty or partial
 * list, or 0, instead of an error.
 */
package com.daltalin.client.android.nfc.dbservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daltalin.client.android.nfc.bean.FavoriteBean;
import com.daltalin.client.android.nfc.config.Constants;

import java.util.ArrayList;
import java.util.List;

public class FavoriteTableService extends SQLiteOpenHelper {
	private Context context;

	/**
	 * Uses the shared database name and version from Constants; the file is opened on the first
	 * getReadableDatabase or getWritableDatabase call, which runs onCreate or onUpgrade as needed.
	 */
	public FavoriteTableService(Context context) {
		super(context, Constants.DB_TWODCODE_NAME, null, Constants.DB_TWODCODE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes repeated calls harmless. queryAllItem, queryByCodeType, insertItem
		// and updateItem call this before each use and create the table if it is absent. The other
		// methods do not, so a missing table lands them in their catch.
		String sql = "CREATE TABLE IF NOT EXISTS favorite (_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "name text,codetype text,value text,time integer, "
				+ "scanType_ch varchar);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS favorite");
		onCreate(db);
	}

	public List<FavoriteBean> queryAllItem() {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		List<FavoriteBean> list = new ArrayList<FavoriteBean>();
		try {
			database = this.getReadableDatabase();
			onCreate(database);
			// Newest first by stored time; if an exception is swallowed part-way through, the rows
			// read so far are still returned.
			cursor = database.query("favorite", null, null, null, null, null, "time DESC");
			while (cursor.moveToNext()) {
				FavoriteBean vo = new FavoriteBean();
				vo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				vo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				vo.setName(cursor.getString(cursor.getColumnIndex("name")));
				vo.setCodeType(cursor.getString(cursor.getColumnIndex("codetype")));
				vo.setValue(cursor.getString(cursor.getColumnIndex("value")));
				vo.setCodeTypeCH(cursor.getString(cursor.getColumnIndex("scanType_ch")));
				list.add(vo);
			}
		} catch (Exception e) {
		} finally {
			closeDB(database, cursor);
		}
		return list;
	}

	public List<FavoriteBean> queryByCodeType(String codeType) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		List<FavoriteBean> list = new ArrayList<FavoriteBean>();
		try {
			database = this.getReadableDatabase();
			onCreate(database);
			// The argument is matched against scanType_ch, the column filled from getCodeTypeCH,
			// not against codetype; rows come newest-inserted first by _id.
			cursor = database.query("favorite", null, "scanType_ch=?",
					new String[] { codeType }, null, null, "_id DESC");
			while (cursor.moveToNext()) {
				FavoriteBean vo = new FavoriteBean();
				vo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				vo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				vo.setName(cursor.getString(cursor.getColumnIndex("name")));
				vo.setCodeType(cursor.getString(cursor.getColumnIndex("codetype")));
				vo.setValue(cursor.getString(cursor.getColumnIndex("value")));
				vo.setCodeTypeCH(cursor.getString(cursor.getColumnIndex("scanType_ch")));
				list.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.closeDB(database, cursor);
		}
		return list;
	}

	public List<FavoriteBean> queryByContent(String content) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		List<FavoriteBean> list = new ArrayList<FavoriteBean>();
		try {
			database = this.getReadableDatabase();
			// Exact match on value, with no ORDER BY, so row order is whatever SQLite yields.
			cursor = database.query("favorite", null, "value=?",
					new String[] { content }, null, null, null);
			while (cursor.moveToNext()) {
				FavoriteBean vo = new FavoriteBean();
				vo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				vo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				vo.setName(cursor.getString(cursor.getColumnIndex("name")));
				vo.setCodeType(cursor.getString(cursor.getColumnIndex("codetype")));
				vo.setValue(cursor.getString(cursor.getColumnIndex("value")));
				vo.setCodeTypeCH(cursor.getString(cursor.getColumnIndex("scanType_ch")));
				list.add(vo);
			}
		} catch (Exception e) {
		} finally {
			closeDB(database, cursor);
		}
		return list;
	}

	public long insertItem(FavoriteBean vo) {
		SQLiteDatabase database = null;
		long id = 0;
		try {
			database = this.getWritableDatabase();
			onCreate(database);
			ContentValues values = new ContentValues();
			values.put("name", vo.getName());
			values.put("time", vo.getTime());
			values.put("codetype", vo.getCodeType());
			values.put("value", vo.getValue());
			values.put("scanType_ch", vo.getCodeTypeCH());
			// insert itself returns -1 when SQLite rejects the row; 0 comes back only when an
			// exception is thrown first.
			id = database.insert("favorite", null, values);
		} catch (Exception e) {
		} finally {
			// 关闭数据库
			closeDB(database, null);
		}
		return id;
	}

	public long updateItem(FavoriteBean vo) {
		SQLiteDatabase database = null;
		long id = 0;
		try {
			database = this.getWritableDatabase();
			onCreate(database);
			ContentValues values = new ContentValues();
			values.put("name", vo.getName());
			// Only the name column changes. The int id is formatted into the clause, so getId() 7
			// gives "_id=7". The result is the count of updated rows, not a row ID: 0 means no
			// match or a failure.
			id = database.update("favorite", values, "_id=" + vo.getId(), null);
		} catch (Exception e) {
		} finally {
			// 关闭数据库
			closeDB(database, null);
		}
		return id;
	}

	public int deleteById(int id) {
		SQLiteDatabase database = null;
		int i = 0;
		try {
			String[] whereArgs = { String.valueOf(id) };
			database = this.getWritableDatabase();
			// Returns the number of rows removed, which is 0 when no row has that _id or on error.
			i = database.delete("favorite", "_id=?", whereArgs);
		} catch (Exception e) {
		} finally {
			// 关闭数据库
			closeDB(database, null);
		}
		return i;
	}

	public List<String> queryCodeType() {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		List<String> codeList = new ArrayList<String>();
		try {
			database = this.getReadableDatabase();
			cursor = database.query("favorite", null, null, null, null, null, null);
			// Collects distinct scanType_ch values in cursor order; rows A, B, A give [A, B], and
			// a null value is kept once.
			while (cursor.moveToNext()) {
				String codeType = cursor.getString(cursor.getColumnIndex("scanType_ch"));
				if (codeList.contains(codeType) == false)
					codeList.add(codeType);
			}
		} catch (Exception e) {
		} finally {
			// 关闭数据库
			closeDB(database, cursor);
		}
		return codeList;
	}

	public int deleteAll() {
		SQLiteDatabase database = null;
		int i = 0;
		try {
			database = this.getWritableDatabase();
			i = database.delete("favorite", null, null);
		} catch (Exception e) {
		} finally {
			// 关闭数据库
			closeDB(database, null);
		}
		return i;
	}

	public int deleteByType(String codeType) {
		SQLiteDatabase database = null;
		int i = 0;
		try {
			String[] whereArgs = { codeType };
			database = this.getWritableDatabase();
			i = database.delete("favorite", "scanType_ch=?", whereArgs);
		} catch (Exception e) {
		} finally {
			// 关闭数据库
			closeDB(database, null);
		}
		return i;
	}

	/**
	 * Closes the cursor before its database and accepts nulls, so callers can pass whatever they
	 * opened even when the try block failed early.
	 */
	private void closeDB(SQLiteDatabase database, Cursor cursor) {
		if (cursor != null) {
			if (!cursor.isClosed())
				cursor.close();
		}
		if (database != null) {
			if (database.isOpen()) {
				database.close();
			}
		}
	}
}
