/*
 * Shows a full-width drop-down panel for filtering tasks by a search keyword and one task state.
 * Five state buttons each call changeTaskState with a fixed code, which stores it in the state
 * field and repaints the buttons so only that one is highlighted. Reset and submit both dismiss
 * the panel, hide the keyboard and pass the keyword and stored code to the registered listener;
 * reset clears both first. The state changes on each button click, not on submit, so a panel
 * closed by an outside tap keeps the last choice for its next opening.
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

public class MyTaskPopWindows extends PopupWindow {
    private Context context;
    private View contentView;
    private WindowManager windowManager;
    /**
     * Optional; when null, reset still clears the stored filter, and submit only dismisses and
     * hides the keyboard.
     */
    private MyTaskPopWindows.OnItemClickListener listener;

    MyEditText searchKeyEdt;
    TextView searchSubmitBtn;
    TextView searchResetBtn;
    TextView searchStateQb;
    TextView searchStateJx;
    TextView searchStateWc;
    TextView searchStateYq;
    TextView searchStateZt;

    /**
     * Task state code of the selected button, "" meaning searchStateQb; shared by the button
     * handlers, changeTaskState and both report handlers.
     */
    String state = "";
    /**
     * Keyword last reported; null until reset, or a submit with a listener set, assigns it.
     */
    String searchKey;

    public MyTaskPopWindows(final Activity context) {
        super(context);
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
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

        this.contentView = LayoutInflater.from(context).inflate(R.layout.activity_pro_task_over_pop, null, false);

        searchKeyEdt = contentView.findViewById(R.id.searchKeyEdt);

        searchStateQb = contentView.findViewById(R.id.searchStateQb);
        searchStateQb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTaskState("");
            }
        });

        searchStateJx = contentView.findViewById(R.id.searchStateJx);
        searchStateJx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Codes do not follow declaration order: searchStateJx sends "1", searchStateWc
                // "4", searchStateYq "3" and searchStateZt "2"; changeTaskState branches by code,
                // so each pairing must match there.
                changeTaskState("1");
            }
        });

        searchStateWc = contentView.findViewById(R.id.searchStateWc);
        searchStateWc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTaskState("4");
            }
        });

        searchStateYq = contentView.findViewById(R.id.searchStateYq);
        searchStateYq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTaskState("3");
            }
        });

        searchStateZt = contentView.findViewById(R.id.searchStateZt);
        searchStateZt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTaskState("2");
            }
        });

        searchResetBtn = contentView.findViewById(R.id.searchResetBtn);
        searchResetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                AndroidTools.keyBoxGone(context, view);
                // The listener then receives ("", ""); searchKeyEdt keeps its text, and only the
                // stored keyword is cleared.
                searchKey = "";
                changeTaskState("");
                if (listener != null) {
                    listener.OnItemClick(view, searchKey, state);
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
                    // The keyword is read from the edit text only here and only with a listener
                    // set; the state sent is the last one clicked, or "" if none was.
                    searchKey = searchKeyEdt.getEditableText().toString();
                    listener.OnItemClick(view, searchKey, state);
                }
            }
        });

        return this.contentView;
    }

    public void showPopupWindow(View view) {
        if (!this.isShowing()) {
            // Anchors just below the given view with no offset; a repeat call while showing skips
            // this and only requests focus for the search field.
            this.showAsDropDown(view, 0, 0, Gravity.NO_GRAVITY);
        }
        searchKeyEdt.requestFocus();
    }

    // Stores the chosen task state filter and highlights only its button
    private void changeTaskState(String state) {
        // The parameter shadows the field, so the assignment needs this.
        this.state = state;
        // All five buttons are reset to normal first, clearing any previous highlight.
        searchStateQb.setTextColor(context.getResources().getColor(R.color.pro_search_state));
        searchStateQb.setBackground(context.getDrawable(R.drawable.pro_overview_search_state_normal));
        searchStateJx.setTextColor(context.getResources().getColor(R.color.pro_search_state));
        searchStateJx.setBackground(context.getDrawable(R.drawable.pro_overview_search_state_normal));
        searchStateWc.setTextColor(context.getResources().getColor(R.color.pro_search_state));
        searchStateWc.setBackground(context.getDrawable(R.drawable.pro_overview_search_state_normal));
        searchStateYq.setTextColor(context.getResources().getColor(R.color.pro_search_state));
        searchStateYq.setBackground(context.getDrawable(R.drawable.pro_overview_search_state_normal));
        searchStateZt.setTextColor(context.getResources().getColor(R.color.pro_search_state));
        searchStateZt.setBackground(context.getDrawable(R.drawable.pro_overview_search_state_normal));

        // Trace: clicking searchStateYq passes "3", which reaches the third else-if and gives
        // searchStateYq white text and the chosen background; a code not among "" and "1" to "4"
        // highlights none.
        if (state.equals("")) {
            searchStateQb.setTextColor(context.getResources().getColor(R.color.white));
            searchStateQb.setBackground(context.getDrawable(R.drawable.pro_overview_search_state_choose));
        } else if (state.equals("1")) {
            searchStateJx.setTextColor(context.getResources().getColor(R.color.white));
            searchStateJx.setBackground(context.getDrawable(R.drawable.pro_overview_search_state_choose));
        } else if (state.equals("2")) {
            searchStateZt.setTextColor(context.getResources().getColor(R.color.white));
            searchStateZt.setBackground(context.getDrawable(R.drawable.pro_overview_search_state_choose));
        } else if (state.equals("3")) {
            searchStateYq.setTextColor(context.getResources().getColor(R.color.white));
            searchStateYq.setBackground(context.getDrawable(R.drawable.pro_overview_search_state_choose));
        } else if (state.equals("4")) {
            searchStateWc.setTextColor(context.getResources().getColor(R.color.white));
            searchStateWc.setBackground(context.getDrawable(R.drawable.pro_overview_search_state_choose));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Height follows the content, and width matches the parent.
     */
    private int initHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    private int initWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    public interface OnItemClickListener {
        /**
         * view is the reset or submit button; state carries the code set by changeTaskState.
         */
        void OnItemClick(View view, String searchKey, String state);
    }
}
