/*
 * Starts the main activity under Robolectric with native graphics on a 360x640dp screen, prints
 * its title, the mainNav spinner's selected item and the mainLst rows, then draws the decor view
 * into an ARGB bitmap and writes it out as a PNG.
 */
package pl.torsalix.songs2000;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Spinner;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app under Robolectric as the launcher does (mvn test -Dtest=StartApp), prints what the
 * main window shows and writes it to target/main-window.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
	@Test
	public void start() throws Exception {
		// The host's part for media: the MIDI assets play as one-second melodies.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		final MainActivity main = Songbook.start().get();
		System.out.println("Title: " + main.getTitle());
		System.out.println("Part: " + ((Spinner) main.findViewById(R.id.mainNav)).getSelectedItem());
		for (String row : Songbook.rows(main.findViewById(R.id.mainLst))) System.out.println("  " + row);

		final View decor = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; createBitmap throws if the width or
		// height is zero.
		final Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main-window.png")) {
			// PNG is lossless, so the quality value of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Window drawn to target/main-window.png");
	}
}
