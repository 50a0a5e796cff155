/*
 * Plays one video whose path arrives in the "videopath" extra, with a play/pause button, a seek
 * bar, elapsed and total time labels, and a grid of CommandListAdapter entries. A Handler
 * runnable, started by Play, copies the position to the bar and label every 500 ms while playing
 * and stops itself otherwise. The playFromStart flag, set by the prepared and completion listeners
 * and cleared by Play and by seek-bar release, decides whether Play restarts at 0. The
 * "fromactivity" extra shows the share button for "result" and makes back simply finish for
 * "main".
 */
package com.video.editorandroid;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.video.editandroid.adapter.CommandListAdapter;
import com.video.editandroid.tabtool.TabActionActivity;
import com.video.editorandroid.utils.Utils;

import java.text.ParseException;
import java.util.concurrent.TimeUnit;

public class VideoViewActivity extends Activity implements SeekBar.OnSeekBarChangeListener{
	TextView tvStartVideo,tvEndVideo;  
	SeekBar seekVideo;
	private VideoView videoView;
	Button  btnPlay,btnShare;
	GridView gvCommandList;
	String fromactivity;
	
	private InterstitialAd iad;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.video_view_layout);
		
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.full));
		AdRequest adRequest = new AdRequest.Builder().build();
    	iad.loadAd(adRequest);
		
		Intent intent = getIntent();
		// The extra overwrites the static path that setVideoPath and the share URI both read
		// later.
		Utils.outputVideoUrl = intent.getStringExtra("videopath");
		fromactivity = intent.getStringExtra("fromactivity");
		FindByID();
		
		// Only "result" makes the share button visible; otherwise it keeps the visibility set in
		// the layout.
		if(fromactivity.equals("result")){
			btnShare.setVisibility(View.VISIBLE);
		}			
		initVideoView();
						
		CommandListAdapter adapter = new CommandListAdapter(this);
		gvCommandList.setAdapter(adapter);
	}	
	
	private void FindByID(){
		btnPlay = (Button)findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(onclickPlay);	
		
		videoView = (VideoView)findViewById(R.id.videoview);
		
		btnShare = (Button)findViewById(R.id.btnShare);
		btnShare.setOnClickListener(onclickbtnShare);
		
		gvCommandList = (GridView)findViewById(R.id.gvCommandList);	
		
		seekVideo=(SeekBar)findViewById(R.id.sbVideo);
		seekVideo.setOnSeekBarChangeListener(this);
		
		tvStartVideo = (TextView) findViewById(R.id.tvLeftSeek);
		tvEndVideo = (TextView) findViewById(R.id.tvRightSeek);
	}
	private void initVideoView(){
		videoView.setVideoPath(Utils.outputVideoUrl);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            	tvStartVideo.setText("00:00");
    			try {
    				tvEndVideo.setText(formatTimeUnit(mp.getDuration()));
    			} catch (ParseException e) {
    				e.printStackTrace();
    			}
    			 // The video is parked at 100 ms before any play.
    			 videoView.seekTo(100);
    			seekVideo.setProgress(0);
    			// The bar's max is the duration in milliseconds, so progress shares units with
    			// getCurrentPosition and seekTo.
    			seekVideo.setMax(mp.getDuration());
    			// playFromStart true means the next Play press restarts from 0, undoing the 100 ms
    			// preview seek. A drag made before the first play clears it.
    			playFromStart = true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// end playback
				playFromStart = true;
				// Returns to the same parked state as after preparing, and the ticker and button
				// icon are reset to match.
				videoView.seekTo(100);
				tvStartVideo.setText("00:00");
				seekVideo.setProgress(0);
				handler.removeCallbacks(seekrunnable);
				btnPlay.setBackgroundResource(R.drawable.play);
			}
		});
                
	}
	View.OnClickListener onclickbtnShare = new View.OnClickListener() {			
		@Override
		public void onClick(View v) {	
			// Playback is paused and the ticker stopped so the video does not keep playing behind
			// the chooser.
			if (videoView != null && videoView.isPlaying()) {
				videoView.pause();
				handler.removeCallbacks(seekrunnable);					
			}
			
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("video/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + Utils.outputVideoUrl));
			startActivity(Intent.createChooser(shareIntent, "Share Video"));
			if (iad.isLoaded()) {
		        iad.show();
		    }
		}
	};
	boolean playFromStart= true;
	View.OnClickListener onclickPlay = new View.OnClickListener() {			
		@Override
		public void onClick(View v) {	
			if (videoView != null && videoView.isPlaying()) {
				videoView.pause();
				handler.removeCallbacks(seekrunnable);
				btnPlay.setBackgroundResource(R.drawable.play);
			}else{
				// After the flag is cleared, a later Play following a pause resumes from the
				// paused position instead of 0.
				if (playFromStart) {
					videoView.seekTo(0);
				}
				playFromStart = false;
				videoView.start();
				// First tick after 500 ms; seekrunnable then reposts itself while the video plays.
				handler.postDelayed(seekrunnable, 500);
				btnPlay.setBackgroundResource(R.drawable.pause);
			}
		}
	};
	Handler handler = new Handler();
	Runnable seekrunnable = new Runnable() {
		@Override
		public void run() {
			// Each tick posts the next one only while playing, so pausing or completion ends the
			// chain.
			if (videoView == null)
				handler.removeCallbacks(seekrunnable);
			else if (videoView.isPlaying()) {
				int curPos = videoView.getCurrentPosition();
				seekVideo.setProgress(curPos);
				try {
					tvStartVideo.setText(formatTimeUnit(curPos));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				handler.postDelayed(seekrunnable, 500);
			} else
				handler.removeCallbacks(seekrunnable);
		}
	};
	
	@Override
	public void onBackPressed() {
		// Playback is paused first; "main", set by VideoListActivity, just finishes, while any
		// other value opens TabActionActivity with CLEAR_TOP.
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
			handler.removeCallbacks(seekrunnable);					
		}
		if(fromactivity.equals("main")){
			finish();
		}else{
			Intent intent = new Intent(this, TabActionActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		
	}
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		// Stops the ticker so no tick touches views after destroy.
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
			handler.removeCallbacks(seekrunnable);					
		}		
	}
	
	/**
	 * Moves during a drag are ignored; the video and label update only when the touch ends.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Releasing the bar pauses any playback and seeks to the bar's value; playFromStart is
		// cleared so the next Play continues from that point instead of 0.
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
			handler.removeCallbacks(seekrunnable);	
			btnPlay.setBackgroundResource(R.drawable.play);
		}
		int progress = seekBar.getProgress();
		playFromStart = false;
		videoView.seekTo(progress);
		seekBar.setProgress(progress);
		try {
			tvStartVideo.setText(formatTimeUnit(progress));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Minutes, then the seconds left over: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds,
	 * "02:05"; minutes are not capped, so 3725000 ms gives "62:05".
	 */
	public static String formatTimeUnit(long millis) throws ParseException {
		return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
	}
}
