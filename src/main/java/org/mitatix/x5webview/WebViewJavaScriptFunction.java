/*
 * Callback contract with two methods, one receiving a string tag and one with no arguments. What
 * each call means is decided by the implementing class.
 */
package org.mitatix.x5webview;

/**
 * 网页通过addJavascriptInterface注入的对象调用的方法
 */
public interface WebViewJavaScriptFunction {

	void onJsFunctionCalled(String tag);

	void onBackJsFunctionCalled();
}
