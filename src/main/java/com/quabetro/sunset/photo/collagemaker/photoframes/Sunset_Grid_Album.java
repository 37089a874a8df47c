package com.quabetro.sunset.photo.collagemaker.photoframes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Album of the PNGs that Sunset_CollageMaker saves in "Sunset Photo Collage" on external storage.
 * A tap opens Single_Image on that file.
 */
public class Sunset_Grid_Album extends Activity {
	GridView grid;
	final List<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid);
		grid = (GridView) findViewById(R.id.grid);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Sunset_Grid_Album.this, Single_Image.class);
				intent.putExtra("position", position);
				intent.putExtra("filepath", paths.toArray(new String[0]));
				startActivity(intent);
			}
		});
	}

	// The folder is read again on every return, so a collage deleted in Single_Image is gone.
	@Override
	protected void onResume() {
		super.onResume();
		paths.clear();
		File[] files = new File(Environment.getExternalStorageDirectory(), "Sunset Photo Collage").listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().endsWith(".png")) {
					paths.add(f.getAbsolutePath());
				}
			}
		}
		Collections.sort(paths);
		Sunset_Frame_Selector.fill(grid, paths);
	}
}
