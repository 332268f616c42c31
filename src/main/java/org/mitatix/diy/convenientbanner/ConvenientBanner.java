/*
 * Image carousel built in code from a ViewPager and an overlaid row of indicator dots. setPages
 * installs an adapter that creates a fresh holder view for each page. setPageIndicator builds one
 * dot per data item from the current datas, so it must follow setPages. Page selection refreshes
 * the dots and is forwarded to an optional external listener. startTurning posts a task that
 * advances one page per interval and re-posts itself until stopTurning.
 */
package org.mitatix.diy.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import org.mitatix.diy.convenientbanner.holder.CBViewHolderCreator;
import org.mitatix.diy.convenientbanner.holder.Holder;
import org.mitatix.diy.convenientbanner.listener.OnItemClickListener;

/**
 * 轮播图：ViewPager 翻页，指示器显示当前页，startTurning 后定时翻到下一页(末页后回到首页)
 */
public class ConvenientBanner<T> extends RelativeLayout {

	/**
	 * Only one alignment is offered; its rule is the RelativeLayout verb applied in
	 * setPageIndicatorAlign.
	 */
	public enum PageIndicatorAlign {
		ALIGN_PARENT_RIGHT(RelativeLayout.ALIGN_PARENT_RIGHT);

		final int rule;

		PageIndicatorAlign(int rule) {
			this.rule = rule;
		}
	}

	private final ViewPager viewPager;
	private final LinearLayout indicatorLayer;
	/**
	 * Shared by the adapter, the indicator builder and the turn task; setPages stores the caller's
	 * list reference directly.
	 */
	private List<T> datas;
	private int[] indicatorIds;
	private OnItemClickListener onItemClickListener;
	private ViewPager.OnPageChangeListener onPageChangeListener;
	private long turningTime;
	private boolean turning = false;

	/**
	 * Each run advances one page and wraps, so with 3 pages index 2 goes to (2+1)%3 = 0. It stops
	 * re-posting once turning is false or there are fewer than two pages.
	 */
	private final Runnable turnTask = new Runnable() {
		@Override
		public void run() {
			if (turning && datas != null && datas.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % datas.size());
				postDelayed(this, turningTime);
			}
		}
	};

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		// Added first so the indicator row, added later, draws above the pages.
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorLayer = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The indicator starts bottom-centred with 8dp margins on every side.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		int margin = (int) (8 * getResources().getDisplayMetrics().density);
		lp.setMargins(margin, margin, margin, margin);
		addView(indicatorLayer, lp);
		// The internal listener is always attached so the dots update even when no external
		// listener is set; all three callbacks are forwarded.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				updateIndicator();
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	/**
	 * Each call replaces the adapter; the holder creator is captured for every later page
	 * instantiation.
	 */
	public void setPages(final CBViewHolderCreator holderCreator, List<T> datas) {
		this.datas = datas;
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// Reads the field at call time, so it reflects whatever list was last passed to
				// setPages.
				return ConvenientBanner.this.datas.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				// A new holder is created per page, so each page keeps its own view.
				Holder<T> holder = (Holder<T>) holderCreator.createHolder();
				View view = holder.createView(getContext());
				holder.UpdateUI(getContext(), position, ConvenientBanner.this.datas.get(position));
				// The click reports the position captured when the page was instantiated.
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							onItemClickListener.onItemClick(position);
						}
					}
				});
				// The same view is added and returned because isViewFromObject matches pages by
				// identity.
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the page's view when the pager destroys that page.
				container.removeView((View) object);
			}
		});
	}

	/** 指示器图片：[0]未选中，[1]选中 */
	public void setPageIndicator(int[] ids) {
		this.indicatorIds = ids;
		// Existing dots are cleared first, so repeated calls do not duplicate them.
		indicatorLayer.removeAllViews();
		int pad = (int) (3 * getResources().getDisplayMetrics().density);
		// With datas still null, the loop adds no dots.
		for (int i = 0; datas != null && i < datas.size(); i++) {
			ImageView point = new ImageView(getContext());
			point.setPadding(pad, 0, pad, 0);
			indicatorLayer.addView(point);
		}
		// Sets each dot's initial image for the current page.
		updateIndicator();
	}

	public void setPageIndicatorAlign(PageIndicatorAlign align) {
		LayoutParams lp = (LayoutParams) indicatorLayer.getLayoutParams();
		// Swaps horizontal centring for the chosen rule; the bottom alignment set in the
		// constructor remains.
		lp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(align.rule);
		indicatorLayer.setLayoutParams(lp);
	}

	private void updateIndicator() {
		// Does nothing until indicator ids are set; then the dot at the current item gets the
		// selected image.
		for (int i = 0; indicatorIds != null && i < indicatorLayer.getChildCount(); i++) {
			((ImageView) indicatorLayer.getChildAt(i)).setImageResource(
					i == viewPager.getCurrentItem() ? indicatorIds[1] : indicatorIds[0]);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.onPageChangeListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/** 开始自动翻页，间隔 time 毫秒 */
	public void startTurning(long time) {
		// Cancels any pending task first, so repeated calls never leave two chains running.
		stopTurning();
		turningTime = time;
		turning = true;
		// The first turn happens one full interval after the call.
		postDelayed(turnTask, time);
	}

	public void stopTurning() {
		// Clearing the flag stops a task that is already running from re-posting, and
		// removeCallbacks drops the pending one.
		turning = false;
		removeCallbacks(turnTask);
	}
}
