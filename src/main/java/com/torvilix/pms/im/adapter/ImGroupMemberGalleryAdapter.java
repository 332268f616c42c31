/*
 * Shows group members in a RecyclerView, each cell showing a short name label from the
 * im_group_member_gallery_item layout. setData only stores the list reference, so the caller must
 * call it before the adapter is attached and must notify the adapter itself after changing the
 * list. getItemCount and onBindViewHolder both read that same list.
 */
package com.torvilix.pms.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.im.bean.ImGroupMember;

import java.util.ArrayList;

public class ImGroupMemberGalleryAdapter extends RecyclerView.Adapter<ImGroupMemberGalleryAdapter.ViewHolder> {
    private static final String TAG = ImGroupMemberGalleryAdapter.class.getSimpleName();

    private Context ctx;
    private LayoutInflater inflater;

    private ArrayList<ImGroupMember> list;

    public ImGroupMemberGalleryAdapter(Context context) {
        this.ctx = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<ImGroupMember> list) {
        this.list = list;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String memberName = list.get(position).getMemberName();
        if (memberName.length() > 2) {
            memberName = memberName.substring(memberName.length() - 2);
        }
        holder.memberNameTv.setText(memberName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the item layout's own layout params and
        // leaves attaching the view to the RecyclerView.
        View view = inflater.inflate(R.layout.im_group_member_gallery_item, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView memberAvatarImg;
        public final TextView memberNameTv;

        /**
         * The views are looked up once per holder, so binding a recycled cell only sets text.
         */
        public ViewHolder(View view) {
            super(view);
            memberAvatarImg = (ImageView) view.findViewById(R.id.memberAvatarImg);
            memberNameTv = (TextView) view.findViewById(R.id.memberNameTv);
        }
    }
}
