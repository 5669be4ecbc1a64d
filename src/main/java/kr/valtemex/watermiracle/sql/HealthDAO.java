/*
 * Stores body measurements in tbHealth: each row holds the date it was recorded, a Width, a Weight
 * and a free memo. open() builds the object around a writable database from WaterDbHelper, which
 * stays open until close(). The select methods return Cursors that the caller owns. insert()
 * stamps new rows with today's year, month and day, while a non-zero id rewrites only the
 * measurements and memo. Errors are printed and become a null Cursor or false.
 */
package kr.valtemex.watermiracle.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class HealthDAO 
{
	private WaterDbHelper helper;
	private SQLiteDatabase db;
	
	private HealthDAO(Context context)
	{
		helper = new WaterDbHelper(context);
		db = helper.getWritableDatabase();
	}
	
	public static HealthDAO open(Context context)
	{
		return new HealthDAO(context);
	}
	
	public void close() 
    {  
        helper.close(); 
    }
	
	/**
	 * A parameter that is zero or less is left out of the WHERE clause. select(0, 0, 0) returns
	 * every row ordered by date, and a positive RegMonth on its own matches that month in every
	 * year. IFNULL turns a missing memo into an empty string.
	 */
	public Cursor select(int _id, int RegYear, int RegMonth)
	{
		Cursor cur = null;
		
		try
		{
			String sql = "SELECT _id, RegYear, RegMonth, RegDay, Width, Weight, IFNULL(EtcMemo, '') EtcMemo FROM tbHealth WHERE ((1)) ";
			
			if ( _id > 0 )		{ sql += "AND _id = "		+ _id		+ " "; } 
			if ( RegYear > 0)	{ sql += "AND RegYear = "	+ RegYear	+ " "; } 
			if ( RegMonth > 0)	{ sql += "AND RegMonth = "	+ RegMonth	+ " "; } 
			
			sql += "ORDER BY RegYear, RegMonth, RegDay ";
			
			cur = db.rawQuery(sql, null);
		}
		catch (Exception e)
		{ e.printStackTrace(); }
		
		return cur;
	}
	
	public Cursor select_recent()
	{
		Cursor cur = null;
		
		try
		{
			// Takes the row with the highest _id, which is the newest entry because _id is
			// AUTOINCREMENT. The Cursor is empty when the table has no rows.
			String sql = "SELECT Width, Weight, IFNULL(EtcMemo, '') EtcMemo FROM tbHealth WHERE ((1)) ORDER BY _id DESC LIMIT 1 ";
			
			cur = db.rawQuery(sql, null);
		}
		catch (Exception e)
		{ e.printStackTrace(); }
		
		return cur;
	}
			
	public boolean insert(int _id, float Width, float Weight, String EtcMemo)
	{
		boolean bResult = false;
		
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(System.currentTimeMillis());
		
		try
		{
			String sql = "";
			Object[] params = null;
			
			if(_id == 0)
			{
				sql = "INSERT INTO tbHealth VALUES(null, ?, ?, ?, ?, ?, ?) ";				
				// Calendar.MONTH counts from 0, so adding 1 stores January as 1, in line with the
				// RegMonth filter in select().
				params = new Object[] { cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), Width, Weight, EtcMemo };
			}
			else
			{
				// An update keeps the row's original RegYear, RegMonth and RegDay.
				sql = "UPDATE tbHealth SET Width = ?, Weight = ?, EtcMemo = ? WHERE _id = ? ";
				params = new Object[] { Width, Weight, EtcMemo, _id };
			}
						
			db.execSQL(sql, params);
			
			bResult = true;
		}
		catch (Exception e)
		{ e.printStackTrace(); }
		
		return bResult;
	}
			
	public boolean delete(int _id)
	{
		boolean bResult = false;
		
		try
		{
			String sql = "DELETE FROM tbHealth WHERE _id = " + _id + " ";
			
			db.execSQL(sql);
			
			bResult = true;			
		}
		catch (Exception e)
		{ e.printStackTrace(); }

		return bResult;
	}
}
