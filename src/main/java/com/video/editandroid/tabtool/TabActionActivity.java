package com.video.editandroid.tabtool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.video.editorandroid.VideoListActivity;

/**
 * The home screen. Its one tab button "Videos" opens the gallery; back from a result returns here.
 */
public class TabActionActivity extends Activity {
	
	Button btnVideos;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btnVideos = new Button(this);
		btnVideos.setText("Videos");
		btnVideos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TabActionActivity.this, VideoListActivity.class));
			}
		});
		setContentView(btnVideos, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
