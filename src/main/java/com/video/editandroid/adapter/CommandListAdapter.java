package com.video.editandroid.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultFragmenterImpl;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.video.editorandroid.R;
import com.video.editorandroid.VideoSpilterListActivity;
import com.video.editorandroid.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The player's split commands. "Split in N" cuts Utils.outputVideoUrl into N consecutive parts of
 * about equal length, each cut moved back to the video's key frame before it, then opens the list
 * of the parts.
 */
public class CommandListAdapter extends ArrayAdapter<String> {
	
	Activity activity;
	public CommandListAdapter(Activity activity) {
		super(activity, android.R.layout.simple_list_item_1, new String[] { "Split in 2", "Split in 3", "Split in 4" });
		this.activity = activity;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new splitVideo().execute(position + 2);
			}
		});
		return view;
	}
	
	class splitVideo extends AsyncTask<Integer, Void, Boolean> {
		ProgressDialog pd = null;
		File folder;
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(activity);
			pd.setMessage("Splitting Video...");
			pd.setCancelable(false);
			pd.show();
		}
		@Override
		protected Boolean doInBackground(Integer... parts) {
			int count = parts[0];
			try {
				File video = new File(Utils.outputVideoUrl);
				folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_folder_name) + "/" + video.getName().replaceFirst("\\.[^.]*$", "") + "_" + count);
				Movie movie = MovieCreator.build(video.getAbsolutePath());
				Track videoTrack = null;
				for (Track track : movie.getTracks()) {
					if (track.getHandler().equals("vide")) {
						videoTrack = track;
					}
				}
				// Cut times in seconds: the key frame at or before each 1/count of the duration.
				double[] cuts = new double[count + 1];
				double[] times = startTimes(videoTrack);
				double duration = times[times.length - 1];
				// The last part runs to the end of every track.
				cuts[count] = Double.MAX_VALUE;
				for (int i = 1; i < count; i++) {
					for (long sync : videoTrack.getSyncSamples()) {
						if (times[(int) sync - 1] <= duration * i / count) {
							cuts[i] = times[(int) sync - 1];
						}
					}
				}
				folder.mkdirs();
				for (int i = 0; i < count; i++) {
					Movie part = new Movie();
					for (Track track : movie.getTracks()) {
						double[] trackTimes = startTimes(track);
						part.addTrack(new CroppedTrack(track, sampleAt(trackTimes, cuts[i]), sampleAt(trackTimes, cuts[i + 1])));
					}
					DefaultMp4Builder builder = new DefaultMp4Builder();
					// Short parts need short fragments, or the written file cannot be read back.
					builder.setFragmenter(new DefaultFragmenterImpl(0.5));
					Container container = builder.build(part);
					FileOutputStream fos = new FileOutputStream(new File(folder, "part" + (i + 1) + ".mp4"));
					container.writeContainer(fos.getChannel());
					fos.close();
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		@Override
		protected void onPostExecute(Boolean result) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			if (result) {
				Intent intent = new Intent(activity, VideoSpilterListActivity.class);
				intent.putExtra("projname", folder.getAbsolutePath());
				intent.putExtra("fromactivity", "editvideo");
				activity.startActivity(intent);
			}
		}
	}
	
	// The start time in seconds of each sample of the track, then its end.
	static double[] startTimes(Track track) {
		long[] durations = track.getSampleDurations();
		double[] times = new double[durations.length + 1];
		long ticks = 0;
		for (int i = 0; i < durations.length; i++) {
			ticks += durations[i];
			times[i + 1] = (double) ticks / track.getTrackMetaData().getTimescale();
		}
		return times;
	}
	
	// The first sample that starts at or after time.
	static int sampleAt(double[] times, double time) {
		int sample = 0;
		while (sample < times.length - 1 && times[sample] < time) {
			sample++;
		}
		return sample;
	}
}
