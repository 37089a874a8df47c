package com.quabetro.sunset.photo.collagemaker.photoframes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Shows the 23 frames. Tapping the Nth sets frame_id to N, which Sunset_CollageMaker.frameset
 * reads, and goes on to the photo chooser.
 */
public class Sunset_Frame_Selector extends Activity {
	public static int frame_id;
	static final List<Integer> frames = Arrays.asList(R.drawable.sunset1, R.drawable.sunset2, R.drawable.sunset3,
			R.drawable.sunset4, R.drawable.sunset5, R.drawable.sunset6, R.drawable.sunset7,
			R.drawable.sunset8, R.drawable.sunset9, R.drawable.sunset10, R.drawable.sunset11,
			R.drawable.sunset12, R.drawable.sunset13, R.drawable.sunset14, R.drawable.sunset15,
			R.drawable.sunset16, R.drawable.sunset17, R.drawable.sunset18, R.drawable.sunset19,
			R.drawable.sunset20, R.drawable.sunset21, R.drawable.sunset22, R.drawable.sunset23);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid);
		GridView grid = (GridView) findViewById(R.id.grid);
		fill(grid, frames);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				frame_id = position + 1;
				startActivity(new Intent(Sunset_Frame_Selector.this, Select_Dual_Photo.class));
			}
		});
	}

	/**
	 * Shows one grid_item per image in the grid. An image is a drawable id or, for the album, a
	 * file path, which SimpleAdapter hands to ImageView.setImageURI.
	 */
	static void fill(GridView grid, List<?> images) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Object image : images) {
			items.add(Collections.<String, Object>singletonMap("img", image));
		}
		grid.setAdapter(new SimpleAdapter(grid.getContext(), items, R.layout.grid_item,
				new String[] { "img" }, new int[] { R.id.grid_image }));
	}
}
