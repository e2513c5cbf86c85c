/*
 * Supplies a list widget with one image per entry of an int array of drawable resource ids. The
 * count is the array's length, each item is the boxed resource id and each item id is the position
 * itself.
 */
package com.zendelin.ZendeLinPremiumRoundTimer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

// Gallery adapter: one ImageView a position, showing that position's drawable.
public class ImageAdapter extends BaseAdapter
{
	private final Context mContext;
	private final int[] mImageIds;

	public ImageAdapter(Context c, int[] imageIds)
	{
		mContext = c;
		mImageIds = imageIds;
	}

	public int getCount()
	{
		return mImageIds.length;
	}

	public Object getItem(int position)
	{
		return mImageIds[position];
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView image = new ImageView(mContext);
		// setImageResource loads the drawable named by the id at this position, and an index
		// outside the array throws.
		image.setImageResource(mImageIds[position]);
		return image;
	}
}
