/*
 * Creates and migrates water.db, the SQLite file shared by the three DAO classes, at schema
 * version 3. SQLiteOpenHelper calls onCreate for a new database, which builds all three tables in
 * their latest layout and seeds tbAlarm. It calls onUpgrade when an older version is found, which
 * adds what versions 2 and 3 introduced. Both paths must end with the same tbHealth layout, so a
 * new column has to be added in onCreate and also as a new upgrade step.
 */
package kr.valtemex.watermiracle.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WaterDbHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "water.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases with the old
	 * and new values.
	 */
	private static final int DATABASE_VER = 3;
	
	public WaterDbHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VER);
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		String sql;
		
		sql = "CREATE TABLE tbHistory(" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"RegYear INTEGER, " +
				"RegMonth INTEGER, " +
				"RegDay INTEGER, " +
				"RegDate TEXT, " +
				"WaterLiter INTEGER " +
			");";
		db.execSQL(sql);
		
		sql = "CREATE TABLE tbAlarm(" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"AlarmHour INTEGER, " +
				"AlarmMinute INTEGER, " + 
				"SunTF BOOLEAN, " +
				"MonTF BOOLEAN, " +
				"TueTF BOOLEAN, " +
				"WedTF BOOLEAN, " +
				"ThuTF BOOLEAN, " +
				"FriTF BOOLEAN, " +
				"SatTF BOOLEAN " +
			");";
		db.execSQL(sql);
		
		// Seeds thirteen alarms on the hour from 8 through 20, with flags in Sun-to-Sat order. The
		// alarms at 8, 9, 19 and 20 ring Monday to Friday only, and 10 through 18 ring every day.
		sql = "INSERT INTO tbAlarm VALUES(null, 8, 0, 0, 1, 1, 1, 1, 1, 0) ";
		db.execSQL(sql);
		sql = "INSERT INTO tbAlarm VALUES(null, 9, 0, 0, 1, 1, 1, 1, 1, 0) ";
		db.execSQL(sql);
		sql = "INSERT INTO tbAlarm VALUES(null, 10, 0, 1, 1, 1, 1, 1, 1, 1) ";
		db.execSQL(sql);
		sql = "INSERT INTO tbAlarm VALUES(null, 11, 0, 1, 1, 1, 1, 1, 1, 1) ";
		db.execSQL(sql);
		sql = "INSERT INTO tbAlarm VALUES(null, 12, 0, 1, 1, 1, 1, 1, 1, 1) ";
		db.execSQL(sql);
		sql = "INSERT INTO tbAlarm VALUES(null, 13, 0, 1, 1, 1, 1, 1, 1, 1) ";
		db.execSQL(sql);
		sql = "INSERT INTO tbAlarm VALUES(null, 14, 0, 1, 1, 1, 1, 1, 1, 1) ";
		db.execSQL(sql);
		sql = "INSERT INTO tbAlarm VALUES(null, 15, 0, 1, 1, 1, 1, 1, 1, 1) ";
		db.execSQL(sql);
		sql = "INSERT INTO tbAlarm VALUES(null, 16, 0, 1, 1, 1, 1, 1, 1, 1) ";
		db.execSQL(sql);
		sql = "INSERT INTO tbAlarm VALUES(null, 17, 0, 1, 1, 1, 1, 1, 1, 1) ";
		db.execSQL(sql);
		sql = "INSERT INTO tbAlarm VALUES(null, 18, 0, 1, 1, 1, 1, 1, 1, 1) ";
		db.execSQL(sql);
		sql = "INSERT INTO tbAlarm VALUES(null, 19, 0, 0, 1, 1, 1, 1, 1, 0) ";
		db.execSQL(sql);
		sql = "INSERT INTO tbAlarm VALUES(null, 20, 0, 0, 1, 1, 1, 1, 1, 0) ";
		db.execSQL(sql);
						
		// Created here with EtcMemo already present, which matches the layout onUpgrade reaches
		// after both of its steps.
		sql = "CREATE TABLE tbHealth(" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"RegYear INTEGER, " +
				"RegMonth INTEGER, " +
				"RegDay INTEGER, " +
				"Width INTEGER, " +
				"Weight INTEGER, " +
				"EtcMemo TEXT " +
			");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) 
	{
		String sql;
		
		// Steps run in order so that an upgrade can skip versions
		if ( oldVer < 2 && newVer >= 2 )
		{
			// Version 1 databases have no tbHealth at all. It is created here without EtcMemo,
			// which the next step adds.
			sql = "CREATE TABLE tbHealth(" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"RegYear INTEGER, " +
					"RegMonth INTEGER, " +
					"RegDay INTEGER, " +
					"Width INTEGER, " +
					"Weight INTEGER " +
				");";
			db.execSQL(sql);
		}
		
		if ( oldVer < 3 && newVer >= 3 )
		{
			// The new column is NULL on existing rows, which HealthDAO reads through IFNULL.
			sql = "ALTER TABLE tbHealth ADD COLUMN EtcMemo TEXT ";
			db.execSQL(sql);
		}
	}
}
