/*
 * Shows a drop-down list of courseware types where a tap only marks a row as chosen, and the
 * choice is reported to the caller when the popup's buttons are pressed. Row taps store the chosen
 * type in selectedEntity and pass it to the adapter for highlighting. The submit button reports
 * the current selection through OnItemClickListener, while the reset button clears it and reports
 * null; both dismiss the popup first. The popup and its adapter share one list reference, so
 * positions from the ListView index coursewareTypes directly.
 */
package com.torvilix.pms.oa.edu.act;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.edu.adapter.EduCoursewareTypeListAdapter;
import com.torvilix.pms.oa.edu.bean.EduCoursewareType;

import java.util.ArrayList;

import org.mitatix.utils.tools.android.AndroidTools;

/**
 * 课件分类 popup
 */

public class EduCoursewareTypePopWindows extends PopupWindow {

    private Context context;
    private WindowManager windowManager;
    private View contentView;
    ListView yListView;
    EduCoursewareTypeListAdapter adapter;
    TextView searchResetBtn, searchSubmitBtn;
    private OnItemClickListener listener;
    public interface OnItemClickListener {
        void OnItemChoice(View view, EduCoursewareType obj);
    }
    /**
     * A tap records and highlights the row but does not notify the listener; the caller hears of
     * the choice only through the submit button.
     */
    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedEntity = coursewareTypes.get(position);
            adapter.setSelected(selectedEntity);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Kept across dismissals and setData calls; only the reset button clears it.
     */
    EduCoursewareType selectedEntity = null;

    ArrayList<EduCoursewareType> coursewareTypes = new ArrayList<>();

    public EduCoursewareTypePopWindows(Activity context) {
        super(context);

        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The content view is built and set before the size is applied.
        this.setContentView(initContentView());
        this.setHeight(initHeight());
        this.setWidth(initWidth());

        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setTouchable(true);
        // On older platform versions a PopupWindow only dismisses on outside touches and back
        // presses when a background drawable is set.
        this.setBackgroundDrawable(new ColorDrawable());
    }

    private View initContentView() {

        contentView = LayoutInflater.from(context).inflate(R.layout.edu_courseware_type_pop, null, false);

        yListView = (ListView)contentView.findViewById(R.id.yListView);
        adapter = new EduCoursewareTypeListAdapter(context);
        adapter.setData(coursewareTypes);
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(listItemClickListener);

        searchResetBtn = (TextView)contentView.findViewById(R.id.searchResetBtn);
        searchResetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AndroidTools.keyBoxGone(context, v);
                // Clears both the popup's and the adapter's copy of the selection so no row is
                // highlighted on the next open, then reports null as the choice.
                selectedEntity = null;
                adapter.setSelected(null);
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.OnItemChoice(v, null);
                }
            }
        });
        searchSubmitBtn = (TextView) contentView.findViewById(R.id.searchSubmitBtn);
        searchSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AndroidTools.keyBoxGone(context, v);
                if (listener != null) {
                    listener.OnItemChoice(v, selectedEntity);
                }
            }
        });

        return contentView;
    }

    public void showPopupWindow(View view) {
        // Zero offsets place the popup directly under the anchor; a call while it is already
        // showing does nothing.
        if (!this.isShowing()) {
            this.showAsDropDown(view, 0, 0, 0);
        }
    }

    public void setData(ArrayList<EduCoursewareType> list){
        // The same reference goes to the adapter, so onItemClick positions keep matching the rows
        // shown, and the previous selection is reapplied to the new rows.
        coursewareTypes = list;
        adapter.setData(coursewareTypes);
        adapter.setSelected(selectedEntity);
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private int initWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    private int initHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
