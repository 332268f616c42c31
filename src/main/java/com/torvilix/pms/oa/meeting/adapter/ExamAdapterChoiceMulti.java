/*
 * Feeds a ListView from a list of ExamData questions, one row per question showing its order
 * number, its text with every [ANS] marker drawn as a blank, and the user's answer. The list
 * arrives through setData and must be set before the list asks for rows. Row views are recycled,
 * and each keeps a ViewHolder in its tag so it is not searched again.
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

public class ExamAdapterChoiceMulti extends BaseAdapter {

	private ArrayList<ExamData> list;
	private LayoutInflater inflater;
	private Context ctx;

	public ExamAdapterChoiceMulti(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
	}

	public void setData(ArrayList<ExamData> objects) {
		this.list = objects;
	}

	@Override
	public int getCount() {
		// Throws if setData has not been called yet, because list stays null until then.
		return this.list.size();
	}

	@Override
	public ExamData getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot and not the question.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = this.inflater.inflate(
							R.layout.exam_list_item_choice_one, null);

			holder = new ViewHolder();
			holder.questionId = (TextView) convertView
					.findViewById(R.id.questionId);
			holder.questionContent = (TextView) convertView
					.findViewById(R.id.questionContent);
			holder.questionUserAnswer = (TextView) convertView
					.findViewById(R.id.questionUserAnswer);

			// Storing the holder in the tag lets a recycled row take the else branch and skip the
			// three findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExamData eData = getItem(position);
		String questionContent = eData.getQuestionContent();
		// String.replace swaps every marker, so "[ANS] plus [ANS]" shows as "_____ plus _____".
		// The content must not be null.
		if (questionContent.contains("[ANS]")) {
			holder.questionContent.setText(questionContent.replace("[ANS]",
					"_____"));
		} else {
			holder.questionContent.setText(questionContent);
		}
		holder.questionId.setText(String.valueOf(eData.getQuestionOrder()));
		holder.questionUserAnswer.setText(eData.getQuestionUserAnswer());

		return convertView;
	}

	private static class ViewHolder {
		public TextView questionId;
		public TextView questionContent;
		public TextView questionUserAnswer;
	}

}
