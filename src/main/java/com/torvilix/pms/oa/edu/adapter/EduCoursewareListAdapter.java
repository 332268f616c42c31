/*
 * Turns a list of courseware videos into list rows showing name, duration, description and a cover
 * image. Views are inflated once per recycled row and cached in a ViewHolder. Each bind first
 * resets the cover to a bundled placeholder and then asks ImageLoader for the remote cover when
 * one is given.
 */
package com.torvilix.pms.oa.edu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.edu.bean.EduCoursewareVideo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.mitatix.utils.tools.Tools;

public class EduCoursewareListAdapter extends BaseAdapter {
    private static final String TAG = EduCoursewareListAdapter.class.getSimpleName();

    private LayoutInflater inflater = null;
    private Context ctx;

    private ArrayList<EduCoursewareVideo> list;

    public EduCoursewareListAdapter(Context context){
        this.ctx = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list by reference, so later changes to it show up after
     * notifyDataSetChanged. It must be set before the ListView asks for a count.
     */
    public void setData(ArrayList<EduCoursewareVideo> list){
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public EduCoursewareVideo getItem(int position) {
        return this.list.get(position);
    }

    public void remove(int position){
        // A null or empty list, or a position at or past the end, is ignored; a valid removal
        // refreshes the view by itself.
        if(this.list != null && this.list.size() > 0){
            if(position < this.list.size()) {
                this.list.remove(position);
                this.notifyDataSetChanged();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift after remove.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        // A new row gets its views looked up once and stored in its tag; recycled rows reuse that
        // holder.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.edu_courseware_list_item, null);
            vHolder = new ViewHolder();
            vHolder.coursewareCoverImg = (ImageView)convertView.findViewById(R.id.coursewareCoverImg);
            vHolder.coursewareDurationTv = (TextView)convertView.findViewById(R.id.coursewareDurationTv);
            vHolder.coursewareNameTv = (TextView)convertView.findViewById(R.id.coursewareNameTv);
            vHolder.coursewareDescTv = (TextView)convertView.findViewById(R.id.coursewareDescTv);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }

        EduCoursewareVideo item = this.getItem(position);

        vHolder.coursewareDurationTv.setText(item.getCoursewareDuration());
        vHolder.coursewareNameTv.setText(item.getCoursewareName());

        vHolder.coursewareDescTv.setText(item.getCoursewareDesc());

        // The placeholder is set first because a recycled row may still show the previous item's
        // cover, and rows with no cover keep the placeholder.
        vHolder.coursewareCoverImg.setImageResource(R.mipmap.img_courseware_video);

        // The remote load is skipped when the cover value converts to an empty string.
        if (!Tools.convertObject(item.getCoursewareCover()).equals("")) {
            ImageLoader.getInstance().displayImage(item.getCoursewareCover(), vHolder.coursewareCoverImg);
        }

        return convertView;
    }

    private static class ViewHolder {
        public TextView coursewareDurationTv;
        public TextView coursewareNameTv;
        public TextView coursewareDescTv;
        public ImageView coursewareCoverImg;
    }
}
