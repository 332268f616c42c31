/*
 * Shows a mixed list of OrgListEntity rows, choosing the layout by category. Category "0" shows
 * the department layer with its name and head count. Any other category shows the contact layer
 * with an avatar and a name. A divider appears above the first row of each new category run. Every
 * bind first hides both layers and clears their texts, then fills only the matching one, so a
 * reused row of the other kind carries nothing over. setData must be called before use.
 */
package com.torvilix.pms.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.contact.bean.OrgListEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.mitatix.utils.diy.imagehandle.meg7.widget.CircleImageView;

public class OrgListAdapter extends BaseAdapter {
    private static final String TAG = OrgListAdapter.class.getSimpleName();

    private Context ctx;
    private LayoutInflater inflater;
    private ArrayList<OrgListEntity> list;

    public OrgListAdapter(Context ctx) {
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(this.ctx);
    }

    public void setData(ArrayList<OrgListEntity> list) {
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.organization_list_item, null);
            holder = new ViewHolder();
            holder.deptLayer = (LinearLayout)convertView.findViewById(R.id.deptLayer);
            holder.deptNameTv = (TextView)convertView.findViewById(R.id.deptNameTv);
            holder.deptTypeTv = (TextView)convertView.findViewById(R.id.deptTypeTv);
            holder.splitTv = (TextView)convertView.findViewById(R.id.splitTv);
            holder.contactLayer = (LinearLayout)convertView.findViewById(R.id.contactLayer);
            holder.avatarImg = (CircleImageView)convertView.findViewById(R.id.avatarImg);
            holder.staffNameTv = (TextView)convertView.findViewById(R.id.staffNameTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrgListEntity bean = getItem(position);
        // These resets are needed because a reused row may have shown the other kind of entry.
        // Without them, both layers or old texts could stay visible.
        holder.deptLayer.setVisibility(View.GONE);
        holder.deptNameTv.setText("");
        holder.deptTypeTv.setText("");
        holder.splitTv.setVisibility(View.GONE);
        holder.contactLayer.setVisibility(View.GONE);
        holder.avatarImg.setImageResource(R.mipmap.me_avatar);
        holder.staffNameTv.setText("");
        // getCategory() must not return null. Any value other than "0", not just "1", is drawn as
        // a person.
        if (bean.getCategory().equals("0")) {
            holder.deptNameTv.setText(bean.getName());
            // Example with count 12: type "0" shows "12(人)", and any other type shows "我的部门(12人)".
            if (bean.getType().equals("0")) {
                holder.deptTypeTv.setText(bean.getCnt() + "(人)");
            } else {
                holder.deptTypeTv.setText("我的部门" + "(" + bean.getCnt() + "人)");
            }
            holder.deptLayer.setVisibility(View.VISIBLE);
        } else {
            holder.staffNameTv.setText(bean.getName());
            // The icon is loaded only when it is non-empty. Otherwise the default avatar set above
            // stays.
            if (!TextUtils.isEmpty(bean.getIcon())) {
                ImageLoader.getInstance().displayImage(bean.getIcon(), holder.avatarImg);
            }
            holder.contactLayer.setVisibility(View.VISIBLE);
        }
        // The divider compares each row's category with the row before it. Example: categories 0,
        // 0, 1, 1 put a divider only above position 2. Position 0 never gets one because it has no
        // earlier row. If categories alternate, every change gets a divider.
        if ((position != 0) && (!bean.getCategory().equals(getItem(position - 1).getCategory()))) {
            holder.splitTv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private static class ViewHolder {
        public LinearLayout deptLayer;
        public TextView deptNameTv;
        public TextView deptTypeTv;
        public TextView splitTv;
        public LinearLayout contactLayer;
        public CircleImageView avatarImg;
        public TextView staffNameTv;
    }
}
