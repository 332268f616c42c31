/*
 * Binds card applications to card-style rows, cycling the background image by position. The
 * company name and logo come from preferences read once in the constructor. The share and revoke
 * buttons pass the row's bean to an ICardShare callback. Revoke is shown only on rows whose
 * applicant id equals the current user id.
 */
package com.torvilix.pms.oa.adm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.adm.bean.AdmCardApply;
import com.torvilix.pms.uc.company.bean.CompanyInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.mitatix.utils.diy.imagehandle.meg7.widget.CircleImageView;
import org.mitatix.utils.tools.android.MySharedPreferences;

public class AdmCardHolderListAdapter extends BaseAdapter {

    private static final String TAG = AdmCardHolderListAdapter.class.getSimpleName();
    private ArrayList<AdmCardApply> list;
    private Context ctx;
    private LayoutInflater inflater;
    private MySharedPreferences prefs;
    /**
     * Optional callback. While it is null, share and revoke taps do nothing.
     */
    ICardShare interfaces;

    /**
     * Five card backgrounds, chosen by position modulo the array length.
     */
    private static final int[] bgArray = {
            R.mipmap.bg_card_0,
            R.mipmap.bg_card_1,
            R.mipmap.bg_card_2,
            R.mipmap.bg_card_3,
            R.mipmap.bg_card_4,
    };

    /**
     * The current user's id, compared with each row's applicant id to decide whether revoke is
     * shown.
     */
    private String pmsUserId = "";
    private CompanyInfo companyInfo;

    /**
     * confirm is called by the share button and revoke by the revoke button, each with the bean of
     * the row that was tapped.
     */
    public interface ICardShare{
        public void confirm(AdmCardApply bean);
        public void revoke(AdmCardApply bean);
    }

    public void setInterfaces(ICardShare interfaces){
        this.interfaces = interfaces;
    }

    /**
     * Company info and user id are read only here. Later changes in preferences are not picked up
     * by an existing adapter.
     */
    public AdmCardHolderListAdapter(Context ctx){
        this.ctx = ctx;
        prefs = new MySharedPreferences(ctx);
        inflater = LayoutInflater.from(ctx);
        companyInfo = prefs.getCompanyInfo();
        pmsUserId = prefs.getPmsUserId();
    }

    /**
     * Keeps the caller's list without copying it. It must be set before the ListView asks for
     * getCount, which reads its size.
     */
    public void setData(ArrayList<AdmCardApply> list){
        this.list = list;
    }

    @Override
    public int getCount() {
       return list.size();
    }

    @Override
    public AdmCardApply getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is given, and its child views are cached in
        // the tag.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.adm_card_holder_list_item, null);
            holder = new ViewHolder();
            holder.cardLayer = (LinearLayout)convertView.findViewById(R.id.cardLayer);
            holder.cardNameTv = (TextView)convertView.findViewById(R.id.cardNameTv);
            holder.phoneTv = (TextView)convertView.findViewById(R.id.phoneTv);
            holder.companyNameTv = (TextView)convertView.findViewById(R.id.companyNameTv);
            holder.postNameTv = (TextView)convertView.findViewById(R.id.postNameTv);
            holder.avatarImg = (CircleImageView)convertView.findViewById(R.id.avatarImg);
            holder.revokeBtn = (TextView)convertView.findViewById(R.id.revokeBtn);
            holder.shareBtn = (TextView)convertView.findViewById(R.id.shareBtn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // For example, position 7 gives 7 % 5 = 2, so the row uses bg_card_2.
        int bgIndex = position % bgArray.length;
        holder.cardLayer.setBackgroundResource(bgArray[bgIndex]);

        final AdmCardApply bean = getItem(position);
        String applyUserId = bean.getApplyUserId();

        String cardNameCn = bean.getCardNameCn();
        holder.cardNameTv.setText(cardNameCn);
        holder.phoneTv.setText(bean.getPhone());
        holder.postNameTv.setText(bean.getPostName());

        // Company name and logo are set only when present. Otherwise those views keep their
        // current content.
        if(companyInfo != null){
            if(!TextUtils.isEmpty(companyInfo.getCompanyName())){
                holder.companyNameTv.setText(companyInfo.getCompanyName());
            }
            if(!TextUtils.isEmpty(companyInfo.getLogoIcon())){
                ImageLoader.getInstance().displayImage(companyInfo.getLogoIcon(),holder.avatarImg);
            }
        }

        // The listeners are set again on each bind, so a recycled row reports its current bean and
        // not an earlier one.
        holder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(interfaces != null){
                    interfaces.confirm(bean);
                }
            }
        });

        // Hidden first because rows are recycled, then shown only for the current user's own
        // applications.
        holder.revokeBtn.setVisibility(View.GONE);
        if(applyUserId.equals(pmsUserId)) {
            holder.revokeBtn.setVisibility(View.VISIBLE);
        }

        holder.revokeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(interfaces != null){
                    interfaces.revoke(bean);
                }
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        public LinearLayout cardLayer;
        public TextView cardNameTv;
        public TextView companyNameTv;
        public TextView phoneTv;
        public CircleImageView avatarImg;
        public TextView postNameTv;
        public TextView revokeBtn;
        public TextView shareBtn;
    }
}
