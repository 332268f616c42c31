/*
 * Binds a list of CcStaffBean entries to rows that show a round avatar, the user name and a tag
 * that appears only for entries whose type is "1". setData hands over the list, and the list view
 * then reads it through getCount, getItem and getView. setData does not notify the view, so the
 * caller refreshes it after giving new data. Row views are reused through a ViewHolder stored in
 * each view's tag.
 */
package com.torvilix.pms.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.contact.bean.CcStaffBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.mitatix.utils.diy.imagehandle.meg7.widget.CircleImageView;
import org.mitatix.utils.tools.Tools;

public class ContactCcListAdapter extends BaseAdapter {
    private static final String TAG = ContactCcListAdapter.class.getSimpleName();

    private Context ctx;
    private LayoutInflater inflater;
    private ArrayList<CcStaffBean> list;

    public ContactCcListAdapter(Context ctx) {
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(this.ctx);
    }

    /**
     * Keeps the list reference as given. It must be set before the adapter is attached, because
     * getCount calls list.size() with no null check.
     */
    public void setData(ArrayList<CcStaffBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public CcStaffBean getItem(int position) {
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
            // Runs only for a brand-new row; looking up the child views once and caching them in
            // the tag spares a findViewById on every later bind of a reused row.
            convertView = inflater.inflate(R.layout.contact_cc_list_item, null);
            holder = new ViewHolder();
            holder.avatarImg = (CircleImageView)convertView.findViewById(R.id.avatarImg);
            holder.delTagTv = (TextView)convertView.findViewById(R.id.delTagTv);
            holder.staffNameTv = (TextView)convertView.findViewById(R.id.staffNameTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CcStaffBean bean = getItem(position);
        holder.staffNameTv.setText(bean.getUserName());
        // The default avatar is set on every bind so a reused row never keeps the previous
        // person's picture when this entry has no photo. When a photo value is present,
        // ImageLoader later replaces the default.
        holder.avatarImg.setImageResource(R.mipmap.me_avatar);
        if (!Tools.convertObject(bean.getPhoto()).equals("")) {
            ImageLoader.getInstance().displayImage(bean.getPhoto(), holder.avatarImg);
        }
        // The tag is hidden first and then shown only for type "1", so a reused row whose tag was
        // visible is reset for other entries. getType() must not return null.
        holder.delTagTv.setVisibility(View.GONE);
        if (bean.getType().equals("1")) {
            holder.delTagTv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private static class ViewHolder {
        public CircleImageView avatarImg;
        public TextView delTagTv;
        public TextView staffNameTv;
    }
}
