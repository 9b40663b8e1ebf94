/*
 * Opens the app's SQLite database and builds its schema through MySQLfunction on first creation.
 * On a version change it reads the main settings from the old database, drops and rebuilds
 * everything, and holds those settings in a static field until getBaseSettings hands them out
 * once.
 */
package system;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

import utils.MySQLfunction;

@SuppressWarnings("rawtypes")
public class MySQLiteHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "galverix.db";
	private static final int DATABASE_VERSION = 1;
	// onUpgrade elott mentett beallitasok, az elso getBaseSettings hivas adja at (es torli)
	private static HashMap savedSettings = null;

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		new MySQLfunction().createDatabase(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		MySQLfunction mysql = new MySQLfunction();
		// Read before dropDatabase, since after the drop the old settings can no longer be read
		// from this database.
		savedSettings = mysql.getMainSettings(db);
		mysql.dropDatabase(db);
		onCreate(db);
	}

	/**
	 * Returns null when no upgrade has run since the last call; a second call after one upgrade
	 * also returns null.
	 */
	public HashMap getBaseSettings() {
		HashMap settings = savedSettings;
		savedSettings = null;
		return settings;
	}
}
