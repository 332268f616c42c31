/*
 * Shows a list of coded options in a dialog, lets the user toggle several of them, and hands the
 * selection back through IMultiChoiceReturnListener. Selections live in changeMap, keyed by each
 * row's "code" with its "label" as the value. Item clicks add or remove entries, and the adapter
 * is given this same map instance. When category is 2, a label containing "无借用" cannot be chosen
 * together with another option. The submit button passes the map to the listener and closes the
 * dialog.
 */
package org.mitatix.diy.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.torvilix.pms.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mitatix.diy.dialog.adapter.MenuMultiListAdapter;
import org.mitatix.utils.base.BaseDialog;
import org.mitatix.utils.tools.ContinuationClickUtils;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.android.AndroidTools;

/**
 * 多选
 */
public class MenuMultiChooseDialog extends BaseDialog {
    private static final String TAG = MenuMultiChooseDialog.class.getSimpleName();

    MenuMultiListAdapter adapter;
    List<Map<String, String>> datas;
    /**
     * Current selection, code to label. It starts empty for each new dialog and item clicks change
     * it in place, so the adapter and the listener both see this one object.
     */
    HashMap<String, String> changeMap;

    ListView listView;
    Button submitBtn;

    private IMultiChoiceReturnListener multiChoiceReturnListener;
    /**
     * Chooses the selection rule: 2 turns on the exclusive "无借用" handling in onItemClick, and any
     * other value lets options combine freely.
     */
    int category;

    public interface IMultiChoiceReturnListener {
        void callBack(Map<String, String> changeMap);
    }

    public MenuMultiChooseDialog(Context context, int theme, int animStyle, int gravity, boolean isCancelable, List<Map<String, String>> datas, int category, IMultiChoiceReturnListener multiChoiceReturnListener) {
        super(context, theme, animStyle, gravity, isCancelable);
        this.datas = datas;
        this.category = category;
        changeMap = new HashMap<String, String>();
        this.multiChoiceReturnListener = multiChoiceReturnListener;
    }

    @Override
    protected View initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_menu_multi, null);

        listView = (ListView) contentView.findViewById(R.id.listView);
        adapter = new MenuMultiListAdapter(context);
        adapter.setData(datas);
        adapter.setChangeMap(changeMap);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        submitBtn = (Button) contentView.findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);

        return contentView;
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            Map<String, String> tmp = datas.get(position);
            String tmp_code = tmp.get("code");
            String tmp_label = tmp.get("label");
            // A tap on a code that is already chosen deselects it in every category; only new
            // choices go through the rules below.
            if (changeMap.containsKey(tmp_code)) {
                changeMap.remove(tmp_code);
            } else {
                if (category == 2) {
                    // "无借用" excludes every other choice
                    if (tmp_label.indexOf("无借用") != -1) {
                        changeMap.clear();
                    } else {
                        // Finds an already chosen "无借用" entry so that a normal choice can push it
                        // out. Example: with selection {A: 无借用}, tapping B removes A and adds B,
                        // giving {B}.
                        String nokey = "";
                        for (Map.Entry<String, String> entry : changeMap.entrySet()) {
                            String value = entry.getValue();
                            if (value.indexOf("无借用") != -1) {
                                nokey = entry.getKey();
                            }
                        }
                        if (!TextUtils.isEmpty(nokey)) {
                            changeMap.remove(nokey);
                        }
                    }
                    changeMap.put(tmp_code, tmp_label);
                } else {
                    changeMap.put(tmp_code, tmp_label);
                }
            }
            // Asks the list to rebind its rows after every change to the selection.
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onClick(View view) {
        AndroidTools.keyBoxGone(context, view);
        // The keyboard is hidden before the double-click guard runs, so even a filtered tap closes
        // it.
        if (ContinuationClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.submitBtn:
                // With no listener set, the submit tap does nothing and the dialog stays open. The
                // listener receives changeMap itself, not a copy.
                if (this.multiChoiceReturnListener != null) {
                    this.multiChoiceReturnListener.callBack(changeMap);
                    this.dismiss();
                }
                break;
        }
    }

    @Override
    public void show() {
        MyLog.e(TAG, "show");
        super.show();
    }

    @Override
    public void dismiss() {
        MyLog.e(TAG, "dismissSelf");
        // Hides the soft keyboard of whichever view holds focus before the window goes away.
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), 0);
        }
        super.dismiss();
    }

}
