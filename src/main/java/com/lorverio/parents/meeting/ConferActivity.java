/*
 * Runs a video-conference screen on top of the conference SDK objects taken from CommonFactory.
 * onCreate gets the conference, audio, video and user objects and gives each one a Handler, so SDK
 * events arrive on the main thread and drive the UI. A host (any launch with intent extras) gets a
 * local preview and must press the button to open the conference. The user handler's message 2
 * then calls openVideoAndAudio, which either shares the host's camera and microphone or, for a
 * viewer, builds one VideoSyncView per synced channel and starts audio playback. MapSyncVideo
 * caches those views by channel id and is kept in step with videoLayout by addSyncVideo and
 * cancelSyncVideo, while postConferStatus reports a hosted conference's start and end to the
 * server.
 */
package com.lorverio.parents.meeting;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.Dialog;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.meeting.model.ConferConstants;
import com.lorverio.parents.meeting.tools.LocalVideoView;
import com.lorverio.parents.meeting.tools.OpenConference;
import com.lorverio.parents.meeting.tools.VideoSyncView;
import com.infowarelabsdk.conference.common.CommonFactory;
import com.infowarelabsdk.conference.common.impl.AudioCommonImpl;
import com.infowarelabsdk.conference.common.impl.ConferenceCommonImpl;
import com.infowarelabsdk.conference.common.impl.DocCommonImpl;
import com.infowarelabsdk.conference.common.impl.UserCommonImpl;
import com.infowarelabsdk.conference.common.impl.VideoCommonImpl;
import com.infowarelabsdk.conference.domain.AnnotationResource;
import com.infowarelabsdk.conference.domain.AnnotationType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ConferActivity extends BaseActivity {

    private LinearLayout layoutBottom;

    private LinearLayout videoLayout;// 同屏视频父布局
    private LocalVideoView localVideoView;// 自己本地预览视频
    private Button btn;// 开始或离开会议按钮
    private ImageView cameraView;// 前后摄像头切换btn

    private AudioCommonImpl audioCommon;
    private AudioManager audioManager;
    private VideoCommonImpl videoCommon;
    private UserCommonImpl userCommon;

    /**
     * Static, so its entries outlive a single activity instance; initVideoHandler rebuilds views
     * from it before installing the SDK handler. Keys are passed as channel ids and values as user
     * ids.
     */
    protected static Map<Integer, Integer> videoMsgList = new HashMap<>();// 同屏视频参数
    /**
     * Channel id to its on-screen view; for a viewer, comparing its size with the SDK sync map
     * decides whether all views are rebuilt.
     */
    private Map<Integer, VideoSyncView> MapSyncVideo = new HashMap<>();// 同屏视频MAP
    private boolean isHost = false;// 是否是主持人
    private String conferId;
    private String liveId;
    /**
     * Set only in openVideoAndAudio once the host's camera is shared; it switches the button from
     * start to leave and makes exit() post the end status.
     */
    private boolean isExit = false;// 会议离开状态（主持人开始后为true，否则为false）
    /**
     * Stays false until video is actually opened, so every user message 2 before that retries
     * openVideoAndAudio.
     */
    private boolean open = false;// 是否打开声频视屏，防止多次打开
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confer);
       
        // Any extras make this device the host; conferId and liveId are only read here and feed
        // openConfer and postConferStatus.
        if (getIntent().getExtras() != null) {
            conferId = getIntent().getExtras().getString("conferId");
            liveId = getIntent().getExtras().getString("liveId");
            isHost = true;
        }
        
        // initView has to run first: the click listener uses btn, and the handler setup adds views
        // to videoLayout.
        initView();
        initConf();
        initConfHandler();
        initAudio();
        initAudioHandler();
        initVideo();
        initVideoHandler();
        userCommon = (UserCommonImpl) CommonFactory.getInstance().getUserCommon();
        initUserHandler();
        initData();
    }

    private void initView() {
        layoutBottom = (LinearLayout) findViewById(R.id.bottom_layout_confer);
        videoLayout = (LinearLayout) findViewById(R.id.sync_view);
        btn = (Button) findViewById(R.id.change_confer);
        btn.setOnClickListener(mOnClickListener);
        cameraView = (ImageView) findViewById(R.id.switch_camera);
        cameraView.setOnClickListener(mOnClickListener);
    }

    private void initData() {
        // The host's preview becomes the first child of videoLayout, so synced views added later
        // sit after it.
        if (isHost) {
            localVideoView = new LocalVideoView(this);
            videoLayout.addView(localVideoView);
            btn.setText(getResources().getString(R.string.start_confer));
            cameraView.setVisibility(View.VISIBLE);
        } else {
            btn.setText(getResources().getString(R.string.leave_confer));
            cameraView.setVisibility(View.GONE);
        }

    }
   
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.change_confer:
                    // Before the start, the host opens the conference and detaches the listener so
                    // repeated taps cannot open it twice; openVideoAndAudio reattaches it once
                    // sharing is on. After that, and always for a viewer, a tap goes through the
                    // confirm dialog of onBackPressed.
                    if (isHost) {
                        if (!isExit) {
                            openConfer();
                            btn.setOnClickListener(null);
                        } else {
                            onBackPressed();
                        }
                    } else {
                        onBackPressed();
                    }
                    break;

                case R.id.switch_camera:
                    // The camera switch is only made visible for the host, the only case where
                    // localVideoView is created.
                    localVideoView.changeCameraFacing();
                    break;
                default:
                    break;
            }
        }
    };

    private OpenConference.OpenConferSuccess mListener = new OpenConference.OpenConferSuccess() {

        @Override
        public void openSuccess() {
            // OpenConference calls this once the conference is open, and the server is told that
            // it has started.
            postConferStatus(ConferConstants.STATUS_HAS_START);
        }

    };

    private void openConfer() {
        OpenConference open = new OpenConference(this);
        open.setOpenSuccessListener(mListener);
        open.openConference(conferId, "20000", "");
    }

    /**
     * 设置数据
     */
    private void setData() {

        // Flips the current state instead of setting it. Example: the own uid is 7 and the device
        // map is {3:7, 4:9}; only channel 3 matches, so it is closed if shared and opened if not.
        if (isHost) {
            localVideoView.changeStatus(true);
            Map<Integer, Integer> videoDevideMap = new HashMap<Integer, Integer>(videoCommon.getDeviceMap());
            Set<Integer> videoKeys = videoDevideMap.keySet();
            for (Integer key : videoKeys) {
                if (userCommon.getSelf().getUid() == videoDevideMap.get(key)) {

                    if (userCommon.getSelf().isShareVideo()) {
                        videoCommon.closeMyVideo();
                        videoCommon.setSyncVedio(key, false);
                        localVideoView.setShareing(false);
                        userCommon.getSelf().setShareVideo(false);
                    } else {
                        videoCommon.openMyVideo();
                        videoCommon.setSyncVedio(key, true);
                        localVideoView.setShareing(true);
                        userCommon.getSelf().setShareVideo(true);
                    }
                }
            }

            // The flag passed to openMyAudio pairs 0 with micOff and 1 with micOn.
            if (audioCommon.isMICWork()) {
                if (audioCommon.isRecording()) {
                    audioCommon.micOff();
                    audioCommon.openMyAudio(0);
                } else {
                    audioCommon.micOn();
                    audioCommon.openMyAudio(1);
                }

            }
        } else {
            // Only a change in count triggers a rebuild; then every view is dropped and recreated
            // from a copy of the SDK sync map.
            if (MapSyncVideo.size() != videoCommon.getSyncMap().size()) {
                videoLayout.removeAllViews();
                MapSyncVideo.clear();
                Map<Integer, Integer> list = new HashMap<Integer, Integer>(videoCommon.getSyncMap());
                Set<Integer> userKey = list.keySet();
                for (Integer channelId : userKey) {
                    VideoSyncView syncVideo = initVideoView(channelId, list.get(channelId), localVideoView, itemOnClick);
                    MapSyncVideo.put(channelId, syncVideo);

                    addSyncVideo(syncVideo);
                }
            }

            // Toggles playback: a running audio service is stopped, otherwise it is started.
            if (audioCommon.getAudioCtrl().isPlaying()) {
                audioCommon.stopAudioService();
            } else {
                audioCommon.startAudioService();
            }
        }

    }

    private void openVideoAndAudio() {

        // Shares every device channel owned by the own user. Example: device map {3:7} and own uid
        // 7 opens channel 3, sets open, and turns the button into the end button.
        if (isHost) {
            localVideoView.changeStatus(true);
            Map<Integer, Integer> videoDevideMap = new HashMap<Integer, Integer>(videoCommon.getDeviceMap());
            Set<Integer> videoKeys = videoDevideMap.keySet();
            for (Integer key : videoKeys) {
                if (userCommon.getSelf().getUid() == videoDevideMap.get(key)) {
                    videoCommon.openMyVideo();
                    videoCommon.setSyncVedio(key, true);
                    localVideoView.setShareing(true);
                    userCommon.getSelf().setShareVideo(true);
                    open=true;
                }
            }

            if (audioCommon.isMICWork()) {
                audioCommon.micOn();
                audioCommon.openMyAudio(1);
            }

            // If no camera channel of the own user was found, the button stays without a listener
            // and open stays false, so the next user message 2 tries again.
            if (open) {
                btn.setText(R.string.end_confer);
                btn.setOnClickListener(mOnClickListener);
                isExit=true;
            }

        } else {
            // For a viewer, open becomes true only when views were rebuilt; the audio service is
            // started on every call.
            if (MapSyncVideo.size() != videoCommon.getSyncMap().size()) {
                videoLayout.removeAllViews();
                MapSyncVideo.clear();
                Map<Integer, Integer> list = new HashMap<Integer, Integer>(videoCommon.getSyncMap());
                Set<Integer> userKey = list.keySet();
                for (Integer channelId : userKey) {
                    VideoSyncView syncVideo = initVideoView(channelId, list.get(channelId), localVideoView, itemOnClick);
                    MapSyncVideo.put(channelId, syncVideo);
                    addSyncVideo(syncVideo);
                }
                open=true;
            }
            audioCommon.startAudioService();
        }

    }

    /**
     * 初始化会议
     */
    private void initConf() {
        // Installs an annotation object only when the doc object has none, so an existing one is
        // kept.
        if (((DocCommonImpl) CommonFactory.getInstance().getDocCommon()).getAnnotation() == null) {
            ((DocCommonImpl) CommonFactory.getInstance().getDocCommon())
                    .setAnnotation(new AnnotationType(new AnnotationResource()));
        }
    }

    /**
     * 初始化会议handler
     */
    private void initConfHandler() {
        Handler confHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Whatever code msg.obj carries, message 3005 (conference end) finishes the
                // activity, and onDestroy then leaves the conference.
                switch (msg.what) {
                    // 会议结束
                    case 3005:
                        if ((Integer) (msg.obj) != 40500) {
                            Integer mInteger = (Integer) (msg.obj);
                        }
                        finish();
                        break;

                    default:
                        break;
                }
            }
        };
        ((ConferenceCommonImpl) CommonFactory.getInstance().getConferenceCommon()).setHandler(confHandler);
    }

    /**
     * userinfo handler
     */
    private void initUserHandler() {
        Handler userHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        // message 2 from the user object is the trigger for opening media, at most
                        // until it succeeds once.
                        if (!open)
                        openVideoAndAudio();
                        break;
                    default:
                        break;
                }
             
            }
        };
        userCommon.setHandler(userHandler);
    }

    /**
     * 初始化音频参数
     */
    private void initAudio() {
        audioCommon = (AudioCommonImpl) CommonFactory.getInstance().getAudioCommon();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Speakerphone on, so remote audio plays through the loudspeaker.
        audioManager.setSpeakerphoneOn(true);
    }

    /**
     * 初始化音频handler
     */
    private void initAudioHandler() {
        Handler audioHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 50:
                        audioCommon.isRecording();
                        break;
                    case 51:
                        audioCommon.isRecording();
                        break;
                    case 0:
                        audioCommon.isMICWork();
                        break;
                    case 1:
                        audioCommon.isMICWork();
                        break;

                    default:
                        break;
                }
            }
        };
        audioCommon.setHandler(audioHandler);
    }

    /**
     * 初始化视频
     */
    private void initVideo() {
        videoCommon = (VideoCommonImpl) CommonFactory.getInstance().getVideoCommon();
    }

    /**
     * 初始化视频handler
     */
    private void initVideoHandler() {
        // Views for channels recorded in the static map are created before the SDK starts sending
        // video messages.
        for (Integer channelId : videoMsgList.keySet()) {
            VideoSyncView syncVideo = initVideoView(channelId, videoMsgList.get(channelId), localVideoView, itemOnClick);
            MapSyncVideo.put(channelId, syncVideo);
            addSyncVideo(syncVideo);
        }

        Handler videoHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                // 同频中新用户加入时，添加用户层到同频中
                    case 5001:

                        // 缓存中已有该通道的视图时不再创建
                        if (!MapSyncVideo.containsKey(msg.arg2)) {
                            VideoSyncView syncVideo = initVideoView(msg.arg2, msg.arg1, localVideoView, itemOnClick);
                            MapSyncVideo.put(msg.arg2, syncVideo);
                            addSyncVideo(syncVideo);
                        }

                        break;

                    // 同频中，有用户离开时
                    case 5002:

                        // For a leave message the channel id comes in arg1, unlike 5001.
                        cancelSyncVideo(msg.arg1);// 删除
                        break;
                    /*
                     * 视频尺寸改变
                     */
                    case 4004:

                        // obj carries width and height, and arg1 the channel, which must already
                        // have a cached view or the lookup returns null.
                        int[] param = (int[]) msg.obj;
                        int channelID_size = msg.arg1;
                        MapSyncVideo.get(channelID_size).resetSize(param[0], param[1], channelID_size);

                        break;

                    // 发言状态
                    case 5003:

                        Boolean param2 = (Boolean) msg.obj;

                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            };
        };
        videoCommon.setHandler(videoHandler);
    }

    /**
     * 根据channelId的信息添加或更新同频视图
     * 
     */
    private void addSyncVideo(VideoSyncView syncVideo2) {
        // A view that shows the own user also turns on the local preview.
        if (userCommon.getOwnID() == syncVideo2.getUserID()) {
            localVideoView.setOpenPreview(true, -3);
        }

        // A view can have only one parent, so it is detached first; adding a view that still has a
        // parent makes Android throw IllegalStateException.
        if (syncVideo2.getParent() != null) {
            ViewGroup vp = (ViewGroup) syncVideo2.getParent();
            vp.removeView(syncVideo2);
        }

        // The SDK video for the channel is opened before the view is appended as the last child.
        videoCommon.openVideo(syncVideo2.getChannelId());
        videoLayout.addView(syncVideo2, videoLayout.getChildCount());
        videoLayout.invalidate();

    }

    /**
     * 从同频中取消显示某一个参会用户层
     * 
     * @param channelId
     */
    private void cancelSyncVideo(int channelId) {
        // Scans every cached view rather than looking up the key, removes each matching one from
        // its parent, then drops the map entry; an unknown channel changes nothing.
        Collection<VideoSyncView> syncMap = MapSyncVideo.values();
        for (VideoSyncView syncVideo : syncMap) {
            if (channelId == syncVideo.getChannelId()) {
                if (syncVideo.getParent() != null) {
                    ViewGroup vp = (ViewGroup) syncVideo.getParent();
                    vp.removeView(syncVideo);
                }
            }
        }
        MapSyncVideo.remove(channelId);
    }

    /**
     * 初始化同屏视频
     * 
     * @param channelID
     * @param userID
     * @param localVideoView
     * @param itemOnClick
     */
    private VideoSyncView initVideoView(int channelID, int userID, LocalVideoView localVideoView,
            View.OnClickListener itemOnClick) {
        // Every synced view starts at size 1 and uses itemOnClick to delete itself.
        VideoSyncView syncVideo = new VideoSyncView(this, null);
        syncVideo.setUserID(userID);
        syncVideo.setVideoSize(1);
        syncVideo.setChannelId(channelID);
        syncVideo.setCameraVideo(localVideoView);
        syncVideo.setDeleteOnClick(itemOnClick);
        return syncVideo;

    }

    /**
     * 删除同频视图窗
     */
    private View.OnClickListener itemOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Expects the clicked view's tag to be the Integer channel id.
            cancelSyncVideo((Integer) v.getTag());
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 本地预览只在主持人端创建
        if (localVideoView != null) {
            localVideoView.changeOrietation(newConfig);
        }
    }

    /**
     * 请求退出会议
     * 
     */
    public void exit() {
        // Every path leaves the conference; only a host who has started it also reports the end to
        // the server.
        if (isHost&&isExit) {
            CommonFactory.getInstance().getConferenceCommon().leaveConference();
            postConferStatus(ConferConstants.STATUS_HAS_END);
        } else {
            CommonFactory.getInstance().getConferenceCommon().leaveConference();
        }
    }

    /**
     * 返回键退出事件
     */
    @Override
    public void onBackPressed() {
        String title;
        if (isHost) {
            title = getResources().getString(R.string.sure_close_confer);
        } else {
            title = getResources().getString(R.string.sure_leave_confer);
        }
        
        // The dialog only confirms; sureClick finishes with RESULT_OK, and the actual leave
        // happens in onDestroy.
        Dialog.showAlertDialog(this, "", title,
                getResources().getString(R.string.sure), sureClick);
    }

    /**
     * 确认按钮事件
     */
    private View.OnClickListener sureClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setResult(RESULT_OK);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // The microphone is turned off and own audio closed before leaving, while the SDK still
        // holds the session.
        if (audioCommon.isRecording()) {
            audioCommon.micOff();
            audioCommon.openMyAudio(0);
        }
        exit();
        super.onDestroy();
    }
    
    /**
     * 改变会议的状态
     */
    private void postConferStatus(int status) {
        // Posts the form fields live_video_id and status in UTF-8 to the save endpoint with
        // request id 0; the reply goes to mReceiver.
        List<NameValuePair> mList = new ArrayList<NameValuePair>();
        mList.add(new BasicNameValuePair("live_video_id", liveId));
        mList.add(new BasicNameValuePair("status", String.valueOf(status)));
        ConnectionHelper.obtainInstance().httpPost(CommonParams.postVideoSave(), 0, mList,
                "UTF-8", mReceiver);
    }
    
    @Override
    public void onResultOk(JSONObject object, int reqId) {
        super.onResultOk(object, reqId);
    }
}
