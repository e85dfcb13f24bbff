/*
 * Shows the support screen and wires three buttons. Two of them rate and share the app through
 * AppUtils. The third copies a bank number string resource to the clipboard and confirms with a
 * toast. The window fade follows the stored setting at index 2.
 */
package pl.torsalix.songs2000;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import pl.torsalix.songs2000.util.AppUtils;
import pl.torsalix.songs2000.util.SettingsStore;

/**
 * Class used as view for supporting the application in various ways.
 */
public final class SupportActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);
		AppUtils.setupActivity(this);
		AppUtils.applyFade(this, getWindow(),
				SettingsStore.getInstance(this).isEnabled(2));
		// Inside the anonymous listeners, this would refer to the listener, so the activity is
		// kept in a local for them to use.
		final Context activity = this;

		findViewById(R.id.supportRate).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.rateApp(activity);
			}
		});

		findViewById(R.id.supportShare).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.shareApp(activity);
			}
		});

		findViewById(R.id.aboutBank).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				final String clipboardData = getString(R.string.about_bankNum);
				// The same text serves as both the clip's label and its content.
				final ClipData clip = ClipData.newPlainText(clipboardData, clipboardData);
				// Any exception from setting the clip is swallowed, and in that case no toast is
				// shown.
				try {
					clipboard.setPrimaryClip(clip);
					Toast.makeText(activity, R.string.misc_copiedToClipboard, Toast.LENGTH_SHORT).show();
				} catch (Exception ignored) {}
			}
		});
	}
}
