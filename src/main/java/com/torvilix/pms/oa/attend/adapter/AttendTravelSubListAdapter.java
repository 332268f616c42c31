/*
 * Shows the legs of a business trip, with each row giving the from and to addresses and the start
 * and end days. Tapping a row's time text reports that row's position to the CancelCallback passed
 * to the constructor, and the caller decides what happens next. The data list comes from setData
 * and must be set before the list is displayed.
 */
package com.torvilix.pms.oa.attend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.attend.bean.AttendTravelSubDetail;

import java.util.ArrayList;

/**
 * @describe: 出差行程适配器
 */
public class AttendTravelSubListAdapter extends BaseAdapter {

    private static final String TAG = AttendTravelSubListAdapter.class.getSimpleName();

    private Context ctx;
    private LayoutInflater inflater = null;
    private ArrayList<AttendTravelSubDetail> list;
    /**
     * Must be non-null, because it is called without a check whenever a time text is tapped.
     */
    private CancelCallback mCancelCallback;

    public AttendTravelSubListAdapter(Context context, CancelCallback cancelCallback) {
        this.ctx = context;
        inflater = LayoutInflater.from(ctx);
        mCancelCallback=cancelCallback;
    }

    public void setData(ArrayList<AttendTravelSubDetail> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AttendTravelSubDetail getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.attend_travel_list_sub_item, null);
            holder = new ViewHolder();
            holder.tripTv = (TextView) convertView.findViewById(R.id.tripTv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AttendTravelSubDetail data = getItem(position);
        holder.tripTv.setText(data.getFromAddr() + " ~ " + data.getToAddr());
        holder.timeTv.setText(data.getStartDay() + " ~ " + data.getEndDay());
        // A new listener is attached on every bind and replaces the one from the view's earlier
        // use, so a recycled row reports its current position rather than the position it was
        // first built for.
        holder.timeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final parameter captured at bind time; for example, tapping the
                // third row's time passes 2.
                mCancelCallback.callBack(position);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        public TextView tripTv;
        public TextView timeTv;
    }

    /**
     * Implemented by the owner of the list to receive the index of the tapped row.
     */
    public interface CancelCallback {
        void callBack(int position);
    }
}
