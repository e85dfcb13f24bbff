/*
 * Creates the favourites table, whose number column is the primary key so each song is stored
 * once, then records database state 1 in SettingsStore. IF NOT EXISTS makes a repeated call
 * harmless, and the state is written only after the table exists.
 */
package pl.torsalix.songs2000.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Creates the favourites database on the first start.
 */
public final class DataInstaller {
	private DataInstaller() {}

	public static void install(Context context) {
		final SQLiteDatabase db = context.openOrCreateDatabase(
				FavouritesStore.DATABASE, Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + FavouritesStore.TABLE
				+ " (" + FavouritesStore.NUMBER + " INTEGER PRIMARY KEY)");
		db.close();
		SettingsStore.getInstance(context).setDatabaseState(1);
	}
}
