/*
 * Gathers the small actions the windows share: setting up the action bar and background, starting
 * windows and outside apps, and showing dialogs and toasts that consult SettingsStore. A song
 * opens by turning its number text into an int, then into a file path under db/ through PART_ENDS,
 * and that path travels in the intent. The two confirm dialogs chain together: the Runnable form
 * decides by setting 0 whether to ask at all, then hands off to the listener form, which always
 * builds the dialog.
 */
package pl.torsalix.songs2000.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;
import android.widget.Toast;

import pl.torsalix.songs2000.LyricsActivity;
import pl.torsalix.songs2000.MainActivity;
import pl.torsalix.songs2000.R;

/**
 * Helpers shared by the app's windows.
 */
public final class AppUtils {
	/**
	 * The number of the last song in each part of the songbook, db/part1 and up.
	 */
	private static final int[] PART_ENDS = {3, 6, 9, 12, 15, 18, 21};

	private AppUtils() {}

	/**
	 * Shows the action bar's Up arrow in every window but the main one.
	 */
	public static void setupActivity(Activity activity) {
		// MainActivity is the root window, so it alone gets no Up arrow; every other Activity
		// passed here shows one.
		activity.getActionBar().setDisplayHomeAsUpEnabled(!(activity instanceof MainActivity));
	}

	/**
	 * Sets the window's background, the faded one when on.
	 */
	public static void applyFade(Context context, Window window, boolean on) {
		window.setBackgroundDrawable(context.getDrawable(on ? R.drawable.bg_fade : R.drawable.bg_plain));
	}

	public static void openActivity(Activity activity, Class<?> activityClass) {
		activity.startActivity(new Intent(activity, activityClass));
	}

	/**
	 * Opens the song's lyrics window. The lists call this with the Application as context.
	 */
	public static void openSong(Context context, String number) {
		final Intent intent = new Intent(context, LyricsActivity.class);
		// The "title" extra carries the file path, not a title: "5" gives "part2/0005".
		intent.putExtra("title", getSongPath(parseSongNumber(number)));
		// The context may be the Application rather than an Activity, and starting an activity
		// from a non-Activity context needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * @return the song's file under db/, "partK/NNNN"
	 */
	public static String getSongPath(int number) {
		int part = 1;
		while (part < PART_ENDS.length && number > PART_ENDS[part - 1]) ++part;
		// Zero-padded to four digits, so 865 becomes "0865".
		return "part" + part + "/" + String.format("%04d", number);
	}

	/**
	 * Reads the number in front of a title, "12" gives 12.
	 */
	public static int parseSongNumber(String number) {
		// The whole trimmed string must be an int; empty text or any non-digit throws
		// NumberFormatException.
		return Integer.parseInt(number.trim());
	}

	public static void rateApp(Context context) {
		// The market URI names the app's own package, so it opens this app's store page.
		context.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName())));
	}

	public static void shareApp(Context context) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.support_shareText));
		context.startActivity(intent);
	}

	public static void showInfoDialog(Context context, int title, int message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * Asks before the action while setting 0, the close warning, is on; otherwise runs it at once.
	 */
	public static void showConfirmDialog(Activity activity, int title, int message, final Runnable action) {
		// With the warning off, the action runs at once and no dialog is created.
		if (!SettingsStore.getInstance(activity).isEnabled(0)) {
			action.run();
			return;
		}
		// The listener form shows the dialog; the action runs only on OK, and Cancel only closes
		// it.
		showConfirmDialog(activity, title, message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				action.run();
			}
		});
	}

	/**
	 * Always asks; the listener runs on OK.
	 * @param message 0 for none
	 */
	public static void showConfirmDialog(Activity activity, int title, int message,
	                                     DialogInterface.OnClickListener onOk) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title)
				.setPositiveButton(android.R.string.ok, onOk)
				.setNegativeButton(R.string.misc_cancel, null);
		// Zero means no message, so the dialog shows just its title and buttons.
		if (message != 0) builder.setMessage(message);
		builder.show();
	}

	/**
	 * Shows the toast while setting 1 is on, then runs the action.
	 */
	public static void showToastAndRun(Context context, int text, int duration, Runnable action) {
		// The action runs whether or not the toast shows; the toast only comes first.
		if (SettingsStore.getInstance(context).isEnabled(1)) Toast.makeText(context, text, duration).show();
		action.run();
	}
}
