/*
 * Shows the frame choices in a grid, returns the tapped item's position in the "result" extra with
 * RESULT_OK, and finishes.
 */
package com.pritato.goggle.photo.frames;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class GridLayoutActivity extends Activity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_grid_layout);
		GridView gridView = (GridView) findViewById(R.id.grid_view);
		gridView.setAdapter(new FrameGridAdapter(GridLayoutActivity.this));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View v, final int position,
					final long id) {
				Intent intent = new Intent();
				// EditPhoto uses this grid index directly as the index into frameResIds.
				intent.putExtra("result", position);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	}
}
