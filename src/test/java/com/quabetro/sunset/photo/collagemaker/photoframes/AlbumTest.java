/*
 * Robolectric tests of the album grid and the single-image screen it opens. openBlue writes two
 * solid-colour PNGs into the collage folder on emulated external storage. It then taps the second
 * grid item and builds Single_Image from the intent that tap started, so each test that calls it
 * begins on the blue image with both files on disk. The tests then drive the share, delete and
 * wallpaper buttons and answer the confirm dialogs through answer.
 */
package com.quabetro.sunset.photo.collagemaker.photoframes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The album and one saved collage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {
	File folder, red, blue;

	/**
	 * Writes a 4x4 bitmap of one colour as PNG; PNG is lossless, so any pixel read back, such as
	 * (1, 1), equals color.
	 */
	static void writePng(File file, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Before
	public void setUp() {
		folder = new File(Environment.getExternalStorageDirectory(), "Sunset Photo Collage");
		red = new File(folder, "img1.png");
		blue = new File(folder, "img2.png");
	}

	/**
	 * The album sorts its paths, so img1.png is position 0 and img2.png is position 1; clicking
	 * item 1 therefore opens the blue file.
	 */
	private Single_Image openBlue() throws Exception {
		folder.mkdirs();
		writePng(red, Color.RED);
		writePng(blue, Color.BLUE);
		Sunset_Grid_Album album = Robolectric.setupActivity(Sunset_Grid_Album.class);
		((GridView) album.findViewById(R.id.grid)).performItemClick(null, 1, 0);
		Intent intent = shadowOf(album).getNextStartedActivity();
		return Robolectric.buildActivity(Single_Image.class, intent).setup().get();
	}

	/**
	 * The item count of the grid's adapter, one item per PNG the album found.
	 */
	private static int count(Sunset_Grid_Album album) {
		return ((GridView) album.findViewById(R.id.grid)).getAdapter().getCount();
	}

	@Test
	public void albumShowsSavedPngsAndOpensTheTappedOne() throws Exception {
		// This runs before openBlue creates the folder, so the album lists nothing and the grid
		// has no items.
		assertEquals("no folder yet", 0, count(Robolectric.setupActivity(Sunset_Grid_Album.class)));
		Single_Image image = openBlue();
		Intent intent = image.getIntent();
		assertEquals(1, intent.getIntExtra("position", -1));
		// The whole sorted path list travels with the tapped index, here [red, blue] with index 1.
		assertArrayEquals(new String[] { red.getPath(), blue.getPath() }, intent.getStringArrayExtra("filepath"));
		ImageView view = (ImageView) image.findViewById(R.id.full_image_view);
		assertEquals(Color.BLUE, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1));
	}

	@Test
	public void shareStartsAChooserWithTheFileUri() throws Exception {
		Single_Image image = openBlue();
		image.findViewById(R.id.sharebutton).performClick();
		Intent chooser = shadowOf(image).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(blue), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void deleteAsksThenDeletesAndReturnsToTheAlbum() throws Exception {
		Single_Image image = openBlue();
		image.findViewById(R.id.deletebutton).performClick();
		// The negative button must leave the file in place before the positive one deletes it.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(blue.exists());
		image.findViewById(R.id.deletebutton).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(blue.exists());
		assertTrue(image.isFinishing());
		assertEquals(Sunset_Grid_Album.class.getName(), ChooserTest.started(image));
		// A fresh album reads the folder again and now lists only img1.png.
		assertEquals(1, count(Robolectric.setupActivity(Sunset_Grid_Album.class)));
	}

	@Test
	public void wallpaperAsksThenSetsTheImage() throws Exception {
		Single_Image image = openBlue();
		image.findViewById(R.id.setbutton).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		WallpaperManager manager = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
		Bitmap wallpaper = shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(Color.BLUE, wallpaper.getPixel(1, 1));
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(Sunset_Grid_Album.class.getName(), ChooserTest.started(image));
		// Truncates blue to zero bytes; a Single_Image rebuilt from the same intent then fails to
		// set the wallpaper and shows the failure toast.
		new FileOutputStream(blue).close();
		image = Robolectric.buildActivity(Single_Image.class, image.getIntent()).setup().get();
		image.findViewById(R.id.setbutton).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("an empty file is no wallpaper", "Wallpaper set failured!!!!! ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void singleImageWithoutExtrasStaysUp() {
		// Built with no extras, the screen neither finishes nor shows an image.
		Single_Image image = Robolectric.setupActivity(Single_Image.class);
		assertFalse(image.isFinishing());
		assertEquals(null, ((ImageView) image.findViewById(R.id.full_image_view)).getDrawable());
	}

	private static void answer(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		// Idles the main looper so work posted by the button click runs before the caller asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
