/*
 * Holds the five boolean settings in memory, reads them once from the "settings" preferences when
 * an instance is built, and writes them back only on save(). getInstance keeps one instance per
 * application context, so a window that changes a value is seen by the others at once, even before
 * saving. The database state is kept apart and written straight through.
 */
package pl.torsalix.songs2000.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences. By index: 0 close warning,
 * 1 warning before a search in lyrics, 2 fade, 3 lyrics fade, 4 list fade.
 */
public final class SettingsStore {
	private static final int COUNT = 5;
	private static final String DATABASE_STATE = "databaseState";
	private static SettingsStore instance;

	private final Context context;
	private final SharedPreferences preferences;
	private final boolean[] values = new boolean[COUNT];

	private SettingsStore(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// A new install has every setting on.
		for (int i = 0; i < COUNT; ++i) values[i] = preferences.getBoolean("setting" + i, true);
	}

	/**
	 * Returns the one instance for the application that the context belongs to.
	 */
	public static synchronized SettingsStore getInstance(Context context) {
		final Context application = context.getApplicationContext();
		// A different application context, such as a test's wrapper, builds a fresh instance that
		// rereads storage and replaces the old one; changes the old one never saved are lost.
		if (instance == null || instance.context != application) instance = new SettingsStore(application);
		return instance;
	}

	public boolean isEnabled(int index) {
		// An index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
		return values[index];
	}

	/**
	 * Changes one setting; {@link #save()} stores it.
	 */
	public void setEnabled(int index, boolean enabled) {
		values[index] = enabled;
	}

	public void save() {
		final SharedPreferences.Editor editor = preferences.edit();
		// All five are written together, under the keys setting0 to setting4.
		for (int i = 0; i < COUNT; ++i) editor.putBoolean("setting" + i, values[i]);
		// apply writes in the background, while the preferences object shows the new values at
		// once.
		editor.apply();
	}

	/**
	 * @return 0 until {@link DataInstaller} has created the favourites database
	 */
	public int getDatabaseState() {
		return preferences.getInt(DATABASE_STATE, 0);
	}

	void setDatabaseState(int state) {
		// Written at once, without waiting for save().
		preferences.edit().putInt(DATABASE_STATE, state).apply();
	}
}
