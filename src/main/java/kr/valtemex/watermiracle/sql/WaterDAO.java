/*
 * Records water intake in tbHistory. Each row holds the calendar year, the 1-based month and day,
 * RegDate as epoch milliseconds, and an amount in WaterLiter. open() builds the object around a
 * writable database from WaterDbHelper, and close() releases it. Returned Cursors belong to the
 * caller. insert() logs a drink at the current time, and update() inserts or edits a row from
 * values the caller supplies. The selects filter by id or time range, group a month by day, or
 * total today or all time. Exceptions are printed and mapped to null, false or 0.
 */
package kr.valtemex.watermiracle.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class WaterDAO 
{
	private WaterDbHelper helper;
	private SQLiteDatabase db;
	
	private WaterDAO(Context context)
	{
		helper = new WaterDbHelper(context);
		db = helper.getWritableDatabase();
	}
	
	public static WaterDAO open(Context context)
	{
		return new WaterDAO(context);
	}
	
	public void close() 
    {  
        helper.close(); 
    }
	
	/**
	 * Each filter is optional: a non-positive _id, StartDate or EndDate is skipped. Both date
	 * bounds are inclusive, and rows come newest first by _id.
	 */
	public Cursor select(int _id, long StartDate, long EndDate)
	{
		Cursor cur = null;
		
		try
		{
			String sql = "SELECT _id, RegDate, WaterLiter FROM tbHistory WHERE ((1)) ";
			
			if ( _id > 0 )		{ sql += "AND _id = "			+ _id			+ " "; }
			if ( StartDate > 0)	{ sql += "AND RegDate >= "		+ StartDate		+ " "; }
			if ( EndDate > 0)	{ sql += "AND RegDate <= "		+ EndDate		+ " "; }
			
			sql += "ORDER BY _id DESC ";
			
			cur = db.rawQuery(sql, null);
		}
		catch (Exception e)
		{ e.printStackTrace(); }
		
		return cur;
	}		
	
	/**
	 * month must be 1-based, as insert() stores it. The query returns one row per day that has
	 * entries, with that day's total and its number of entries. Days without entries are absent
	 * rather than zero.
	 */
	public Cursor select_month(int year, int month)
	{
		Cursor cur = null;
		
		try
		{
			Log.d("select_month", year + "년 " + month + "월 합계 가져오기");
			
			String sql = "SELECT RegDay, SUM(WaterLiter) AS WaterLiter, COUNT(*) AS WaterCount FROM tbHistory " +
						 "WHERE RegYear = " + year + " AND RegMonth = " + month + " " +
						 "GROUP BY RegDay ";
			
			cur = db.rawQuery(sql, null);
		
			Log.d("select_month", "count: " + cur.getCount());		
		}
		catch (Exception e)
		{
			Log.d("select_month", "오류");
			e.printStackTrace(); 
		}
		
		return cur;
	}
	
	/**
	 * Sums WaterLiter over rows whose RegDate is after today's local 00:00:00.000. The loop ends
	 * holding the single aggregate row's value.
	 */
	public int select_today()
	{
		int result = 0;
		
		GregorianCalendar cal = new GregorianCalendar();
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
	 * Totals WaterLiter over every row in the table, read as an int by getInt.
	 */
	public int select_sum()
	{
		int result = 0;
		
		try
		{
			String sql = "SELECT SUM(WaterLiter) AS SumLiter FROM tbHistory ";
			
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
		
	public boolean insert(int WaterLiter)
	{
		boolean bResult = false;
		
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(System.currentTimeMillis());
		
		try
		{
			String sql = "INSERT INTO tbHistory VALUES(null, ?, ?, ?, ?, ?) ";
			
			// The date parts and RegDate come from one calendar instant, so they always agree.
			// MONTH + 1 makes the stored month 1-based.
			Object[] params = { cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), cal.getTimeInMillis(), WaterLiter };
			
			db.execSQL(sql, params);
			
			bResult = true;
		}
		catch (Exception e)
		{ e.printStackTrace(); }
		
		return bResult;
	}
	
	/**
	 * RegMonth is taken 0-based, as Calendar.MONTH gives it, and stored plus one, so passing 11
	 * stores 12. An _id of 0 inserts a new row instead of updating.
	 */
	public boolean update(int _id, int RegYear, int RegMonth, int RegDay, long RegDate, int WaterLiter)
	{
		boolean bResult = false;
		
		try
		{
			String sql = "";
			Object[] params = null;
			
			if(_id == 0)
			{
				sql = "INSERT INTO tbHistory(_id, RegYear, RegMonth, RegDay, RegDate, WaterLiter) VALUES(null, ?, ?, ?, ?, ?) ";				
				params = new Object[] { RegYear, RegMonth + 1, RegDay, RegDate, WaterLiter };
			}
			else
			{
				sql = "UPDATE tbHistory SET RegYear = ?, RegMonth = ?, RegDay = ?, RegDate = ?, WaterLiter = ? WHERE _id = ? ";
				params = new Object[] { RegYear, RegMonth + 1, RegDay, RegDate, WaterLiter, _id };
			}
									
			db.execSQL(sql, params);
			
			bResult = true;
		}
		catch (Exception e)
		{ e.printStackTrace(); }
		
		return bResult;
	}
	
	/**
	 * Returns true whenever the statement runs, even if no row matched the id.
	 */
	public boolean delete(int _id)
	{
		boolean bResult = false;
		
		try
		{
			String sql = "DELETE FROM tbHistory WHERE _id = " + _id + " ";
			
			db.execSQL(sql);
			
			bResult = true;			
		}
		catch (Exception e)
		{ e.printStackTrace(); }

		return bResult;
	}
}
