/*
 * Binds ExamData questions to ListView rows: the question's order, its text with each [ANS]
 * placeholder shown as a five-underscore blank, and the answer the user gave. setData stores the
 * given list by reference and must run before the first getCount. getView reuses recycled rows
 * through the ViewHolder kept in each row's tag.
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

public class ExamAdapterChoiceOne extends BaseAdapter{
	private ArrayList<ExamData> list;
	private LayoutInflater inflater;
	private Context ctx;
	
	public ExamAdapterChoiceOne(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
	}

	public void setData(ArrayList<ExamData> objects) {
		this.list = objects;
	}

	@Override
	public int getCount() {
		// list is null until setData runs, so asking for the count before then throws.
		return this.list.size();
	}

	@Override
	public ExamData getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they carry no meaning once the list is replaced.
		return position;
	}
	
	// 重写getView，自行构造出view
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 定义一个ViewHolder存放项里面的控件
			ViewHolder holder = null;

			if (convertView == null) {
				// 导入listView里面的一项布局
				convertView = this.inflater.inflate(R.layout.exam_list_item_choice_one, null);
				// 实例化viewHolder
				holder = new ViewHolder();

				// These lookups run once per inflated row. Later binds of a recycled row read the
				// same TextViews back from the tag.
				holder.questionId = (TextView) convertView.findViewById(R.id.questionId);
				holder.questionContent = (TextView) convertView.findViewById(R.id.questionContent);
				holder.questionUserAnswer = (TextView) convertView.findViewById(R.id.questionUserAnswer);
				// 设置holder的标记
				convertView.setTag(holder);
			} else {
				// 取出holder
				holder = (ViewHolder) convertView.getTag();
			}
			ExamData eData = getItem(position);
			String questionContent = eData.getQuestionContent();
			// For example, "Answer: [ANS]." becomes "Answer: _____.". Every occurrence is
			// replaced, and content without the marker is shown unchanged. A null content throws
			// here.
			if (questionContent.contains("[ANS]")) {
				holder.questionContent.setText(questionContent.replace("[ANS]", "_____"));
			}
			else {
				holder.questionContent.setText(questionContent);
			}
			// String.valueOf turns the order into text before it is shown. The user's answer is
			// passed through as given.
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
