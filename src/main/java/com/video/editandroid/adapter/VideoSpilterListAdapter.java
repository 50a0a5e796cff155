/*
 * Shows the file paths in the shared static list VideoSpilterListActivity.videoList as a grid.
 * Count, items and views all read that list directly, so it must be filled before views are
 * requested, and notifyDataSetChanged is needed after it changes. Each cell shows the file name
 * and, when the ImageLoader singleton is ready, a thumbnail loaded from the file URI.
 */
package com.video.editandroid.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.editorandroid.R;
import com.video.editorandroid.VideoSpilterListActivity;
import com.video.editorandroid.VideoViewActivity;

import java.io.File;

/**
 * One cell per file of VideoSpilterListActivity.videoList. Tapping a cell plays that file with
 * "result", which shows the player's Share button.
 */
public class VideoSpilterListAdapter extends BaseAdapter {
	
	Activity activity;
	public VideoSpilterListAdapter(Activity activity) {
		this.activity = activity;
	}
	@Override
	public int getCount() {
		return VideoSpilterListActivity.videoList.size();
	}
	@Override
	public Object getItem(int position) {
		return VideoSpilterListActivity.videoList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled cell is offered; a recycled cell keeps its old text,
			// image and listener, so each is set again below.
			convertView = activity.getLayoutInflater().inflate(R.layout.row_videolist_adapter, parent, false);
		}
		// Final so the click listener captures this cell's path; on a recycled cell the new
		// listener replaces the old one.
		final String path = VideoSpilterListActivity.videoList.get(position);
		TextView tvVideoName = (TextView) convertView.findViewById(R.id.tvVideoName);
		tvVideoName.setText(new File(path).getName());
		// The gallery sets up the ImageLoader singleton; without it the cell has no thumbnail.
		ImageLoader imgLoader = ImageLoader.getInstance();
		if (imgLoader.isInited()) {
			imgLoader.displayImage("file://" + path, (ImageView) convertView.findViewById(R.id.ivVideoThumb));
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, VideoViewActivity.class);
				intent.putExtra("videopath", path);
				intent.putExtra("fromactivity", "result");
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
