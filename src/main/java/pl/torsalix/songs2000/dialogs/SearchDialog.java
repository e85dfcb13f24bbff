/*
 * Lets the user open a song by number or search by title. A spinner switches between the main
 * numbering and a supplement numbering, which is tracked in a static flag. The Search button
 * validates the input, then either opens the song directly, with supplement numbers offset by 860,
 * or starts SearchActivity with the title text and a content-search flag. The positive and neutral
 * buttons get their working handlers only after the dialog is shown, and those handlers leave the
 * dialog open.
 */
package pl.torsalix.songs2000.dialogs;

import android.app.DialogFragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import pl.torsalix.songs2000.R;
import pl.torsalix.songs2000.SearchActivity;
import pl.torsalix.songs2000.util.AppUtils;

/**
 * Dialog used for searching songs by number or title.
 */
public final class SearchDialog extends DialogFragment {
	private EditText snField;
	private EditText titleField;
	private CheckBox contentCheck;

	/**
	 * Because the field is static, the chosen mode outlives this dialog instance and is shared by
	 * every SearchDialog. It must match the spinner position: false for 0, true for 1.
	 */
	private static boolean isSupplementMode = false;

	/**
	 * Starts the {@link SearchActivity} and passes dialog contents to it.
	 * @param inContents search option is active or not
	 */
	private void launchSearch(boolean inContents) {
		final Intent intent = new Intent(getActivity(), SearchActivity.class);
		// SearchActivity receives the title under "keywords" and the content flag under
		// "in_content".
		intent.putExtra("keywords", titleField.getText().toString())
				.putExtra("in_content", inContents);
		startActivity(intent);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final LayoutInflater inflater =
				(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView = inflater.inflate(R.layout.dialog_search, null);
		
		final Spinner dropDown = dialogView.findViewById(R.id.searchType);
		snField = dialogView.findViewById(R.id.searchSn);
		titleField = dialogView.findViewById(R.id.searchTitle);
		contentCheck = dialogView.findViewById(R.id.searchContent);

		dropDown.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// The flag is toggled rather than set from pos, so this handler assumes the
				// spinner has exactly two positions.
				if(pos == (isSupplementMode ? 1 : 0)) return; //chosen same mode
				// number length limit shrinks with the chosen position
				snField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4 - pos)});
				// With the filter at 4 - pos, position 0 allows up to 4 digits and position 1 up
				// to 3. The field is cleared so that a number typed for the old mode does not
				// carry over.
				snField.setText("");

				isSupplementMode = !isSupplementMode;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		titleField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		
		builder.setView(dialogView)
				.setPositiveButton(R.string.main_search, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {} 
				}).setNeutralButton(R.string.search_help, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				}).setNegativeButton(R.string.misc_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		//new listeners were necessary to prevent dialog from closing on click
		final AlertDialog dialog = builder.create();
		dialog.show();
		// AlertDialog buttons can be fetched only after show(), which is why the dialog is shown
		// before these listeners are set.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A number takes priority over a title. The title is checked only when the number
				// field is empty, and it then needs at least 3 characters.
				if(snField.length() == 0 && titleField.length() < 3) {
					AppUtils.showInfoDialog(getActivity(),
							R.string.misc_error, R.string.misc_tooFewArguments);
				} else if(snField.length() > 0) {
					// For example, 5 in supplement mode opens song "865", while 5 in main mode
					// opens "5".
					final int intNumber = Integer.parseInt(snField.getText().toString());
					// Main mode accepts 1 to 2000 except 861 to 875; supplement mode accepts 1 to
					// 15.
					if(intNumber <= 0 || (isSupplementMode && intNumber > 15)
							|| (!isSupplementMode && (intNumber > 2000 || (intNumber > 860 && intNumber <= 875)))) {
						AppUtils.showInfoDialog(getActivity(),
								R.string.misc_error, R.string.misc_outOfRange);
					} else AppUtils.openSong(getActivity(),
							Integer.toString(isSupplementMode ? 860 + intNumber : intNumber));
				} else if(contentCheck.isChecked()) {
					// A content search first shows a long toast, and SearchActivity starts from
					// the Runnable passed to showToastAndRun.
					AppUtils.showToastAndRun(getActivity(), R.string.misc_canTakeLong,
							Toast.LENGTH_LONG, new Runnable() {
						@Override
						public void run() {
							launchSearch(true);
						}
					});
				} else launchSearch(false);
			}
		});
		// Like Search, the help button shows an info dialog without closing this one.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.showInfoDialog(
						getActivity(), R.string.search_help, R.string.misc_help);
			}
		});
		return dialog;
	}
}
