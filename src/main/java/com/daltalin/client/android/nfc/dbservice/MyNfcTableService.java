/*
 * Stores saved NFC entries in a SQLite table named my_nfc, with share and default-share flags, and
 * maps rows to MyNfcBean. It opens the same database name and version as HistoryTableService, so
 * most methods call onCreate on the open handle to create my_nfc when the other helper built the
 * file first. CREATE TABLE IF NOT EXISTS keeps that repeat call harmless. On a version change
 * onUpgrade drops and rebuilds only my_nfc. Most methods release the cursor and handle through
 * closeDB in a finally block. Every public method catches its exceptions and returns null, an
 * empty list or 0 instead.
 */
package com.daltalin.client.android.nfc.dbservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daltalin.client.android.nfc.bean.MyNfcBean;
import com.daltalin.client.android.nfc.config.Constants;

import java.util.ArrayList;
import java.util.List;

public class MyNfcTableService extends SQLiteOpenHelper {

	private Context context;

	public MyNfcTableService(Context context) {
		super(context, Constants.DB_TWODCODE_NAME, null, Constants.DB_TWODCODE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps _id values from being reused after deletes. time holds whatever long
		// the bean supplies. isShare and defaultShare act as 0/1 flags; queries compare them with
		// the string "1", which SQLite converts to an integer because the columns have integer
		// affinity.
		String sqlStr = "CREATE TABLE IF NOT EXISTS " + "my_nfc" + " ("
				+ "_id" + " INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "name" + " text,"
				+ "codetype" + " text,"
				+ "value" + " text,"
				+ "time" + " integer, "
				+ "scanType_ch" + " varchar," // nfc类型
				+ "isShare" + " integer," // nfc 分享
				+ "defaultShare" + " integer);";// nfc 默认分享
		db.execSQL(sqlStr);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping before rebuilding means an upgrade discards every saved entry. The history
		// table is not touched here.
		db.execSQL("DROP TABLE IF EXISTS " + "my_nfc");

		onCreate(db);
	}

	/**
	 * 查询全部 my_nfc
	 * 
	 * @return
	 */
	public List<MyNfcBean> queryAllItem() {
		SQLiteDatabase db = null;
		Cursor c = null;
		List<MyNfcBean> bean_list = new ArrayList<MyNfcBean>();
		try {
			db = this.getReadableDatabase();
			onCreate(db);
			// Newest first by the stored time value, not by _id, so the order follows whatever
			// times callers put into the beans.
			c = db.query("my_nfc", null, null, null, null,
					null, "time DESC");
			MyNfcBean my_nfcBean;
			while (c.moveToNext()) {
				my_nfcBean = new MyNfcBean();
				my_nfcBean.setId(c.getInt(c
						.getColumnIndex("_id")));
				my_nfcBean.setTime(c.getLong(c
						.getColumnIndex("time")));
				my_nfcBean.setName(c.getString(c
						.getColumnIndex("name")));
				my_nfcBean.setCodeType(c.getString(c
						.getColumnIndex("codetype")));
				my_nfcBean.setValue(c.getString(c
						.getColumnIndex("value")));
				my_nfcBean.setCodeTypeCH(c.getString(c
						.getColumnIndex("scanType_ch")));
				my_nfcBean
						.setIsShare(c.getInt(c
								.getColumnIndex("isShare")));
				my_nfcBean.setIsDefault(c.getInt(c
						.getColumnIndex("defaultShare")));
				bean_list.add(my_nfcBean);
			}

		} catch (Exception e) {
		} finally {
			closeDB(db, c);
		}
		return bean_list;
	}

	/**
	 * 插入my_nfc
	 * 
	 * @return
	 */
	public long insertItem(MyNfcBean bean) {
		SQLiteDatabase db = null;
		long row = 0;
		try {
			db = this.getWritableDatabase();
			onCreate(db);
			// isShare and defaultShare are not set here, so a new row starts with both columns
			// NULL. They stay that way until updateItem, updateItemByShare or updateAllItem writes
			// them.
			ContentValues values = new ContentValues();
			values.put("name", bean.getName());
			values.put("time", bean.getTime());
			values.put("codetype", bean.getCodeType());
			values.put("value", bean.getValue());
			values.put("scanType_ch",
					bean.getCodeTypeCH());
			// Holds the new _id, or -1 if SQLite rejects the row. It stays 0 if an exception is
			// thrown first; that exception is printed, then dropped.
			row = db.insert("my_nfc", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDB(db, null);
		}
		return row;
	}

	/**
	 * 按内容查询my_nfc
	 * 
	 * @param contentString
	 * @return
	 */
	public List<MyNfcBean> queryByContent(String contentString) {

		SQLiteDatabase db = null;
		Cursor c = null;

		List<MyNfcBean> bean_list = new ArrayList<MyNfcBean>();
		try {
			db = this.getReadableDatabase();
			onCreate(db);
			// Unlike the history lookup by content, this returns every row whose value matches,
			// with no ORDER BY.
			c = db.query("my_nfc", null,
					"value" + "=?",
					new String[] { contentString }, null, null, null);

			MyNfcBean my_nfcBean;
			while (c.moveToNext()) {
				my_nfcBean = new MyNfcBean();
				my_nfcBean.setId(c.getInt(c
						.getColumnIndex("_id")));
				my_nfcBean.setTime(c.getLong(c
						.getColumnIndex("time")));
				my_nfcBean.setName(c.getString(c
						.getColumnIndex("name")));
				my_nfcBean.setCodeType(c.getString(c
						.getColumnIndex("codetype")));
				my_nfcBean.setValue(c.getString(c
						.getColumnIndex("value")));
				my_nfcBean.setCodeTypeCH(c.getString(c
						.getColumnIndex("scanType_ch")));
				my_nfcBean
						.setIsShare(c.getInt(c
								.getColumnIndex("isShare")));
				my_nfcBean.setIsDefault(c.getInt(c
						.getColumnIndex("defaultShare")));

				bean_list.add(my_nfcBean);
			}

		} catch (Exception e) {
		} finally {
			closeDB(db, c);
		}

		return bean_list;
	}

	/**
	 * 查询条目(按id查询)
	 * 
	 * @param id
	 * @return
	 */
	public MyNfcBean queryById(int id) {
		// Stays null when no row has this id or when anything throws. Because _id is the primary
		// key, the loop assigns it at most once.
		MyNfcBean my_nfcBean = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			onCreate(db);
			Cursor c = db.query("my_nfc", null,
					"_id" + "=?",
					new String[] { String.valueOf(id) }, null, null, null);
			while (c.moveToNext()) {
				my_nfcBean = new MyNfcBean();
				my_nfcBean.setId(c.getInt(c
						.getColumnIndex("_id")));
				my_nfcBean.setTime(c.getLong(c
						.getColumnIndex("time")));
				my_nfcBean.setName(c.getString(c
						.getColumnIndex("name")));
				my_nfcBean.setCodeType(c.getString(c
						.getColumnIndex("codetype")));
				my_nfcBean.setValue(c.getString(c
						.getColumnIndex("value")));
				my_nfcBean.setCodeTypeCH(c.getString(c
						.getColumnIndex("scanType_ch")));
				my_nfcBean
						.setIsShare(c.getInt(c
								.getColumnIndex("isShare")));
				my_nfcBean.setIsDefault(c.getInt(c
						.getColumnIndex("defaultShare")));
			}

			c.close();
			db.close();
		} catch (Exception e) {
		}
		return my_nfcBean;
	}

	/**
	 * 查询默认分享的NFC 为 1为默认分享，0未设置默认分享
	 * 
	 * @return
	 */
	public MyNfcBean queryByDefaultShareNFC() {
		// If several rows have defaultShare 1, each pass replaces the result, so the last row the
		// cursor yields wins. The result is null when no row is flagged.
		MyNfcBean my_nfcBean = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			onCreate(db);
			Cursor c = db.query("my_nfc", null,
					"defaultShare" + "=?",
					new String[] { String.valueOf(1) }, null, null, null);
			while (c.moveToNext()) {
				my_nfcBean = new MyNfcBean();
				my_nfcBean.setId(c.getInt(c
						.getColumnIndex("_id")));
				my_nfcBean.setTime(c.getLong(c
						.getColumnIndex("time")));
				my_nfcBean.setName(c.getString(c
						.getColumnIndex("name")));
				my_nfcBean.setCodeType(c.getString(c
						.getColumnIndex("codetype")));
				my_nfcBean.setValue(c.getString(c
						.getColumnIndex("value")));
				my_nfcBean.setCodeTypeCH(c.getString(c
						.getColumnIndex("scanType_ch")));
				my_nfcBean
						.setIsShare(c.getInt(c
								.getColumnIndex("isShare")));
				my_nfcBean.setIsDefault(c.getInt(c
						.getColumnIndex("defaultShare")));
			}

			c.close();
			db.close();
		} catch (Exception e) {
		}
		return my_nfcBean;
	}

