/*
 * Exercises the search dialog from the main window: number search with regular and supplement
 * numbering, range checks, title search order, favourites first, Polish letters, frequent words
 * and the search in song content. A number search is judged by the intent it starts, whose "title"
 * extra is the song path. A text search is judged by the rows of the search results window.
 */
package pl.torsalix.songs2000;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pl.torsalix.songs2000.util.FavouritesStore;
import pl.torsalix.songs2000.util.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private MainActivity main;
	private AlertDialog dialog;

	private void openDialog() {
		main = Songbook.start().get();
		shadowOf(main).clickMenuItem(R.id.action_search);
		// The dialog stays open across searches, so one test can search several times.
		dialog = Songbook.latestDialog();
	}

	private void pickSupplement(boolean on) {
		((Spinner) dialog.findViewById(R.id.searchType)).setSelection(on ? 1 : 0);
		Songbook.idle();
	}

	/** Types a number and searches; returns the song file opened, or null. */
	private String searchNumber(String number) {
		((EditText) dialog.findViewById(R.id.searchSn)).setText(number);
		Songbook.press(dialog, AlertDialog.BUTTON_POSITIVE);
		final Intent song = Songbook.nextStarted();
		// A refused search starts nothing, so the queue gives null.
		return song == null ? null : song.getStringExtra("title");
	}

	private String latestMessage() {
		return shadowOf(Songbook.latestDialog()).getMessage().toString();
	}

	/** Searches by title from the dialog, and the song content too when asked; returns the rows found. */
	private List<String> searchText(String keywords, boolean inContent) {
		((EditText) dialog.findViewById(R.id.searchSn)).setText("");
		((EditText) dialog.findViewById(R.id.searchTitle)).setText(keywords);
		((CheckBox) dialog.findViewById(R.id.searchContent)).setChecked(inContent);
		Songbook.press(dialog, AlertDialog.BUTTON_POSITIVE);
		return Songbook.rows(Songbook.follow(SearchActivity.class).get().findViewById(R.id.searchLst));
	}

	@Test
	public void numberSearchOpensTheSong() {
		openDialog();
		assertEquals("part2/0005", searchNumber("5"));
		pickSupplement(true);
		// 5 lies in part 2 (3 < 5 ≤ 6); as a supplement number it becomes 865, past 18, so it
		// lands in part 7.
		assertEquals("supplement 5 is song 865", "part7/0865", searchNumber("5"));

		Songbook.press(dialog, AlertDialog.BUTTON_NEUTRAL);
		// The neutral button shows the help text in a new dialog.
		assertEquals(main.getString(R.string.misc_help), latestMessage());
		Songbook.press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void numbersOutOfRangeAndEmptyInputAreRefused() {
		openDialog();
		final String outOfRange = main.getString(R.string.misc_outOfRange);
		// 0 and 2001 fall outside 1 to 2000, and 861 and 875 are refused too, while 860 and 876 on
		// either side open.
		for (String number : asList("0", "861", "875", "2001")) {
			assertNull(number, searchNumber(number));
			assertEquals(number, outOfRange, latestMessage());
		}
		assertEquals("part7/0860", searchNumber("860"));
		assertEquals("part7/0876", searchNumber("876"));

		pickSupplement(true);
		// Supplement 16 is refused, though supplement 5 was accepted.
		assertNull(searchNumber("16"));
		assertEquals(outOfRange, latestMessage());

		// Back in regular numbering, four digits can be typed again.
		pickSupplement(false);
		assertEquals("part7/2000", searchNumber("2000"));

		((EditText) dialog.findViewById(R.id.searchTitle)).setText("ab");
		// With no number and only two letters of title, the search is refused with the
		// too-few-arguments message.
		assertNull(searchNumber(""));
		assertEquals(main.getString(R.string.misc_tooFewArguments), latestMessage());
	}

	@Test
	public void titleSearchListsPhraseHitsBeforeWordHits() {
		openDialog();
		// Song 20 holds the whole phrase and comes first; song 6 matches only the word "pociąg".
		assertEquals(asList("20. Ostatni pociąg", "6. Pociąg o północy"), searchText("Ostatni pociąg", false));
	}

	@Test
	public void favouritesComeFirstPolishLettersMatchPlainAndFrequentWordsAreLeftOut() {
		openDialog();
		new FavouritesStore(main).add("6");
		// Favourite 6 now comes before 20, and plain "pociag" matches "pociąg".
		assertEquals(asList("6. Pociąg o północy", "20. Ostatni pociąg"), searchText("ostatni pociag", false));

		// Clearing the favourites keeps the next search's order from depending on them.
		new FavouritesStore(main).deleteAll();
		// "noc" is a frequent word, so 21. Dobranoc is no hit.
		assertEquals(asList("6. Pociąg o północy", "20. Ostatni pociąg"), searchText("pociąg noc", false));
	}

	@Test
	public void contentSearchIsWarnedOfWhileSettingOneIsOn() {
		openDialog();
		// The word appears only in song 2's lyrics, so a title search finds nothing and shows no
		// warning.
		assertEquals(asList(), searchText("jaskółkom", false));
		assertNull(ShadowToast.getLatestToast());
		assertEquals(asList("2. Kawa na progu"), searchText("jaskółkom", true));
		// Setting 1 is on by default, so the content search shows the can-take-long toast.
		assertEquals(main.getString(R.string.misc_canTakeLong), ShadowToast.getTextOfLatestToast());

		// The earlier toast is cleared so the assertion can show that none follows.
		ShadowToast.reset();
		SettingsStore.getInstance(main).setEnabled(1, false);
		// Song 4 is found only through its lyrics.
		assertEquals(asList("4. Wędrowiec", "6. Pociąg o północy", "20. Ostatni pociąg"), searchText("pociąg", true));
		assertNull(ShadowToast.getLatestToast());
	}
}
