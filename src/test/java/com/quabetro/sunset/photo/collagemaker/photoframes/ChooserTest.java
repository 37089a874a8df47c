/*
 * Robolectric tests of the path from the start screen through the frame grid and the two-photo
 * chooser into the editor. Each step clicks a view and reads the intent the activity started. pick
 * feeds the chooser a gallery result by writing a small PNG to the cache and delivering its file
 * URI as the result of the pick request.
 */
package com.quabetro.sunset.photo.collagemaker.photoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;

/** From the start screen through a frame and two photos to the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooserTest {
	/**
	 * getNextStartedActivity takes the intent off the started queue, so successive calls see
	 * successive starts.
	 */
	static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void startButtonsOpenFrameChooserAndAlbum() {
		Sunset_Start start = Robolectric.setupActivity(Sunset_Start.class);
		start.findViewById(R.id.make).performClick();
		assertEquals(Sunset_Frame_Selector.class.getName(), started(start));
		start.findViewById(R.id.album).performClick();
		assertEquals(Sunset_Grid_Album.class.getName(), started(start));
	}

	@Test
	public void tappingAFrameSetsFrameIdAndOpensPhotoChooser() {
		Sunset_Frame_Selector selector = Robolectric.setupActivity(Sunset_Frame_Selector.class);
		GridView grid = (GridView) selector.findViewById(R.id.grid);
		assertEquals(23, grid.getAdapter().getCount());
		// Positions count from 0 and frame_id counts from 1, so position 6 gives frame_id 7.
		grid.performItemClick(null, 6, 0);
		assertEquals(7, Sunset_Frame_Selector.frame_id);
		assertEquals(Select_Dual_Photo.class.getName(), started(selector));
	}

	@Test
	public void pickedPhotosBecomeBp1AndBp2AndOpenTheEditor() throws Exception {
		// The fields are static and can outlive earlier tests in the same run, so they are cleared
		// first.
		Select_Dual_Photo.bp1 = Select_Dual_Photo.bp2 = null;
		Select_Dual_Photo chooser = Robolectric.setupActivity(Select_Dual_Photo.class);
		pick(chooser, R.id.photo1, Activity.RESULT_OK, Color.RED);
		chooser.findViewById(R.id.next).performClick();
		assertNull("one photo is not enough", shadowOf(chooser).getNextStartedActivity());
		pick(chooser, R.id.photo2, Activity.RESULT_OK, Color.BLUE);
		// A cancelled pick on place 1 must keep the red photo; the green file is written but
		// ignored.
		pick(chooser, R.id.photo1, Activity.RESULT_CANCELED, Color.GREEN);
		assertEquals(Color.RED, Select_Dual_Photo.bp1.getPixel(1, 1));
		assertEquals(Color.BLUE, Select_Dual_Photo.bp2.getPixel(1, 1));
		chooser.findViewById(R.id.next).performClick();
		Intent editor = shadowOf(chooser).getNextStartedActivity();
		assertEquals(Sunset_CollageMaker.class.getName(), editor.getComponent().getClassName());
		Sunset_CollageMaker maker = Robolectric.buildActivity(Sunset_CollageMaker.class, editor).setup().get();
		ImageView photo = (ImageView) maker.findViewById(R.id.imageView3);
		// The editor shows the second pick in imageView3.
		assertEquals(Select_Dual_Photo.bp2, ((BitmapDrawable) photo.getDrawable()).getBitmap());
	}

	private static void pick(Select_Dual_Photo chooser, int place, int result, int color) throws Exception {
		chooser.findViewById(place).performClick();
		IntentForResult request = shadowOf(chooser).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, request.intent.getAction());
		// Clears the queue so the pick request is not taken for a later start, such as at the null
		// check after the first next tap.
		shadowOf(chooser).clearNextStartedActivities();
		// The colour's int value names the file, so Color.RED becomes -65536.png.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), color + ".png");
		AlbumTest.writePng(png, color);
		shadowOf(chooser).receiveResult(request.intent, result, new Intent().setData(Uri.fromFile(png)));
	}
}
