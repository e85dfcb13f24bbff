/*
 * Checks the settings window against SettingsStore: that box clicks are saved, that the fade box
 * greys and unchecks its two dependent boxes, that each window's background follows its setting,
 * and that deleting all favourites needs confirmation. readBack builds a store that rereads
 * storage, so it shows only what was saved and not the shared instance's memory.
 */
package pl.torsalix.songs2000;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.torsalix.songs2000.util.FavouritesStore;
import pl.torsalix.songs2000.util.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * In setting index order, 0 to 4.
	 */
	private static final int[] BOXES = {R.id.closeWarn, R.id.inContentWarn, R.id.fade, R.id.lyricsFade, R.id.listFade};

	private static SettingsActivity openSettings(MainActivity main) {
		shadowOf(main).clickMenuItem(R.id.action_settings);
		return Songbook.follow(SettingsActivity.class).get();
	}

	/** The settings as a new start of the app reads them back from storage. */
	private static SettingsStore readBack(final Context context) {
		// The wrapper answers as its own application context, so getInstance sees a new context
		// and builds a fresh instance from storage.
		return SettingsStore.getInstance(new ContextWrapper(context) {
			@Override
			public Context getApplicationContext() {
				return this;
			}
		});
	}

	private static int background(Activity activity) {
		// The decor view's background is what AppUtils.applyFade sets on the window.
		return Songbook.resourceOf(activity.getWindow().getDecorView().getBackground());
	}

	@Test
	public void checkboxesAreSavedAndFadeOffGreysItsTwoBoxes() {
		final SettingsActivity settings = openSettings(Songbook.start().get());
		for (int box : BOXES) assertTrue(((CheckBox) settings.findViewById(box)).isChecked());
		// One click saves at once: setting 0 is off in storage and setting 1 stays on.
		settings.findViewById(R.id.closeWarn).performClick();
		assertFalse(readBack(settings).isEnabled(0));
		assertTrue(readBack(settings).isEnabled(1));

		final CheckBox lyricsFade = settings.findViewById(R.id.lyricsFade);
		// Turning fade off also turns off lyrics and list fade, and greys the lyrics box and makes
		// it unclickable.
		settings.findViewById(R.id.fade).performClick();
		assertEquals(R.drawable.bg_plain, background(settings));
		assertFalse(lyricsFade.isChecked());
		assertFalse(lyricsFade.isClickable());
		assertFalse(((CheckBox) settings.findViewById(R.id.listFade)).isChecked());
		assertEquals(settings.getColor(R.color.gray), lyricsFade.getCurrentTextColor());
		final SettingsStore saved = readBack(settings);
		// Storage now holds 0, 2, 3 and 4 off, with only 1 on.
		assertEquals(asList(false, true, false, false, false), asList(saved.isEnabled(0),
				saved.isEnabled(1), saved.isEnabled(2), saved.isEnabled(3), saved.isEnabled(4)));

		// Turning fade back on restores the background and makes the lyrics box clickable and pale
		// again.
		settings.findViewById(R.id.fade).performClick();
		assertEquals(R.drawable.bg_fade, background(settings));
		assertTrue(lyricsFade.isClickable());
		assertEquals(settings.getColor(R.color.pale), lyricsFade.getCurrentTextColor());
	}

	@Test
	public void windowBackgroundsFollowTheirSettings() {
		final MainActivity main = Songbook.start().get();
		final SettingsStore settings = SettingsStore.getInstance(main);
		// Changed in memory only; the windows read the same instance.
		settings.setEnabled(4, false);
		shadowOf(main).clickMenuItem(R.id.action_fav);
		// List fade off gives the favourites window a plain background, while the lyrics window
		// keeps its fade because setting 3 is still on.
		assertEquals(R.drawable.bg_plain, background(Songbook.follow(FavouritesActivity.class).get()));
		Songbook.tapRow(main.findViewById(R.id.mainLst), 0);
		assertEquals(R.drawable.bg_fade, background(Songbook.follow(LyricsActivity.class).get()));
		// With fade itself off, the support window is plain as well.
		settings.setEnabled(2, false);
		shadowOf(main).clickMenuItem(R.id.action_support);
		assertEquals(R.drawable.bg_plain, background(Songbook.follow(SupportActivity.class).get()));
	}

	@Test
	public void allFavouritesAreDeletedOnlyWhenConfirmed() {
		final MainActivity main = Songbook.start().get();
		final FavouritesStore store = new FavouritesStore(main);
		store.add("3");
		// The delete-all control is the last child of the layout that holds the boxes.
		final ViewGroup boxes = (ViewGroup) openSettings(main).findViewById(R.id.closeWarn).getParent();
		boxes.getChildAt(boxes.getChildCount() - 1).performClick();
		// Cancel leaves song 3 stored; OK below removes every favourite.
		Songbook.press(Songbook.latestDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(asList(3), store.getFavourites());

		boxes.getChildAt(boxes.getChildCount() - 1).performClick();
		Songbook.press(Songbook.latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(asList(), store.getFavourites());
	}
}
