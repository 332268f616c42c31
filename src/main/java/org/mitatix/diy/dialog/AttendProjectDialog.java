/*
 * Shows a wheel picker filled with project names from a list passed in, and hands the chosen name
 * to a callback when the user submits. initView inflates the layout, wires both buttons and the
 * wheel to this class, then starts InitDataTask. That task shows a loading dialog first, then on
 * the UI thread closes it, enables the buttons and fills the wheel with names in list order. On
 * submit, the wheel's current index is looked up in the same list, so the wheel entries and the
 * list must stay in the same order.
 */
package org.mitatix.diy.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.torvilix.pms.MyApplication;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.project.bean.ProBaseEntity;
import com.mitatix.sys.net.RequestPms;

import java.util.ArrayList;

import org.mitatix.diy.wheel.widget.OnWheelChangedListener;
import org.mitatix.diy.wheel.widget.WheelView;
import org.mitatix.diy.wheel.widget.adapters.ArrayWheelAdapter;
import org.mitatix.utils.base.BaseDialog;
import org.mitatix.utils.tools.MyLog;

public class AttendProjectDialog extends BaseDialog implements OnWheelChangedListener {

	private static final String TAG = AttendProjectDialog.class.getSimpleName();

	public RequestPms requestPms;

	String choiceType = "";

	WheelView menuProject;

	/* 取消确定按钮 */
	Button submitBtn, cancelBtn;

	// 选择列表
	ArrayList<ProBaseEntity> datas = new ArrayList<ProBaseEntity>();

	/**
	 * Created on the first showLoadingDialog call and reused for later calls.
	 */
	LoadingDialog loadDialog = null;

	private OnCallBackListener mCallBackListener;

	public AttendProjectDialog(Context theContext, int theResId, int animStyle, int gravity, boolean canceledOnTouchOutside,
			ArrayList<ProBaseEntity> projects, OnCallBackListener mCallBackListener) {
		super(theContext, theResId, animStyle, gravity, canceledOnTouchOutside);
		this.mCallBackListener = mCallBackListener;
		// The list is kept as passed in, replacing the default empty one; each wheel row index
		// refers to the same position in it.
		this.datas = projects;
	}

	@Override
	protected View initView() {
		View theView = LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_menu_project, null);

		menuProject = (WheelView) theView.findViewById(R.id.menuProject);
		submitBtn = (Button) theView.findViewById(R.id.submitBtn);
		// Both buttons route to onClick in this class, which tells them apart by view id.
		submitBtn.setOnClickListener(AttendProjectDialog.this);
		cancelBtn = (Button) theView.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(AttendProjectDialog.this);
		menuProject.addChangingListener(this);
		// The wheel gets its adapter only in onPostExecute, so it shows nothing until the task
		// finishes.
		new InitDataTask(context).execute();
		return theView;
	}

	@Override
	public void onClick(View v) {
		// Clicks that the base class filter rejects are ignored.
		if (!super.filterClick(v)) {
			return;
		}
		if (v.getId() == R.id.submitBtn) {
			choiceSuccessBack();
		}
		if (v.getId() == R.id.cancelBtn) {
			dismiss();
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
		// 隐藏键盘
		if (getCurrentFocus() != null) {
			// The soft keyboard is hidden only when some view holds focus, since its window token
			// is needed for the call.
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		super.dismiss();
	}

	// 提示对话框
	public void showLoadingDialog() {
		// The loading dialog is built once and then reused.
		if (loadDialog == null) {
			loadDialog = new LoadingDialog(context, R.style.myCommonDimDialog);
			loadDialog.setCancelable(false);
			loadDialog.setInverseBackgroundForced(false);
			loadDialog.setCanceledOnTouchOutside(false);
			// If the loading dialog is cancelled, it closes, and pending requests tagged with this
			// class's TAG are cancelled through the application instance.
			loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					MyApplication.getInstance().cancelPendingRequests(TAG);
				}
			});

		}
		loadDialog.show();

	}

	// 关闭提示对话框
	public void closeLoadingDialog() {
		if (loadDialog != null) {
			loadDialog.dismiss();
		}

	}

	// 初始化数据
	class InitDataTask extends AsyncTask<Void, Integer, Integer> {
		/**
		 * This field shadows the dialog's own context and is the one passed to the wheel adapter.
		 */
		private Context context;

		InitDataTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// No background work is done, so onPostExecute follows right after onPreExecute with a
			// null result.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(Integer result) {
			closeLoadingDialog();
			// 设置按钮可用
			submitBtn.setEnabled(true);
			cancelBtn.setEnabled(true);

			// The array matches the list's size and is filled in iteration order, so for projects
			// A, B and C the wheel shows A, B, C at rows 0, 1 and 2.
			String strData[] = new String[datas.size()];
			int istr = 0;
			// 加载项目数据
			for (ProBaseEntity proBaseEntity : datas) {
				strData[istr++] = proBaseEntity.getProName();
			}
			menuProject.setViewAdapter(new ArrayWheelAdapter<String>(context, strData));
			// Seven rows are visible at once, and the selection starts on the first project.
			menuProject.setVisibleItems(7);
			menuProject.setCurrentItem(0);
		}

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
	}

	// 选择成功后回调
	private void choiceSuccessBack() {
		// With no projects there is nothing to choose, so the dialog closes without calling the
		// listener.
		if (datas.isEmpty()) {
			dismiss();
			return;
		}
		// The wheel's current row is used directly as a list index; row 1 gives project B in the
		// example above.
		String proName = datas.get(menuProject.getCurrentItem()).getProName();
		if (mCallBackListener != null) {
			mCallBackListener.callBack(proName);
		}
		dismiss();
	}

	/**
	 * Only the project's name is passed back, not the entity itself.
	 */
	public interface OnCallBackListener {
		void callBack(String proName);
	}
}
