package com.torvilix.pms.common.helper;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvilix.pms.R;

import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * 图片预览：intent的imgUrl为图片地址或本地路径，多张时以逗号分隔，左右滑动翻页
 */
public class ImagePreviewActivity extends BaseActivity {

	private static final String TAG = ImagePreviewActivity.class.getSimpleName();
	ViewPager viewPager;
	TextView pageTv;
	String[] imgUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_image_preview);
		String imgUrl = Tools.convertObject(getIntent().getStringExtra("imgUrl"));
		MyLog.e(TAG, "imgUrl=" + imgUrl);
		// E.g. "a.jpg,b.jpg" gives two pages; a string without commas gives one page.
		imgUrls = imgUrl.split(",");
		pageTv = (TextView) findViewById(R.id.pageTv);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imgUrls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImagePreviewActivity.this);
				// Trimming allows "a.jpg, b.jpg" with spaces after the commas.
				String url = imgUrls[position].trim();
				// 本地路径交给图片加载器时需要file://
				if (url.startsWith("/")) {
					url = "file://" + url;
				}
				ImageLoader.getInstance().displayImage(url, imageView);
				// The view must be added to the container and returned as the key, because
				// isViewFromObject matches by identity.
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The pager calls this for pages it drops, so only nearby pages hold image views.
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// The page-change listener does not fire for the first page, so the label is set once
		// here.
		showPage(0);
	}

	private void showPage(int position) {
		// Shown 1-based, e.g. position 0 of 3 images reads "1/3".
		pageTv.setText((position + 1) + "/" + imgUrls.length);
	}
}
