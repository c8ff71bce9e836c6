/*
 * Process-wide singleton that keeps named byte values in a SQLite file. Each value is encrypted
 * with a key made from a per-install UUID joined to the encrypted line number. The first call to
 * getInstance(Context) opens the database and creates both tables. The no-argument getInstance
 * only returns that instance, so if it runs first it logs an error and returns null. setData and
 * getData wrap DataTable with Crypter, and the seed-point methods store an int behind a name
 * prefix.
 */
package ch.seed.two.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class DBAdapter
{
	public static final String BANNER_INFO = "bannerinfo";
	public static final String BANNER_INFO_UPDATE_TIME = "bannerinfoupdatetime";
	public static final String IAB_SEEDPOINT = "seedPoint";
	public static final String IAB_PROCESSING_SEEDPOINT = "processingSeedPoint";
	public static final String MEMORY_HACK_APPS = "memoryhackapps";
	public static final int IAB_NOT_INITIALIZED = -1;
	public static final int IAB_NOT_PURCHASED = 0;
	public static final int IAB_PURCHASED = 1;

	private static final String DATABASE_NAME = "soundone.db";

	public static final String TYPE_INT = "integer";
	public static final String TYPE_VCHAR = "varchar";
	public static final String TYPE_CHAR = "character";
	public static final String TYPE_BLOB = "blob";

	private final DataTable f_dataTable;
	private final UuidTable f_uuidTable;
	private final String f_uuid;

	private static SQLiteDatabase m_db = null;

	private static DBAdapter m_dbAdapter = null;

	/**
	 * Synchronized, so concurrent first calls create only one adapter; any context passed after
	 * the first call is ignored.
	 */
	public static synchronized DBAdapter getInstance (Context context_)
	{
		if(m_dbAdapter == null)
		{
			m_dbAdapter = new DBAdapter(context_);
		}

		return m_dbAdapter;
	}

	public static synchronized DBAdapter getInstance ()
	{
		if (m_dbAdapter == null)
		{
			Log.e("DB", "DBAdapter is not initalized!!!!");
		}
		return m_dbAdapter;
	}

	private DBAdapter (Context context_)
	{
		final DatabaseHelper dbHelper = new DatabaseHelper(context_, DATABASE_NAME, 1);
		m_db = dbHelper.getWritableDatabase();
		f_dataTable = new DataTable(m_db);
		f_uuidTable = new UuidTable(m_db);

		final TelephonyManager telephonyManager = (TelephonyManager)context_.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = telephonyManager.getLine1Number();
		// A null line number is replaced by a fixed placeholder so a key can still be built. A
		// different line number gives a different key for the same install.
		if(phoneNumber == null)
		{
			phoneNumber = "wifiDevice";
		}
		phoneNumber = Crypter.encrypt(phoneNumber);

		// per-install key: stored UUID followed by the encrypted line number
		f_uuid = f_uuidTable.getValue()+phoneNumber;
	}

	/**
	 * The encrypt-then-decrypt round trip is only a logged self-check; its result does not change
	 * what is stored. If encryption throws, encryptedData stays null and that null is passed to
	 * setValue.
	 */
	public boolean setData (String _name, byte[] _data)
	{
		byte[] encryptedData = null;
		try
		{
			encryptedData = Crypter.encrypt(f_uuid, _data);
			final byte[] decryptedData = Crypter.decrypt(f_uuid, encryptedData);
			if(Arrays.equals(_data, decryptedData))
			{
				Log.e("DB", "encrypt / decrypt is no problem.");
			}
			else
			{
				Log.e("DB", "encrypt / decrypt is problem.");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.e("KD", "FATAL-ERROR : Data is not saved!");
		}

		return f_dataTable.setValue(_name, encryptedData);
	}

	/**
	 * Returns null both when the name has no row and when decryption throws, and callers cannot
	 * tell the two cases apart.
	 */
	public byte[] getData (String _name)
	{
		byte[] bs = null;
		byte[] encryptedData = f_dataTable.getValue(_name);
		if(encryptedData != null)
		{
			try {

				bs = Crypter.decrypt(f_uuid, encryptedData);
			} catch (Exception e) {

				e.printStackTrace();
				Log.e("KD", "FATAL-ERROR : Data is not loaded!");
			}
		}
		return bs;
	}

	/**
	 * Returns false when no row had this name.
	 */
	public boolean deleteData(String _name)
	{
		return f_dataTable.delete(_name);
	}

	public boolean saveSeedPoint(int point)
	{
		// A stored balance that this key cannot decrypt was read as 0, so it is kept, not overwritten.
		if (getData(IAB_SEEDPOINT) == null && f_dataTable.getValue(IAB_SEEDPOINT) != null)
		{
			return false;
		}
		// Record layout: the name's bytes in the platform charset, then a 4-byte big-endian int
		// (ByteBuffer's default order). For an ASCII charset, "seedPoint" is 9 bytes, giving a
		// 13-byte buffer with the point stored at offset 9.
		byte[] nameBytes = IAB_SEEDPOINT.getBytes();
		final ByteBuffer bb = ByteBuffer.allocate(4 + nameBytes.length);

		bb.put(nameBytes);
		bb.putInt(point);
		return setData(IAB_SEEDPOINT, bb.array());
	}

	public int getSeedPoint()
	{
		int i = 0;

		byte[] nameBytes = IAB_SEEDPOINT.getBytes();
		byte[] bytes = getData(IAB_SEEDPOINT);
		if (bytes != null)
		{
			final ByteBuffer bb = ByteBuffer.wrap(bytes);
			// Skips the name prefix by reading it into the local nameBytes copy; its content is
			// not compared. Returns 0 when there is no record or it cannot be decrypted.
			bb.get(nameBytes, 0, nameBytes.length);
			i = bb.getInt();
		}
		return i;
	}
}
