package com.tencent.rtmp;

import android.os.Bundle;

/**
 * 替身: 腾讯云点播播放器SDK的事件监听接口。
 */
public interface ITXVodPlayListener {
	void onPlayEvent(TXVodPlayer player, int event, Bundle param);

	void onNetStatus(TXVodPlayer player, Bundle status);
}
