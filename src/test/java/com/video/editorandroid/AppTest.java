/*
 * Drives the app's screens under Robolectric: MediaStoreProvider serves the "media" authority,
 * AsyncTask work runs inline, and each test starts an activity, clicks its views and checks the
 * intents it starts through the shadow activity. Helpers add store rows, read grid cell names,
 * start a screen with extras, check the next started activity and measure a file's video track.
 * The tests cover the home button, the gallery's filter and order, playback controls, sharing,
 * back navigation, splitting and the parts list.
 */
package com.video.editorandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.video.editandroid.tabtool.TabActionActivity;
import com.video.editorandroid.stubs.MediaStoreProvider;
import com.video.editorandroid.utils.Utils;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		// doInBackground then runs on the test thread inside execute, while the result is still
		// posted to the main looper, which is why the split tests idle it before checking what
		// started.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Registered before any activity queries the store; each call builds a new provider with a
		// new in-memory table, so every test starts with an empty store.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	@After
	public void tearDown() {
		// Restores the default executor so the inline one does not carry over to later tests.
		ShadowPausedAsyncTask.reset();
	}

	/**
	 * Inserts a row through the content resolver, as the media scanner would; DISPLAY_NAME is the
	 * last path element, so /sdcard/old.mp4 gives old.mp4, and dateTaken is the value the gallery
	 * orders by, highest first.
	 */
	public static void addVideo(String path, long dateTaken) {
		ContentValues row = new ContentValues();
		row.put(MediaStore.Video.Media.DATA, path);
		row.put(MediaStore.Video.Media.DISPLAY_NAME, new File(path).getName());
		row.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
	}

	/**
	 * Builds the cell for a position with no recycled view and reads its name, so the grid need
	 * not be laid out.
	 */
	public static String name(GridView grid, int position) {
		View cell = grid.getAdapter().getView(position, null, grid);
		return ((TextView) cell.findViewById(R.id.tvVideoName)).getText().toString();
	}

	/**
	 * Sends one string extra plus "fromactivity", and setup takes the screen through create, start
	 * and resume.
	 */
	static <T extends Activity> T start(Class<T> screen, String key, String value, String from) {
		return Robolectric.buildActivity(screen, new Intent().putExtra(key, value).putExtra("fromactivity", from)).setup().get();
	}

	/**
	 * Takes the next intent the activity started and fails unless it targets the given class; with
	 * nothing started, the null intent throws instead.
	 */
	static Intent next(Activity activity, Class<?> screen) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Seconds of the first video track: duration in timescale ticks over ticks per second, or -1
	 * when the file has no video track.
	 */
	static double seconds(File file) throws Exception {
		for (Track track : MovieCreator.build(file.getPath()).getTracks()) {
			if (track.getHandler().equals("vide")) {
				return (double) track.getDuration() / track.getTrackMetaData().getTimescale();
			}
		}
		return -1;
	}

	@Test
	public void startOpensGallery() {
		// The home screen's content view is the bare Videos button, so child 0 of
		// android.R.id.content is that button.
		TabActionActivity home = Robolectric.setupActivity(TabActionActivity.class);
		((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0).performClick();
		next(home, VideoListActivity.class);
	}

	@Test
	public void galleryShowsNewestFirstWithoutAppFolderAndOpensPlayer() {
		// Two rows lie under the app's folders, and the gallery is expected to drop both; the
		// other two sort by date taken, 3 before 1.
		addVideo("/sdcard/old.mp4", 1);
		addVideo("/sdcard/new.mp4", 3);
		addVideo("/sdcard/VideoEditor/part1.mp4", 5);
		addVideo("/sdcard/MyVideoEditorClips/other.mp4", 4);
		VideoListActivity gallery = Robolectric.buildActivity(VideoListActivity.class).setup().get();
		GridView grid = gallery.findViewById(R.id.lvVideoList);
		assertEquals(2, grid.getCount());
		assertEquals("new.mp4", name(grid, 0));
		assertEquals("old.mp4", name(grid, 1));
		// The item listener only needs the position, so the view is null; position 1 is old.mp4.
		grid.performItemClick(null, 1, 0);
		Intent play = next(gallery, VideoViewActivity.class);
		assertEquals("/sdcard/old.mp4", play.getStringExtra("videopath"));
		assertEquals("main", play.getStringExtra("fromactivity"));
		// Opening the player records the path in Utils.outputVideoUrl, the file the split commands
		// read.
		assertEquals("/sdcard/old.mp4", Utils.outputVideoUrl);
	}

	@Test
	public void emptyStoreGivesEmptyGallery() {
		VideoListActivity gallery = Robolectric.buildActivity(VideoListActivity.class).setup().get();
		assertEquals(0, ((GridView) gallery.findViewById(R.id.lvVideoList)).getCount());
	}

	@Test
	public void playPauseSeekAndCompletion() throws Exception {
		String path = "/sdcard/clip.mp4";
		// Gives the path a length of 125000 ms with no preparation delay, so the player prepared
		// below reports that duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(125000, 0));
		VideoViewActivity player = start(VideoViewActivity.class, "videopath", path, "main");
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(path);
		mp.prepare();
		VideoView videoView = player.findViewById(R.id.videoview);
		// The test calls the activity's own prepared listener with a player it prepared, which
		// fills the labels and seek bar.
		shadowOf(videoView).getOnPreparedListener().onPrepared(mp);
		TextView left = player.findViewById(R.id.tvLeftSeek);
		SeekBar seek = player.findViewById(R.id.sbVideo);
		View btnPlay = player.findViewById(R.id.btnPlay);
		// 125000 ms is 125 s, that is 2 min 5 s, shown as 02:05; the seek bar's max is the
		// duration in milliseconds.
		assertEquals("02:05", ((TextView) player.findViewById(R.id.tvRightSeek)).getText().toString());
		assertEquals(125000, seek.getMax());

		// A drag before the first play is kept when Play is pressed.
		seek.setProgress(30000);
		// setProgress from code is not a drag, so the end of the drag is delivered by calling the
		// activity's listener directly.
		player.onStopTrackingTouch(seek);
		btnPlay.performClick();
		assertTrue(videoView.isPlaying());
		assertEquals(30000, videoView.getCurrentPosition());
		assertEquals(R.drawable.pause, shadowOf(btnPlay.getBackground()).getCreatedFromResId());

		// A drag during playback pauses at the new point: 62000 ms is 62 s, shown as 01:02, and
		// the button shows the play image again.
		seek.setProgress(62000);
		player.onStopTrackingTouch(seek);
		assertTrue(!videoView.isPlaying());
		assertEquals(62000, videoView.getCurrentPosition());
		assertEquals("01:02", left.getText().toString());
		assertEquals(R.drawable.play, shadowOf(btnPlay.getBackground()).getCreatedFromResId());

		// Completion resets the elapsed label and seek bar to zero and shows the play image.
		btnPlay.performClick();
		shadowOf(videoView).getOnCompletionListener().onCompletion(mp);
		assertEquals("00:00", left.getText().toString());
		assertEquals(0, seek.getProgress());
		assertEquals(R.drawable.play, shadowOf(btnPlay.getBackground()).getCreatedFromResId());
	}

	@Test
	public void shareOnlyForResult() {
		VideoViewActivity fromGallery = start(VideoViewActivity.class, "videopath", "/sdcard/a.mp4", "main");
		assertEquals(View.GONE, fromGallery.findViewById(R.id.btnShare).getVisibility());
		VideoViewActivity player = start(VideoViewActivity.class, "videopath", "/sdcard/part1.mp4", "result");
		View btnShare = player.findViewById(R.id.btnShare);
		assertEquals(View.VISIBLE, btnShare.getVisibility());
		btnShare.performClick();
		Intent chooser = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("video/*", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(new File("/sdcard/part1.mp4"), new File(stream.getPath()));
	}

	@Test
	public void backFromPlayer() {
		// From the gallery, back just finishes; from a part it starts home with CLEAR_TOP, which
		// drops the screens above the existing home instance.
		VideoViewActivity fromGallery = start(VideoViewActivity.class, "videopath", "/sdcard/a.mp4", "main");
		fromGallery.onBackPressed();
		assertTrue(fromGallery.isFinishing());
		VideoViewActivity fromParts = start(VideoViewActivity.class, "videopath", "/sdcard/a.mp4", "result");
		fromParts.onBackPressed();
		Intent home = next(fromParts, TabActionActivity.class);
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void splitInThreeCutsAtKeyFrames() throws Exception {
		// A relative path, so the test must run from the project root.
		File sample = new File("src/test/data/sample.mp4");
		VideoViewActivity player = start(VideoViewActivity.class, "videopath", sample.getAbsolutePath(), "main");
		GridView commands = player.findViewById(R.id.gvCommandList);
		// Position 1 is the second command, and the adapter splits into position + 2 parts, 3
		// here.
		View command = commands.getAdapter().getView(1, null, commands);
		assertEquals("Split in 3", ((TextView) command).getText().toString());
		command.performClick();
		// Idling the main looper delivers onPostExecute, which starts the parts list.
		shadowOf(Looper.getMainLooper()).idle();
		Intent parts = next(player, VideoSpilterListActivity.class);
		assertEquals("editvideo", parts.getStringExtra("fromactivity"));
		File folder = new File(parts.getStringExtra("projname"));
		// The folder is the app folder, then the file name without its extension, then _3.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "VideoEditor/sample_3"), folder);
		// Key frames fall every second of the 4 s sample: cuts at 1.33 s and 2.67 s move to 1 s and 2 s.
		assertEquals(1.0, seconds(new File(folder, "part1.mp4")), 0.01);
		// Part 3 runs from the 2 s cut to the 4 s end, since the last cut is Double.MAX_VALUE, so
		// it lasts 2 s.
		assertEquals(1.0, seconds(new File(folder, "part2.mp4")), 0.01);
		assertEquals(2.0, seconds(new File(folder, "part3.mp4")), 0.01);
	}

	@Test
	public void splitOfNonVideoStartsNothing() throws Exception {
		// An empty file cannot be parsed as a movie, so the task catches the exception, returns
		// false and starts nothing.
		File junk = tmp.newFile("empty.mp4");
		VideoViewActivity player = start(VideoViewActivity.class, "videopath", junk.getPath(), "main");
		GridView commands = player.findViewById(R.id.gvCommandList);
		commands.getAdapter().getView(0, null, commands).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(player).getNextStartedActivity());
	}

	@Test
	public void partsListScansShowsAndPlaysWithResult() throws Exception {
		// The files are empty; the list only needs their paths, and both are expected to reach the
		// media scanner.
		File folder = tmp.newFolder("clip_2");
		String part1 = tmp.newFile("clip_2/part1.mp4").getPath();
		String part2 = tmp.newFile("clip_2/part2.mp4").getPath();
		VideoSpilterListActivity parts = start(VideoSpilterListActivity.class, "projname", folder.getPath(), "editvideo");
		assertEquals("VIDEOS", ((TextView) parts.findViewById(R.id.tvHeader)).getText().toString());
		GridView grid = parts.findViewById(R.id.lvVideoList);
		assertEquals(2, grid.getCount());
		// ShadowMediaScannerConnection records every path passed to scanFile.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().containsAll(Arrays.asList(part1, part2)));
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent play = next(parts, VideoViewActivity.class);
		// Compared to videoList rather than part1, since the order comes from the screen's listing
		// of the folder.
		assertEquals(VideoSpilterListActivity.videoList.get(0), play.getStringExtra("videopath"));
		assertEquals("result", play.getStringExtra("fromactivity"));
		parts.onBackPressed();
		assertTrue((next(parts, TabActionActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// A folder that does not exist gives an empty list.
		VideoSpilterListActivity none = start(VideoSpilterListActivity.class, "projname", folder.getPath() + "/missing", "editvideo");
		assertEquals(0, ((GridView) none.findViewById(R.id.lvVideoList)).getCount());
	}
}
