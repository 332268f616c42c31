/*
 * Binds editable daily report rows where the user can edit job content, tap the hours to change
 * them or remove an entry, with each entry's status shown as a coloured label. The list only sets
 * the order. The entry shown in a row is looked up in the caller's dataMap by the list item's id,
 * and typed text is written back into that entry and stored in dataMap under its task id.
 * Confirmed entries, with status "2", can be neither removed nor changed through the callbacks.
 */
package com.torvilix.pms.oa.daily.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.daily.bean.DailyEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class DailyOperateListAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    private ArrayList<DailyEntity> list;
    HashMap<String, DailyEntity> dataMap;
    IDailyOperate interfaces;

    private static final String TAG = DailyOperateListAdapter.class
            .getSimpleName();

    public DailyOperateListAdapter(Context ctx) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(this.ctx);
    }

    public void setData(ArrayList<DailyEntity> list) {
        this.list = list;
    }

    public void setDataMap(HashMap<String, DailyEntity> dataMap) {
        this.dataMap = dataMap;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DailyEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.daily_operate_entity,
                    null);
            holder = new ViewHolder();
            holder.proNameTv = (TextView) view.findViewById(R.id.proNameTv);
            holder.removeBtn = (TextView) view.findViewById(R.id.removeBtn);
            holder.dailyContentLayer = (LinearLayout) view.findViewById(R.id.dailyContentLayer);
            holder.hoursApplyTv = (TextView) view.findViewById(R.id.hoursApplyTv);
            holder.jobContentEdt = (EditText) view.findViewById(R.id.jobContentEdt);
            holder.statusTv = (TextView) view.findViewById(R.id.statusTv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // dataMap must hold an entry for every list item's id; otherwise bean is null and the row
        // cannot bind.
        final DailyEntity bean = dataMap.get(getItem(position).getId());
        String status = bean.getStatus();
        holder.proNameTv.setText(bean.getProName());
        if (bean.getStatus().equals("2")) {
            //已经确认
            holder.removeBtn.setVisibility(View.GONE);
        } else {
            holder.removeBtn.setVisibility(View.VISIBLE);
        }
        // Status is read again at click time, so an entry confirmed after its row was bound still
        // cannot be removed.
        holder.removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interfaces != null) {
                    //已经确认 不能删除任务日报进度
                    if (!bean.getStatus().equals("2"))
                        interfaces.removeClick(bean);
                }
            }
        });
        // Unlike remove, this forwards without a null check, so setInterfaces must be called
        // before an hours value can be tapped.
        holder.hoursApplyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //已经确认 不能修改
                if (!bean.getStatus().equals("2"))
                    interfaces.hoursApplyClick(bean);
            }
        });
        holder.hoursApplyTv.setText(bean.getHoursApply());

        if (status.equals("-1")) {
            holder.statusTv.setText("未报工");
            holder.statusTv.setBackgroundResource(R.drawable.yck_bg_daily_def);
        } else if (status.equals("0")) {
            holder.statusTv.setText("待确认");
            holder.statusTv.setBackgroundResource(R.drawable.yck_bg_daily_approval_wait);
        } else if (status.equals("1")) {
            holder.statusTv.setText("被驳回");
            holder.statusTv.setBackgroundResource(R.drawable.yck_bg_daily_approval_reject);
        } else if (status.equals("2")) {
            holder.statusTv.setText("已确认");
            holder.statusTv.setBackgroundResource(R.drawable.yck_bg_daily_approval_ok);
        }

        // 扫除前面的edittext
        holder.jobContentEdt.clearFocus();
        // 移除上一次的watcher
        if (holder.jobContentEdt.getTag() instanceof TextWatcher) {
            // The previous watcher is kept in the EditText's tag. Removing it before setText stops
            // the new text from being written into the entry this reused row showed before.
            holder.jobContentEdt
                    .removeTextChangedListener((TextWatcher) holder.jobContentEdt
                            .getTag());
        }
        // 把新的值放到中间
        holder.jobContentEdt.setText(bean.getJobContent());
        // 添加新设置值的watcher
        TextWatcher textWatcher = new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    bean.setJobContent("");
                    dataMap.put(bean.getTaskId(), bean);
                } else {
                    bean.setJobContent(String.valueOf(s));
                    dataMap.put(bean.getTaskId(), bean);
                }
            }
        };
        // The new watcher is added after setText, so loading the stored content does not fire it.
        // From here on, each edit updates bean and stores it again, and the tag keeps this watcher
        // so it can be removed on the next rebind.
        holder.jobContentEdt.addTextChangedListener(textWatcher);
        holder.jobContentEdt.setTag(textWatcher);

        return view;
    }

    public class ViewHolder {
        public TextView proNameTv;
        public TextView removeBtn;
        public LinearLayout dailyContentLayer;
        public TextView hoursApplyTv;
        public EditText jobContentEdt;
        public TextView statusTv;
    }

    public void setInterfaces(IDailyOperate interfaces) {
        this.interfaces = interfaces;
    }

    public interface IDailyOperate {
        public void removeClick(DailyEntity bean);

        public void hoursApplyClick(DailyEntity bean);
    }

    /**
     * Gives the two unneeded TextWatcher callbacks empty bodies, so the row watcher above only has
     * to implement afterTextChanged.
     */
    public abstract class SimpleTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }
    }
}
