/*
 * Builds the about dialog from an inflated layout. Tapping the app line or the author line opens a
 * web page through an ACTION_VIEW intent, and the neutral button closes the dialog.
 */
package pl.torsalix.songs2000.dialogs;

import android.app.DialogFragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import pl.torsalix.songs2000.R;

/**
 * Dialog showing basic info about the app.
 */
public final class AboutDialog extends DialogFragment {
	private void openUrl(final String url) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task instead of on top of this app's
		// stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final LayoutInflater inflater =
				(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated without a parent because AlertDialog.Builder.setView attaches it to
		// the dialog.
		final View dialogView = inflater.inflate(R.layout.dialog_about, null);

		final TextView app = dialogView.findViewById(R.id.aboutApp);
		final TextView author = dialogView.findViewById(R.id.aboutAuthor);

		// Both text views act as links and differ only in the address they open.
		app.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openUrl("https://author.example/songbook");
			}
		});

		author.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openUrl("https://author.example");
			}
		});

		builder.setView(dialogView)
				.setNeutralButton(R.string.about_close, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		final AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
