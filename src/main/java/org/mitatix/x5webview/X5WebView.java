/*
 * Subclass of the WebView from com.tencent.smtt.sdk that adds only the (Context, AttributeSet)
 * constructor. Layout inflation calls that constructor, so the view can be declared in XML.
 */
package org.mitatix.x5webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 腾讯X5内核的WebView，没有X5内核时由tbssdk包装系统WebView
 */
public class X5WebView extends WebView {

	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
