/*
 * Collects one travel leg in a dialog: start and end dates picked through a bottom
 * DtPickerBirthdayChoiceDialog, plus typed from and to addresses. initView inflates the layout and
 * routes clicks from both buttons and both date fields to onClick. onClick then builds an
 * AttendTravelSubDetail for the listener, dismisses, or opens a picker whose result is written
 * back into the matching date field. The latest picker is held in a field so its own callback can
 * close it.
 */
package org.mitatix.diy.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.attend.bean.AttendTravelSubDetail;
import com.mitatix.sys.net.RequestPms;

import org.mitatix.utils.base.BaseDialog;
import org.mitatix.utils.tools.MyLog;

public class TravelDetailDialog extends BaseDialog {
    private static final String TAG = TravelDetailDialog.class.getSimpleName();

    Button travelSubmitBtn;
    Button travelCancelBtn;

    DtPickerBirthdayChoiceDialog dtPickerBirthdayChoiceDialog = null;

    TextView travelDetailStartTimeTv;
    TextView travelDetailEndTimeTv;
    EditText travelDetailStartTv;
    EditText travelDetailEndTv;

    /**
     * Receives the filled detail on submit; onClick calls it without a null check, so the
     * constructor must be given a listener.
     */
    private TravelDetailDialog.OnCallBackListener mCallBackListener;

    public RequestPms requestPms;


    public interface OnCallBackListener {
        public void callBack(AttendTravelSubDetail attendTravelSubDetail);
    }

    public TravelDetailDialog(Context context, int dialogStyle, int anim, int gralvity, boolean outSide, TravelDetailDialog.OnCallBackListener listener) {
        super(context, dialogStyle, anim, gralvity, outSide);
        mCallBackListener = listener;
    }

    @Override
    protected View initView() {
        // Registering this dialog as listener for both buttons and both date fields routes all
        // four through onClick; the address EditTexts get no listener and are only read on submit.
        View view = LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_travel_detail, null);

        travelSubmitBtn = view.findViewById(R.id.travelSubmitBtn);
        travelSubmitBtn.setOnClickListener(this);
        travelCancelBtn = view.findViewById(R.id.travelCancelBtn);
        travelCancelBtn.setOnClickListener(this);

        travelDetailStartTv = view.findViewById(R.id.travelDetailStartTv);
        travelDetailEndTv = view.findViewById(R.id.travelDetailEndTv);

        travelDetailStartTimeTv = view.findViewById(R.id.travelDetailStartTimeTv);
        travelDetailStartTimeTv.setOnClickListener(this);
        travelDetailEndTimeTv = view.findViewById(R.id.travelDetailEndTimeTv);
        travelDetailEndTimeTv.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        // A click that filterClick rejects is dropped before any id is checked.
        if (!super.filterClick(view)) {
            return;
        }
        if (view.getId() == R.id.travelSubmitBtn) {
            // Each field is copied as the text it shows at this moment, so a date never picked is
            // sent as whatever the date view already holds. The dialog stays open after the
            // callback; in this method only cancel dismisses it.
            AttendTravelSubDetail attendTravelSubDetail = new AttendTravelSubDetail();
            attendTravelSubDetail.setStartDay(travelDetailStartTimeTv.getText().toString());
            attendTravelSubDetail.setEndDay(travelDetailEndTimeTv.getText().toString());
            attendTravelSubDetail.setFromAddr(travelDetailStartTv.getText().toString());
            attendTravelSubDetail.setToAddr(travelDetailEndTv.getText().toString());

            mCallBackListener.callBack(attendTravelSubDetail);
        }
        if (view.getId() == R.id.travelCancelBtn) {
            this.dismiss();
        }
        if (view.getId() == R.id.travelDetailStartTimeTv) {
            showDtPickerBirthdayChoiceDialog(0);
        }
        if (view.getId() == R.id.travelDetailEndTimeTv) {
            showDtPickerBirthdayChoiceDialog(1);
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
        super.dismiss();
    }

    // type 0 fills the start date, any other value the end date
    private void showDtPickerBirthdayChoiceDialog(int type) {

        // A new picker is built on every call and replaces the field, so
        // closeDtPickerBirthdayChoiceDialog dismisses only the latest one. The anonymous callback
        // captures type: opening from the end-date view passes 1, and the chosen datetime string
        // then lands unchanged in travelDetailEndTimeTv.
        dtPickerBirthdayChoiceDialog = new DtPickerBirthdayChoiceDialog(context, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true,
                new DtPickerBirthdayChoiceDialog.OnCallBackListener() {
                    @Override
                    public void callBack(String datetime) {
                        if (type == 0) {
                            travelDetailStartTimeTv.setText(datetime);
                        } else {
                            travelDetailEndTimeTv.setText(datetime);
                        }
                        closeDtPickerBirthdayChoiceDialog();
                    }
                });
        dtPickerBirthdayChoiceDialog.show();
    }

    private void closeDtPickerBirthdayChoiceDialog() {
        if (dtPickerBirthdayChoiceDialog != null) {
            dtPickerBirthdayChoiceDialog.dismiss();
        }
    }
}
