/*
 * Banner page holder that creates an ImageView and loads a string address into it with Universal
 * Image Loader.
 */
package org.mitatix.diy.convenientbanner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.mitatix.diy.convenientbanner.holder.Holder;

/**
 * 轮播图的网络图片页
 */
public class NetworkImageHolderView implements Holder<String> {

	/**
	 * Set by createView and used by UpdateUI, so createView must run first, as the banner adapter
	 * does.
	 */
	private ImageView imageView;

	@Override
	public View createView(Context context) {
		imageView = new ImageView(context);
		// FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	@Override
	public void UpdateUI(Context context, int position, String data) {
		ImageLoader.getInstance().displayImage(data, imageView);
	}
}
