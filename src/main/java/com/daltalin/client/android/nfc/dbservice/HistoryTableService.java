/*
 * Keeps a log of scanned codes in a SQLite table named history, with insert, lookup, filtered
 * query, rename and delete operations on it. The helper opens the same database name and version
 * as MyNfcTableService, and SQLiteOpenHelper only runs onCreate when the database file itself is
 * first created. So most methods call onCreate on the open handle before touching the table, and
 * CREATE TABLE IF NOT EXISTS makes that repeat call harmless. Rows map to HistoryBean with
 * scanType feeding codeType and scanType_ch feeding codeTypeCH. The type filters, the type delete
 * and the type listing all key on scanType_ch. Exceptions inside the try blocks are dropped, so
 * callers get an empty list, false or 0 instead.
 */
package com.daltalin.client.android.nfc.dbservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daltalin.client.android.nfc.bean.HistoryBean;
import com.daltalin.client.android.nfc.config.Constants;

import java.util.ArrayList;
import java.util.List;

public class HistoryTableService extends SQLiteOpenHelper {

	public HistoryTableService(Context context) {
		super(context, Constants.DB_TWODCODE_NAME, null, Constants.DB_TWODCODE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// scanTime and scanDate have SQL defaults, but insertItem writes its own epoch-millisecond
		// value into scanTime. Stored rows therefore hold an integer millisecond count, which the
		// queries read back with getLong. scanDate keeps its default.
		String history_tabSQL = "CREATE TABLE IF NOT EXISTS "
				+ "history" + " ("
				+ "id"
				+ " INTEGER PRIMARY KEY  NOT NULL ," + "scanType TEXT,"
				+ "scanTime timestamp DEFAULT (CURRENT_TIMESTAMP) ,"
				+ "scanCode TEXT," + "scanDate date DEFAULT (CURRENT_DATE) , "
				+ "summary varchar, " + "scanType_ch varchar, "
				+ "codeType varchar);";
		db.execSQL(history_tabSQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 查询全部扫描记录
	 * 
	 * @return
	 */
	public List<HistoryBean> queryAllItem() {
		// Opening the handle and the onCreate call sit outside the try, so a failure here reaches
		// the caller rather than producing an empty list.
		SQLiteDatabase db = this.getReadableDatabase();
		onCreate(db);
		List<HistoryBean> historys = new ArrayList<HistoryBean>();

		try {
			// Newest first: ordering by id DESC works because an INTEGER PRIMARY KEY is normally
			// assigned one more than the current largest id.
			Cursor c = db.query("history", null,
					null, null, null, null, "id DESC");

			HistoryBean history;
			while (c.moveToNext()) {
				history = new HistoryBean();
				history.setId(c.getInt(c.getColumnIndex("id")));
				history.setCodeType(c.getString(c.getColumnIndex("scanType")));
				history.setValue(c.getString(c.getColumnIndex("scanCode")));
				history.setTime(c.getLong(c.getColumnIndex("scanTime")));
				history.setName(c.getString(c.getColumnIndex("summary")));
				history.setCodeTypeCH(c.getString(c.getColumnIndex("scanType_ch")));
				historys.add(history);
			}

			c.close();
			db.close();
		} catch (Exception e) {
		}

		return historys;
	}

	/**
	 * 插入一条新的扫描记录
	 * 
	 * @return
	 */
	public long insertItem(HistoryBean historyBean) {
		// Stays 0 if anything throws before the insert runs. Otherwise it holds db.insert's
		// result: the new row id, or -1 when SQLite rejects the row.
		long row = 0;
		try {

			SQLiteDatabase db = this.getWritableDatabase();
			onCreate(db);
			ContentValues vals = new ContentValues();
			vals.put("scanCode", historyBean.getValue());
			vals.put("scanType", historyBean.getCodeType());
			// Uses the current wall-clock milliseconds rather than the bean's own time and
			// overrides the column's CURRENT_TIMESTAMP default.
			vals.put("scanTime", System.currentTimeMillis());
			vals.put("scanType_ch", historyBean.getCodeTypeCH());
			vals.put("summary", historyBean.getName());
			row = db.insert("history", null, vals);
			db.close();
		} catch (Exception e) {
		}
		return row;
	}

	/**
	 * 判断是否存在该扫描记录
	 * 
	 * @return
	 */
	public boolean checkHistory(HistoryBean historyBean) {
		// Returns true when at least one row has a scanCode equal to the bean's value. No match,
		// or any thrown exception, gives false.
		try {

			SQLiteDatabase db = this.getWritableDatabase();
			onCreate(db);
			String clientCode = historyBean.getValue();
			Cursor c = db.query("history", null,
					"scanCode" + "=?",
					new String[] { clientCode }, null, null, null);
			c.moveToFirst();
			int isExist = c.getCount();
			db.close();
			if (isExist > 0) {
				c.close();
				return true;
			}
			c.close();
		} catch (Exception e) {
		}
		return false;
	}

	private long updateHistory(HistoryBean historyBean) {

		long row = 0;
		try {

			SQLiteDatabase db = this.getWritableDatabase();
			onCreate(db);
			ContentValues vals = new ContentValues();
			vals.put("scanCode", historyBean.getValue());
			vals.put("scanType", historyBean.getCodeType());
			vals.put("scanTime",
					System.currentTimeMillis());
			vals.put("scanType_ch",
					historyBean.getCodeTypeCH());
			vals.put("summary", historyBean.getName());
			db.insert("history", null, vals);
			String clientCode = historyBean.getValue();
			row = db.update("history", vals,
					"scanCode" + "=?",
					new String[] { clientCode });
			db.close();
		} catch (Exception e) {
		}
		return row;
	}

	/**
	 * 删除条目(单个)
	 * 
	 * @return
	 */
	public int deleteById(int id) {
		int row = 0;
		try {
			// The id is bound as text. SQLite's integer affinity on the id column still lets "5"
			// match the row whose id is 5.
			String[] whereValue = { String.valueOf(id) };
			SQLiteDatabase db = this.getWritableDatabase();
			onCreate(db);
			row = db.delete("history", "id" + "=?",
					whereValue);
		} catch (Exception e) {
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
		try {

			SQLiteDatabase db = this.getWritableDatabase();
			// A null where clause removes every row. The result is the number of rows deleted, or
			// 0 if the delete throws.
			row = db.delete("history", null, null);
			db.close();
		} catch (Exception e) {
		}
		return row;
	}

	/**
	 * 删除条目(单类型)
	 * 
	 * @return
	 */
	public int deleteByType(String type) {
		int row = 0;
		try {

			// Matches on scanType_ch, the same column that queryByCodeType filters on and
			// queryCodeType lists, not on scanType.
			String[] whereValue = { type };
			SQLiteDatabase db = this.getWritableDatabase();

			row = db.delete("history", "scanType_ch"
					+ "=?", whereValue);
			db.close();
		} catch (Exception e) {
		}
		return row;
	}

	/**
	 * 删除条目(选中项)
	 * 
	 * @return
	 */
	public int deleteByIds(int[] whereValue) {
		int row = 0;
		try {

			// Builds the clause as literal text, which is possible because the ids are ints. For
			// {3, 7, 9} the loop appends "3," and "7,", and the final append adds 9, giving id IN
			// (3,7,9). For a single id {5} the loop is skipped, giving id IN (5). An empty array
			// makes whereValue[0] throw, and the outer catch turns that into a return of 0.
			int length = whereValue.length;
			StringBuffer whereString = new StringBuffer();
			whereString.append("id" + " IN ");
			whereString.append("(");
			int i = 0;
			for (i = 0; i < length - 1; i++) {
				whereString.append(whereValue[i]);
				whereString.append(",");
			}
			whereString.append(whereValue[i]);
			whereString.append(")");
			SQLiteDatabase db = this.getWritableDatabase();
			onCreate(db);
			try {
				row = db.delete("history", whereString.toString(), null);
			} catch (Exception e) {
			}
		} catch (Exception e) {
		}
		return row;
	}

	/**
	 * 按照codetype分类查询扫描历史记录
	 * 
	 * @param codeType
	 * @return
	 */
	public List<HistoryBean> queryByCodeType(String codeType) {
		List<HistoryBean> his_list = new ArrayList<HistoryBean>();
		try {

			SQLiteDatabase db = this.getReadableDatabase();
			onCreate(db);
			// Filters on scanType_ch and orders by id DESC, so the newest scan of the given type
			// comes first.
			Cursor c = db.query("history", null,
					"scanType_ch" + "=?",
					new String[] { codeType }, null, null,
					"id DESC");
			HistoryBean bean;
			while (c.moveToNext()) {
				bean = new HistoryBean();
				bean.setId(c.getInt(c.getColumnIndex("id")));
				bean.setValue(c.getString(c.getColumnIndex("scanCode")));
				bean.setCodeType(c.getString(c.getColumnIndex("scanType")));
				bean.setTime(c.getLong(c.getColumnIndex("scanTime")));
				bean.setName(c.getString(c.getColumnIndex("summary")));
				bean.setCodeTypeCH(c.getString(c.getColumnIndex("scanType_ch")));
				his_list.add(bean);
			}

			c.close();
			db.close();
		} catch (Exception e) {
		}
		return his_list;
	}

	/**
	 * 查询扫描历史记录
	 * 
	 * @param contentString
	 * @return
	 */
	public List<HistoryBean> queryByContent(String contentString) {
		// Although the result is a list, it holds at most one entry: the newest row whose scanCode
		// equals contentString. The cursor is advanced once with if rather than looped.
		List<HistoryBean> bean_list = new ArrayList<HistoryBean>();
		try {

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.query("history", null,
					"scanCode" + "=?",
					new String[] { contentString }, null, null,
					"id desc");

			if (c.moveToNext()) {
				HistoryBean bean = new HistoryBean();
				bean.setId(c.getInt(c.getColumnIndex("id")));
				bean.setTime(c.getLong(c.getColumnIndex("scanTime")));
				bean.setName(c.getString(c.getColumnIndex("summary")));
				bean.setCodeType(c.getString(c.getColumnIndex("scanType")));
				bean.setValue(c.getString(c.getColumnIndex("scanCode")));
				bean.setCodeTypeCH(c.getString(c.getColumnIndex("scanType_ch")));
				bean_list.add(bean);
			}

			c.close();
			db.close();
		} catch (Exception e) {
		}

		return bean_list;
	}

	/**
	 * 更新
	 * 
	 * @return
	 */
	public long updateItem(HistoryBean bean) {
		long row = 0;
		try {

			SQLiteDatabase db = this.getWritableDatabase();
			onCreate(db);
			ContentValues values = new ContentValues();

			// Only summary changes. The id is concatenated into the where clause as an int, and
			// the result is the number of rows updated, 0 when no row has that id.
			values.put("summary", bean.getName());

			row = db.update("history", values,
					"id" + "=" + bean.getId(), null);
			db.close();
		} catch (Exception e) {
		}

		return row;
	}

	// 查询已经生成历史记录的codetype
	public List<String> queryCodeType() {
		// Collects each distinct scanType_ch in the order rows come back, with contains keeping
		// repeats out. Rows typed A, B, A yield [A, B], and a null type is kept only once.
		List<String> total_type = new ArrayList<String>();
		try {

			SQLiteDatabase db = this.getReadableDatabase();
			onCreate(db);
			Cursor c = db.query("history", null,
					null, null, null, null, null);
			while (c.moveToNext()) {
				String type = c.getString(c.getColumnIndex("scanType_ch"));
				if (!total_type.contains(type)) {
					total_type.add(type);
				}
			}

			c.close();
			db.close();
		} catch (Exception e) {
		}

		return total_type;
	}
}
