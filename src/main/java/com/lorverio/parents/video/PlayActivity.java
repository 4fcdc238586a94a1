/*
 * Plays back a recorded clip on a SurfaceView and lets the user play or pause it, delete it or
 * move on. The MediaPlayer follows the surface: it is created and prepared in surfaceCreated,
 * started in surfaceChanged and released in surfaceDestroyed. In preview mode the controls are
 * hidden and the activity closes when playback ends. Delete, back and next all stop using the
 * clip: the first two remove its folder, and next hands the path to RecordVideoActivity.
 */
package com.lorverio.parents.video;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.activity.RecordVideoActivity;
import com.lorverio.parents.common.FileUtils;

import java.io.File;
import java.io.IOException;

public class PlayActivity extends BaseActivity implements SurfaceHolder.Callback {

	private String path;
	private SurfaceHolder mHolder;
	private MediaPlayer mediaPlayer;
	private SurfaceView mSurfaceView;
	private boolean isPlaying = false;
	private Button btn;
	private boolean isPreview = false;
	private TextView delete;
	private TextView next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);
		// The intent must carry extras with a "path"; without extras this line throws.
		path = getIntent().getExtras().getString("path");
		isPreview = getIntent().getExtras().getBoolean("preview",false);
		btn = (Button) findViewById(R.id.btn_video_play);
		delete = (TextView) findViewById(R.id.btn_video_delete);
		next = (TextView) findViewById(R.id.btn_video_next);
		// Listeners are attached only outside preview mode, so hidden buttons never react.
		if (!isPreview) {
			btn.setOnClickListener(mOnClickListener);
			delete.setOnClickListener(mOnClickListener);
			next.setOnClickListener(mOnClickListener);
		}else{
			btn.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			next.setVisibility(View.GONE);
		}
		mSurfaceView = (SurfaceView) findViewById(R.id.video_play_surface_view);
		mHolder = mSurfaceView.getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Playback starts on every surface change, not only the first, and assumes surfaceCreated
		// has already made the player.
		onPlayStart();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new player is built for each surface; prepare runs synchronously, so a failure is only
		// logged and start is still called later.
		mediaPlayer = new MediaPlayer();  
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setDisplay(mHolder);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				onPlayCompletion();
			}
		});
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The player is released and dropped here, so it must not be touched again until the next
		// surfaceCreated.
		mediaPlayer.release();
		mediaPlayer = null;
	}
	
	private void onPlayStart(){
		isPlaying = true;
		mediaPlayer.start();
		btn.setBackgroundResource(R.drawable.btn_video_pause);
	}
	
	private void onPlayPause(){
		isPlaying = false;
		mediaPlayer.pause();
		btn.setBackgroundResource(R.drawable.btn_video_play);
	}
	
	/**
	 * In preview mode reaching the end of the clip closes the screen; otherwise the button only
	 * switches back to play.
	 */
	private void onPlayCompletion(){
		isPlaying = false;
		if (!isPreview) {
			btn.setBackgroundResource(R.drawable.btn_video_play);
		}else{
			finish();
		}
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_video_play:
				if (isPlaying) {
					onPlayPause();
				}else{
					onPlayStart();
				}
				break;
			case R.id.btn_video_delete:
				if (isPlaying) {
					mediaPlayer.stop();
				}
				// Removing the last ten characters of a ".../video.mp4" path yields its folder,
				// which is deleted before returning to RecordActivity.
				String folderpath = path.substring(0, path.length()-10);
				FileUtils.deleteFile(new File(folderpath));
				startActivity(new Intent(getBaseContext(),RecordActivity.class));
				finish();
				break;
			case R.id.btn_video_next:
				if (isPlaying) {
					mediaPlayer.stop();
				}
				Intent intent = new Intent(getBaseContext(),RecordVideoActivity.class);
				intent.putExtra("path", path);
				startActivity(intent);
				finish();
				break;
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		// Leaving with back discards the recording by deleting its folder, as delete does.
		String folderpath = path.substring(0, path.length()-10);
		FileUtils.deleteFile(new File(folderpath));
		super.onBackPressed();
	}
	
}
