/*
 * Lets the user answer an ExamData question in a dialog, then returns the answer text, the
 * question and its type through a callback on submit. The type picks the input: 1 shows only the
 * free-text field, 2 and 3 show the question's options, and 4 shows two fixed options. Tapping an
 * option toggles that option's first character, followed by "|", in textAnswer, and type 2 is
 * trimmed to a single choice. Submit sends textAnswer, or the typed text when textAnswer is empty,
 * and then dismisses.
 */
package org.mitatix.diy.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.meeting.bean.ExamData;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.mitatix.diy.dialog.adapter.StringMenuListAdapter;
import org.mitatix.utils.base.BaseDialog;
import org.mitatix.utils.tools.ContinuationClickUtils;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.android.AndroidTools;

public class ExamAnswerChooseDialog extends BaseDialog {
    private static final String TAG = ExamAnswerChooseDialog.class.getSimpleName();
    ListView listView;

    Button submitBtn;
    EditText editTextAnswer;
    TextView textAnswer;

    StringMenuListAdapter adapter;

    int type;
    ExamData datas;
    ArrayList<String> labelDatas;

    Context context;

    /**
     * Toggles the tapped option's token. With labels "A.x" and "B.y", tapping A gives "A|", then B
     * gives "A|B|", and tapping A again removes "A|" to leave "B|". Each label must be at least
     * one character long, since substring(0, 1) throws otherwise. Nothing happens when no callback
     * was given.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(mItemClickListener != null) {
                String answer = String.valueOf(textAnswer.getText());
                String temp = labelDatas.get(position).substring(0, 1) + "|";
                if(String.valueOf(answer).contains(temp)) {
                    answer = answer.replace(temp, "");
                } else {
                    answer+=temp;
                }

                // For type 2 a second token is rejected. "A|B|" has its first and last "|" at
                // different positions, so a toast is shown and the answer is cut to the first
                // token, "A|".
                if(type == 2) {
                    if(answer.indexOf("|") != answer.lastIndexOf("|")) {
                        Toast.makeText(context, "单选题答案只能有一个", Toast.LENGTH_LONG).show();
                        answer = answer.substring(0, answer.indexOf("|") + 1);
                    }
                }

                textAnswer.setText(answer);
            }
        }
    };

    private OnChoiceClickListener mItemClickListener;

    //回调
    public interface OnChoiceClickListener {
        void choiceItemClick(ExamData datas, String answer, int type);
    }

    public ExamAnswerChooseDialog(Context context, int style, int animStyle, int gravity, boolean canceledOnTouchOutside,
                                  ExamData datas, int type, OnChoiceClickListener itemClickListener) {
        super(context, style, animStyle, gravity, canceledOnTouchOutside);
        this.context = context;
        this.datas = datas;
        this.type = type;
        labelDatas = new ArrayList<>();
        // datas must be non-null because getOption is called on it. A null or empty option list
        // leaves labelDatas empty, so the list shows no rows.
        if(datas.getOption() != null && datas.getOption().size() > 0) {
            for(String temp : datas.getOption()) {
                labelDatas.add(temp);
            }
        }
        this.mItemClickListener = itemClickListener;
    }

    @Override
    protected View initView() {
        View v = LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_exam_choice, null);
        textAnswer = (TextView) v.findViewById(R.id.textAnswer);
        submitBtn = (Button) v.findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefers the toggled option answer and falls back to the typed text only when it
                // is null or empty. For type 1, where no option tap fills textAnswer, this means
                // the edit text is what gets sent.
                CharSequence result = textAnswer.getText();
                if(StringUtils.isEmpty(result)) {
                    result = editTextAnswer.getText();
                }
                mItemClickListener.choiceItemClick(datas, String.valueOf(result), type);
                dismiss();
            }
        });
        editTextAnswer = (EditText) v.findViewById(R.id.editTextAnswer);
        listView = (ListView) v.findViewById(R.id.listView);
        if(type==1) {
            listView.setVisibility(View.GONE);
        }
        // Type 4 ignores the question's options and replaces labelDatas with two fixed labels.
        // Their first characters, A and B, become the answer tokens.
        if(type==4) {
            editTextAnswer.setVisibility(View.GONE);
            adapter = new StringMenuListAdapter(context);
            labelDatas = new ArrayList<>();
            labelDatas.add("A.正确");
            labelDatas.add("B.错误");
            adapter.setData(labelDatas);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
            editTextAnswer.setVisibility(View.GONE);
        }
        if(type==2 || type==3) {
            adapter = new StringMenuListAdapter(context);
            adapter.setData(labelDatas);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
            editTextAnswer.setVisibility(View.GONE);
        }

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
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        super.dismiss();
    }
}
