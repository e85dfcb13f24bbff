/*
 * Checks the main window: the first list shown, the part navigator, volume key handling, opening
 * lyrics, favourite checkboxes, the favourites window and the close confirmation. The sample
 * songbook has three songs per part, matching PART_ENDS, so part N lists songs 3N-2 to 3N. Each
 * test starts afresh through Songbook.start and reads the stores directly to compare what the
 * windows saved.
 */
package pl.torsalix.songs2000;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pl.torsalix.songs2000.util.AppUtils;
import pl.torsalix.songs2000.util.FavouritesStore;
import pl.torsalix.songs2000.util.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class MainWindowTest {
	@Test
	public void startShowsPartOneAndCreatesTheFavouritesDatabase() {
		final MainActivity main = Songbook.start().get();
		// On the first start, part 1 shows songs 1 to 3.
		assertEquals(asList("1. Poranna zorza", "2. Kawa na progu", "3. Rosa. Piosenka o świcie"),
				Songbook.rows(main.findViewById(R.id.mainLst)));
		// State 1 means the favourites database was created on this first start, and its table is
		// still empty.
		assertEquals(1, SettingsStore.getInstance(main).getDatabaseState());
		assertEquals(Collections.emptyList(), new FavouritesStore(main).getFavourites());
	}

	@Test
	public void navigatorPicksAPart() {
		final MainActivity main = Songbook.start().get();
		((Spinner) main.findViewById(R.id.mainNav)).setSelection(2);
		// The spinner's selection reaches its listener through the main looper, so the queue is
		// run before the rows are read.
		Songbook.idle();
		final ListView list = main.findViewById(R.id.mainLst);
		// Position 2 is the third part, songs 7 to 9 (6 < n ≤ 9).
		assertEquals(asList("7. Żółta hala", "8. Szczyt", "9. Górski potok"), Songbook.rows(list));
		// Each row carries its own favourite checkbox.
		assertTrue(list.getChildAt(0).findViewById(R.id.mainFav) instanceof CheckBox);
	}

	@Test
	public void volumeKeysAreKeptFromTheVolume() {
		final MainActivity main = Songbook.start().get();
		// true means the window consumed the key, so the volume keys never reach the volume; other
		// keys, such as A, pass on with false.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}

	@Test
	public void rowTapOpensTheLyrics() {
		final MainActivity main = Songbook.start().get();
		// Position 1 is song 2, and the lyrics window takes "N. Title" as its title.
		Songbook.tapRow(main.findViewById(R.id.mainLst), 1);
		final LyricsActivity lyrics = Songbook.follow(LyricsActivity.class).get();
		assertEquals("2. Kawa na progu", lyrics.getTitle().toString());
		assertTrue(((TextView) lyrics.findViewById(R.id.lyrics)).getText().toString()
				.startsWith("Na progu stoi kubek kawy,\npara leci ku jaskółkom.\n"));
	}

	@Test
	public void rowCheckboxAddsAndRemovesAFavouriteThatOutlivesTheWindow() {
		final ActivityController<MainActivity> controller = Songbook.start();
		final ListView list = controller.get().findViewById(R.id.mainLst);
		final FavouritesStore store = new FavouritesStore(controller.get());
		// Clicking row 0's checkbox stores song 1.
		list.getChildAt(0).findViewById(R.id.mainFav).performClick();
		assertEquals(asList(1), store.getFavourites());

		// Song 2 becomes a favourite in another window; coming back shows both.
		store.add("2");
		// The full stop-and-restart cycle makes the window read the favourites again, so both song
		// 1 and song 2 show checked.
		controller.pause().stop().restart().start().resume();
		Songbook.idle();
		assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.mainFav)).isChecked());
		assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.mainFav)).isChecked());
		assertFalse(((CheckBox) list.getChildAt(2).findViewById(R.id.mainFav)).isChecked());

		// Unchecking removes only song 1 and leaves 2.
		list.getChildAt(0).findViewById(R.id.mainFav).performClick();
		assertEquals(asList(2), store.getFavourites());
	}

	@Test
	public void favouritesWindowListsByNumberOrSaysItIsEmpty() {
		final MainActivity main = Songbook.start().get();
		shadowOf(main).clickMenuItem(R.id.action_fav);
		// With no favourites, the window shows a dialog saying the list is empty.
		Songbook.follow(FavouritesActivity.class);
		assertEquals(main.getString(R.string.misc_empty),
				shadowOf(Songbook.latestDialog()).getMessage().toString());

		new FavouritesStore(main).add("5");
		new FavouritesStore(main).add("2");
		new FavouritesStore(main).add("100"); // not in the sample songbook, so left out
		shadowOf(main).clickMenuItem(R.id.action_fav);
		final ListView list = Songbook.follow(FavouritesActivity.class).get().findViewById(R.id.favLst);
		// Listed by ascending number, 2 before 5, though 5 was added first; 100 has no song and is
		// left out.
		assertEquals(asList("2. Kawa na progu", "5. Stary most"), Songbook.rows(list));
		// Row 1 is song 5.
		Songbook.tapRow(list, 1);
		assertEquals("5. Stary most", Songbook.follow(LyricsActivity.class).get().getTitle().toString());
	}

	@Test
	public void closeAsksFirst() {
		final MainActivity main = Songbook.start().get();
		shadowOf(main).clickMenuItem(R.id.action_close);
		final AlertDialog dialog = Songbook.latestDialog();
		assertTrue(dialog.isShowing());
		// The close warning is on by default, so the close item asks first.
		assertEquals(main.getString(R.string.misc_close), shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void confirmationIsAskedOnlyWhileTheCloseWarningIsOn() {
		final MainActivity main = Songbook.start().get();
		final boolean[] ran = {false};
		final Runnable close = () -> ran[0] = true;
		// setEnabled without save is enough, because AppUtils reads the same instance.
		SettingsStore.getInstance(main).setEnabled(0, false);
		AppUtils.showConfirmDialog(main, R.string.misc_close, 0, close);
		assertTrue(ran[0]);
		// No dialog was created at all.
		assertEquals(null, Songbook.latestDialog());

		ran[0] = false;
		SettingsStore.getInstance(main).setEnabled(0, true);
		// Message 0 gives a dialog with a title only, and the action waits for OK.
		AppUtils.showConfirmDialog(main, R.string.misc_close, 0, close);
		assertFalse(ran[0]);
		Songbook.press(Songbook.latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(ran[0]);
	}
}
