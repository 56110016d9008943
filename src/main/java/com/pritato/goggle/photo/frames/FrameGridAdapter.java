/*
 * Feeds a grid one square picture tile per frame drawable. The constructor resolves the ids of
 * obj_1 to obj_29 once, so position i always stands for obj_(i+1). getItem hands back that id, and
 * getView reuses the tiles the grid recycles and only swaps their image.
 */
package com.pritato.goggle.photo.frames;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * The tiles of GridLayoutActivity's grid: the frames obj_1 .. obj_29 in the order of
 * EditPhoto.frameResIds, so that the tapped position is the frame EditPhoto applies.
 */
public class FrameGridAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Slot i holds the id found for "obj_" + (i + 1); getIdentifier gives 0 for a name with no
	 * such drawable.
	 */
	private final int[] frameResIds = new int[29];

	public FrameGridAdapter(Context context) {
		this.context = context;
		for (int i = 0; i < frameResIds.length; i++)
			frameResIds[i] = context.getResources().getIdentifier("obj_" + (i + 1), "drawable",
					context.getPackageName());
	}

	@Override
	public int getCount() {
		return frameResIds.length;
	}

	@Override
	public Object getItem(int position) {
		return frameResIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			// 100 dp in pixels, truncated by the cast: a density of 1.5 gives 150.
			int size = (int) (100 * context.getResources().getDisplayMetrics().density);
			imageView = new ImageView(context);
			imageView.setLayoutParams(new GridView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		imageView.setImageResource(frameResIds[position]);
		return imageView;
	}
}
