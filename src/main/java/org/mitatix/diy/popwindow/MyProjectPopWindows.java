/*
 * Shows a full-width drop-down panel for filtering projects by a search keyword and one lifecycle
 * state. Seven state buttons each call changeSearchState with a fixed code, "" or "0" to "5",
 * which stores it in proLifeCycle and repaints the buttons so only its own is highlighted. Reset
 * and submit both dismiss the panel, hide the keyboard and pass the keyword and the stored code to
 * the registered listener; reset clears both first. The state changes on each state click, not on
 * submit, so a panel closed by an outside tap keeps the last choice for its next opening.
 */
package org.mitatix.diy.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvilix.pms.R;

import org.mitatix.diy.MyEditText;
import org.mitatix.utils.tools.android.AndroidTools;

public class MyProjectPopWindows extends PopupWindow {
    private Context context;
    private View contentView;
    private WindowManager windowManager;
    /**
     * Set through setOnItemClickListener; while null, submit only dismisses and hides the
     * keyboard, and reset also clears the stored filter.
     */
    private MyProjectPopWindows.OnItemClickListener listener;

    MyEditText searchKeyEdt;
    TextView searchSubmitBtn;
    TextView searchResetBtn;
    TextView proSearchStateQb;
    TextView proSearchStateLx;
    TextView proSearchStateZp;
    TextView proSearchStateLq;
    TextView proSearchStateZxz;
    TextView proSearchStateWc;
    TextView proSearchStateZz;


    /**
     * Lifecycle code of the selected state button; the empty string selects proSearchStateQb.
     */
    String proLifeCycle = "";
    /**
     * Keyword last reported to the listener; it stays null until reset, or a submit with a
     * listener set, assigns it.
     */
    String searchKey;

    public MyProjectPopWindows(final Activity context) {
        super(context);
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The content view is built before the size and touch settings are applied, and
        // initContentView fills every view field used later.
        this.setContentView(initContentView());
        this.setHeight(initHeight());
        this.setWidth(initWidth());
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setTouchable(true);
        // A transparent ColorDrawable gives the popup a non-null background, which PopupWindow
        // uses to handle outside touches together with setOutsideTouchable.
        this.setBackgroundDrawable(new ColorDrawable());
    }

