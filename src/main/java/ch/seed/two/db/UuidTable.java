/*
 * Keeps one random identifier string in its own table under the integer key 0. getValue reads it,
 * and on first use it creates one through the private setValue and reads it back, so the same
 * value lasts across runs. DBAdapter uses it as the install-specific part of its encryption key.
 * When the debug flag is set, the constructor logs every row.
 */
package ch.seed.two.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import ch.android.lib.util.Consts;

import java.util.UUID;

public class UuidTable
{
	private static final String DATABASE_TABLE_NAME = "uuid_table";
	public static final String KEY_NAME = "name";
	public static final String KEY_DATA	= "value";
	private static final String CREATE_TABLE =
		"CREATE TABLE IF NOT EXISTS "+DATABASE_TABLE_NAME+"("
		+KEY_NAME+" integer, "
		+KEY_DATA+" varchar"
		+")";

	private final SQLiteDatabase m_db;

	public UuidTable (SQLiteDatabase db_)
	{
		m_db = db_;
		m_db.execSQL(CREATE_TABLE);
		if(Consts.DEBUG)
		{
			printTable();
		}
	}

	public void printTable()
	{
		final Cursor cursor = m_db.query(DATABASE_TABLE_NAME, null, null, null, null, null, null);
		Log.d("DB", "Check Table : "+DATABASE_TABLE_NAME);
		Log.d("DB", KEY_NAME+"\t\t\t"+KEY_DATA);
		final int size = cursor.getCount();
		// Visits each row by position and logs its integer key and its string value.
		for(int i=0; i<size; ++i)
		{
			cursor.moveToPosition(i);
			final int name = cursor.getInt(0);
			final String data = cursor.getString(1);
			Log.d("DB", name+"\t\t\t"+data);
		}
		cursor.close();
	}

	public String getValue ()
	{
		String result = null;

		final int FOR_UUID = 0;
		// The key is written into the SQL as the literal '0'. Because the column is declared
		// integer, SQLite applies numeric affinity to the literal, so it matches the stored 0.
		Cursor cursor = m_db.query(DATABASE_TABLE_NAME, new String[] { KEY_DATA }, KEY_NAME+" = '"+FOR_UUID+"'", null, null, null, null);

		if (! cursor.moveToFirst())
		{
			cursor.close();
			// If inserting a new identifier fails, the method returns null, and DBAdapter then
			// joins the text "null" into its key.
			if (! setValue())
			{
				Log.e("DB", "LOAD : SELECT : UUID load is failed");
				return result;
			}
			else
			{
				cursor = m_db.query(DATABASE_TABLE_NAME, new String[] { KEY_DATA }, KEY_NAME+" = '"+FOR_UUID+"'", null, null, null, null);
			}
		}
		
		// If the second query also finds no row, result stays null.
		if(cursor.moveToFirst())
		{
			result = cursor.getString(0);
			cursor.close();

			if(Consts.DEBUG)
			{
				Log.i("DB", "LOAD : SELECT : UUID : "+result);
			}
		}
		return result;
	}

	/**
	 * Does not check for an existing row, so each call inserts another one. getValue calls it only
	 * after finding no row.
	 */
	private synchronized boolean setValue ()
	{
		boolean result = false;

		final ContentValues cv = new ContentValues();
		// Only the high 64 bits of a random UUID are kept, written as a signed decimal long, so
		// the value may begin with a minus sign.
		final String uuid = String.valueOf(UUID.randomUUID().getMostSignificantBits());
		final int FOR_UUID = 0;

		cv.put(KEY_NAME, FOR_UUID);
		cv.put(KEY_DATA, uuid);
		if (m_db.insert(DATABASE_TABLE_NAME, null, cv) > -1L)
		{
			if(Consts.DEBUG)
			{
				Log.i("DB", "SAVE : INSERT "+": UUID "+uuid);
			}
			result = true;
		}

		return result;
	}
}
