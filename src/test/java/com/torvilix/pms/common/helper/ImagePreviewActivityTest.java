/*
 * Writes two small PNG files, passes their paths as one comma-joined extra to
 * ImagePreviewActivity, and checks that there is one pager page per image, that the page counter
 * text follows the pager, and that each page shows the right file once its background load is
 * done.
 */
package com.torvilix.pms.common.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilix.pms.R;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String png(String name, int width) throws Exception {
		File file = tmp.newFile(name);
		// Only the width differs between files (5 and 7 px, each 3 px high), so the loaded
		// bitmap's width tells which file a page shows.
		ImageIO.write(new BufferedImage(width, 3, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getAbsolutePath();
	}

	@Test
	public void showsEachGivenImageOnItsOwnPage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class);
		intent.putExtra("imgUrl", png("a.png", 5) + "," + png("b.png", 7));
		ImagePreviewActivity act = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) act.findViewById(R.id.viewPager);
		TextView pageTv = (TextView) act.findViewById(R.id.pageTv);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("1/2", pageTv.getText().toString());

		pager.setCurrentItem(1);
		assertEquals("2/2", pageTv.getText().toString());
		assertEquals(5, loadedWidth((ImageView) pager.getChildAt(0)));
		assertEquals(7, loadedWidth((ImageView) pager.getChildAt(1)));
	}

	/** 等图片加载器在后台读完文件、回到主线程显示 */
	private int loadedWidth(ImageView view) throws Exception {
		// Up to 100 rounds of 50 ms, about five seconds; each round runs the main looper so a
		// result posted back can set the drawable. If nothing loads in time, the cast below fails
		// on a null drawable.
		for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}
}
