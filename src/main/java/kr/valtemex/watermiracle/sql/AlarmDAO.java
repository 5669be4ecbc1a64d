/*
 * Reads and writes tbAlarm, where each row is a reminder time with seven day-of-week flags. open()
 * builds the object, and its constructor takes a writable database from WaterDbHelper that every
 * method uses until close(). The select methods return Cursors that the caller keeps and must
 * close. select_current() matches the present hour, minute and weekday, and insert() also performs
 * updates when given a non-zero id. Exceptions are caught and turned into a null Cursor, false or
 * 0.
 */
package kr.valtemex.watermiracle.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AlarmDAO 
{
	private WaterDbHelper helper;
	private SQLiteDatabase db;
	
	/**
	 * Private, so instances come only from open(). Getting the writable database here makes
	 * WaterDbHelper create or upgrade the schema before any query runs.
	 */
	private AlarmDAO(Context context)
	{
		helper = new WaterDbHelper(context);
		db = helper.getWritableDatabase();
	}
	
	public static AlarmDAO open(Context context)
	{
		return new AlarmDAO(context);
	}
	
	/**
	 * Closing the helper also closes the database it opened, so this instance can't run queries
	 * afterwards.
	 */
	public void close() 
    {  
        helper.close(); 
    }
	
	/**
	 * An _id of zero or less drops the id filter, so every alarm comes back ordered by time. The
	 * constant ((1)) condition lets the optional filter start with AND. Returns null if the query
	 * throws.
	 */
	public Cursor select(int _id)
	{
		Cursor cur = null;
		
		try
		{
			String sql = "SELECT _id, AlarmHour, AlarmMinute, SunTF, MonTF, TueTF, WedTF, ThuTF, FriTF, SatTF " +
							"FROM tbAlarm " +
							"WHERE ((1)) ";
			
			if ( _id > 0 )	{ sql += "AND _id = " + _id + " "; } 
			
			sql += "ORDER BY AlarmHour, AlarmMinute ";
			
			cur = db.rawQuery(sql, null);
		}
		catch (Exception e)
		{ e.printStackTrace(); }
		
		return cur;
	}
	
	public Cursor select_current()
	{
		Cursor cursor = null;
		
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(System.currentTimeMillis());
		
		// HOUR_OF_DAY runs from 0 to 23. A check at 14:05 therefore builds AlarmHour = 14 AND
		// AlarmMinute = 5.
		String sql = "SELECT _id FROM tbAlarm WHERE AlarmHour = " + cal.get(GregorianCalendar.HOUR_OF_DAY) + " AND AlarmMinute = " + cal.get(GregorianCalendar.MINUTE) + " ";
		
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching the flag column order. On
		// a Tuesday (3) the query adds TueTF = 1.
		switch(cal.get(GregorianCalendar.DAY_OF_WEEK))
		{
			case 1: sql += "AND SunTF = 1 "; break;
			case 2: sql += "AND MonTF = 1 "; break;
			case 3: sql += "AND TueTF = 1 "; break;
			case 4: sql += "AND WedTF = 1 "; break; 
			case 5: sql += "AND ThuTF = 1 "; break;
			case 6: sql += "AND FriTF = 1 "; break;
			case 7: sql += "AND SatTF = 1 "; break;
		}
		
		try
		{
			Log.d("", "select_current");
			
			cursor = db.rawQuery(sql, null);
		
			Log.d("", "count: " + cursor.getCount());
		}
		catch (Exception e)
		{}
		
		return cursor;
	}
	
	/**
	 * Sums WaterLiter in tbHistory over rows whose RegDate lies after today's midnight. The loop
	 * keeps the value of the last row, and the aggregate query returns one row.
	 */
	public int select_today_count()
	{
		int result = 0;
		
		GregorianCalendar cal = new GregorianCalendar();
		// Resets the calendar to 00:00:00 on the current local date. Together with the next line,
		// this makes the cut-off today's midnight in milliseconds.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		try
		{
			String sql = "SELECT SUM(WaterLiter) AS TodayLiter FROM tbHistory WHERE RegDate > " + cal.getTimeInMillis();
			
			Cursor cur = db.rawQuery(sql, null); 
			
			if ( cur != null && cur.getCount() > 0 )
			{
				while ( cur.moveToNext() )
				{
					result = cur.getInt(0);
				}
			}
			if ( cur != null )
				cur.close();
		}
		catch (Exception e)
		{
			result = 0;
			e.printStackTrace(); 
		}
		
		return result; 
	}
		
	/**
	 * An _id of 0 inserts a row with an auto-assigned key. Any other value updates that row, and
	 * the method returns true even if no row has that id. The boolean flags are bound as 1 or 0,
	 * which select_current() compares against.
	 */
	public boolean insert(int _id, int Hour, int Minute, boolean Sun, boolean Mon, boolean Tue, boolean Wed, boolean Thu, boolean Fri, boolean Sat)
	{
		boolean bResult = false;

		try
		{
			String sql = "";
			Object[] params = null;
			
			if(_id == 0)
			{
				sql = "INSERT INTO tbAlarm VALUES(null, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";				
				params = new Object[] { Hour, Minute, Sun, Mon, Tue, Wed, Thu, Fri, Sat };
			}
			else
			{
				sql = "UPDATE tbAlarm SET AlarmHour = ?, AlarmMinute = ?, SunTF = ?, MonTF = ?, TueTF = ?, WedTF = ?, ThuTF = ?, FriTF = ?, SatTF = ? WHERE _id = ? ";				
				params = new Object[] { Hour, Minute, Sun, Mon, Tue, Wed, Thu, Fri, Sat, _id };
			}									
			
			db.execSQL(sql, params);
			
			bResult = true;
		}
		catch (Exception e)
		{ e.printStackTrace(); }
		
		return bResult; 
	}
	
	/**
	 * Returns true whenever the statement runs, including when no row had that id.
	 */
	public boolean delete(int _id)
	{
		boolean bResult = false;
		
		try
		{
			String sql = "DELETE FROM tbAlarm WHERE _id = " + _id + " ";
			
			db.execSQL(sql);
			
			bResult = true;			
		}
		catch (Exception e)
		{ e.printStackTrace(); }

		return bResult;
	}
}
