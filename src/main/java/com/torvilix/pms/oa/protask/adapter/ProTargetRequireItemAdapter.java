/*
 * Shows an editable list of ProTargetResult rows, each with a numbered label, an input field bound
 * to the result name and a delete button. Typing writes the text back into the shared list through
 * a per-row TextWatcher, and the delete button removes the row and redraws. Because rows are
 * recycled, each button and field carries its current position in its tag. The click and text
 * handlers read the position from that tag rather than from the position captured when the row was
 * first built.
 */
package com.torvilix.pms.oa.protask.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.bean.ProTargetResult;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class ProTargetRequireItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context ctx;
    private ArrayList<ProTargetResult> list;
    private static final String TAG = "ProTargetRequireItemAdapter";

    public ProTargetRequireItemAdapter(Context context) {
        this.ctx = context;
        inflater = LayoutInflater.from(this.ctx);
    }

    public void setData(ArrayList<ProTargetResult> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public ProTargetResult getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Notifies right after removing, so the remaining rows are rebound and their position tags and
     * numbered labels shift down by one.
     */
    public void remove(int index) {
        this.list.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.pro_target_require_item, null);
            holder = new ViewHolder();

            holder.milestoneItemLineTv = (TextView) convertView.findViewById(R.id.milestone_item_line_tv);
            holder.proTargetResultDelete = (ImageView)convertView.findViewById(R.id.proTargetResultDelete);
            holder.proTargetResultName = (TextView)convertView.findViewById(R.id.proTargetResultName);
            holder.proTargetResultValue = (EditText) convertView.findViewById(R.id.proTargetResultValue);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tags are set before any setText call, so a watcher still attached from the row's
        // previous use resolves to this position, not the old one.
        holder.proTargetResultDelete.setTag(position);
        holder.proTargetResultValue.setTag(position);
        // The field is cleared first and then filled. The empty text is skipped by the watcher's
        // isNotEmpty check, and the filled text only writes this item's own name back to it.
        holder.proTargetResultValue.setText("");
        ProTargetResult data = this.getItem(position);
        holder.proTargetResultValue.setText(data.getResultName());

        holder.proTargetResultDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With three rows, tapping delete on the second reads tag 1 and removes list index
                // 1; after the redraw the former third row shows as the second.
                int index = (int) view.getTag();
                ProTargetRequireItemAdapter.this.remove(index);
            }
        });

        // The label number is the 1-based position, so the rows renumber after every removal.
        holder.proTargetResultName.setText("关键结果" + (position + 1));


        // Removing the previous watcher keeps only one watcher on the field; without this step a
        // recycled field would gain one more listener on every bind.
        if (holder.valueWatcher != null) {
            holder.proTargetResultValue.removeTextChangedListener(holder.valueWatcher);
        }
        holder.valueWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is never written back, so clearing the field leaves the stored result
                // name unchanged.
                if(StringUtils.isNotEmpty(s)) {
                    // the row's current position is read from the tag, as views get recycled
                    int index = (int) holder.proTargetResultValue.getTag();
                    ProTargetResult data = ProTargetRequireItemAdapter.this.getItem(index);
                    data.setResultName(s.toString());
                    // getItem returns the list's own object, so setResultName has already updated
                    // it; the set call stores the same reference at the same index.
                    ProTargetRequireItemAdapter.this.list.set(index, data);
                }
            }
        };
        holder.proTargetResultValue.addTextChangedListener(holder.valueWatcher);

        return convertView;
    }

    private static class ViewHolder {
        public TextView milestoneItemLineTv;
        public ImageView proTargetResultDelete;
        public TextView proTargetResultName;
        public EditText proTargetResultValue;
        public TextWatcher valueWatcher;
    }
}
