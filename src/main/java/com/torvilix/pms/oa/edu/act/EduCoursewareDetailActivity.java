/*
 * Shows one courseware item passed in the launching intent and plays its video in an embedded VOD
 * player. onCreate reads the serialized bean, then intiView builds the views and the player,
 * fillView starts playback and fills the texts, and a broadcast receiver is registered. The
 * player's event callback and the play button share videoReady and videoPlayState: the prepared
 * event enables toggling, the end event marks the video paused, and each click switches between
 * pause and resume. onDestroy unregisters the receiver, stops the player and destroys the video
 * view.
 */
package com.torvilix.pms.oa.edu.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.edu.bean.EduCoursewareVideo;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.apache.commons.lang3.StringUtils;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;

public class EduCoursewareDetailActivity extends BaseActivity {
	private static final String TAG = EduCoursewareDetailActivity.class.getSimpleName();
	
	MySimpleToolbar toolbar;
	
	TXCloudVideoView coursewareVideo;
	TXVodPlayer mVodPlayer;
	
	ImageView playBtn;
	SeekBar seekBar;
	TextView coursewareNameTv,coursewareDescTv;
	
	/**
	 * Set only by the prepared event; until then the play button ignores clicks.
	 */
	boolean videoReady=false;
	String videoUrl="";
	int videoDuration = 0;
	/**
	 * Stays -1 until the prepared event sets it to 0, so the first accepted click pauses.
	 */
	int videoPlayState = -1;//0:play 1:pause -1:init

	EduCoursewareVideo bean;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edu_courseware_detail_view);
		// If the extra is missing the bean is null; fillView then leaves the texts empty and never
		// starts playback.
		bean =  (EduCoursewareVideo)this.getIntent().getSerializableExtra("bean");
		intiView();
		fillView();
		registerBroadcastReciver();
	}

	private void intiView() {
		toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
		toolbar.setLeftTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.e(TAG,"setLeftTitleClickListener=================");
				finish();
			}
		});
		toolbar.setRightTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.e(TAG,"setRightTitleClickListener=================");
			}
		});
		
		coursewareVideo = (TXCloudVideoView)findViewById(R.id.coursewareVideo);
		// The player is built with the application context, and it draws into coursewareVideo
		// through setPlayerView.
		mVodPlayer =new TXVodPlayer(this.getApplication());
		mVodPlayer.setPlayerView(coursewareVideo);
		mVodPlayer.setRenderMode(1);
		mVodPlayer.setRenderRotation(0);
		mVodPlayer.setVodListener(new ITXVodPlayListener() {
			@Override
			public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
				if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {//初始化完成后，video存在
					System.out.println("视屏准备完毕");
					videoReady = true;	
					videoPlayState = 0;
				} else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {//开始了
					System.out.println("视屏开始播放");
				} else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {//结束了
					System.out.println("视屏结束播放");
					// After the video ends, the state becomes paused and the icon becomes play, so
					// the next click takes the resume branch.
					videoPlayState = 1;
					playBtn.setBackgroundResource(R.mipmap.img_video_play);
				} else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {//播放时
					// The seek bar max is set from the reported duration whenever it is positive
					// and videoDuration is 0, then moved to the reported progress; both values
					// come from the same event bundle, so max and progress share units.
					int duration = param.getInt("EVT_PLAY_DURATION");//时长
					if(videoDuration==0&&duration>0){
						seekBar.setMax(duration);
						System.out.println("视屏时长==========="+duration);
					}
					int progress = param.getInt("EVT_PLAY_PROGRESS");//进度
					System.out.println("视屏播时==========="+progress);
					seekBar.setProgress(progress);
				}
				System.out.println("onPlayEvent.event="+event);
			}

			@Override
			public void onNetStatus(TXVodPlayer player, Bundle bundle) {
				// Network statistics are read from the bundle, but only the video width is
				// printed.
				CharSequence CPU_USAGE = bundle.getCharSequence("CPU_USAGE");
				int VIDEO_WIDTH = bundle.getInt("VIDEO_WIDTH");
				int VIDEO_HEIGHT = bundle.getInt("VIDEO_HEIGHT");
				int NET_SPEED = bundle.getInt("NET_SPEED");
				int VIDEO_FPS = bundle.getInt("VIDEO_FPS");
				int VIDEO_BITRATE = bundle.getInt("VIDEO_BITRATE");
				int AUDIO_BITRATE = bundle.getInt("AUDIO_BITRATE");
				int VIDEO_CACHE = bundle.getInt("VIDEO_CACHE");
				String SERVER_IP = bundle.getString("SERVER_IP");
				System.out.println("onNetStatus.bundle.videoWidth="+VIDEO_WIDTH);
			}
		});
		
		playBtn = (ImageView)findViewById(R.id.playBtn);
		// Clicks go to the activity's own onClick, which handles them by view id.
		playBtn.setOnClickListener(this);
		
		seekBar = (SeekBar)findViewById(R.id.seekBar);
		
		coursewareNameTv = (TextView)findViewById(R.id.coursewareNameTv);
		coursewareDescTv = (TextView)findViewById(R.id.coursewareDescTv);
	}
	
	private void fillView() {
		if(bean!=null){
			// Playback starts only for a non-empty URL; otherwise videoReady stays false and the
			// play button does nothing.
			if(StringUtils.isNotEmpty(bean.getCoursewareVideoUrl())){
				videoUrl = bean.getCoursewareVideoUrl();
				mVodPlayer.startVodPlay(videoUrl);
			}
			coursewareNameTv.setText(bean.getCoursewareName());
			coursewareDescTv.setText(bean.getCoursewareDesc());
		}
		
	}

	@Override
	public void onClick(View v) {
		// When the base class filter rejects the click, it is dropped.
		if (!super.filterClick(v)) {
			return;
		}
		if(v.getId()==R.id.playBtn){//播放暂停
			if(!videoReady){
				return;
			}
			// Toggles between playing (0) and paused (1), keeping the button icon in step: paused
			// shows the play image and playing shows the pause image.
			if(videoPlayState==0){
				videoPlayState = 1;
				mVodPlayer.pause();
				playBtn.setBackgroundResource(R.mipmap.img_video_play);
			}else if(videoPlayState==1){
				videoPlayState = 0;
				mVodPlayer.resume();
				playBtn.setBackgroundResource(R.mipmap.img_video_pause);
			}
		}
	}
	
	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("org.mitatix.self.filter.textChange")){
			}
			
		}
	};
	
	/**
	 * Registered once in onCreate and paired with the unregister in onDestroy.
	 */
	private void registerBroadcastReciver(){
		MyLog.e(TAG,"registerBroadcastReciver");
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.mitatix.self.filter.textChange");
		registerReceiver(myBR, filter);
	}
	
	private void unRegisterBroadcastReciver(){
		MyLog.e(TAG,"unRegisterBroadcastReciver");
		// Any exception from unregistering is swallowed so teardown always reaches the player
		// cleanup.
		try {
			unregisterReceiver(myBR);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onStart() {
		MyLog.e(TAG,"onStart");
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		MyLog.e(TAG,"onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MyLog.e(TAG,"onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		MyLog.e(TAG,"onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		MyLog.e(TAG,"onDestroy");
		unRegisterBroadcastReciver();
		super.onDestroy();
		// Playback is stopped and the video view destroyed after the receiver is gone, so nothing
		// keeps the player running after the screen closes.
		mVodPlayer.stopPlay(true);
		coursewareVideo.onDestroy();
	}

}
