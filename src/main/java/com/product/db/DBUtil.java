package com.product.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrorex.spearon.AppController;
import com.product.db.tables.FormKeysT;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The app's local SQLite store. Rows are objects of the classes in com.product.db.tables: a column
 * is read into and written from the field of the same name (compared case-insensitively). A table is
 * created from the row class on first use (_id INTEGER PRIMARY KEY, Integer fields INTEGER, the rest
 * TEXT), and columns a row class or a ContentValues brings that the table lacks are added. Where
 * clauses are passed to SQLite as given. Every method is synchronized and throws no checked
 * exception: errors are printed and give an empty list, 0 or -1.
 */
public class DBUtil {

	private static final String DB_NAME = "spearon.db";
	private static DBUtil dbUtil;

	private final Context context;
	private final SQLiteOpenHelper helper;
	/** Lower-case column names of each known table, keyed by the lower-case table name. */
	private final Map<String, Set<String>> columns = new HashMap<>();

	private DBUtil(Context context) {
		this.context = context;
		helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Tables are made on first use.
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * The one DBUtil of the running application. ctx may be null; the application object is used when
	 * there is one, and a new application (a new process) gets a new DBUtil.
	 */
	public static synchronized DBUtil getDBUtil(Context ctx) {
		Context app = AppController.getInstance();
		if (app == null && ctx != null)
			app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		if (dbUtil == null || (app != null && dbUtil.context != app)) {
			if (dbUtil != null)
				dbUtil.close();
			dbUtil = new DBUtil(app);
		}
		return dbUtil;
	}

	private synchronized void close() {
		try {
			helper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	synchronized SQLiteDatabase getDb() {
		return helper.getWritableDatabase();
	}

	/**
	 * Reads the rows of table matching where (null: all) into new objects of the prototype's class.
	 * Never null; a missing table is created and read as empty.
	 */
	public synchronized ArrayList<Object> getAllValuesFromTable(String table, String where, Object prototype) {
		return query(table, where, null, null, prototype);
	}

	/** getAllValuesFromTable with the where clause's arguments. */
	public synchronized ArrayList<Object> getAllValuesFromTable(String table, String where, String[] args, Object prototype) {
		return query(table, where, args, null, prototype);
	}

	/** getAllValuesFromTable with selection arguments and an order. */
	synchronized ArrayList<Object> query(String table, String where, String[] args, String orderBy, Object prototype) {
		ArrayList<Object> list = new ArrayList<>();
		Cursor cursor = null;
		try {
			ensureTable(table, prototype.getClass());
			cursor = getDb().query(quote(table), null, where, args, null, null, orderBy);
			Map<String, Field> fields = fieldsOf(prototype.getClass());
			while (cursor.moveToNext()) {
				Object row = prototype.getClass().getDeclaredConstructor().newInstance();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					Field field = fields.get(cursor.getColumnName(i).toLowerCase());
					if (field == null || cursor.isNull(i))
						continue;
					String value = cursor.getString(i);
					if (field.getType() == Integer.class) {
						try {
							field.set(row, Integer.valueOf(value.trim()));
						} catch (NumberFormatException e) {
							field.set(row, null);
						}
					} else {
						field.set(row, value);
					}
				}
				list.add(row);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/**
	 * isInsert: inserts the non-null fields of row (never _id) and returns the new row id, -1 on
	 * failure. Otherwise writes them to the rows matching where and returns how many rows changed.
	 */
	public synchronized int insertOrUpdateTable(String table, Object row, boolean isInsert, String where) {
		return insertOrUpdateTable(table, row, isInsert, where, null);
	}

	/** insertOrUpdateTable with the where clause's arguments. */
	public synchronized int insertOrUpdateTable(String table, Object row, boolean isInsert, String where, String[] args) {
		try {
			ensureTable(table, row.getClass());
			ContentValues values = new ContentValues();
			for (Field field : fieldsOf(row.getClass()).values()) {
				Object value = field.get(row);
				if (value == null || field.getName().equals("_id"))
					continue;
				if (value instanceof Integer)
					values.put(field.getName(), (Integer) value);
				else
					values.put(field.getName(), value.toString());
			}
			if (isInsert)
				return (int) getDb().insert(quote(table), "_id", values);
			if (values.size() == 0)
				return 0;
			return getDb().update(quote(table), values, where, args);
		} catch (Exception e) {
			e.printStackTrace();
			return isInsert ? -1 : 0;
		}
	}

	/** Deletes the rows of table matching where (null: every row); returns how many went. */
	public synchronized int deleteRecord(String table, String where) {
		try {
			if (!tableColumns(table).isEmpty())
				return getDb().delete(quote(table), where, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Deletes rows that repeat an earlier row (lowest _id kept). columns: the comma-separated column
	 * names that make two rows the same; null means every column but _id.
	 */
	public synchronized int deleteDuplicates(String table, String columns) {
		try {
			StringBuilder sb = new StringBuilder();
			if (columns == null) {
				for (String column : tableColumns(table))
					if (!column.equals("_id"))
						sb.append(sb.length() > 0 ? "," : "").append(quote(column));
			} else {
				sb.append(columns);
			}
			if (sb.length() == 0)
				return 0;
			return getDb().delete(quote(table), "_id NOT IN (SELECT MIN(_id) FROM " + quote(table) + " GROUP BY " + sb + ")", null);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** Runs a full CREATE TABLE statement. */
	public synchronized void createTable(String sql) {
		try {
			getDb().execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		columns.clear();
	}

	/**
	 * SQLiteDatabase.insert into table; the table and any missing columns of values are made first
	 * (as TEXT). Returns the new row id or -1.
	 */
	public synchronized long insertTable(String table, String nullColumnHack, ContentValues values) {
		try {
			ensureColumns(table, values);
			return getDb().insert(quote(table), nullColumnHack, values);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/** SQLiteDatabase.update of the rows matching where; returns how many rows changed. */
	public synchronized int updateTable(String table, String where, ContentValues values) {
		try {
			ensureColumns(table, values);
			return getDb().update(quote(table), values, where, null);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** updateTable with selection arguments. */
	public synchronized int updateTable(String table, ContentValues values, String where, String[] args) {
		try {
			ensureColumns(table, values);
			return getDb().update(quote(table), values, where, args);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * The rows of a form's table matching where, each a LinkedHashMap of column values as Strings:
	 * first keyed by each FormKeysT field name without spaces, then every other column by its name.
	 */
	public synchronized ArrayList<Object> readValuesFromTable(String table, ArrayList<Object> formKeys, String where) {
		ArrayList<Object> list = new ArrayList<>();
		try {
			for (Object o : readRawRows(table, where, null)) {
				@SuppressWarnings("unchecked")
				Map<String, String> byColumn = (Map<String, String>) o;
				LinkedHashMap<String, String> map = new LinkedHashMap<>();
				for (Object key : formKeys) {
					String name = ((FormKeysT) key).getFieldName().replaceAll(" ", "");
					for (String column : byColumn.keySet())
						if (column.equalsIgnoreCase(name))
							map.put(name, byColumn.get(column));
				}
				for (Map.Entry<String, String> e : byColumn.entrySet())
					if (!containsIgnoreCase(map.keySet(), e.getKey()))
						map.put(e.getKey(), e.getValue());
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The rows of table matching where (with its arguments), each a LinkedHashMap of every column's
	 * value as a String, keyed by column name. Empty when the table does not exist.
	 */
	public synchronized ArrayList<Object> readRawRows(String table, String where, String[] args) {
		ArrayList<Object> list = new ArrayList<>();
		Cursor cursor = null;
		try {
			if (tableColumns(table).isEmpty())
				return list;
			cursor = getDb().query(quote(table), null, where, args, null, null, null);
			while (cursor.moveToNext()) {
				LinkedHashMap<String, String> map = new LinkedHashMap<>();
				for (int i = 0; i < cursor.getColumnCount(); i++)
					map.put(cursor.getColumnName(i), cursor.getString(i));
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/** Makes table from the row class, or adds the fields it lacks as columns. */
	synchronized void ensureTable(String table, Class<?> rowClass) {
		Map<String, String> types = new LinkedHashMap<>();
		for (Field field : fieldsOf(rowClass).values())
			types.put(field.getName(), field.getType() == Integer.class ? "INTEGER" : "TEXT");
		ensure(table, types);
	}

	private void ensureColumns(String table, ContentValues values) {
		Map<String, String> types = new LinkedHashMap<>();
		for (String key : values.keySet())
			types.put(key, "TEXT");
		ensure(table, types);
	}

	private void ensure(String table, Map<String, String> types) {
		Set<String> known = tableColumns(table);
		SQLiteDatabase db = getDb();
		if (known.isEmpty()) {
			StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS " + quote(table) + " (_id INTEGER PRIMARY KEY");
			for (Map.Entry<String, String> e : types.entrySet())
				if (!e.getKey().equalsIgnoreCase("_id"))
					sb.append(", ").append(quote(e.getKey())).append(' ').append(e.getValue());
			db.execSQL(sb.append(')').toString());
			known.add("_id");
		} else {
			for (Map.Entry<String, String> e : types.entrySet())
				if (!known.contains(e.getKey().toLowerCase()))
					db.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(e.getKey()) + " " + e.getValue());
		}
		for (String column : types.keySet())
			known.add(column.toLowerCase());
	}

	/** Whether table exists. */
	synchronized boolean hasTable(String table) {
		return !tableColumns(table).isEmpty();
	}

	/** The lower-case column names of table; empty when it does not exist. */
	private Set<String> tableColumns(String table) {
		Set<String> known = columns.get(table.toLowerCase());
		if (known == null || known.isEmpty()) {
			known = new HashSet<>();
			Cursor cursor = getDb().rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
			try {
				int name = cursor.getColumnIndex("name");
				while (cursor.moveToNext())
					known.add(cursor.getString(name).toLowerCase());
			} finally {
				cursor.close();
			}
			columns.put(table.toLowerCase(), known);
		}
		return known;
	}

	/** The instance fields of a row class by lower-case name. */
	private static Map<String, Field> fieldsOf(Class<?> rowClass) {
		Map<String, Field> fields = new LinkedHashMap<>();
		for (Field field : rowClass.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic())
				continue;
			field.setAccessible(true);
			fields.put(field.getName().toLowerCase(), field);
		}
		return fields;
	}

	private static boolean containsIgnoreCase(Set<String> set, String s) {
		for (String item : set)
			if (item.equalsIgnoreCase(s))
				return true;
		return false;
	}

	static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
