/*
 * Offers a single choice among OrgListEntity rows, each with a checkbox and a name with its count.
 * A checkbox tap reports confirm with the box's new state. A tap on the name reports nextOrg
 * instead, as a separate action. The one selected entity is held through setSelected and matched
 * by id. The adapter never changes that selection itself, so the caller must call setSelected and
 * refresh for the check mark to move.
 */
package com.torvilix.pms.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.contact.bean.OrgListEntity;

import java.util.ArrayList;

public class OrgChoiceListAdapter extends BaseAdapter {
    private static final String TAG = OrgChoiceListAdapter.class.getSimpleName();

    private Context ctx;
    private LayoutInflater inflater;
    private ArrayList<OrgListEntity> list;
    /**
     * When null, no row is checked. Otherwise only the row whose id equals this entity's id is
     * checked.
     */
    private OrgListEntity selectedEntity;

    public OrgChoiceListAdapter(Context ctx) {
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(this.ctx);
    }

    public void setData(ArrayList<OrgListEntity> list) {
        this.list = list;
    }

    public void setSelected(OrgListEntity selectedEntity) {
        this.selectedEntity = selectedEntity;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public OrgListEntity getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.organization_choice_list_item, null);
            holder = new ViewHolder();
            holder.confirmCbx = (CheckBox)convertView.findViewById(R.id.confirmCbx);
            holder.deptNameTv = (TextView)convertView.findViewById(R.id.deptNameTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrgListEntity bean = getItem(position);
        // Example: name "Sales" with count 12 shows as "Sales(12)".
        holder.deptNameTv.setText(bean.getName() + "(" + bean.getCnt() + ")");
        // The listener is attached again on every bind so a reused row reports its current bean.
        // isChecked is read after the toggle, so it carries the new state.
        holder.confirmCbx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interfaces != null) {
                    CheckBox cbx = (CheckBox)v;
                    boolean checked = cbx.isChecked();
                    interfaces.confirm(checked, bean);
                }
            }
        });
        boolean checked = false;
        // Matching is by id value, not by object identity, so an equal id from a reloaded list
        // still shows as checked. bean.getId() must be non-null.
        if ((selectedEntity != null) && (selectedEntity.getId().equals(bean.getId()))) {
            checked = true;
        }
        // Setting the state on every bind clears a check that a reused row carried over.
        // setChecked does not fire the click listener.
        holder.confirmCbx.setChecked(checked);
        // A tap on the name is separate from a tap on the checkbox and calls nextOrg without
        // changing the check state.
        holder.deptNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interfaces != null) {
                    interfaces.nextOrg(bean);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        public CheckBox confirmCbx;
        public TextView deptNameTv;
    }

    IOrganizationChoice interfaces;
    public interface IOrganizationChoice {
        public void confirm(boolean isChecked, OrgListEntity ent);
        public void nextOrg(OrgListEntity ent);
    }
    public void setInterfaces(IOrganizationChoice interfaces) {
        this.interfaces = interfaces;
    }
}
