/*
 * Copies the app's SQLite database file water.db between the app's database folder and the root of
 * external storage, and exports a Cursor's rows to a CSV file there. The constructor resolves the
 * database path from the Context; copysd writes the backup and restore copies it back over the
 * live file, each reporting success as a boolean. Errors are caught and printed, not thrown.
 */
package kr.valtemex.watermiracle.lib;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;

public class NowBackup {
	private static String PACKAGE_NAME = "kr.valtemex.watermiracle";
	private static String DB_NAME = "water";
	private File dbFile;
	public NowBackup(Context con) {
		PACKAGE_NAME = con.getPackageName();
		dbFile = con.getDatabasePath(DB_NAME + ".db");
	}
	public boolean restore() {
		boolean bResult = false;
		
		String folderPath = dbFile.getParent();
		String filePath = dbFile.getPath();
		File sd = Environment.getExternalStorageDirectory();
		
		File folder = new File(folderPath);
		File file = new File(filePath);
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = new FileInputStream(sd.getAbsoluteFile() + "/"+DB_NAME+".db");
			BufferedInputStream bis = new BufferedInputStream(is);
			
			// Creates the database folder if absent, and recreates an existing database file empty
			// so the copy starts from zero bytes.
			if(!folder.exists()) folder.mkdirs();
			if(file.exists()) {
				file.delete();
			    file.createNewFile();
			}
			
			fos = new FileOutputStream(file); 
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			byte[] buffer = new byte[1024];
			int read;

			while( (read = bis.read(buffer, 0, 1024)) != -1) {
				bos.write(buffer, 0, read);
			}
			bResult = true;
			bos.flush();
			bos.close();
			fos.close();
			bis.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing again after the closes above does nothing.
			try {
				if(is != null) is.close();
				if(fos != null) fos.close();
			} catch (IOException e) {
			}
		}
		return bResult;
	}
	public boolean copysd() {
		try {
			File sd = Environment.getExternalStorageDirectory();
			Log.d("copysd", "sd: "+sd);
			// Backs up only when external storage is writable and the database exists; otherwise
			// returns false.
			if (sd.canWrite()) {
				Log.d("copysd", "writeable");
				String currentDBPath = dbFile.getPath();
				String backupDBPath = "/"+DB_NAME+".db";
				File currentDB = new File(currentDBPath);
				File backupDB = new File(sd, backupDBPath);

				if (currentDB.exists()) {
					try (FileChannel src = new FileInputStream(currentDB)
							.getChannel();
						FileChannel dst = new FileOutputStream(backupDB)
							.getChannel()) {
						// Copies the whole file from position 0 over any earlier backup;
						// try-with-resources closes both channels even if the transfer throws.
						dst.transferFrom(src, 0, src.size());
					}
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	public void excel(String file, Cursor cur) {
		OutputStreamWriter osw = null;
		try {
			File f;

			FileOutputStream fos;
			StringBuilder sb;


			File sd = Environment.getExternalStorageDirectory();

			f = new File(sd, "/" + file + ".csv");

			fos = new FileOutputStream(f);
			osw = new OutputStreamWriter(fos, "EUC-KR");

			sb = new StringBuilder();
			for (int i = 0; i < cur.getColumnCount(); i++) {
				sb.append(cur.getColumnName(i));
				if (i < cur.getColumnCount() - 1)
					sb.append(",");

			}
			sb.append("\n");
			Log.d("excel", sb.toString());
			osw.write(sb.toString());

			if (sd.canWrite()) {
				while (cur.moveToNext()) {
					sb = new StringBuilder();

					for (int i = 0; i < cur.getColumnCount(); i++) {
						sb.append("\"");
						switch (cur.getType(i)) {
						case Cursor.FIELD_TYPE_INTEGER:
							sb.append("" + cur.getLong(i));
							break;
						case Cursor.FIELD_TYPE_STRING:
							sb.append(cur.getString(i));
							break;
						}
						sb.append("\"");
						if (i < cur.getColumnCount() - 1)
							sb.append(",");

					}
					sb.append("\n");

					Log.d("excel", sb.toString());

					osw.write(sb.toString());
				}
			}

			osw.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the file stream under it too.
			try {
				if (osw != null) osw.close();
			} catch (IOException e) {
			}
		}
	}
}
