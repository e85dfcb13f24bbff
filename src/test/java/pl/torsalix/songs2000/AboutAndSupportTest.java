/*
 * Checks the about dialog and the support window by clicking their views and reading the intents
 * they start from the queue that Songbook.nextStarted drains. Each click must start exactly one
 * intent, and the intents are read in order, so the assertions follow the clicks one to one.
 */
package pl.torsalix.songs2000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutAndSupportTest {
	@Test
	public void aboutTextsOpenTheirPages() {
		final MainActivity main = Songbook.start().get();
		shadowOf(main).clickMenuItem(R.id.action_about);
		final AlertDialog about = Songbook.latestDialog();
		about.findViewById(R.id.aboutApp).performClick();
		// The first intent started after the click is the about page; ACTION_VIEW hands it to
		// another app.
		Intent page = Songbook.nextStarted();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://author.example/songbook", page.getDataString());
		about.findViewById(R.id.aboutAuthor).performClick();
		assertEquals("https://author.example", Songbook.nextStarted().getDataString());
		// The neutral button closes the dialog.
		Songbook.press(about, AlertDialog.BUTTON_NEUTRAL);
		assertFalse(about.isShowing());
	}

	@Test
	public void supportRatesSharesAndCopiesTheBankNumber() {
		final MainActivity main = Songbook.start().get();
		shadowOf(main).clickMenuItem(R.id.action_support);
		final SupportActivity support = Songbook.follow(SupportActivity.class).get();

		support.findViewById(R.id.supportRate).performClick();
		final Intent rate = Songbook.nextStarted();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The market URI carries the app's package name, as AppUtils.rateApp builds it.
		assertEquals("market://details?id=pl.torsalix.songs2000", rate.getDataString());

		support.findViewById(R.id.supportShare).performClick();
		final Intent share = Songbook.nextStarted();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(support.getString(R.string.support_shareText), share.getStringExtra(Intent.EXTRA_TEXT));

		// Copying the bank number puts it on the clipboard as the first item and confirms with a
		// toast.
		support.findViewById(R.id.aboutBank).performClick();
		final ClipboardManager clipboard = (ClipboardManager) support.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(support.getString(R.string.about_bankNum), clipboard.getPrimaryClip().getItemAt(0).getText());
		assertEquals(support.getString(R.string.misc_copiedToClipboard), ShadowToast.getTextOfLatestToast());
	}
}
