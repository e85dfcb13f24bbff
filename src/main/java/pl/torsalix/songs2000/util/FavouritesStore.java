/*
 * Keeps favourite song numbers in the favourites table; every call opens the database, does one
 * query or change and closes it again, so no connection is shared between calls. A list read once
 * by getFavourites can be checked row by row with isFavourite without further queries.
 */
package pl.torsalix.songs2000.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite songs' numbers, kept in the database that {@link DataInstaller} creates.
 */
public final class FavouritesStore {
	static final String DATABASE = "favourites.db";
	static final String TABLE = "favourites";
	static final String NUMBER = "number";

	private final Context context;

	public FavouritesStore(Context context) {
		this.context = context;
	}

	private SQLiteDatabase open() {
		return context.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
	}

	/**
	 * @return the favourite numbers in ascending order
	 */
	public List<Integer> getFavourites() {
		final List<Integer> favourites = new ArrayList<Integer>();
		final SQLiteDatabase db = open();
		// Ordered by the number column, so the list comes back ascending, for example 2 then 5.
		final Cursor cursor = db.query(TABLE, new String[] {NUMBER}, null, null, null, null, NUMBER);
		while (cursor.moveToNext()) favourites.add(cursor.getInt(0));
		cursor.close();
		db.close();
		return favourites;
	}

	public boolean contains(int number) {
		final SQLiteDatabase db = open();
		final Cursor cursor = db.query(TABLE, new String[] {NUMBER}, NUMBER + " = ?",
				new String[] {Integer.toString(number)}, null, null, null);
		// moveToFirst is true only when a row matched.
		final boolean found = cursor.moveToFirst();
		cursor.close();
		db.close();
		return found;
	}

	/**
	 * Looks the number up in a list already read by {@link #getFavourites()}.
	 */
	public boolean isFavourite(int number, List<Integer> favourites) {
		return favourites.contains(number);
	}

	public void add(String number) {
		final ContentValues values = new ContentValues();
		// Non-digit text throws NumberFormatException; because the number is the primary key,
		// adding a number already present makes insert fail and return -1, leaving one row.
		values.put(NUMBER, Integer.parseInt(number));
		final SQLiteDatabase db = open();
		db.insert(TABLE, null, values);
		db.close();
	}

	public void remove(String number) {
		final SQLiteDatabase db = open();
		// The text is bound as given, without parsing; a number not stored deletes nothing.
		db.delete(TABLE, NUMBER + " = ?", new String[] {number});
		db.close();
	}

	public void deleteAll() {
		final SQLiteDatabase db = open();
		// No where clause, so every row goes while the table itself stays.
		db.delete(TABLE, null, null);
		db.close();
	}
}
