/*
 * Presents a list of project rows in a dialog and returns the single row the user taps. Tapping a
 * row hands that row's map to IProjectChoiceListener and closes the dialog, with no submit step.
 */
package org.mitatix.diy.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.project.adapter.ProListMenuAdapter;

import java.util.List;
import java.util.Map;

import org.mitatix.utils.base.BaseDialog;
import org.mitatix.utils.tools.ContinuationClickUtils;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.android.AndroidTools;

public class ProjectChooseDialog extends BaseDialog {
    private static final String TAG = ProjectChooseDialog.class.getSimpleName();

    ProListMenuAdapter adapter;
    List<Map<String, String>> datas;

    ListView listView;

    private IProjectChoiceListener projectChoiceListener;

    public interface IProjectChoiceListener {
        void callBack(Map<String, String> item);
    }

    /**
     * datas is kept by reference; the same list is given to the adapter and is indexed by list
     * position in the click handler.
     */
    public ProjectChooseDialog(Context context, int theme, int animStyle, int gravity, boolean isCancelable, List<Map<String, String>> datas, IProjectChoiceListener projectChoiceListener) {
        super(context, theme, animStyle, gravity, isCancelable);
        this.datas = datas;
        this.projectChoiceListener = projectChoiceListener;
    }

    @Override
    protected View initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_menu, null);

        listView = (ListView) contentView.findViewById(R.id.listView);
        adapter = new ProListMenuAdapter(context);
        adapter.setData(datas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        return contentView;
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            // The clicked position indexes straight into datas, the list the adapter shows. When
            // no listener is set the tap is ignored and the dialog stays open.
            Map<String, String> item = datas.get(position);
            if (projectChoiceListener != null) {
                projectChoiceListener.callBack(item);
                ProjectChooseDialog.this.dismiss();
            }
        }
    };

    @Override
    public void onClick(View view) {
        AndroidTools.keyBoxGone(context, view);
        if (ContinuationClickUtils.isFastDoubleClick()) {
            return;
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
        // Hides the soft keyboard of the focused view before dismissing.
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), 0);
        }
        super.dismiss();
    }

}
