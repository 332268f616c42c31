/*
 * Shows interview records as list rows with date, time, candidate, applied position, progress
 * state, interview mode, interviewer and department. The list passed to setData backs getCount,
 * getItem and remove, and each recycled row keeps its child views in a ViewHolder stored in its
 * tag. Date and time text is produced by DateTool from the record's interview time.
 */
package com.torvilix.pms.oa.daily.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.daily.bean.OaInterViewEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.mitatix.utils.tools.DateTool;

public class OaInterviewListAdapter extends BaseAdapter{

	private static final String TAG = OaInterviewListAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private ArrayList<OaInterViewEntity> list;
    private Context ctx;
    
    /**
     * Indexed by the interview mode parsed as an integer: "0" on-site, "1" phone, "2" video.
     */
    private String[] interviewModeArr = { "现场面试", "电话面试", "视频面试" };

    HashMap<String, Boolean> choiceDailyMap;

    public OaInterviewListAdapter(Context context) {
        this.ctx = context;
        inflater = LayoutInflater.from(ctx);
    }

    public void setData(ArrayList<OaInterViewEntity> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public OaInterViewEntity getItem(int position) {
        return list.get(position);
    }

    /**
     * Changes only the backing list and does not call notifyDataSetChanged, so the caller must
     * trigger the redraw for the row to disappear.
     */
    public void remove(int idx) {
        list.remove(idx);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.oa_interview_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.interViewDate = (TextView) view.findViewById(R.id.interViewDate);
            viewHolder.interViewTime = (TextView) view.findViewById(R.id.interViewTime);
            viewHolder.candidateName = (TextView) view.findViewById(R.id.candidateName);
            viewHolder.applyPostName = (TextView) view.findViewById(R.id.applyPostName);
            viewHolder.interviewState = (TextView) view.findViewById(R.id.interviewState);
            viewHolder.checkCbx = (CheckBox) view.findViewById(R.id.checkCbx);
            viewHolder.interviewMode = (TextView) view.findViewById(R.id.interviewMode);
            viewHolder.interviewUserName = (TextView) view.findViewById(R.id.interviewUserName);
            viewHolder.interViewUserdeptName = (TextView) view.findViewById(R.id.interViewUserdeptName);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final OaInterViewEntity item = getItem(position);

        // Joins DateTool's day-state text, the month and day with literal month and day
        // characters, and the weekday, separated by spaces.
        viewHolder.interViewDate.setText(
                DateTool.getDatState(item.getInterviewTime()) + " " + DateTool.format(item.getInterviewTime(), "MM月dd日  ")
                        + DateTool.getDayForWeek(item.getInterviewTime()));

        // Time is formatted in 24-hour form with seconds, e.g. 14:05:00.
        String hhmmss = DateTool.format(item.getInterviewTime(), "HH:mm:ss");
        viewHolder.interViewTime.setText(hhmmss);

        viewHolder.candidateName.setText(item.getCandidateName());
        viewHolder.applyPostName.setText(item.getApplyPostName());

        // Cleared first so that a recycled row does not keep the previous item's state when
        // progress is null or anything other than -1, 0 or 1.
        viewHolder.interviewState.setText("");
        if (item.getProgress() != null && item.getProgress().equalsIgnoreCase("-1")) {
            viewHolder.interviewState.setText("未面试");
        }

        if (item.getProgress() != null && item.getProgress().equalsIgnoreCase("0")) {
            viewHolder.interviewState.setText("初试");
        }

        if (item.getProgress() != null && item.getProgress().equalsIgnoreCase("1")) {
            viewHolder.interviewState.setText("复试");
        }

        // A null or empty mode falls back to "0", the first label; any other value is parsed as an
        // integer and used as the index into interviewModeArr.
        String interviewMode = "0";
        if(item.getInterviewMode() != null && !StringUtils.isEmpty(item.getInterviewMode())){
        	interviewMode = item.getInterviewMode();
        } 
        viewHolder.interviewMode.setText(this.interviewModeArr[Integer.parseInt(interviewMode)]);
        viewHolder.interviewUserName.setText(item.getInterviewUserName());

        viewHolder.interViewUserdeptName.setText(item.getInterViewUserdeptName());

        return view;
    }

    /**
     * Static, so holders keep no reference to the adapter; the checkbox is looked up but not bound
     * in getView.
     */
    private static class ViewHolder {
        public TextView interViewDate;
        public TextView interViewTime;
        public TextView candidateName;
        public TextView applyPostName;
        public TextView interviewState;
        public CheckBox checkCbx;
        public TextView interviewMode;
        public TextView interviewUserName;
        public TextView interViewUserdeptName;
    }

}
