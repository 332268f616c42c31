package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 替身: 腾讯云点播播放器SDK的播放器。不取也不解码视频: startVodPlay 开始一条按时钟走的播放时间线,
 * 在主线程回调监听器: 准备好、开始, 之后每秒一次进度(EVT_PLAY_PROGRESS 已播秒数, EVT_PLAY_DURATION 片长),
 * 播到片长时结束。pause 停住时间线, resume 接着走, stopPlay 停止。
 * 片长(秒)取自设置: 系统属性 standin.video.duration, 没有时为 60。
 */
public class TXVodPlayer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ITXVodPlayListener listener;
	private int duration;
	private int progress;
	private boolean playing;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			progress++;
			event(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS);
			if (progress < duration) {
				handler.postDelayed(this, 1000);
			} else {
				playing = false;
				event(TXLiveConstants.PLAY_EVT_PLAY_END);
			}
		}
	};

	public TXVodPlayer(Context context) {
	}

	/**
	 * This method, setRenderMode and setRenderRotation have empty bodies here. The real player
	 * uses them to choose the view it draws into and how the picture is scaled and turned.
	 */
	public void setPlayerView(TXCloudVideoView view) {
	}

	public void setRenderMode(int mode) {
	}

	public void setRenderRotation(int rotation) {
	}

	public void setVodListener(ITXVodPlayListener listener) {
		this.listener = listener;
	}

	public int startVodPlay(String url) {
		stopPlay(true);
		duration = Integer.getInteger("standin.video.duration", 60);
		handler.post(new Runnable() {
			@Override
			public void run() {
				event(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED);
				event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
				resume();
			}
		});
		return 0;
	}

	public void pause() {
		playing = false;
		handler.removeCallbacks(tick);
	}

	public void resume() {
		if (!playing && progress < duration) {
			playing = true;
			handler.postDelayed(tick, 1000);
		}
	}

	public int stopPlay(boolean clearLastFrame) {
		handler.removeCallbacksAndMessages(null);
		playing = false;
		progress = 0;
		return 0;
	}

	private void event(int event) {
		Bundle param = new Bundle();
		param.putInt("EVT_PLAY_PROGRESS", progress);
		param.putInt("EVT_PLAY_DURATION", duration);
		if (listener != null) {
			listener.onPlayEvent(this, event, param);
		}
	}
}
