/*
 * Shows a list of post-name entries handed in through the launching intent under
 * "staffPostNameList", lets the user narrow it by a search key, and returns the tapped entry to
 * the caller. Filtering starts either from the keyboard's search action or from a
 * "org.mitatix.self.filter.textChange" broadcast. Both paths go through listFilter, which reads
 * the current text of searchKeyEdt and passes it to the adapter's filter. A row tap sets RESULT_OK
 * with that row's "code" and "desc" and closes the screen. The broadcast receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.torvilix.pms.oa.hr.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.hr.adapter.HrMemberPostNameListAdapter;

import java.util.List;
import java.util.Map;

import org.mitatix.diy.MyEditText;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;

public class HrMemberPostNameListActivity extends BaseActivity {
    private static final String TAG = HrMemberPostNameListActivity.class.getSimpleName();

    /**
     * 顶部导航区域
     */
    MySimpleToolbar toolbar;
    MyEditText searchKeyEdt;

    /**********************************数据变量************************************************/

    ListView yListView;
    List<Map<String,String>> staffPostNameList;
    HrMemberPostNameListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hr_member_post_name_list);

        // Unchecked cast of the serializable extra; if the caller put no such extra, the list is
        // null and is handed to the adapter as is.
        staffPostNameList = (List<Map<String,String>>)this.getIntent().getSerializableExtra("staffPostNameList");

        intiView();

        // Registered after intiView, so a broadcast can only reach listFilter once searchKeyEdt
        // and adapter exist.
        this.registerBroadcastReciver();
    }

    private void intiView(){

        //顶部导航区域初始化
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setRightTitleClickListener=================");

            }
        });

        searchKeyEdt = (MyEditText) findViewById(R.id.searchKeyEdt);
        searchKeyEdt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchKeyEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed (true); any other action returns false so the
                // editor's default handling still runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH ){
                    //键盘消失
                    AndroidTools.keyBoxGone(HrMemberPostNameListActivity.this,v);
                    listFilter();
                    return true;
                }
                return false;
            }
        });

        yListView = (ListView) this.findViewById(R.id.yListView);
        yListView.setTextFilterEnabled(true);

        adapter = new HrMemberPostNameListAdapter(this);
        adapter.setData(staffPostNameList);
        yListView.setAdapter(adapter);

        yListView.setOnItemClickListener(listItemClickListener);

    }

    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //键盘消失
            AndroidTools.keyBoxGone(HrMemberPostNameListActivity.this, view);

            // The position indexes the adapter's current rows, which may be a filtered subset, so
            // the row is read from the adapter and not from staffPostNameList.
            Map<String,String> item = adapter.getItem(position);

            String code = Tools.convertObject(item.get("code"));
            String desc = Tools.convertObject(item.get("desc"));

            //通过Intent向上一页面传递数据
            Bundle bundle = new Bundle();
            // The caller reads the result from the keys "code" and "desc"; renaming them here
            // breaks that contract.
            bundle.putString("code",code);
            bundle.putString("desc",desc);

            Intent intent = new Intent();
            intent.putExtras(bundle);

            // The result must be set before finish so that it is delivered to the calling
            // activity.
            setResult(RESULT_OK, intent);
            finish();
        }
    };



    @Override
    public void onClick(View v) {
        if(!super.filterClick(v)) {

        }
    }


    /**
     * 数据过滤
     */
    private void listFilter(){
        // Trimmed so that leading or trailing spaces don't change the match; an empty key is still
        // passed to the filter.
        String searchText = searchKeyEdt.getText().toString().trim();
        adapter.getFilter().filter(searchText);
    }

    /**
     * The broadcast carries no text of its own; it only triggers a refilter with whatever
     * searchKeyEdt holds at that moment.
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.textChange")) {
                listFilter();
            }
        }
    };

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.mitatix.self.filter.textChange");
        registerReceiver(myBR, intentFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; any such exception is swallowed so that onDestroy always reaches
        // super.onDestroy.
        try {
            unregisterReceiver(myBR);
        } catch (Exception e) {

        }
    }

    @Override
    public void onStart() {
        MyLog.e(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        MyLog.e(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MyLog.e(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLog.e(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MyLog.e(TAG, "onDestroy");
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
