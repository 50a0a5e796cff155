package com.video.editandroid.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.editorandroid.R;

/**
 * The gallery's grid over its MediaStore cursor: each cell shows the video's name and the
 * thumbnail that imgLoader loads from the file.
 */
public class VideoCursorAdapter extends ResourceCursorAdapter {
	
	ImageLoader imgLoader;
	public VideoCursorAdapter(Activity activity, int layout, Cursor c, ImageLoader imgLoader) {
		// Flags 0 registers no content observer and no auto-requery, so the grid does not refresh
		// by itself when the store changes.
		super(activity, layout, c, 0);
		this.imgLoader = imgLoader;
	}
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView tvVideoName = (TextView) view.findViewById(R.id.tvVideoName);
		// getColumnIndexOrThrow throws if the cursor lacks DISPLAY_NAME or DATA, so the caller's
		// projection must include both columns.
		tvVideoName.setText(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
		ImageView ivVideoThumb = (ImageView) view.findViewById(R.id.ivVideoThumb);
		imgLoader.displayImage("file://" + cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)), ivVideoThumb);
	}
}
