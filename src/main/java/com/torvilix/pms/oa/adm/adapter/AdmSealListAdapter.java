/*
 * Binds AdmSealApply records to list rows. Names, time and file name are shown directly, and the
 * coded file category, seal category, seal use type and approval state are mapped to labels, with
 * colours for the state. setData stores the caller's list itself, and getCount, getItem and
 * getView read it by position. getView inflates a row only when the list view passes no recycled
 * view. It caches the child views in a ViewHolder held in the row tag, then overwrites each field
 * from the application at that position.
 */
package com.torvilix.pms.oa.adm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.adm.bean.AdmSealApply;

import java.util.ArrayList;

public class AdmSealListAdapter extends BaseAdapter {

	private static final String TAG = AdmSealListAdapter.class.getSimpleName();

	private Context ctx = null;
	private LayoutInflater inflater = null;
	/**
	 * Must be set through setData before use, because getCount calls size() on it with no null
	 * check.
	 */
	private ArrayList<AdmSealApply> list = null;

	public AdmSealListAdapter(Context ctx) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	/**
	 * Keeps the caller's list object and does not notify observers, so the caller decides when the
	 * view refreshes.
	 */
	public void setData(ArrayList<AdmSealApply> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AdmSealApply getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an application's id changes if items before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated from adm_seal_list_item and its eight child views are cached once.
		// Recycled rows skip both steps by reading the holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adm_seal_list_item, null);
			holder = new ViewHolder();
			holder.applyUserNameTv = (TextView) convertView.findViewById(R.id.applyUserNameTv);
			holder.createTimeTv = (TextView) convertView.findViewById(R.id.createTimeTv);
			holder.useUserNameTv = (TextView) convertView.findViewById(R.id.useUserNameTv);
			holder.fileNameTv = (TextView) convertView.findViewById(R.id.fileNameTv);
			holder.fileCategoryTv = (TextView) convertView.findViewById(R.id.fileCategoryTv);
			holder.sealCategoryTv = (TextView) convertView.findViewById(R.id.sealCategoryTv);
			holder.sealUseTypeTv = (TextView) convertView.findViewById(R.id.sealUseTypeTv);
			holder.stateTv = (TextView) convertView.findViewById(R.id.stateTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AdmSealApply item = getItem(position);
		holder.applyUserNameTv.setText(item.getApplyUserName());
		holder.createTimeTv.setText(item.getCreateTime());
		holder.useUserNameTv.setText(item.getUseUserName());
		holder.fileNameTv.setText(item.getFileName());
		// Codes are digit strings and must be non-null. File category "0" to "3" maps to sales,
		// administrative, HR resignation and general HR. Any other code sets no text.
		if (item.getFileCategory().equals("0")) {
			holder.fileCategoryTv.setText("销售类");
		} else if (item.getFileCategory().equals("1")) {
			holder.fileCategoryTv.setText("行政类");
		} else if (item.getFileCategory().equals("2")) {
			holder.fileCategoryTv.setText("人事离职类");
		} else if (item.getFileCategory().equals("3")) {
			holder.fileCategoryTv.setText("人事一般类");
		}
		// Seal category "0" to "2" maps to company seal, contract seal and legal-representative
		// seal.
		if (item.getSealCategory().equals("0")) {
			holder.sealCategoryTv.setText("公章");
		} else if (item.getSealCategory().equals("1")) {
			holder.sealCategoryTv.setText("合同章");
		} else if (item.getSealCategory().equals("2")) {
			holder.sealCategoryTv.setText("法人章");
		}
		// Use type "0" means stamping and "1" means taking the seal out. Other values set no text.
		if (item.getSealUseType().equals("0")) {
			holder.sealUseTypeTv.setText("盖章");
		} else if (item.getSealUseType().equals("1")) {
			holder.sealUseTypeTv.setText("外带");
		}
		String state = item.getState();
		// The four known states each set the text, background and text colour together, with
		// colours resolved through the Context's resources. For example, "2" shows the confirmed
		// label with the success background and text colour. States outside "0" to "3" leave all
		// three unchanged.
		if (state.equals("0")) {
			holder.stateTv.setText("审批中");
			holder.stateTv.setBackgroundResource(R.color.textBgPrimary);
			holder.stateTv.setTextColor(ctx.getResources().getColor(R.color.textColorPrimary));
		} else if (state.equals("1")) {
			holder.stateTv.setText("驳回");
			holder.stateTv.setBackgroundResource(R.color.textBgDanger);
			holder.stateTv.setTextColor(ctx.getResources().getColor(R.color.textColorDanger));
		} else if (state.equals("2")) {
			holder.stateTv.setText("确认");
			holder.stateTv.setBackgroundResource(R.color.textBgSuccess);
			holder.stateTv.setTextColor(ctx.getResources().getColor(R.color.textColorSuccess));
		} else if (state.equals("3")) {
			holder.stateTv.setText("已撤销");
			holder.stateTv.setBackgroundResource(R.color.textBgInfo);
			holder.stateTv.setTextColor(ctx.getResources().getColor(R.color.textColorInfo));
		}
		return convertView;
	}

	private static class ViewHolder {
		public TextView applyUserNameTv;
		public TextView createTimeTv;
		public TextView useUserNameTv;
		public TextView fileNameTv;
		public TextView fileCategoryTv;
		public TextView sealCategoryTv;
		public TextView sealUseTypeTv;
		public TextView stateTv;
	}
}
