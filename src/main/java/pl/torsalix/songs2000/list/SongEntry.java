package pl.torsalix.songs2000.list;

import pl.torsalix.songs2000.util.AppUtils;

/**
 * Holds the number and title of a song.
 */
public final class SongEntry {
	private final String number, title;

	/**
	 * The entry is expected as "number. title". Without ". " there is no split[1], and the call
	 * throws. Only the first ". " splits, so the title may hold more. The number is normalised
	 * through parseSongNumber.
	 */
	public SongEntry(String entry) {
		String[] split = entry.split("\\. ", 2);
		number = Integer.toString(AppUtils.parseSongNumber(split[0]));
		title = split[1];
	}

	public String getNumber() {
		return number;
	}

	public String getTitle() {
		return title;
	}
}
