/*
 * Drives the lyrics window opened from the main list: the favourite menu item, the hidden controls
 * of a song without a file, and the melody buttons. Song 1 is reached by tapping the first row of
 * part 1. Each reopening starts a new main window, but the favourites database stays, so state set
 * in one window shows in the next.
 */
package pl.torsalix.songs2000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pl.torsalix.songs2000.util.FavouritesStore;

@RunWith(RobolectricTestRunner.class)
public class LyricsWindowTest {
	/** Opens the first song of part 1 from the main window. */
	private static ActivityController<LyricsActivity> openFirstSong() {
		final MainActivity main = Songbook.start().get();
		// Row 0 of part 1 is song 1, which the favourite checks below look up by number.
		Songbook.tapRow(main.findViewById(R.id.mainLst), 0);
		return Songbook.follow(LyricsActivity.class);
	}

	@Test
	public void menuItemSwitchesTheFavourite() {
		final LyricsActivity lyrics = openFirstSong().get();
		final MenuItem item = shadowOf(lyrics).getOptionsMenu().findItem(R.id.action_fav);
		assertEquals(lyrics.getString(R.string.lyrics_fav), item.getTitle().toString());

		shadowOf(lyrics).clickMenuItem(R.id.action_fav);
		// The click stores the favourite at once, as a fresh store can see.
		assertTrue(new FavouritesStore(lyrics).contains(1));
		assertEquals(lyrics.getString(R.string.lyrics_unfav), item.getTitle().toString());
		assertEquals(R.drawable.fav_chck, Songbook.resourceOf(item.getIcon()));

		// Opened again, the window starts in the favourite state, and the item removes it.
		final LyricsActivity again = openFirstSong().get();
		final MenuItem unfav = shadowOf(again).getOptionsMenu().findItem(R.id.action_fav);
		assertEquals(again.getString(R.string.lyrics_unfav), unfav.getTitle().toString());
		shadowOf(again).clickMenuItem(R.id.action_fav);
		assertFalse(new FavouritesStore(again).contains(1));
		assertEquals(again.getString(R.string.lyrics_fav), unfav.getTitle().toString());
		assertEquals(R.drawable.main_fav, Songbook.resourceOf(unfav.getIcon()));
	}

	@Test
	public void aSongWhoseFileCannotBeReadShowsNoMelodyControls() {
		final MainActivity main = Songbook.start().get();
		shadowOf(main).clickMenuItem(R.id.action_search);
		final AlertDialog dialog = Songbook.latestDialog();
		((EditText) dialog.findViewById(R.id.searchSn)).setText("100");
		// Number 100 passes the range check but has no file in the sample songbook, so the window
		// that opens has nothing to play.
		Songbook.press(dialog, AlertDialog.BUTTON_POSITIVE);
		final LyricsActivity lyrics = Songbook.follow(LyricsActivity.class).get();
		assertEquals(View.GONE, lyrics.findViewById(R.id.lyrControls).getVisibility());
	}

	@Test
	public void melodyPlaysPausesStopsAndEnds() {
		final ActivityController<LyricsActivity> controller = openFirstSong();
		final LyricsActivity lyrics = controller.get();
		final ImageButton play = lyrics.findViewById(R.id.play);
		final ImageButton stop = lyrics.findViewById(R.id.stop);
		// Stop before any play does nothing, so no toast appears; a long click shows the button's
		// name as a toast.
		stop.performClick();
		assertNull("nothing to stop before the melody has played", ShadowToast.getLatestToast());
		stop.performLongClick();
		assertEquals(lyrics.getString(R.string.lyrics_stop), ShadowToast.getTextOfLatestToast());

		play.performClick();
		assertEquals(R.drawable.ic_pause, Songbook.resourceOf(play.getDrawable()));
		play.performLongClick();
		assertEquals(lyrics.getString(R.string.lyrics_pause), ShadowToast.getTextOfLatestToast());
		// Lets 300 ms of the melody pass, so stop acts on a playing melody.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		stop.performClick();
		assertEquals(lyrics.getString(R.string.lyrics_stopped), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_play, Songbook.resourceOf(play.getDrawable()));

		// Leaving the window pauses the melody.
		play.performClick();
		// controller.pause runs the window's onPause, which puts the play icon back.
		controller.pause();
		assertEquals(R.drawable.ic_play, Songbook.resourceOf(play.getDrawable()));
		controller.resume();

		play.performClick();
		// Two seconds outlasts the one-second melody set up in Songbook.follow, so the end is
		// reached and the button shows its finished icon.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(R.drawable.abc_ic_go, Songbook.resourceOf(play.getDrawable()));
	}
}
