/*
 * Robolectric tests of the water database's care. They back it up to external storage and restore
 * it through a confirm screen, export a cursor to a CSV file, and open databases at schema
 * versions 1 and 2 through HealthDAO so the upgrade runs. The DAOs are opened and closed around
 * each step, so every read sees the database as it is on disk.
 */
package kr.valtemex.watermiracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import kr.valtemex.watermiracle.lib.AlertDialogActivity;
import kr.valtemex.watermiracle.lib.NowBackup;
import kr.valtemex.watermiracle.sql.HealthDAO;
import kr.valtemex.watermiracle.sql.WaterDAO;

public class DatabaseTest extends AppTest {

	/**
	 * Returns the total amount from select_sum, not a row count: two drinks of 200 and 300 give
	 * 500.
	 */
	private int records() {
		WaterDAO dao = WaterDAO.open(app);
		int sum = dao.select_sum();
		dao.close();
		return sum;
	}

	private File backup() {
		return new File(Environment.getExternalStorageDirectory(), "water.db");
	}

	/**
	 * Restore asks for confirmation first; handing back RESULT_OK with an empty intent stands in
	 * for the user agreeing.
	 */
	private void restore(MainActivity main) {
		click(main, R.id.btnRestore);
		Intent confirm = next(main);
		assertEquals(AlertDialogActivity.class.getName(), confirm.getComponent().getClassName());
		result(main, confirm, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void backupCopiesTheDatabaseAndRestoreBringsItBack() {
		WaterDAO dao = WaterDAO.open(app);
		// In a fresh database these rows get ids 1 (200) and 2 (300).
		dao.insert(200);
		dao.insert(300);
		dao.close();
		MainActivity main = main(4);

		click(main, R.id.btnBackup);
		assertTrue(backup().length() > 0);
		assertTrue(alertMessage().startsWith("백업이 완료되었습니다."));

		dao = WaterDAO.open(app);
		// Removes the 300 row after the backup, so the total drops to 200 and only a restore can
		// bring it back.
		dao.delete(2);
		dao.close();
		assertEquals(200, records());
		restore(main);
		assertEquals("백업 파일 복구가 완료되었습니다.", ShadowToast.getTextOfLatestToast());
		// The restored file holds both rows again: 200 + 300 = 500.
		assertEquals(500, records());
	}

	@Test
	public void restoreWithoutABackupShowsTheFailure() {
		// Each test starts with empty external storage, so no backup file exists.
		assertFalse(backup().exists());
		restore(main(4));
		assertTrue(alertMessage().startsWith("복구에 실패하였습니다."));
	}

	@Test
	public void csvExportWritesTheCursorToExternalStorage() throws Exception {
		WaterDAO dao = WaterDAO.open(app);
		dao.insert(250);
		// The same arguments that HistoryTest.count uses to read every row.
		Cursor cur = dao.select(0, 0, 0);
		new NowBackup(app).excel("history", cur);
		cur.close();
		dao.close();

		String[] lines = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "history.csv").toPath()),
				Charset.forName("EUC-KR")).split("\n");
		assertEquals("_id,RegDate,WaterLiter", lines[0]);
		// The header is written bare, while each value is quoted; RegDate is stored as 13 digits
		// of epoch milliseconds.
		assertTrue(lines[1].matches("\"1\",\"\\d{13}\",\"250\""));
		// A header plus one row for the one drink.
		assertEquals(2, lines.length);

		// A date kept as an integer of epoch milliseconds is written whole.
		MatrixCursor dates = new MatrixCursor(new String[] { "RegDate" });
		dates.addRow(new Object[] { 1388534400000L });
		new NowBackup(app).excel("dates", dates);
		assertEquals("RegDate\n\"1388534400000\"\n",
				new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "dates.csv").toPath()), "EUC-KR"));
	}

	@Test
	public void upgradeFromVersionsOneAndTwoKeepsRecordsAndAddsHealth() {
		// Writes a version 1 database by hand: only tbHistory, with no health table.
		File file = app.getDatabasePath("water.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE tbHistory(_id INTEGER PRIMARY KEY AUTOINCREMENT, RegYear INTEGER, RegMonth INTEGER, RegDay INTEGER, RegDate TEXT, WaterLiter INTEGER)");
		db.execSQL("INSERT INTO tbHistory VALUES(null, 2014, 1, 1, '1388534400000', 150)");
		db.setVersion(1);
		db.close();
		HealthDAO health = HealthDAO.open(app);
		// Opening through HealthDAO upgrades the file, so inserting a health record succeeds.
		assertTrue(health.insert(0, 170, 60, "v1"));
		health.close();
		// The upgrade keeps the old history row of 150.
		assertEquals(150, records());

		assertTrue(file.delete());
		db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// The version 2 layout has tbHealth but no EtcMemo column.
		db.execSQL("CREATE TABLE tbHealth(_id INTEGER PRIMARY KEY AUTOINCREMENT, RegYear INTEGER, RegMonth INTEGER, RegDay INTEGER, Width INTEGER, Weight INTEGER)");
		db.execSQL("INSERT INTO tbHealth VALUES(null, 2014, 2, 3, 180, 80)");
		db.setVersion(2);
		db.close();
		health = HealthDAO.open(app);
		Cursor cur = health.select(0, 2014, 0);
		assertTrue(cur.moveToFirst());
		assertEquals(80, cur.getInt(cur.getColumnIndex("Weight")));
		// After the upgrade a row from the old table reads EtcMemo as "", not null.
		assertEquals("", cur.getString(cur.getColumnIndex("EtcMemo")));
		cur.close();
		health.close();
	}
}
