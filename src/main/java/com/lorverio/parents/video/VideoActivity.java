/*
 * Plays a video from the "path" extra in a VideoView with standard media controls, hiding the
 * loading indicator once the video is prepared and closing the screen when playback finishes.
 */
package com.lorverio.parents.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;

public class VideoActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_video);
		final View mProgress = findViewById(R.id.progress_video_view);
		String path = getIntent().getExtras().getString("path");
		// The path is parsed as a URI, so it can be a local file path or a network address.
		Uri uri = Uri.parse(path);
		VideoView videoView = (VideoView) findViewById(R.id.video_view);  
		  
        //设置视频控制器  
        videoView.setMediaController(new MediaController(this));  
          
        //准备完成回调，隐藏加载进度  
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {  
              
            @Override  
            public void onPrepared(MediaPlayer mp) {  
                mProgress.setVisibility(View.GONE);
            }  
        });  
          
        //播放完成回调  
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  
              
            @Override  
            public void onCompletion(MediaPlayer arg0) {  
                finish();  
            }  
        });  
        videoView.setVideoURI(uri);  
        videoView.requestFocus();  
        // Calling start before preparation finishes is allowed; VideoView begins playback once it
        // is ready.
        videoView.start();
	}
	
}
