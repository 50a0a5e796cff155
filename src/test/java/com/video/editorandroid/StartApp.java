package com.video.editorandroid;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.GridView;

import com.video.editandroid.tabtool.TabActionActivity;
import com.video.editorandroid.stubs.MediaStoreProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app on a folder of videos, as the device would: the folder's files become the media
 * store's rows, the home screen's "Videos" opens the gallery, and the gallery's cells are printed.
 * Run: mvn -B test -Dtest=StartApp -Dvideos=<folder>
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		for (File video : new File(System.getProperty("videos")).listFiles()) {
			AppTest.addVideo(video.getAbsolutePath(), video.lastModified());
		}
		TabActionActivity home = Robolectric.setupActivity(TabActionActivity.class);
		((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0).performClick();
		VideoListActivity gallery = Robolectric.buildActivity(VideoListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		GridView grid = gallery.findViewById(R.id.lvVideoList);
		System.out.println("Gallery, newest first:");
		for (int i = 0; i < grid.getCount(); i++) {
			System.out.println("  " + AppTest.name(grid, i));
		}
		ShadowPausedAsyncTask.reset();
	}
}
