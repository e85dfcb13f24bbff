/*
 * Test helpers that build windows through Robolectric, run the main looper and read what the
 * windows show. Most helpers idle the looper before or after they act, since list rows, spinner
 * selections and dialogs appear only once posted work has run. Started intents come from one
 * queue, so nextStarted and follow each consume the next intent in order.
 */
package pl.torsalix.songs2000;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Drives the app's windows as a person would, for the tests. */
final class Songbook {
	private Songbook() {}

	static void idle() {
		// Runs every task now due on the main looper, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app as the launcher does. */
	static ActivityController<MainActivity> start() {
		final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		idle();
		return main;
	}

	static Intent nextStarted() {
		// Returns null when nothing was started since the last call.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the window that the app started last, which must be of the given class. */
	static <T extends Activity> ActivityController<T> follow(Class<T> activity) {
		final Intent intent = nextStarted();
		// Fails the test if the next started window is of another class.
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		// The host's part for media: each MIDI asset plays as a one-second melody.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// Built from the very intent the app started, so the window sees its extras.
		final ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
		idle();
		return controller;
	}

	/** The rows as shown: "N. Title". */
	static List<String> rows(ListView list) {
		idle();
		final List<String> rows = new ArrayList<String>();
		// Only rows that have views are read, so a long list gives just its shown part.
		for (int i = 0; i < list.getChildCount(); ++i) {
			final View row = list.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.mainOrd)).getText() + " "
					+ ((TextView) row.findViewById(R.id.mainTitle)).getText());
		}
		return rows;
	}

	static void tapRow(ListView list, int position) {
		idle();
		// The position also serves as the row id passed.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	static AlertDialog latestDialog() {
		idle();
		// null when no dialog has been shown in the test.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses one of a dialog's buttons, e.g. AlertDialog.BUTTON_POSITIVE. */
	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	static int resourceOf(Drawable drawable) {
		// The resource id Robolectric recorded when the drawable was loaded.
		return shadowOf(drawable).getCreatedFromResId();
	}
}
