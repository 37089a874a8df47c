/*
 * Robolectric tests of Sunset_CollageMaker started with frame 5 and two 20x20 bitmaps, the state
 * the choosers leave. They cover dragging the label and pinching a photo, and the text menu's
 * dialogs for text, font, size and colour. They also cover saving and sharing the framed collage
 * as a PNG in the collage folder with and without write permission, a folder path that cannot be
 * written, and closing the editor. Background work runs inline and the main looper is idled, so
 * each click's work ends before the asserts.
 */
package com.quabetro.sunset.photo.collagemaker.photoframes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Calendar;

/** The editor as the choosers leave it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
	Sunset_CollageMaker maker;
	TextView label;
	File folder = new File(Environment.getExternalStorageDirectory(), "Sunset Photo Collage");

	@Before
	public void setUp() {
		// AsyncTask work runs at once on the calling thread instead of a pool, so the tests need
		// no waiting.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Sunset_Frame_Selector.frame_id = 5;
		// bp1 is solid red so the saved PNG can be checked at (50, 50); bp2 is left as created.
		Select_Dual_Photo.bp1 = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		Select_Dual_Photo.bp1.eraseColor(Color.RED);
		Select_Dual_Photo.bp2 = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		maker = Robolectric.setupActivity(Sunset_CollageMaker.class);
		label = (TextView) maker.findViewById(R.id.txtlove);
	}

	/**
	 * Opens the text menu, taps one of its items and returns the dialog that tap opened, which is
	 * the latest one shown.
	 */
	private Dialog menu(int item) {
		maker.findViewById(R.id.text).performClick();
		ShadowDialog.getLatestDialog().findViewById(item).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Builds an event with one pointer per x, y pair, with ids 0, 1 and so on, at time 0;
	 * touch(ACTION_MOVE, 0, 0, 20, 0) gives two pointers at (0, 0) and (20, 0).
	 */
	private static MotionEvent touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static int frameColor() {
		return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.sunset5).getPixel(0, 0);
	}

	@Test
	public void opensWithFramePhotosAndALabelThatMovesAndScales() {
		View framebk = maker.findViewById(R.id.framebk);
		assertEquals(frameColor(), ((BitmapDrawable) framebk.getBackground()).getBitmap().getPixel(0, 0));
		ImageView photo = (ImageView) maker.findViewById(R.id.imageView2);
		assertEquals(Select_Dual_Photo.bp1, ((BitmapDrawable) photo.getDrawable()).getBitmap());
		// A down at (10, 10) followed by a move to (40, 30) shifts the label by 30 and 20.
		label.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		label.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30));
		assertEquals(30, label.getTranslationX(), 0.01);
		assertEquals(20, label.getTranslationY(), 0.01);
		// The pointer index shift marks pointer 1 as the finger that went down. With the fingers
		// 10 apart the span is 10, and moving them 20 apart doubles it, so the scale goes from 1
		// to 20 / 10 = 2.
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 10, 0));
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 20, 0));
		assertEquals(2, photo.getScaleX(), 0.01);
	}

	@Test
	public void addTextSetsTheLabelAnEmptyEntryBlanksItAndApplyCloses() {
		Dialog edit = menu(R.id.addtxt);
		EditText field = (EditText) edit.findViewById(R.id.edit);
		// The edit field opens with the label's default text.
		assertEquals("Love Is Life", field.getText().toString());
		field.setText("Sunset");
		edit.findViewById(R.id.ok).performClick();
		assertEquals("Sunset", label.getText().toString());
		edit = menu(R.id.addtxt);
		((EditText) edit.findViewById(R.id.edit)).setText("");
		edit.findViewById(R.id.ok).performClick();
		assertEquals("", label.getText().toString());
		maker.findViewById(R.id.text).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.tapply).performClick();
		assertFalse("apply closes the menu", menu.isShowing());
	}

	@Test
	public void styleSetsTheTappedItemsFont() {
		Dialog styles = menu(R.id.style);
		TextView item = (TextView) styles.findViewById(R.id.style3);
		item.performClick();
		assertFalse(styles.isShowing());
		Paint chosen = new Paint();
		chosen.setTypeface(label.getTypeface());
		Paint shown = new Paint();
		shown.setTypeface(item.getTypeface());
		// Equal widths for the same text show the label took the tapped item's typeface, and the
		// next line shows that typeface is not the default.
		assertEquals(shown.measureText("Love Is Life"), chosen.measureText("Love Is Life"), 0.01);
		assertNotEquals(new Paint().measureText("Love Is Life"), chosen.measureText("Love Is Life"), 0.01);
	}

	@Test
	public void sizeShowsProgressPlus15AndOkSetsIt() {
		Dialog size = menu(R.id.size);
		((SeekBar) size.findViewById(R.id.setting_font_seekbar)).setProgress(10);
		assertEquals("25", ((TextView) size.findViewById(R.id.Show_progress_view)).getText().toString());
		size.findViewById(R.id.bOk).performClick();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, maker.getResources().getDisplayMetrics());
		assertEquals(px, label.getTextSize(), 0.01);
	}

	@Test
	public void colorOkSetsThePickersColor() {
		Dialog color = menu(R.id.color);
		((ColorPicker) color.findViewById(R.id.picker)).setColor(Color.GREEN);
		color.findViewById(R.id.bok).performClick();
		assertEquals(Color.GREEN, label.getCurrentTextColor());
	}

	@Test
	public void saveWritesFramelyAsPng() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Stripping the non-digits from the file name must leave a number no smaller than this
		// time in milliseconds.
		long before = Calendar.getInstance().getTimeInMillis();
		maker.findViewById(R.id.save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		assertTrue("named by the whole time, not its milliseconds", Long.parseLong(saved[0].getName().replaceAll("\\D", "")) >= before);
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		// The PNG is as wide as framely; a pixel near its top right corner matches the frame
		// image's top-left pixel, and (50, 50) is the red photo.
		assertEquals(maker.findViewById(R.id.framely).getWidth(), png.getWidth());
		assertEquals(frameColor(), png.getPixel(png.getWidth() - 2, 2));
		assertEquals(Color.RED, png.getPixel(50, 50));
	}

	@Test
	public void withoutWritePermissionSaveAsksAndOnlyAGrantWrites() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		maker.findViewById(R.id.save).performClick();
		PermissionsRequest request = shadowOf(maker).getLastRequestedPermission();
		assertEquals(Sunset_CollageMaker.REQUEST_PERMISSON_STORAGE, request.requestCode);
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, request.requestedPermissions);
		// A denial writes nothing and does not even make the folder; the later grant runs the
		// save.
		maker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(folder.exists());
		maker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, folder.listFiles().length);
	}

	@Test
	public void shareWritesThePngAndOffersItsUri() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		maker.findViewById(R.id.share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(maker).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		// The chooser's inner share intent carries the URI of the one file the share wrote.
		assertEquals(folder.listFiles()[0].getPath(), stream.getPath());
	}

	@Test
	public void whenTheFolderCannotBeWrittenSaveAndShareEndQuietly() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// A plain file takes the folder's path, so no PNG can go into it.
		folder.createNewFile();
		maker.findViewById(R.id.save).performClick();
		maker.findViewById(R.id.share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With the write failing, share starts no chooser.
		assertNull("no chooser for a file that was not written", shadowOf(maker).getNextStartedActivity());
	}

	@Test
	public void backButtonAndBackKeyCloseTheEditor() {
		maker.findViewById(R.id.button1).performClick();
		assertTrue(maker.isFinishing());
		// The first editor is finishing, so a new one is built for the back key.
		maker = Robolectric.setupActivity(Sunset_CollageMaker.class);
		maker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(maker.isFinishing());
	}
}
