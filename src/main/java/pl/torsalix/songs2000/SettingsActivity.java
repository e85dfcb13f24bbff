/*
 * Shows the settings screen, where five checkboxes are each bound to a numbered SettingsStore
 * entry by their order in a list, and every toggle saves at once. The font fade box also reapplies
 * the window fade and governs the two dependent fade boxes: turning it off unchecks them and makes
 * them grey and unclickable. A separate button handler asks for confirmation before clearing all
 * favourites.
 */
package pl.torsalix.songs2000;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import pl.torsalix.songs2000.util.AppUtils;
import pl.torsalix.songs2000.util.FavouritesStore;
import pl.torsalix.songs2000.util.SettingsStore;

/**
 * Class used as view for user settings.
 */
public final class SettingsActivity extends AppCompatActivity {
	private CheckBox lyricsFadeBox;
	private CheckBox listFadeBox;

	/**
	 * Enables or disables checkboxes related to font fade and changes their
	 * color accordingly.
	 * @param enabled enable checkboxes or not
	 */
	private void setFadeEnabled(boolean enabled) {
		// Only clickability changes; the boxes are not disabled, so the text colour set below is
		// the only visible sign of the state.
		lyricsFadeBox.setClickable(enabled);
		listFadeBox.setClickable(enabled);

		final int colorRes = enabled ? R.color.pale : R.color.gray;
		// Resources.getColor with a theme exists from API 23 (M); older devices fall back to the
		// one-argument form.
		final int color =
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getResources().getColor(colorRes, getTheme())
						: getResources().getColor(colorRes);
		lyricsFadeBox.setTextColor(color);
		listFadeBox.setTextColor(color);
	}

	/**
	 * Binds state and handlers to checkboxes. Disables related checkboxes
	 * if font fade is off.
	 */
	private void setupCheckBoxes() {
		// The add order fixes each box's settings index: closeWarn 0, inContentWarn 1, fade 2,
		// lyricsFade 3, listFade 4. Inserting a box here shifts the index of every later one.
		final List<CheckBox> checkBoxes = new ArrayList<>();
		checkBoxes.add(findViewById(R.id.closeWarn));
		checkBoxes.add(findViewById(R.id.inContentWarn));
		final CheckBox regFadeBox = findViewById(R.id.fade);
		checkBoxes.add(regFadeBox);
		lyricsFadeBox = findViewById(R.id.lyricsFade);
		checkBoxes.add(lyricsFadeBox);
		listFadeBox = findViewById(R.id.listFade);
		checkBoxes.add(listFadeBox);

		final SettingsStore settings = SettingsStore.getInstance(this);
		for (int i = 0; i < checkBoxes.size(); ++i) {
			final CheckBox box = checkBoxes.get(i);
			// The state is restored before any listener is attached, so this setChecked does not
			// write back to the store.
			box.setChecked(settings.isEnabled(i));
			final OnCheckedChangeListener handler;
			if (box == regFadeBox) {
				// The loop index is copied into a final local so the anonymous listener can
				// capture it.
				final int index = i;
				handler = new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
					                             boolean isChecked) {
						// Saving comes before the fade is reapplied, so the value read back from
						// the store is already the new one.
						settings.setEnabled(index, isChecked);
						settings.save();
						// index 2 is the font fade setting
						AppUtils.applyFade(getApplicationContext(), getWindow(),
								settings.isEnabled(2));
						// If the dependent boxes were checked, this fires their own listeners,
						// which store false for indices 3 and 4. This happens whichever way the
						// fade box was toggled.
						lyricsFadeBox.setChecked(false);
						listFadeBox.setChecked(false);
						setFadeEnabled(isChecked);
					}
				};
			} else {
				final int index = i;
				handler = new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
					                             boolean isChecked) {
						settings.setEnabled(index, isChecked);
						settings.save();
					}
				};
			}
			box.setOnCheckedChangeListener(handler);
		}
		// The initial grey state has to be set here, because the loop's setChecked calls ran
		// before any listener existed.
		setFadeEnabled(regFadeBox.isChecked());
	}

	/**
	 * Displays a warning dialog and, once confirmed, deletes all saved
	 * favourite songs.
	 *
	 * @param ignored the clicked view
	 */
	public void delFav(View ignored) {
		// Deletion runs only from the listener passed to showConfirmDialog.
		AppUtils.showConfirmDialog(this, R.string.misc_warning,
				R.string.misc_deleteFavourite, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new FavouritesStore(getApplication()).deleteAll();
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		AppUtils.setupActivity(this);
		// The fade is applied once on creation; after that, the fade box listener reapplies it.
		AppUtils.applyFade(this, getWindow(),
				SettingsStore.getInstance(this).isEnabled(2));
		setupCheckBoxes();
	}
}
