package com.tencent.rtmp;

/**
 * 替身: 腾讯云点播播放器SDK的事件码(与SDK的取值相同)。
 */
public class TXLiveConstants {
	public static final int PLAY_EVT_PLAY_BEGIN = 2004;
	public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
	public static final int PLAY_EVT_PLAY_END = 2006;
	public static final int PLAY_EVT_VOD_PLAY_PREPARED = 2013;
}
