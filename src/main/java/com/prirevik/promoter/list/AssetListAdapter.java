/*
 * Adapts a list of AssetItem objects into list rows, each a vertical layout with an image above
 * the item's title. The image is decoded from AssetDownloader's downloads folder under the last
 * path segment of the item's URL. If that file has not been downloaded, the decoded bitmap is null
 * and the image stays empty. A fresh row is built on every getView call.
 */
package com.prirevik.promoter.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.prirevik.promoter.network.AssetDownloader;

import java.util.List;

public class AssetListAdapter extends BaseAdapter implements ListAdapter {
	private Context context;
	private List items;

	public AssetListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int pos) {
		return null;
	}

	public long getItemId(int pos) {
		return 0;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		View view;

		// An out-of-range position gets an empty layout instead of an exception.
		if (pos >= 0 && pos < items.size()) {
			AssetItem assetItem = (AssetItem)items.get(pos);
			LinearLayout holder = new LinearLayout(context);

			holder.setOrientation(LinearLayout.VERTICAL);

			// init the image
			int imageHeight = dpToPx(150);
			int imagePad = dpToPx(5);

			ImageView image = new ImageView(context);
			image.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), imageHeight));
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// 5 dp on the left and 15 dp on the right.
			image.setPadding(imagePad, 0, imagePad*3, 0);

			String imageFileName = fileNameOf(assetItem.getUrl());
			Bitmap bmp = BitmapFactory.decodeFile(AssetDownloader.getDownloadsDir() + imageFileName);
			image.setImageBitmap(bmp);

			holder.addView(image);

			// init the title
			TextView title = new TextView(context);
			title.setText(assetItem.getTitle());
			title.setTextColor(Color.BLACK);
			title.setPadding(dpToPx(5), 0, 0, dpToPx(2));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, dpToPx(7));

			title.setLayoutParams(params);

			holder.addView(title);

			view = holder;
		}
		else {
			view = new LinearLayout(context);
		}

		return view;
	}

	/**
	 * Converts density-independent pixels using the display metrics and truncates: 5 dp at density
	 * 1.5 is 7.5, giving 7.
	 */
	private int dpToPx(float dp) {
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Keeps the text after the last slash, so "images/banner.png" gives "banner.png"; with no
	 * slash, lastIndexOf is -1 and the whole string is kept.
	 */
	private String fileNameOf(String file) {
		return file.substring(file.lastIndexOf("/") + 1, file.length());
	}
}
