/*
 * Records a clip of up to max seconds into a fresh timestamp-named folder and then opens
 * PlayActivity on it. The button follows a small state machine: in STATE_PREVIEW a click starts
 * recording, and in STATE_RECORDING a click stops it. While recording, TimerThread raises count
 * once per second and signals mHandler, which updates the clock and progress bar. The handler
 * enables the stop button only once min seconds have passed and stops the recording itself when
 * count reaches max. The camera is shared between preview and MediaRecorder, so it is unlocked
 * before recording and locked again afterwards.
 */
package com.lorverio.parents.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.FileUtils;
import com.lorverio.parents.common.T;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class RecordActivity extends BaseActivity{

	private SurfaceView mSurfaceView;
	private SurfaceHolder mHolder;
	private Camera mCamera;
	private Button btn;
	private boolean isRecording = false;
	private  MediaRecorder mediaRecorder ;
	private String path;
	private TextView progress;
	private TextView total;
	private ProgressBar mBar;
	private boolean isFocus = false;
	/**
	 * Button states; a click in STATE_STOP does nothing.
	 */
	private static final int STATE_PREVIEW = 1;
	private static final int STATE_RECORDING = 2;
	private static final int STATE_STOP = 3;
	private int state;
	/**
	 * Folder holding this session's video, deleted whole on back.
	 */
	private File folderFile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		btn = (Button) findViewById(R.id.btn_video);
		progress = (TextView) findViewById(R.id.textview_video_progress);
		total = (TextView) findViewById(R.id.textview_video_total);
		mBar = (ProgressBar) findViewById(R.id.progress_video);
		mBar.setMax(max);
		btn.setOnClickListener(mOnClickListener);
		// Starts as "00:00" for the elapsed time and "00:30" for the limit, since count is 0 and
		// max is 30.
		progress.setText("00:0" + count);
		total.setText("00:" + max);
		FileUtils.getVideoTakeFile(this);
		// A millisecond timestamp names the folder, so each session gets its own directory.
		String folder = FileUtils.getVideoTakeDir(this)+"/"+ System.currentTimeMillis();
		folderFile = new File(folder);
		if (!folderFile.exists()) {
			folderFile.mkdirs();
		}
		// The file name "video.mp4" is ten characters with its slash, which is what PlayActivity
		// and the uploader cut off to find the folder.
		path = folderFile.getAbsolutePath() + "/"  +  "video.mp4";
		mSurfaceView = (SurfaceView) findViewById(R.id.video_surface_view);
		mHolder = mSurfaceView.getHolder();
		mHolder.addCallback(recordCallback);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); 
		state = STATE_PREVIEW;
	}
	
	
	private SurfaceHolder.Callback recordCallback = new SurfaceHolder.Callback() {
		
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mediaRecorder != null) {
				mediaRecorder.release();
				mediaRecorder = null;
			}
			if (mCamera!=null) {
				freeCameraResource();
			}
			mSurfaceView = null;
		}
		
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if (mCamera == null) {
				try {
					mCamera = Camera.open();
					// Rotates the preview 90 degrees; initRecorder sets the same hint on the
					// output file.
					mCamera.setDisplayOrientation(90);
					mCamera.setPreviewDisplay(holder);
				} catch (Exception e) {
					freeCameraResource();
					e.printStackTrace();
				} 
			}
		}
		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			if (mCamera != null) {
				setCameraParams();
				mCamera.startPreview();
				if (isFocus) {
					mCamera.autoFocus(null);
				}
				// Unlocking hands the camera to another process so MediaRecorder can take it.
				mCamera.unlock();
			}
		}
	};
	
	/**
	 * All three are in seconds: max ends recording, min is when stopping becomes possible, and
	 * count is the elapsed time.
	 */
	private int max = 30;
	private int count = 0;
	private int min = 2;
	/**
	 * Reopens the camera through initCamera, which releases the preview instance, and returns
	 * early without changing state if the camera or recorder cannot be set up.
	 */
	private void startRecord(){
		initCamera();
		if (mCamera == null) {
			return;
		}
		initRecorder();
		if (mediaRecorder == null) {
			return;
		}
		isRecording = true;
		mediaRecorder.start();
		btn.setBackgroundResource(R.drawable.btn_video_stop_gray);
		TimerThread thread = new TimerThread();
		thread.start();
		state = STATE_RECORDING;
		// Stopping is blocked at first; mHandler attaches the listener again once count reaches
		// min.
		btn.setOnClickListener(null);
	}
	
	private void stopRecord(){
		if (mediaRecorder != null) {
			isRecording = false;
			state = STATE_STOP;
			mediaRecorder.stop();
			// Takes the camera back from MediaRecorder before the activity closes and the camera
			// is freed.
			mCamera.lock();
			Intent intent = new Intent(RecordActivity.this,PlayActivity.class);
			intent.putExtra("path", path);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Created on the activity's thread, so the UI updates run there rather than on TimerThread.
	 * Seconds are padded to two digits, e.g. 5 shows "00:05" and 12 shows "00:12".
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isRecording) {
				return;
			}
			if (count <= max) {
				mBar.setProgress(count);
				StringBuffer buffer = new StringBuffer("00:");
				if (count < 10) {
					buffer.append("0");
				}
				buffer.append(count);
				progress.setText(buffer.toString());
				if (count < min) {
					btn.setBackgroundResource(R.drawable.btn_video_stop_gray);
					btn.setOnClickListener(null);
				}else{
					btn.setBackgroundResource(R.drawable.btn_video_stop);
					btn.setOnClickListener(mOnClickListener);
				}
				// At count 30 the recording stops without a click and PlayActivity opens.
				if (count == max) {
					stopRecord();
				}
			}
		};
	};
	
	
	/**
	 * Sleeps a second before each increment and exits once recording stops or count reaches max,
	 * so it sends at most max messages.
	 */
	private class TimerThread extends Thread{
		@Override
		public void run() {
			super.run();
			while (count < max) {
				if (!isRecording) {
					return;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				count++;
				mHandler.sendEmptyMessage(0);
			}
		}
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_video:
				switch (state) {
				case STATE_PREVIEW:
					startRecord();
					break;
				case STATE_RECORDING:
					stopRecord();
					break;
				}
				break;
			}
		}
	};
	
	/**
	 * On failure it shows a toast and closes the activity, leaving mCamera null so startRecord
	 * returns.
	 */
	private void initCamera(){
		if (mCamera != null) {
			freeCameraResource();
		}
		try {
			mCamera = Camera.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null == mCamera) {
			T.showShort(getApplicationContext(), "开启相机失败");
			finish();
		}else{
			setCameraParams();
			mCamera.setDisplayOrientation(90);
			try {
				mCamera.setPreviewDisplay(mHolder);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mCamera.startPreview();
			if (isFocus) {
				mCamera.autoFocus(null);
			}
			mCamera.unlock();
		}
	}
	
	/**
	 * Stops the preview and locks the camera before releasing it, because the camera may still be
	 * unlocked for the recorder.
	 */
	private void freeCameraResource() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.lock();
			mCamera.release();
			mCamera = null;
		}
	}


	/**
	 * Only sets isFocus when auto focus is supported; the parameters are written back unchanged.
	 */
	public void setCameraParams() {
		if (mCamera != null) {
			Camera.Parameters params = mCamera.getParameters();
			List<String> focuseList = params.getSupportedFocusModes();
			if (focuseList.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				isFocus = true;
			}
			mCamera.setParameters(params);
		}
	}
	

	/**
	 * The audio and video sources are set before setProfile, which needs both. If prepare fails
	 * the recorder is released and nulled, which startRecord checks.
	 */
	@SuppressLint("NewApi")
	private void initRecorder() {
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setCamera(mCamera);
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediaRecorder.setOrientationHint(90);
		// Uses 480p where the device has that profile and falls back to the lowest quality
		// otherwise.
		if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
			mediaRecorder.setProfile(CamcorderProfile
					.get(CamcorderProfile.QUALITY_480P));
		} else {
			mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
		}
		mediaRecorder.setPreviewDisplay(mHolder.getSurface());
		mediaRecorder.setOutputFile(path);
		try {
			mediaRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mediaRecorder.release();
			mediaRecorder = null;
		} catch (IOException e) {
			e.printStackTrace();
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	@Override
	protected void onDestroy() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
		if (mCamera != null) {
			freeCameraResource();
		}
		mSurfaceView = null;
		super.onDestroy();
	}
	
	/**
	 * Backing out discards the whole session folder, including any partial file.
	 */
	@Override
	public void onBackPressed() {
		FileUtils.deleteFile(folderFile);
		super.onBackPressed();
	}
}
