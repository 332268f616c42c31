/*
 * Renders one cell per day for a calendar-style grid of daily reports, coloured by the day's
 * holiday flag, approval state and reported hours. Cells whose display value is empty are shown
 * blank with the common background.
 */
package com.torvilix.pms.oa.daily.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.daily.bean.DailyItemBean;

import java.util.ArrayList;

public class DailyListAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    private ArrayList<DailyItemBean> list;

    private static final String TAG = DailyListAdapter.class
            .getSimpleName();

    public DailyListAdapter(Context ctx) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(this.ctx);
    }

    public void setData(ArrayList<DailyItemBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DailyItemBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // The view is inflated without a parent, so inflate does not apply the root layout params
        // from the item XML.
        if (view == null) {
            view = inflater.inflate(R.layout.daily_list_item,
                    null);
            holder = new ViewHolder();
            holder.dayTv = (TextView) view.findViewById(R.id.dayTv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        DailyItemBean bean = getItem(position);
        bean.getYear();
        bean.getMonth();
        String day = bean.getDay();
        bean.getDate();
        String display = bean.getDisplay();
        String holiday = bean.getHoliday();
        String state = bean.getState();
        int hour = bean.getHour();

        if (display.equals("")) {
            holder.dayTv.setText("");
            holder.dayTv.setBackgroundResource(R.drawable.yck_bg_daily_common);
        } else {
            holder.dayTv.setText(day);
            // A holiday value of "0" takes precedence over the approval state, so such a day gets
            // the holiday background whatever its state.
            if (holiday.equals("0")) {

                //非工作日颜色

                holder.dayTv.setBackgroundResource(R.drawable.yck_bg_daily_holiday);


            } else {
                //工作日逻辑

                if (state.equals("-1")) {

                    // State "-1" gets the default background, "0" the waiting one and "1" the
                    // rejected one. Any state other than these and "2" sets no background, so a
                    // reused cell keeps the background from its earlier binding.
                    holder.dayTv.setBackgroundResource(R.drawable.yck_bg_daily_def);


                } else if (state.equals("0")) {

                    holder.dayTv.setBackgroundResource(R.drawable.yck_bg_daily_approval_wait);

                } else if (state.equals("1")) {

                    holder.dayTv.setBackgroundResource(R.drawable.yck_bg_daily_approval_reject);

                } else if (state.equals("2")) {


                    // An approved day is split by hours: for example, 6 hours gives the
                    // insufficient background, while 8 or more gives the ok background.
                    if (hour < 8) {

                        holder.dayTv.setBackgroundResource(R.drawable.yck_bg_daily_approval_insufficient);

                    } else {

                        holder.dayTv.setBackgroundResource(R.drawable.yck_bg_daily_approval_ok);

                    }

                }
            }

        }


        return view;
    }

    private static class ViewHolder {
        public TextView dayTv;
    }
}
