/*
 * Shows a list dialog whose rows are the "desc" values of the supplied maps. When a row is tapped,
 * it hands the whole map and its position to a callback and then closes. The constructor copies
 * the labels into labelDatas in the same order as datas. initView binds those labels to the list
 * through StringMenuListAdapter, and the item listener maps the tapped position back into datas.
 * dismiss hides the soft keyboard before closing.
 */
package org.mitatix.diy.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torvilix.pms.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.mitatix.diy.dialog.adapter.StringMenuListAdapter;
import org.mitatix.utils.base.BaseDialog;
import org.mitatix.utils.tools.ContinuationClickUtils;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.android.AndroidTools;

public class EnumMenuChooseDialog extends BaseDialog {
    private static final String TAG = EnumMenuChooseDialog.class.getSimpleName();
    ListView listView;

    StringMenuListAdapter adapter;

    List<Map<String, String>> datas;
    ArrayList<String> labelDatas;

    /**
     * The position indexes datas directly, which works because labelDatas was filled from datas in
     * the same order. With no callback set, a tap does nothing and the dialog stays open.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Map<String, String> data = datas.get(position);
            if(mItemClickListener != null) {
                mItemClickListener.choiceItemClick(data, position);
                dismiss();
            }
        }
    };

    private OnChoiceItemClickListener mItemClickListener;

    //回调
    public interface OnChoiceItemClickListener {
        void choiceItemClick(Map<String, String> data, int position);
    }

    public EnumMenuChooseDialog(Context context, int style, int animStyle, int gravity, boolean canceledOnTouchOutside,
                                List<Map<String, String>> datas, OnChoiceItemClickListener itemClickListener) {
        super(context, style, animStyle, gravity, canceledOnTouchOutside);
        this.datas = datas;
        labelDatas = new ArrayList<>();
        // A null or empty list leaves labelDatas empty, so the list shows no rows. A map without a
        // "desc" key adds a null label at that position.
        if(datas != null && datas.size() > 0) {
            for(Map<String, String> temp : datas) {
                labelDatas.add(temp.get("desc"));
            }
        }
        this.mItemClickListener = itemClickListener;
    }

    @Override
    protected View initView() {
        View v = LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_menu, null);
        listView = (ListView) v.findViewById(R.id.listView);
        adapter = new StringMenuListAdapter(context);
        adapter.setData(labelDatas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        return v;
    }



    @Override
    public void onClick(View v) {
        AndroidTools.keyBoxGone(context, v);
        if (ContinuationClickUtils.isFastDoubleClick()) {
            return;
        }
    }


    /**
     * 显示dialog
     */
    public void show() {
        MyLog.e(TAG, "show");
        super.show();
    }

    /**
     * 关闭dialog
     */
    public void dismiss() {
        MyLog.e(TAG, "dismissSelf");
        // Hides the keyboard from the focused view, if there is one, before the window is closed.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        super.dismiss();
    }
}
