/*
 * Fills two photo places from the system gallery and hands them on to the editor through the
 * static bitmaps bp1 and bp2. A tap on a place starts an ACTION_PICK request whose code marks the
 * place. onActivityResult decodes the returned image into the matching field and view. The next
 * button starts the editor only when both fields are set.
 */
package com.quabetro.sunset.photo.collagemaker.photoframes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

/**
 * Two places for a photo, each filled from the gallery into bp1 or bp2, which
 * Sunset_CollageMaker shows. The button opens the editor once both are chosen.
 */
public class Select_Dual_Photo extends Activity implements OnClickListener {
	/**
	 * Static, so the picks outlive this activity and are read by the editor; both stay null until
	 * a pick succeeds.
	 */
	public static Bitmap bp1, bp2;
	ImageView photo1, photo2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_dual_photo);
		photo1 = (ImageView) findViewById(R.id.photo1);
		photo2 = (ImageView) findViewById(R.id.photo2);
		photo1.setImageBitmap(bp1);
		photo2.setImageBitmap(bp2);
		photo1.setOnClickListener(this);
		photo2.setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.next) {
			if (bp1 == null || bp2 == null) {
				Toast.makeText(this, "Pick two photos", Toast.LENGTH_SHORT).show();
			} else {
				startActivity(new Intent(this, Sunset_CollageMaker.class));
			}
		} else {
			// The request code tells onActivityResult which place the photo is for.
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					v.getId() == R.id.photo1 ? 1 : 2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or a result without a URI returns here and keeps the earlier photo in
		// that place.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			// Any request code but 1 fills the second place.
			if (requestCode == 1) {
				bp1 = bmp;
				photo1.setImageBitmap(bmp);
			} else {
				bp2 = bmp;
				photo2.setImageBitmap(bmp);
			}
		} catch (IOException e) {
			Toast.makeText(this, "Could not open that photo", Toast.LENGTH_SHORT).show();
		}
	}
}