	/**
	 * 查询分享的NFC 为 1为分享，0为未分享
	 * 
	 * @return
	 */
	public MyNfcBean queryByShareNFC() {
		// Same scan as the default-share lookup but on isShare: the last matching row wins, and
		// the result is null when none has isShare 1.
		MyNfcBean my_nfcBean = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			onCreate(db);
			Cursor c = db.query("my_nfc", null,
					"isShare" + "=?",
					new String[] { String.valueOf(1) }, null, null, null);
			while (c.moveToNext()) {
				my_nfcBean = new MyNfcBean();
				my_nfcBean.setId(c.getInt(c
						.getColumnIndex("_id")));
				my_nfcBean.setTime(c.getLong(c
						.getColumnIndex("time")));
				my_nfcBean.setName(c.getString(c
						.getColumnIndex("name")));
				my_nfcBean.setCodeType(c.getString(c
						.getColumnIndex("codetype")));
				my_nfcBean.setValue(c.getString(c
						.getColumnIndex("value")));
				my_nfcBean.setCodeTypeCH(c.getString(c
						.getColumnIndex("scanType_ch")));
				my_nfcBean
						.setIsShare(c.getInt(c
								.getColumnIndex("isShare")));
				my_nfcBean.setIsDefault(c.getInt(c
						.getColumnIndex("defaultShare")));
			}

			c.close();
			db.close();
		} catch (Exception e) {
		}
		return my_nfcBean;
	}

	/**
	 * 根据ID更改MyNfc信息
	 * 
	 * @param bean
	 * @return
	 */
	public long updateItem(MyNfcBean bean) {
		SQLiteDatabase db = null;
		long row = 0;
		try {
			db = this.getWritableDatabase();
			onCreate(db);
			ContentValues values = new ContentValues();
			// Writes every column except name, which keeps its stored value. The _id is
			// concatenated as an int into the where clause, and the result is the count of rows
			// changed, 0 for an unknown id.
			values.put("codetype", bean.getCodeType());
			values.put("scanType_ch",
					bean.getCodeTypeCH());
			values.put("value", bean.getValue());
			values.put("time", bean.getTime());
			values.put("isShare", bean.getIsShare());
			values.put("defaultShare", bean.getIsDefault());

			row = db.update("my_nfc", values,
					"_id" + "=" + bean.getId(), null);
		} catch (Exception e) {
		} finally {
			closeDB(db, null);
		}
		return row;
	}

	/**
	 * 根据ID更改MyNfc的分享属性
	 * 
	 * @param bean
	 * @return
	 */
	public long updateItemByShare(MyNfcBean bean) {
		SQLiteDatabase db = null;
		long row = 0;
		try {
			db = this.getWritableDatabase();
			onCreate(db);
			ContentValues values = new ContentValues();
			// Changes only isShare, leaving defaultShare and all other columns as they are.
			values.put("isShare", bean.getIsShare());

			row = db.update("my_nfc", values,
					"_id" + "=?",
					new String[] { String.valueOf(bean.getId()) });
		} catch (Exception e) {
		} finally {
			closeDB(db, null);
		}
		return row;
	}

	/**
	 * 更改所有数据的 分享属性
	 */
	public void updateAllItem() {
		SQLiteDatabase db = null;
		String sqlStr = null;
		try {
			db = this.getWritableDatabase();
			// Clears both flags on every row. Calling this and then setting the flags on one row
			// through updateItem leaves that row as the only match for queryByDefaultShareNFC and
			// queryByShareNFC.
			sqlStr = "update " + "my_nfc" + " set "
					+ "isShare" + "=\'0\', "
					+ "defaultShare" + "=\'0\'";
			db.execSQL(sqlStr);
		} catch (Exception e) {
		} finally {
			closeDB(db, null);
		}
	}

	/**
	 * 删除条目(单个)
	 * 
	 * @return
	 */
	public int deleteById(int id) {
		int row = 0;
		SQLiteDatabase db = null;
		try {
			String[] whereValue = { String.valueOf(id) };
			db = this.getWritableDatabase();
			// The id bound as text still matches the integer _id through column affinity. Since
			// _id is unique, the result is 1 when a row was removed and 0 otherwise.
			row = db.delete("my_nfc",
					"_id" + "=?", whereValue);
		} catch (Exception e) {
		} finally {
			closeDB(db, null);
		}
		return row;
	}

	/**
	 * 删除条目(全部)
	 * 
	 * @return
	 */
	public int deleteAll() {
		int row = 0;
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			// A null where clause empties the table. AUTOINCREMENT still keeps later ids above the
			// ones removed.
			row = db.delete("my_nfc", null, null);
		} catch (Exception e) {
		} finally {
			closeDB(db, null);
		}
		return row;
	}

	/**
	 * 关闭数据库
	 * 
	 * @param db
	 * @param c
	 */
	private void closeDB(SQLiteDatabase db, Cursor c) {
		// The null checks let callers pass a cursor or handle that was never obtained; insertItem
		// and the update methods always pass a null cursor. The isClosed and isOpen checks skip
		// objects that are already closed.
		if (c != null && !c.isClosed()) {
			c.close();
		}
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
