package com.quabetro.sunset.photo.collagemaker.photoframes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Start screen: one button makes a new collage through the frame chooser, the other opens the
 * album of saved collages.
 */
public class Sunset_Start extends Activity implements OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		findViewById(R.id.make).setOnClickListener(this);
		findViewById(R.id.album).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, v.getId() == R.id.make ? Sunset_Frame_Selector.class : Sunset_Grid_Album.class));
	}
}
