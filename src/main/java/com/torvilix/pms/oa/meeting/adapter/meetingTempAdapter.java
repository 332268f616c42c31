/*
 * Drives an ExpandableListView of rooms for picking schedule slots. Each RoomTempList is a group
 * headed by its room id, and its schedulePeriod strings are the children, each with a checkbox
 * image. Tapping a child flips its entry in schedulePeriodCheck, a map shared by every child row
 * and read by callers through getSchedulePeriodCheck. Because child views are recycled, every bind
 * redraws the checkbox from the map and rebinds the click handler to the current child's key.
 */
package com.torvilix.pms.oa.meeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.meeting.bean.RoomTempList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class meetingTempAdapter extends BaseExpandableListAdapter {
	private ArrayList<RoomTempList> list;
	private LayoutInflater inflater;
	private Context ctx;
	/**
	 * Maps a child key of roomCode, schedule index and roomId to its checked state. A missing key
	 * counts as unchecked, and two children with equal keys share one state.
	 */
	private Map<String, Boolean> schedulePeriodCheck;

	public meetingTempAdapter(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.schedulePeriodCheck = new HashMap<String, Boolean>();
	}

	public void setData(ArrayList<RoomTempList> targetList) {
		this.list = targetList;
	}
	
	/**
	 * Returns the live map, not a copy, so the caller sees every tap made so far.
	 */
	public Map<String, Boolean> getSchedulePeriodCheck() {
		return schedulePeriodCheck;
	}
	
	private String[] groups = null;
	private String[][] childs = null;

	@Override
	public int getGroupCount() {
		// Unlike getChildrenCount's inner call, this tolerates a missing list by reporting no
		// groups.
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count comes from schedulePeriod. getChildView also indexes scheduleIndex with
		// the same position, so that list must be at least as long.
		return list == null ? 0 : list.get(groupPosition).getSchedulePeriod().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
        // Returns the period string for the child, the same text getChildView displays.
        return list.get(groupPosition).getSchedulePeriod().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at zero in every group, so they identify a child only together with
		// its group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// With unstable ids the list view matches rows by position rather than by id.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Group rows inflate with parent and attachToRoot false, so the parent's layout params
		// apply without adding the row twice.
		GroupViewHolder holder;
        // 如果是第一次加载每行的View，就需要为每个布局中的组件初始化和绑定
        if (convertView == null) {
            // 获得组件布局
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_room_view, parent, false);
            holder = new GroupViewHolder();    // 创建ViewHolder对组件对象进行存储
            // 获得需要被设置的组件对象
            holder.parent_textview_id = (TextView) convertView.findViewById(R.id.parent_textview_id);
            // 控件数据绑定到View
            convertView.setTag(holder);        // 将数据保存在控件中以便下次使用
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // 设置标题
        RoomTempList room = list.get(groupPosition);
        // The group header shows the room id.
        holder.parent_textview_id.setText(room.getRoomId());
        return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		//获取子项值
		final RoomTempList room = list.get(groupPosition);
		// For roomCode "R1", schedule index 2 and roomId "101", the key is "R1_2_101", and all
		// state for this child is read and written under it.
		final String keyChild = room.getRoomCode()+"_"+ room.getScheduleIndex().get(childPosition)+"_"+ room.getRoomId();
        // Taken from schedulePeriod at the same position as the scheduleIndex entry, so the two
        // lists must line up.
        final String data = room.getSchedulePeriod().get(childPosition);
        final ChildViewHolder childViewHolder ;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_room_detail, parent, false);
            // 获得需要被设置的组件对象
            childViewHolder = new ChildViewHolder();
            childViewHolder.chidren_item_linear = (LinearLayout) convertView.findViewById(R.id.chidren_item_linear);
            childViewHolder.chidren_item = (TextView) convertView.findViewById(R.id.chidren_item);
            childViewHolder.radioImg = (ImageView) convertView.findViewById(R.id.radioImg);
            
            // A freshly inflated row also draws its checkbox image from this child's key.
            if (schedulePeriodCheck.get(keyChild) != null && schedulePeriodCheck.get(keyChild)) {
				childViewHolder.radioImg.setImageResource(R.mipmap.checkbox_select_pressed);
			}
			else {
				childViewHolder.radioImg.setImageResource(R.mipmap.checkbox_select_normal);
			}
            // The listener captures this bind's keyChild and holder, so it acts on the child this
            // row shows right now.
            childViewHolder.chidren_item_linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击事件
					if (schedulePeriodCheck.get(keyChild) != null && schedulePeriodCheck.get(keyChild)) {
						childViewHolder.radioImg.setImageResource(R.mipmap.checkbox_select_normal);
						// Unchecking stores false rather than removing the key, and both count as
						// unchecked.
						schedulePeriodCheck.put(keyChild,false);
					}
					else {
						childViewHolder.radioImg.setImageResource(R.mipmap.checkbox_select_pressed);
						schedulePeriodCheck.put(keyChild,true);
					}
				}
			});
            
            convertView.setTag(childViewHolder);
        } else {
            // A recycled row may have shown another child, so its image is redrawn from this
            // child's key before display.
            childViewHolder = (ChildViewHolder) convertView.getTag();
            if (schedulePeriodCheck.get(keyChild) != null && schedulePeriodCheck.get(keyChild)) {
				childViewHolder.radioImg.setImageResource(R.mipmap.checkbox_select_pressed);
			}
			else {
				childViewHolder.radioImg.setImageResource(R.mipmap.checkbox_select_normal);
			}
            
            // Replacing the listener is required. The old one still holds the previous child's
            // key, and tapping would toggle the wrong entry.
            childViewHolder.chidren_item_linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击事件
					if (schedulePeriodCheck.get(keyChild) != null && schedulePeriodCheck.get(keyChild)) {
						childViewHolder.radioImg.setImageResource(R.mipmap.checkbox_select_normal);
						schedulePeriodCheck.put(keyChild,false);
					}
					else {
						childViewHolder.radioImg.setImageResource(R.mipmap.checkbox_select_pressed);
						schedulePeriodCheck.put(keyChild,true);
					}
				}
			});
        }
        // The text is set on every bind, whichever branch ran.
        childViewHolder.chidren_item.setText(data);
        return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report themselves selectable, and their checked state is tracked by the row
		// click handler, not by the list's selection.
		return true;
	}

	// 组件ViewHolder
    static class GroupViewHolder {
        TextView parent_textview_id;
    }

    // 组件ViewHolder
    static class ChildViewHolder {
        TextView chidren_item;
        ImageView radioImg;
        LinearLayout chidren_item_linear;
    }
}
