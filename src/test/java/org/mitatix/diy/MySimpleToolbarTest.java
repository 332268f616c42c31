/*
 * A Robolectric test builds MySimpleToolbar from an attribute set. It checks that the main and
 * right titles from the attributes, a later setMainTitle call, both click listeners and the right
 * title's visibility each reach the matching child view.
 */
package org.mitatix.diy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torvilix.pms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MySimpleToolbarTest {

	@Test
	public void titlesAndClicksReachTheirViews() {
		Activity act = Robolectric.setupActivity(Activity.class);
		// buildAttributeSet supplies the custom mainTitle and rightTitle attributes to the
		// constructor without a layout file.
		MySimpleToolbar toolbar = new MySimpleToolbar(act, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.mainTitle, "通讯录").addAttribute(R.attr.rightTitle, "保存").build());
		TextView main = (TextView) toolbar.findViewById(R.id.mainTitle);
		TextView right = (TextView) toolbar.findViewById(R.id.rightBtn);
		assertEquals("通讯录", main.getText().toString());
		assertEquals("保存", right.getText().toString());
		toolbar.setMainTitle("群公告");
		assertEquals("群公告", main.getText().toString());

		// One listener records the id of each clicked view; the order right then left shows that
		// each setter wired its own button.
		final List<Integer> clicked = new ArrayList<Integer>();
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicked.add(v.getId());
			}
		};
		toolbar.setLeftTitleClickListener(listener);
		toolbar.setRightTitleClickListener(listener);
		toolbar.findViewById(R.id.rightBtn).performClick();
		toolbar.findViewById(R.id.leftBtn).performClick();
		assertEquals(R.id.rightBtn, (int) clicked.get(0));
		assertEquals(R.id.leftBtn, (int) clicked.get(1));

		// Visibility is set to INVISIBLE rather than GONE and must land on the same right view
		// found above.
		toolbar.setRightTitleVisibility(View.INVISIBLE);
		assertEquals(View.INVISIBLE, right.getVisibility());
	}
}
