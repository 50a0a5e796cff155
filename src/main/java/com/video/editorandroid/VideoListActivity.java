/*
 * Shows a grid of the device's videos from the media store, leaving out any whose path contains
 * the app folder name, and opens a tapped one in VideoViewActivity. onCreate starts loading an
 * interstitial ad, wires the grid, sets up the shared image loader, then posts a runnable that
 * starts an AsyncTask a moment later. The task runs the query behind a non-cancelable progress
 * dialog, and onPostExecute hands the cursor and loader to VideoCursorAdapter. A tap stores the
 * path in the static Utils.outputVideoUrl and in the intent, and onDestroy empties the loader's
 * caches.
 */
package com.video.editorandroid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.video.editandroid.adapter.VideoCursorAdapter;
import com.video.editorandroid.utils.Utils;

public class VideoListActivity extends Activity {
	
	GridView lvVideoList;
	Context context;
	Handler handler = new Handler();
	ImageLoader imgLoader;
	private InterstitialAd iad;
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.video_list_layout);
		
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.full));
		AdRequest adRequest = new AdRequest.Builder().build();
    	iad.loadAd(adRequest);
	    
		FindByID();
		context = this;	
		initImageLoader();
		// The 100 ms delay starts the query after onCreate has returned rather than inside it.
		handler.postDelayed(r, 100);	
		
	}
	private void FindByID(){
		lvVideoList = (GridView)findViewById(R.id.lvVideoList);
		lvVideoList.setFastScrollEnabled(true);
		lvVideoList.setOnItemClickListener(videogridlistener);
	}
	
	Runnable r = new Runnable() {
		public void run() {
			// Drops any other pending post of r, so this post starts the task once.
			handler.removeCallbacks(r);
			new loadCursordata().execute();
		}
	};

	class loadCursordata extends AsyncTask<Void, Void, Boolean>{
		Cursor ecursor = null;
		ProgressDialog pd = null;
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(context);
			pd.setMessage("Loading Videos...");
			pd.setCancelable(false);
			pd.show();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			// Used with "not like", the pattern "%name%" excludes every row whose DATA path
			// contains the folder name anywhere, for example /sdcard/name/clip.mp4.
			String[] whereData = { "%" + getResources().getString(R.string.app_folder_name) + "%" };
			final String[] projection = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED };
			// Rows come newest DATE_TAKEN first; managedQuery leaves the cursor's lifecycle to the
			// activity.
			ecursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Media.DATA + " not like ? ", whereData, MediaStore.Video.Media.DATE_TAKEN+" DESC");	
			// The boolean from moveToFirst is not checked and true is returned either way, so an
			// empty result still reaches onPostExecute and gives an empty grid.
			ecursor.moveToFirst();
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}		
			// The click listener casts each grid item back to Cursor, so this adapter's items must
			// be the cursor positioned on the tapped row.
			ListAdapter videoListAdapter = new VideoCursorAdapter(VideoListActivity.this, R.layout.row_videolist_adapter, ecursor,imgLoader);
			lvVideoList.setAdapter(videoListAdapter);
			
		}			
	}
	private AdapterView.OnItemClickListener videogridlistener = new AdapterView.OnItemClickListener() {
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public void onItemClick(AdapterView l, View v, int position, long id) {
			// The returned cursor is the shared query cursor moved to the tapped row, so DATA must
			// be read now, before anything moves it again.
			final Cursor cursor = (Cursor) l.getItemAtPosition(position); 
			int fileNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			
			Intent intent = new Intent(VideoListActivity.this, VideoViewActivity.class);
			// VideoViewActivity reads the "videopath" extra back into this same static field;
			// "main" makes its back press simply finish and return here.
			Utils.outputVideoUrl = cursor.getString(fileNameIndex);
			intent.putExtra("videopath", ""+Utils.outputVideoUrl);
			intent.putExtra("fromactivity", "main");
			startActivity(intent);
			// The ad shows only if its load has finished; otherwise this tap shows nothing and no
			// new load is started.
			if (iad.isLoaded()) {
		        iad.show();
		    }
		}
	};
	
	@Override
	public void onBackPressed() {
		// Back clears the keep-screen-on flag and finishes without calling super.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The ImageLoader is a process-wide singleton, so clearing its disk and memory caches here
		// makes thumbnails load again next time.
		if(imgLoader!=null){
			imgLoader.clearDiskCache();
			imgLoader.clearMemoryCache();
		}
		
	}
	@Override
	protected void onStop() {		
		super.onStop();
	}
	private void initImageLoader() {
		// RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, and thumbnails fade in over
		// 400 ms.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();
		// WeakMemoryCache holds bitmaps by weak reference, so the garbage collector can reclaim
		// them under memory pressure.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(defaultOptions).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}
	
	class ViewHolder {
        ImageView ivVideoThumb;
        LinearLayout ll;
        TextView tvVideoName;
    }
}
