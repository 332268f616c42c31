/*
 * Binds courseware types to text rows reading "name(count)", highlighting the selected type and
 * indenting second-level types. The selection is set from outside through setSelected and compared
 * by typeId on every bind. The list is held by reference and must be set before the ListView asks
 * for a count.
 */
package com.torvilix.pms.oa.edu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.edu.bean.EduCoursewareType;

import java.util.ArrayList;

import org.mitatix.utils.tools.Tools;

public class EduCoursewareTypeListAdapter extends BaseAdapter {
    private static final String TAG = EduCoursewareTypeListAdapter.class.getSimpleName();

    private LayoutInflater inflater = null;
    private Context ctx;

    private ArrayList<EduCoursewareType> list;

    public EduCoursewareTypeListAdapter(Context context){
        this.ctx = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<EduCoursewareType> list){
        this.list = list;
    }

    /**
     * Matched by typeId rather than by reference, so a selection survives setData with freshly
     * built objects that carry the same id.
     */
    private EduCoursewareType selectedEntity;
    public void setSelected(EduCoursewareType selectedEntity){
        this.selectedEntity = selectedEntity;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public EduCoursewareType getItem(int position) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.edu_courseware_type_item, null);
            vHolder = new ViewHolder();
            vHolder.itemNameTv = (TextView)convertView.findViewById(R.id.itemNameTv);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }

        EduCoursewareType item = this.getItem(position);

        // A type named "Safety" with cnt "5" is shown as "Safety(5)"; level decides only the
        // indent.
        int level = Tools.convertStringToInt(item.getTypeLevel());
        int cnt = Tools.convertStringToInt(item.getCnt());
        vHolder.itemNameTv.setText(item.getTypeName()+"("+cnt+")");

        boolean isSelected = false;
        if (selectedEntity != null && selectedEntity.getTypeId().equals(item.getTypeId())){
            isSelected = true;
        }
        // Both branches set text colour and background because a recycled row may still carry the
        // other state.
        if (isSelected) {
            vHolder.itemNameTv.setTextColor(Color.WHITE);
            vHolder.itemNameTv.setBackgroundResource(R.color.blue);
        } else {
            vHolder.itemNameTv.setTextColor(Color.BLACK);
            vHolder.itemNameTv.setBackgroundResource(R.color.white);
        }

        // 二级分类缩进
        int margin = 30;
        // Level 2 gets a left padding of 90, and every other level gets 30; the top, right and
        // bottom padding are always 30.
        if (level == 2) {
            margin = 90;
        }
        vHolder.itemNameTv.setPadding(margin,30,30,30);

        return convertView;
    }

    private static class ViewHolder {
        public TextView itemNameTv;
    }
}
