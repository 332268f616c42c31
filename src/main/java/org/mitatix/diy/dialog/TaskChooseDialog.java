/*
 * Lets the user pick a ProTaskInfo from two tabs. The constructor builds the tabs once by
 * splitting datas on getTaskKind(): kind 0 goes to yfpDatas and kind 1 to dfpDatas. One
 * TaskMenuListAdapter serves both tabs, and switchTab swaps its data and the tab styling.
 * currTabIndex tells the item listener which list a row position belongs to. The chosen task and
 * its position in that tab's list go to OnChoiceItemClickListener.
 */
package org.mitatix.diy.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.bean.ProTaskInfo;

import java.util.ArrayList;

import org.mitatix.diy.dialog.adapter.TaskMenuListAdapter;
import org.mitatix.utils.base.BaseDialog;
import org.mitatix.utils.tools.ContinuationClickUtils;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.android.AndroidTools;

public class TaskChooseDialog extends BaseDialog {
	private static final String TAG = TaskChooseDialog.class.getSimpleName();
	ListView listView;
	TaskMenuListAdapter adapter;

	TextView yfpTabTv, dfpTabTv;// 已分配与待分配
	/**
	 * 0 for the yfpDatas tab and 1 for dfpDatas; it starts at 0 to match the adapter data set in
	 * initView.
	 */
	int currTabIndex = 0;
	ArrayList<ProTaskInfo> datas;// 要展示的菜单数据
	ArrayList<ProTaskInfo> yfpDatas;// 已分配的datas
	ArrayList<ProTaskInfo> dfpDatas;// 待分配的datas
	private OnChoiceItemClickListener mItemClickListener;

	public TaskChooseDialog(Context context, int theme, int animStyle, int gravity, boolean cancelable,
	                        ArrayList<ProTaskInfo> datas, OnChoiceItemClickListener mItemClickListener) {
		super(context, theme, animStyle, gravity, cancelable);
		this.datas = datas;
		this.yfpDatas = new ArrayList<>();
		this.dfpDatas = new ArrayList<>();
		// A task whose kind is neither 0 nor 1 goes into neither list and never appears; a null or
		// empty datas leaves both lists empty.
		if (datas != null && datas.size() > 0) {
			for (ProTaskInfo bean : datas) {
				if (bean.getTaskKind() == 0) {
					yfpDatas.add(bean);
				} else if (bean.getTaskKind() == 1) {
					dfpDatas.add(bean);
				}
			}
		}
		this.mItemClickListener = mItemClickListener;
	}

	@Override
	protected View initView() {
		View view = null;
		view = LayoutInflater.from(context).inflate(R.layout.daily_task_choose_dialog, null);
		yfpTabTv = (TextView) view.findViewById(R.id.yfpTabTv);
		dfpTabTv = (TextView) view.findViewById(R.id.dfpTabTv);
		yfpTabTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTab(0);
			}
		});
		dfpTabTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTab(1);
			}
		});

		listView = (ListView) view.findViewById(R.id.listView);
		adapter = new TaskMenuListAdapter(context);
		// Starts on tab 0, matching the initial value of currTabIndex.
		adapter.setData(yfpDatas);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(itemClickListener);

		return view;
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ProTaskInfo bean = null;
			// Example: with kinds [0, 1, 0], yfpDatas holds the first and third tasks. Tapping the
			// second row on tab 0 sends the third task with index 1, which is an index into
			// yfpDatas, not datas.
			if (currTabIndex == 0) {
				bean = yfpDatas.get(position);
			} else if (currTabIndex == 1) {
				bean = dfpDatas.get(position);
			}

			// The dialog is dismissed only when a listener is set.
			if (mItemClickListener != null) {
				mItemClickListener.choiceItemClick(bean, position);
				dismiss();
			}
		}
	};

	@Override
	public void onClick(View v) {
		AndroidTools.keyBoxGone(context, v);
		if (ContinuationClickUtils.isFastDoubleClick()) return;

	}

	@Override
	public void show() {
		MyLog.e(TAG, "show");
		super.show();
	}

	@Override
	public void dismiss() {
		MyLog.e(TAG, "dismissSelf");
		if (getCurrentFocus() != null)
			((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		super.dismiss();
	}

	/**
	 * 切换标签页
	 */
	private void switchTab(int tabIndex) {
		// Tapping the tab already shown returns early, so the adapter is not reset.
		if (currTabIndex == tabIndex) return;
		currTabIndex = tabIndex;
		if (currTabIndex == 0) {
			yfpTabTv.setTextColor(context.getResources().getColor(R.color.white));
			// The selected tab gets white text and a _choose background, and the other tab gets
			// the normal color and background. The adapter then takes that tab's list and is told
			// to redraw.
			yfpTabTv.setBackground(context.getDrawable(R.drawable.pro_overview_detail_title_left_choose));
			dfpTabTv.setTextColor(context.getResources().getColor(R.color.pro_detail_title_normal));
			dfpTabTv.setBackground(context.getDrawable(R.drawable.pro_overview_detail_title_right_normal));
			adapter.setData(yfpDatas);
			adapter.notifyDataSetChanged();
		} else if (currTabIndex == 1) {
			yfpTabTv.setTextColor(context.getResources().getColor(R.color.pro_detail_title_normal));
			yfpTabTv.setBackground(context.getDrawable(R.drawable.pro_overview_detail_title_left_normal));
			dfpTabTv.setTextColor(context.getResources().getColor(R.color.white));
			dfpTabTv.setBackground(context.getDrawable(R.drawable.pro_overview_detail_title_right_choose));
			adapter.setData(dfpDatas);
			adapter.notifyDataSetChanged();
		}
	}

	public interface OnChoiceItemClickListener {
		void choiceItemClick(ProTaskInfo bean, int index);
	}

}