    private View initContentView() {
        this.contentView = LayoutInflater.from(context).inflate(R.layout.activity_project_over_pop, null, false);

        searchKeyEdt = contentView.findViewById(R.id.searchKeyEdt);

        proSearchStateQb = contentView.findViewById(R.id.proSearchStateQb);
        proSearchStateQb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each state button passes a fixed code that must match a branch in
                // changeSearchState, for example proSearchStateLx sends "0".
                changeSearchState("");
            }
        });

        proSearchStateLx = contentView.findViewById(R.id.proSearchStateLx);
        proSearchStateLx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSearchState("0");
            }
        });

        proSearchStateZp = contentView.findViewById(R.id.proSearchStateZp);
        proSearchStateZp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSearchState("1");
            }
        });

        proSearchStateLq = contentView.findViewById(R.id.proSearchStateLq);
        proSearchStateLq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSearchState("2");
            }
        });

        proSearchStateZxz = contentView.findViewById(R.id.proSearchStateZxz);
        proSearchStateZxz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSearchState("3");
            }
        });

        proSearchStateWc = contentView.findViewById(R.id.proSearchStateWc);
        proSearchStateWc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSearchState("4");
            }
        });

        proSearchStateZz = contentView.findViewById(R.id.proSearchStateZz);
        proSearchStateZz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSearchState("5");
            }
        });

        searchResetBtn = contentView.findViewById(R.id.searchResetBtn);
        searchResetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset clears the stored keyword and switches to the "" state before reporting,
                // so the listener receives ("", ""); the text in searchKeyEdt is left untouched.
                dismiss();
                AndroidTools.keyBoxGone(context, view);
                searchKey = "";
                changeSearchState("");
                if (listener != null) {
                    listener.OnItemClick(view, searchKey, proLifeCycle);
                }
            }
        });

        searchSubmitBtn = contentView.findViewById(R.id.searchSubmitBtn);
        searchSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                AndroidTools.keyBoxGone(context, view);
                if (listener != null) {
                    // The keyword is read only at submit and only when a listener is set; the
                    // state sent is whatever button was clicked last, or "" if none was.
                    searchKey = searchKeyEdt.getEditableText().toString();
                    listener.OnItemClick(view, searchKey, proLifeCycle);
                }
            }
        });

        return this.contentView;
    }

    public void showPopupWindow(View view) {
        if (!this.isShowing()) {
            // Opens directly under the anchor with no offset; a repeat call while showing skips
            // this and only requests focus for the search field.
            this.showAsDropDown(view, 0, 0, Gravity.NO_GRAVITY);
        }
        searchKeyEdt.requestFocus();
    }

    // Stores the chosen lifecycle filter and highlights only its button
    private void changeSearchState(String state) {
        proLifeCycle = state;
        // All seven buttons are painted normal first, so a previously selected one loses its
        // highlight.
        proSearchStateQb.setTextColor(context.getResources().getColor(R.color.pro_search_state));
        proSearchStateQb.setBackground(context.getDrawable(R.drawable.pro_overview_search_state_normal));
        proSearchStateLx.setTextColor(context.getResources().getColor(R.color.pro_search_state));
        proSearchStateLx.setBackground(context.getDrawable(R.drawable.pro_overview_search_state_normal));
        proSearchStateZp.setTextColor(context.getResources().getColor(R.color.pro_search_state));
        proSearchStateZp.setBackground(context.getDrawable(R.drawable.pro_overview_search_state_normal));
        proSearchStateLq.setTextColor(context.getResources().getColor(R.color.pro_search_state));
        proSearchStateLq.setBackground(context.getDrawable(R.drawable.pro_overview_search_state_normal));
        proSearchStateZxz.setTextColor(context.getResources().getColor(R.color.pro_search_state));
        proSearchStateZxz.setBackground(context.getDrawable(R.drawable.pro_overview_search_state_normal));
        proSearchStateWc.setTextColor(context.getResources().getColor(R.color.pro_search_state));
        proSearchStateWc.setBackground(context.getDrawable(R.drawable.pro_overview_search_state_normal));
        proSearchStateZz.setTextColor(context.getResources().getColor(R.color.pro_search_state));
        proSearchStateZz.setBackground(context.getDrawable(R.drawable.pro_overview_search_state_normal));

        // A code outside "" and "0" to "5" still becomes proLifeCycle but leaves every button
        // painted normal.
        if (proLifeCycle.equals("")) {
            proSearchStateQb.setTextColor(context.getResources().getColor(R.color.white));
            proSearchStateQb.setBackground(context.getDrawable(R.drawable.pro_overview_search_state_choose));
        } else if (proLifeCycle.equals("0")) {
            proSearchStateLx.setTextColor(context.getResources().getColor(R.color.white));
            proSearchStateLx.setBackground(context.getDrawable(R.drawable.pro_overview_search_state_choose));
        } else if (proLifeCycle.equals("1")) {
            proSearchStateZp.setTextColor(context.getResources().getColor(R.color.white));
            proSearchStateZp.setBackground(context.getDrawable(R.drawable.pro_overview_search_state_choose));
        } else if (proLifeCycle.equals("2")) {
            proSearchStateLq.setTextColor(context.getResources().getColor(R.color.white));
            proSearchStateLq.setBackground(context.getDrawable(R.drawable.pro_overview_search_state_choose));
        } else if (proLifeCycle.equals("3")) {
            proSearchStateZxz.setTextColor(context.getResources().getColor(R.color.white));
            proSearchStateZxz.setBackground(context.getDrawable(R.drawable.pro_overview_search_state_choose));
        } else if (proLifeCycle.equals("4")) {
            proSearchStateWc.setTextColor(context.getResources().getColor(R.color.white));
            proSearchStateWc.setBackground(context.getDrawable(R.drawable.pro_overview_search_state_choose));
        } else if (proLifeCycle.equals("5")) {
            proSearchStateZz.setTextColor(context.getResources().getColor(R.color.white));
            proSearchStateZz.setBackground(context.getDrawable(R.drawable.pro_overview_search_state_choose));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The panel takes its content's height and matches the parent's width.
     */
    private int initHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    private int initWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * The view argument is the reset or submit button that triggered the report.
     */
    public interface OnItemClickListener {
        void OnItemClick(View view, String searchKey, String proLifeCycle);
    }
}
