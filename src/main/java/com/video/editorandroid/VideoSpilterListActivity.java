/*
 * Lists every entry of the folder named by the "projname" extra in a grid, filling the public
 * static videoList that VideoSpilterListAdapter is built next to. When the "fromactivity" extra is
 * "editvideo", each entry is also handed to the media scanner with a MIME type taken from its
 * extension. Back returns to TabActionActivity and shows the interstitial ad if it has loaded.
 */
package com.video.editorandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.video.editandroid.adapter.VideoSpilterListAdapter;
import com.video.editandroid.tabtool.TabActionActivity;

import java.io.File;
import java.util.ArrayList;

public class VideoSpilterListActivity extends Activity {
	
	GridView gvImageList;
	Context mContext;
	VideoSpilterListAdapter adapter;
	/**
	 * Static, so it is shared by every instance and replaced with a new list on each getFileList
	 * call.
	 */
	public static ArrayList<String> videoList = null;
	TextView tvHeader;
	String fromActivity;
	private InterstitialAd iad;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.sanp_image_list);
		
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.full));
		AdRequest adRequest = new AdRequest.Builder().build();
    	iad.loadAd(adRequest);
    	
		mContext = this;		
	    FindByID();
	    Intent intent = getIntent();
		String projname = intent.getStringExtra("projname");
		fromActivity = intent.getStringExtra("fromactivity");
		// The folder comes straight from the caller's "projname" extra.
		getFileList(projname);
	}
	private void FindByID(){			
		gvImageList = (GridView)findViewById(R.id.lvVideoList);
		tvHeader=(TextView)findViewById(R.id.tvHeader);
		
		// The font must be present in assets under this exact name.
		Typeface tf = Typeface.createFromAsset(getAssets(), "milfcd.ttf");
		tvHeader.setTypeface(tf,Typeface.BOLD);		
		tvHeader.setText("VIDEOS");
	}
	
	/********************** collect the files of the given folder **********************/
	private void getFileList(String path){
		// A fresh list each call, so nothing from an earlier folder remains; if the folder does
		// not exist the list stays empty and the grid shows nothing.
		videoList =  new ArrayList<String>();		 
		File file = new File(path); 
		if (file.exists()) {
			String[] files = file.list();
			for (String fileName : files) {
				File f = new File(path + "/" + fileName);			
				if(!fromActivity.equals("editvideo")){
					videoList.add(f.getAbsolutePath());
				}else{
					videoList.add(f.getAbsolutePath());
					String[] filenameArray = f.getName().split("\\.");
					// The extension is the text after the last dot: "part1.mp4" gives "mp4", while
					// a name with no dot gives the whole name.
					String extension = filenameArray[filenameArray.length-1];
					// Scanning registers the file with the media store so queries like
					// VideoListActivity's can find it; no callback is given, so nothing waits for
					// the scan.
					MediaScannerConnection.scanFile(mContext, new String[]{f.getAbsolutePath()}, new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)}, null);
				}
			}
		}
		// After the loop fromActivity no longer holds the caller's value.
		fromActivity="videospilter";
		adapter = new VideoSpilterListAdapter(this);		
		gvImageList.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		// super finishes this activity, then CLEAR_TOP brings an existing TabActionActivity
		// forward and removes activities above it.
		super.onBackPressed();
		Intent intent = new Intent(this, TabActionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		if (iad.isLoaded()) {
	        iad.show();
	    }
	}	
}
