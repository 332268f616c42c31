/*
 * Backs an editable list of milestone submission materials, where each row shows a material name
 * in an EditText next to a delete icon. Typing writes the new name straight back into the list at
 * that row's position. Tapping delete removes the item and refreshes the list. The list given to
 * setData is held by reference, so the caller sees edits and removals directly in its own list.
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

import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.bean.ProMilestoneMaterial;

import java.util.ArrayList;

public class ProMilestoneMaterialAdapter extends BaseAdapter {
    private static final String TAG = "ProMilestoneMaterialAdapter";
    private ArrayList<ProMilestoneMaterial> list;

    private LayoutInflater inflater;
    private Context ctx;
    public ProMilestoneMaterialAdapter(Context c){
        this.ctx=c;
        inflater=LayoutInflater.from(c);
    }

    public void setData(ArrayList<ProMilestoneMaterial> list){
        this.list=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ProMilestoneMaterial getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removing shifts every later item down by one, and notifyDataSetChanged makes the list rebind
     * its rows so their captured positions match again.
     */
    public void remove(int position){
        list.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            convertView=inflater.inflate(R.layout.pro_milestone_submit_item,null);
            holder=new ViewHolder();
            holder.milestoneItemSubmitName=convertView.findViewById(R.id.milestoneItemSubmitName);
            holder.milestoneSubmitDelete=convertView.findViewById(R.id.milestoneSubmitDelete);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }
        ProMilestoneMaterial model=getItem(position);

        // The watcher from this view's previous binding is kept in the EditText's tag. It has to
        // be detached before setText; otherwise setting this record's name would fire the old
        // watcher and write the text into the position the recycled view last showed.
        if (holder.milestoneItemSubmitName.getTag() instanceof TextWatcher) {
            holder.milestoneItemSubmitName.removeTextChangedListener((TextWatcher) holder.milestoneItemSubmitName.getTag());
        }

        // The text is set before the new watcher is attached, so filling the field does not echo
        // back into the model.
        holder.milestoneItemSubmitName.setText(model.getMaterialName());

        // The watcher captures this bind's position. That position stays correct only until the
        // list changes, after which remove's notifyDataSetChanged rebinds every row with fresh
        // positions.
        TextWatcher twListener = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Updates the model object in place; set then puts the same object back at the
                // same index.
                ProMilestoneMaterial tmpModel=list.get(position);
                tmpModel.setMaterialName(s.toString());
                list.set(position,tmpModel);
            }
        };
        holder.milestoneItemSubmitName.addTextChangedListener(twListener);
        // Stored in the tag so the next bind of this view can find it and remove it.
        holder.milestoneItemSubmitName.setTag(twListener);

        holder.milestoneSubmitDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(position);
            }
        });
        return convertView;
    }

    private static class ViewHolder{
        public EditText milestoneItemSubmitName;

        public ImageView milestoneSubmitDelete;
    }

    /**
     * A non-static inner class whose before-change and on-change hooks do nothing, so subclasses
     * only need to supply afterTextChanged.
     */
    public abstract class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //nothing
        }
    }
}
