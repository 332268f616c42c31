/*
 * Turns a list of ExamData fill-in questions into ListView rows, each showing the question's
 * order, its text with [ANS] gaps drawn as underscores, and the stored user answer. It uses the
 * same row layout and binding steps as the choice adapters. setData must hand over the list before
 * the list view counts rows, and recycled rows keep their TextViews in a ViewHolder tag.
 */
package com.torvilix.pms.oa.meeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.meeting.bean.ExamData;

import java.util.ArrayList;

public class ExamAdapterFillBlank extends BaseAdapter {
	private ArrayList<ExamData> list;
	private LayoutInflater inflater;
	private Context ctx;

	public ExamAdapterFillBlank(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
	}

	public void setData(ArrayList<ExamData> objects) {
		list = objects;
	}

	@Override
	public int getCount() {
		// Precondition: setData has been called. Otherwise list is null and this throws.
		return this.list.size();
	}

	@Override
	public ExamData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is returned as the id, which stays valid only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 定义一个ViewHolder存放项里面的控件
		ViewHolder holder = null;
		if (convertView == null) {
			// 导入listview里面的一项布局
			convertView = inflater.inflate(R.layout.exam_list_item_choice_one,
					null);
			// 实例化viewHolder
			holder = new ViewHolder();
			// Each lookup expects the inflated layout to contain a TextView with that id.
			// Otherwise the cast or a later setText fails.
			holder.questionId = (TextView) convertView
					.findViewById(R.id.questionId);
			holder.questionContent = (TextView) convertView
					.findViewById(R.id.questionContent);
			holder.questionUserAnswer = (TextView) convertView
					.findViewById(R.id.questionUserAnswer);
			// 设置holder的标记
			convertView.setTag(holder);
		} else {
			// 取出holder
			holder = (ViewHolder) convertView.getTag();
		}
		ExamData eData = getItem(position);
		String questionContent = eData.getQuestionContent();
		// Each gap marker becomes "_____", so "[ANS] is blue" is shown as "_____ is blue". The
		// question content must not be null.
		if (questionContent.contains("[ANS]")) {
			holder.questionContent.setText(questionContent.replace("[ANS]",
					"_____"));
		} else {
			holder.questionContent.setText(questionContent);
		}
		// Every bind rewrites all three TextViews, so nothing from the row's previous question
		// stays on screen.
		holder.questionId.setText(String.valueOf(eData.getQuestionOrder()));
		holder.questionUserAnswer.setText(eData.getQuestionUserAnswer());
		return convertView;
	}

	// 自定义控件集合
	private static class ViewHolder {

		public TextView questionId;
		public TextView questionContent;
		public TextView questionUserAnswer;

	}
}
