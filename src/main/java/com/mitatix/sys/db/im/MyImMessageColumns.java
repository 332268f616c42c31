/*
 * Constants for callers of the message content provider: its authority, the collection URI built
 * from that authority, the message column names, and the projection that
 * MyImMessageDBHelper.buildBean reads from.
 */
package com.mitatix.sys.db.im;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 消息表 tb_message 的常量: 由 MyImMessageProvider(授权 com.mitatix.sys.db.message)提供, 建表语句在该提供者中。
 */
public class MyImMessageColumns {

	public static final String AUTHORITY = "com.mitatix.sys.db.message";

	/**消息*/
	public static final class Columns implements BaseColumns {
		/**
		 * Every query, insert, update and delete in MyImMessageDBHelper goes through this
		 * collection URI.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/message");
		public static final String msgId = "msgId";
		public static final String msgFrom = "msgFrom";
		public static final String msgTo = "msgTo";
		public static final String msgCate = "msgCate";
		public static final String msgType = "msgType";
		public static final String msgPayload = "msgPayload";
		public static final String msgState = "msgState";
		/**已读标识：0未读，1已读*/
		public static final String msgReadTag = "msgReadTag";
		/**以 yyyy-MM-dd HH:mm:ss 文本保存，按文本排序即按时间排序*/
		public static final String createTime = "createTime";
		/**buildBean 按列名读取，查询须带上这些列*/
		public static String[] columns = {
				Columns._ID,
				msgId,
				msgFrom,
				msgTo,
				msgCate,
				msgType,
				msgPayload,
				msgState,
				msgReadTag,
				createTime
		};
	}
}
