/*
 * Name-to-blob table in the shared database, created on construction if it does not exist. Reads,
 * writes and deletes all match rows by name through a bound parameter. setValue first tries an
 * update and inserts only when no row changed, so a name normally keeps one row.
 */
package ch.seed.two.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import ch.android.lib.util.Consts;

class DataTable
{
	private static final String DATABASE_TABLE_NAME = "data_table";
	public static final String KEY_NAME = "name";
	public static final String KEY_DATA	= "value";
	private static final String CREATE_TABLE =
		"CREATE TABLE IF NOT EXISTS "+DATABASE_TABLE_NAME+"("
		+KEY_NAME+" varchar, "
		+KEY_DATA+" blob"
		+")";

	private final SQLiteDatabase m_db;

	public DataTable (SQLiteDatabase db_)
	{
		m_db = db_;
		m_db.execSQL(CREATE_TABLE);
		if(Consts.DEBUG)
		{
			printTable();
		}
	}
	/**
	 * Empty, so the debug call in the constructor has no effect.
	 */
	public void printTable()
	{
	}

	public byte[] getValue (String _name)
	{
		byte[] result = null;

		// String.valueOf turns a null name into the text "null". Because the name column has no
		// unique constraint, moveToFirst takes whichever matching row is returned first.
		final Cursor cursor = m_db.query(DATABASE_TABLE_NAME, new String[] { KEY_DATA }, KEY_NAME+" = ?", new String[] { String.valueOf(_name) }, null, null, null);

		if (! cursor.moveToFirst())
		{
			cursor.close();
		}
		else
		{
			result = cursor.getBlob(0);

			cursor.close();
		}
		return result;
	}

	public boolean setValue (String _name, byte[] _data)
	{
		boolean result = true;

		final ContentValues cv = new ContentValues();
		cv.put(KEY_DATA, _data);

		// update returns the number of rows changed. Zero means the name is absent, so the name
		// column is added and the row is inserted instead.
		if (m_db.update(DATABASE_TABLE_NAME, cv, KEY_NAME+" = ?", new String[] { String.valueOf(_name) }) <= 0)
		{
			cv.put(KEY_NAME, _name);
			// insert returns -1 when it fails.
			if (m_db.insert(DATABASE_TABLE_NAME, null, cv) <= -1L)
			{
				result = false;
				Log.e("DB", "save failed. "+ _name+", "+_data);
			}
		}

		return result;
	}

	public boolean delete(String _name)
	{
		boolean result = true;
		// Returns false whenever no row matched, not only when an error occurred.
		if(m_db.delete(DATABASE_TABLE_NAME, KEY_NAME+" = ?", new String[] { String.valueOf(_name) }) <= 0)
		{
			result = false;
			Log.e("DB", "DataTable.delete is failed.");
		}
		return result;
	}
}
