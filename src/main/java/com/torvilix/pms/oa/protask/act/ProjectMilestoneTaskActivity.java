/*
 * Shows one milestone passed in the launching Intent on two tabs: one with the milestone's task
 * list, the other with its details, submitted materials and four dates. onCreate reads the
 * milestone and mileScopeAuth, starts the milestone request that supplies scopeAuth and the
 * materials, and builds the views. onResume reloads the tasks each time the screen returns. Task
 * changes from the state popup or from taskPublic go through taskStateChange, which reloads the
 * list on success. Date changes go from showMilestoneStatus to updateMilestoneDay; they write into
 * the shared proMilestoneInfo first, and restoreMilestoneDays puts the old values back when a step
 * fails.
 */
package com.torvilix.pms.oa.protask.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.adapter.ProMilestoneMaterialItemAdapter;
import com.torvilix.pms.oa.protask.adapter.ProTaskItemAdapter;
import com.torvilix.pms.oa.protask.bean.ProMilestoneInfo;
import com.torvilix.pms.oa.protask.bean.ProMilestoneMaterial;
import com.torvilix.pms.oa.protask.bean.ProTaskInfo;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.ListViewEC;
import org.mitatix.diy.PopupWindowManager;
import org.mitatix.diy.dialog.DtPickerBirthdayChoiceDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * Relies on members inherited from BaseActivity, such as requestPms and the loading, tips, token
 * and toast dialogs, which every request method here uses.
 */
public class ProjectMilestoneTaskActivity extends BaseActivity
{
     /**
      * Log tag used by the error listeners of all four requests.
      */
     public static final String TAG = "ProjectMilestoneTaskActivity";

     private TextView milestoneTaskLeftBtn;

     private ConstraintLayout mainTaskContentView;

     private ConstraintLayout proMilestoneContextView;

     private TextView proMilestoneTaskTitleLeftTv;

     private TextView proMilestoneTaskTitleRightTv;

     private ConstraintLayout proDetailXinjianMilestonelayout;

     private ListView proDetailTaskListview;

     private TextView proOverViewListItemName;

     private TextView proItemState;

     private TextView proItemMethodValue;

     private TextView proItemMilestoneValue;

     private TextView proItemTargetValue;

     private TextView proItemTaskValue;

     private ListViewEC milestoneSubmitListView;

     /**
      * The milestone deserialized from the Intent. The header views read from it,
      * updateMilestoneDay sends it, the adjust popup writes its four dates, and
      * restoreMilestoneDays puts them back.
      */
     private ProMilestoneInfo proMilestoneInfo;

     private ConstraintLayout milestoneAdjustLayout;

     private ConstraintLayout milestoneAdjustLogLayout;

     private TextView popMilestoneDetailPredictStartTime;

     private TextView popMilestoneDetailPredictEndTime;

     private TextView popMilestoneDetailActualStartTime;

     private TextView popMilestoneDetailActualEndTime;

     /**
      * Task permission flag. It holds "0" until the getMilestoneInfo response replaces it with
      * taskScopeAuth. scopeAuthView compares it with "0" and "1", and it is handed to the task
      * adapter and to the child task screen, so a task opened before that response arrives gets
      * "0".
      */
     String scopeAuth = "0";

     /**
      * Milestone permission flag. onCreate overwrites this default with the Intent extra, and
      * scopeAuthView then calls equals on it, so the launching Intent has to supply mileScopeAuth.
      */
     String mileScopeAuth = "0";

     private ProTaskItemAdapter proTaskItemAdapter;

     /**
      * Backing list shared by reference with proTaskItemAdapter. getTaskList refills it in place,
      * and list click positions and the popup methods index straight into it.
      */
     private ArrayList<ProTaskInfo> taskInfos = new ArrayList<>();

     /**
      * Shared by reference with the material adapter; only getMilestoneInfo fills it.
      */
     private ArrayList<ProMilestoneMaterial> materialList = new ArrayList<>();

     private ProMilestoneMaterialItemAdapter proMilestoneMaterialItemAdapter;

     /**
      * The most recently opened date picker. Each new picker replaces this reference, and
      * onDestroy dismisses whichever one it holds.
      */
     private DtPickerBirthdayChoiceDialog dtPickerBirthdayChoiceDialog = null;

     @Override
     protected void onCreate(Bundle savedInstanceState)
     {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_project_milestone_task);
          // Both extras are read before any view work because initView reads proMilestoneInfo at
          // once. A launch without the serializable milestone fails at the getId call below.
          mileScopeAuth = getIntent().getStringExtra("mileScopeAuth");
          proMilestoneInfo = (ProMilestoneInfo) getIntent().getSerializableExtra("proMilestoneInfo");
          // The milestone request starts before initView runs. Volley delivers its response on the
          // main thread after onCreate returns, so the callback finds the adapters and views that
          // initView creates.
          getMilestoneInfo(proMilestoneInfo.getId().toString());
          initView();
     }

     @Override
     protected void onResume()
     {
          super.onResume();
          // Reloads the tasks on every resume, including the first one after onCreate, so tasks
          // created or changed on the screens started from here appear on return.
          getTaskList(proMilestoneInfo.getId().toString());
     }

     private void initView()
     {
          milestoneTaskLeftBtn = (TextView) findViewById(R.id.milestoneTaskLeftBtn);
          milestoneTaskLeftBtn.setOnClickListener(new View.OnClickListener()
          {
               @Override
               public void onClick(View v)
               {
                    finish();
               }
          });

          mainTaskContentView = (ConstraintLayout) findViewById(R.id.mainTaskContentView);
          proMilestoneContextView = (ConstraintLayout) findViewById(R.id.proMilestoneContextView);
          proMilestoneTaskTitleLeftTv = (TextView) findViewById(R.id.proMilestoneTaskTitleLeftTv);
          // The two title tabs swap the chosen and normal styling between themselves and swap
          // which content pane is visible. The left tab shows the task pane, the right tab the
          // milestone detail pane.
          proMilestoneTaskTitleLeftTv.setOnClickListener(new View.OnClickListener()
          {
               @Override
               public void onClick(View view)
               {
                    proMilestoneTaskTitleLeftTv.setTextColor(getResources().getColor(R.color.white));
                    proMilestoneTaskTitleLeftTv.setBackground(getDrawable(R.drawable.pro_overview_detail_title_left_choose));
                    proMilestoneTaskTitleRightTv.setTextColor(getResources().getColor(R.color.pro_detail_title_normal));
                    proMilestoneTaskTitleRightTv.setBackground(getDrawable(R.drawable.pro_overview_detail_title_right_normal));
                    proMilestoneContextView.setVisibility(View.GONE);
                    mainTaskContentView.setVisibility(View.VISIBLE);
               }
          });
          proMilestoneTaskTitleRightTv = (TextView) findViewById(R.id.proMilestoneTaskTitleRightTv);
          proMilestoneTaskTitleRightTv.setOnClickListener(new View.OnClickListener()
          {
               @Override
               public void onClick(View view)
               {
                    proMilestoneTaskTitleLeftTv.setTextColor(getResources().getColor(R.color.pro_detail_title_normal));
                    proMilestoneTaskTitleLeftTv.setBackground(getDrawable(R.drawable.pro_overview_detail_title_left_normal));
                    proMilestoneTaskTitleRightTv.setTextColor(getResources().getColor(R.color.white));
                    proMilestoneTaskTitleRightTv.setBackground(getDrawable(R.drawable.pro_overview_detail_title_right_choose));
                    proMilestoneContextView.setVisibility(View.VISIBLE);
                    mainTaskContentView.setVisibility(View.GONE);
               }
          });
          // Create-task entry; scopeAuthView decides whether it is visible.
          proDetailXinjianMilestonelayout = (ConstraintLayout) findViewById(R.id.proDetailXinjianMilestonelayout);
          proDetailXinjianMilestonelayout.setOnClickListener(new View.OnClickListener()
          {
               @Override
               public void onClick(View view)
               {
                    Intent intent = new Intent(ProjectMilestoneTaskActivity.this, ProMainTaskCreateActivity.class);
                    Bundle bundle = new Bundle();
                    // The create screen receives the milestone under the key "ProMilestoneInfo",
                    // not under the lowercase key this screen reads in onCreate.
                    bundle.putSerializable("ProMilestoneInfo", proMilestoneInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
               }
          });
          proDetailTaskListview = (ListView) findViewById(R.id.proDetailTaskListview);
          // The adapter gets the same taskInfos list object, so later in-place changes only need
          // notifyDataSetChanged. scopeAuth is still "0" at this point and is pushed again once
          // getMilestoneInfo answers.
          proTaskItemAdapter = new ProTaskItemAdapter(this);
          proTaskItemAdapter.setData(taskInfos);
          proTaskItemAdapter.setScopeAuth(scopeAuth);
          proTaskItemAdapter.setMilestoneInfo(proMilestoneInfo);
          proDetailTaskListview.setAdapter(proTaskItemAdapter);
          proDetailTaskListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
          {
               @Override
               public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
               {
                    Intent intent = new Intent(ProjectMilestoneTaskActivity.this, ProjectFatherSonTaskActivity.class);
                    Bundle bundle = new Bundle();
                    // Position i is used directly as an index into taskInfos, which works because
                    // the adapter shows that same list. scopeAuth is passed with the value it has
                    // at the moment of the click.
                    bundle.putSerializable("ProTaskInfo", taskInfos.get(i));
                    bundle.putString("scopeAuth", scopeAuth);
                    intent.putExtras(bundle);
                    startActivity(intent);
               }
          });

          proOverViewListItemName = (TextView) findViewById(R.id.proOverViewListItemName);
          proOverViewListItemName.setText(proMilestoneInfo.getMilestoneName());
          proItemState = (TextView) findViewById(R.id.proItemState);
          int itemState = proMilestoneInfo.getState();
          // Maps the numeric milestone state to its label: 0 unpublished, 1 in progress, 2 paused,
          // 3 delayed, 4 completed. Any other value leaves the label text from the layout
          // unchanged.
          switch (itemState)
          {
               case 0:
                    proItemState.setText("未发布");
                    break;
               case 1:
                    proItemState.setText("进行中");
                    break;
               case 2:
                    proItemState.setText("已暂停");
                    break;
               case 3:
                    proItemState.setText("已延期");
                    break;
               case 4:
                    proItemState.setText("已完成");
                    break;
               default:
                    break;
          }

          proItemMilestoneValue = (TextView) findViewById(R.id.proItemMilestoneValue);
          proItemMilestoneValue.setText(proMilestoneInfo.getPrincipalUserName());
          proItemTargetValue = (TextView) findViewById(R.id.proItemTargetValue);
          // Shows the target range as start, a spaced dash, then end. String concatenation turns a
          // null day into the word null.
          proItemTargetValue.setText(proMilestoneInfo.getMilestoneStartDay() + " - " + proMilestoneInfo.getMilestoneEndDay());
          proItemTaskValue = (TextView) findViewById(R.id.proItemTaskValue);
          proItemTaskValue.setText(proMilestoneInfo.getMilestoneDesc());

          // The material list starts empty; getMilestoneInfo fills materialList and notifies this
          // adapter.
          milestoneSubmitListView = (ListViewEC) findViewById(R.id.milestoneSubmitListView);
          proMilestoneMaterialItemAdapter = new ProMilestoneMaterialItemAdapter(ProjectMilestoneTaskActivity.this);
          proMilestoneMaterialItemAdapter.setData(materialList);
          milestoneSubmitListView.setAdapter(proMilestoneMaterialItemAdapter);

          milestoneAdjustLayout = (ConstraintLayout) findViewById(R.id.milestoneAdjustLayout);
          // Opens the date-adjust popup. The button is visible only when scopeAuthView allows it.
          milestoneAdjustLayout.setOnClickListener(new View.OnClickListener()
          {
               @Override
               public void onClick(View view)
               {
                    showMilestoneStatus();
               }
          });
          milestoneAdjustLogLayout = (ConstraintLayout) findViewById(R.id.milestoneAdjustLogLayout);
          milestoneAdjustLogLayout.setOnClickListener(new View.OnClickListener()
          {
               @Override
               public void onClick(View view)
               {
                    Intent intent = new Intent(ProjectMilestoneTaskActivity.this, MilestoneChangeLogActivity.class);
                    // The change log screen receives only the milestone id, as a string.
                    intent.putExtra("milestoneId", proMilestoneInfo.getId().toString());
                    startActivity(intent);
               }
          });

          popMilestoneDetailPredictStartTime = (TextView) findViewById(R.id.popMilestoneDetailPredictStartTime);
          popMilestoneDetailPredictEndTime = (TextView) findViewById(R.id.popMilestoneDetailPredictEndTime);
          popMilestoneDetailActualStartTime = (TextView) findViewById(R.id.popMilestoneDetailActualStartTime);
          popMilestoneDetailActualEndTime = (TextView) findViewById(R.id.popMilestoneDetailActualEndTime);

          // These four detail views show the Intent's dates at start. updateMilestoneDay rewrites
          // them after a successful adjustment.
          popMilestoneDetailPredictStartTime.setText(proMilestoneInfo.getPredictStartDay());
          popMilestoneDetailPredictEndTime.setText(proMilestoneInfo.getPredictEndDay());
          popMilestoneDetailActualStartTime.setText(proMilestoneInfo.getActualStartDay());
          popMilestoneDetailActualEndTime.setText(proMilestoneInfo.getActualEndDay());

          //验收方式 1 外部验收 其他 内部验收
          proItemMethodValue = (TextView) findViewById(R.id.proItemMethodValue);
          // The null check comes first because comparing the Integer with 1 unboxes it. A null
          // value therefore falls through to the internal label.
          if (proMilestoneInfo.getAcceptanceMethod() != null && proMilestoneInfo.getAcceptanceMethod() == 1) {
               proItemMethodValue.setText("外部验收");
          } else {
               proItemMethodValue.setText("内部验收");
          }

          // Runs while scopeAuth is still "0", so the create-task entry and the change log entry
          // start hidden. They appear only once the milestone response grants taskScopeAuth.
          scopeAuthView();
     }

     /**
      * Shows or hides the three permission-dependent controls based on scopeAuth, mileScopeAuth
      * and the milestone's kind and state. It runs from initView and again after getMilestoneInfo
      * updates scopeAuth, and it sets every visibility both ways each time. getMilestoneKind is
      * called with equals, so it must not return null.
      */
     private void scopeAuthView() {
          // Create task needs scopeAuth "1", kind "0", and a state other than 0 and 4. For
          // example, "1", "0" and state 1 show it, while the same milestone in state 4 hides it,
          // and a scopeAuth of "2" also hides it.
          if (scopeAuth.equals("1") && proMilestoneInfo.getMilestoneKind().equals("0")
                  && proMilestoneInfo.getState() != 0 && proMilestoneInfo.getState() != 4) {
               proDetailXinjianMilestonelayout.setVisibility(View.VISIBLE);
          } else {
               proDetailXinjianMilestonelayout.setVisibility(View.GONE);
          }

          // 未发布、已完成里程碑不可进行调整
          if (!mileScopeAuth.equals("0") && !proMilestoneInfo.getMilestoneKind().equals("1") && proMilestoneInfo.getState() != 4 && proMilestoneInfo.getState() != 0) {
               // Shown when mileScopeAuth is anything but "0" and kind is anything but "1", a
               // looser test than the exact matches the create entry needs. States 0 and 4 still
               // exclude it.
               milestoneAdjustLayout.setVisibility(View.VISIBLE);
          } else {
               milestoneAdjustLayout.setVisibility(View.GONE);
          }

          // The change log follows scopeAuth alone: any value other than "0" shows it.
          if (scopeAuth.equals("0")) {
               milestoneAdjustLogLayout.setVisibility(View.GONE);
          } else {
               milestoneAdjustLogLayout.setVisibility(View.VISIBLE);
          }
     }

     /**
      * Fetches the milestone once per onCreate. From the response it takes only the task
      * permission and the material list, then refreshes the task adapter and the control
      * visibility. Unlike the other requests, it shows no loading dialog.
      */
     private void getMilestoneInfo(String milestoneId)
     {
          requestPms.getMilestoneById(milestoneId, new Response.Listener<JSONObject>()
          {
               @Override
               public void onResponse(JSONObject jsonObject)
               {
                    try
                    {
                         if (jsonObject != null)
                         {
                              // The response code is checked in order: a missing or empty code,
                              // 401 for an expired token, then any code other than "0", shown with
                              // the server msg or a generic text. Only "0" continues.
                              String code = Tools.convertObject(jsonObject.getString("code"));
                              if (TextUtils.isEmpty(code))
                              {
                                   showTipsDialog("系统错误:未返回code", false);
                                   return;
                              }
                              if (code.equals("401"))
                              {
                                   showTokenInvalidDialog();
                                   return;
                              }
                              if (!code.equals("0"))
                              {
                                   String msg = !TextUtils.isEmpty(jsonObject.optString("msg")) ? jsonObject.optString("msg") : "系统错误";
                                   showTipsDialog(msg, false);
                                   return;
                              }
                              // A missing or JSON-null taskScopeAuth counts as "0", the
                              // no-permission value.
                              scopeAuth = jsonObject.isNull("taskScopeAuth") ? "0" : jsonObject.getString("taskScopeAuth");
                              proTaskItemAdapter.setScopeAuth(scopeAuth);
                              proTaskItemAdapter.notifyDataSetChanged();

                              // Applies the visibility rules again now that scopeAuth holds the
                              // server value.
                              scopeAuthView();

                              JSONObject milestoneInfoJson = null;
                              // isNull is true both for a missing key and for a JSON null, so
                              // either case skips the material parsing.
                              if (!jsonObject.isNull("milestoneInfo"))
                              {
                                   milestoneInfoJson = jsonObject.getJSONObject("milestoneInfo");
                              }
                              if (milestoneInfoJson != null)
                              {
                                   // Parsed into a local with the same name as the field. Only its
                                   // material JSON string is used, so the field and the header
                                   // views keep the values from the Intent.
                                   ProMilestoneInfo proMilestoneInfo = JSONAnalysis.analysisProMilestoneInfo(milestoneInfoJson);
                                   // The material rows are replaced only when this string is
                                   // non-empty; an empty or missing string keeps the current rows.
                                   if (!TextUtils.isEmpty(proMilestoneInfo.getMaterialItemJArr()))
                                   {
                                        materialList.clear();
                                        // The material items arrive as JSON array text inside the
                                        // milestone object, so they are parsed a second time here.
                                        JSONArray materialArr = new JSONArray(proMilestoneInfo.getMaterialItemJArr());
                                        for (int i = 0; i < materialArr.length(); i++)
                                        {
                                             ProMilestoneMaterial proMilestoneMaterial = JSONAnalysis.analysisProMilestoneMaterial(materialArr.getJSONObject(i));
                                             materialList.add(proMilestoneMaterial);
                                        }
                                        proMilestoneMaterialItemAdapter.notifyDataSetChanged();
                                   }
                              }
                         }
                         else
                         {
                              showTipsDialog("服务器未返回数据.", false);
                         }
                    }
                    catch (Exception e)
                    {
                         // Any JSON or parsing exception from the steps above ends here and is
                         // shown in a tips dialog with the exception's message.
                         e.printStackTrace();
                         showTipsDialog(e.getMessage(), false);
                    }
               }
          }, new Response.ErrorListener()
          {
               @Override
               public void onErrorResponse(VolleyError error)
               {
                    // The Volley error is reduced to a state key and looked up in HttpState's map.
                    // A key with no entry gives a null message for the dialog.
                    String state = VolleyErrorHelper.getMessage(error);
                    String errorMsg = HttpState.getHttpStateMap().get(state);
                    MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                    showTipsDialog(errorMsg, false);
               }
          });
     }

     /**
      * Loads the milestone's tasks into taskInfos. It is called from onResume and after each
      * successful task update; the first query argument is passed as null, and the milestone id
      * selects the tasks.
      */
     private void getTaskList(String milestoneId)
     {
          showLoadingDialog();
          requestPms.getTaskListByParam(null, milestoneId, new Response.Listener<JSONObject>()
          {
               @Override
               public void onResponse(JSONObject jsonObject)
               {
                    // Closing the loading dialog before any branch leaves it closed on every
                    // return path, the exception path included.
                    closeLoadingDialog();

                    try
                    {
                         if (jsonObject != null)
                         {
                              // Uses the same order of code checks as getMilestoneInfo.
                              String code = Tools.convertObject(jsonObject.getString("code"));
                              if (TextUtils.isEmpty(code))
                              {
                                   showTipsDialog("系统错误:未返回code", false);
                                   return;
                              }
                              if (code.equals("401"))
                              {
                                   showTokenInvalidDialog();
                                   return;
                              }
                              if (!code.equals("0"))
                              {
                                   String msg = !TextUtils.isEmpty(jsonObject.optString("msg")) ? jsonObject.optString("msg") : "系统错误";
                                   showTipsDialog(msg, false);
                                   return;
                              }
                              JSONArray gridDatasArr = null;
                              if (!jsonObject.isNull("gridDatas"))
                              {
                                   gridDatasArr = jsonObject.getJSONArray("gridDatas");
                              }
                              // The list is replaced whenever gridDatas is present, so an empty
                              // array clears it. A missing array leaves the rows from the previous
                              // load in place.
                              if (gridDatasArr != null)
                              {
                                   taskInfos.clear();
                                   for (int i = 0; i < gridDatasArr.length(); i++)
                                   {
                                        ProTaskInfo proTaskInfo = JSONAnalysis.analysisProTaskInfo(gridDatasArr.getJSONObject(i));
                                        taskInfos.add(proTaskInfo);
                                   }
                              }
                              // taskInfos is already the adapter's own list. The adapter is
                              // notified even when gridDatas was absent and the rows did not
                              // change.
                              proTaskItemAdapter.setData(taskInfos);
                              proTaskItemAdapter.notifyDataSetChanged();
                         }
                         else
                         {
                              showTipsDialog("服务器未返回数据.", false);
                         }
                    }
                    catch (Exception e)
                    {
                         e.printStackTrace();
                         showTipsDialog(e.getMessage(), false);
                    }
               }
          }, new Response.ErrorListener()
          {
               @Override
               public void onErrorResponse(VolleyError error)
               {
                    // Closed here too, since a failed request never reaches onResponse.
                    closeLoadingDialog();
                    String state = VolleyErrorHelper.getMessage(error);
                    String errorMsg = HttpState.getHttpStateMap().get(state);
                    MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                    showTipsDialog(errorMsg, false);
               }
          });
     }

     /**
      * 根据子项重新计算ListView的高度
      */
     private void setListViewHeightBasedOnChildren(ListView listView)
     {
          if (listView == null)
          {
               return;
          }
          ListAdapter listAdapter = listView.getAdapter();
          if (listAdapter == null)
          {
               return;
          }
          // Each row is inflated fresh, without a recycled view, and measured with a zero spec,
          // which is the unspecified mode, so each row reports its natural height.
          int totalHeight = 0;
          for (int i = 0; i < listAdapter.getCount(); i++)
          {
               View listItem = listAdapter.getView(i, null, listView);
               listItem.measure(0, 0);
               totalHeight += listItem.getMeasuredHeight();
          }
          ViewGroup.LayoutParams params = listView.getLayoutParams();
          // Dividers sit only between rows, hence count minus one. For 3 rows of 100 pixels and a
          // divider of 2, the height is 300 + 2 * 2 = 304.
          params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
          listView.setLayoutParams(params);
     }

     public void backgroundAlpha(float bgAlpha)
     {
          // Dims or restores the whole activity window. The two popup methods pass 0.5 while a
          // popup is open, and their dismiss listeners and the success handlers pass 1.
          WindowManager.LayoutParams lp = getWindow().getAttributes();
          lp.alpha = bgAlpha; // 0.0-1.0
          getWindow().setAttributes(lp);
     }

     /**
      * Opens the bottom popup that moves one task to completed (4) or paused (2), with a memo
      * input. position indexes taskInfos. Submit goes through taskStateChange, and the popup
      * closes on cancel, on dismiss, or when the update succeeds.
      */
     public void showTaskStatus(Integer position)
     {
          // The object is a copy of the element of taskInfos that the adapter shows, so the setter
          // calls below leave the list row as it is until a successful update reloads the list.
          ProTaskInfo proTaskInfo = JSON.parseObject(JSON.toJSONString(taskInfos.get(position)), ProTaskInfo.class);
          // The current state is read before the copy is preset, so the label shows the state the
          // list row holds.
          int taskState = proTaskInfo.getState();
          // Preset to 4 with a score of 10, so a submit without tapping either option sends
          // completed. The score is set only here and is sent whichever option is chosen.
          proTaskInfo.setState(4);
          proTaskInfo.setScore(10);

          //1)加载布局文件
          View inflate = LayoutInflater.from(this).inflate(R.layout.pop_task_view, null);
          //2）创建弹窗
          PopupWindowManager popupWindowManager = PopupWindowManager.getInstance().init(inflate);
          //3)控制弹窗中的控件
          TextView currTaskStateTv = (TextView) inflate.findViewById(R.id.currTaskStateTv);
          // PopupWindowManager is used as a shared instance: init binds this layout, and close is
          // later called through getInstance rather than through the local reference.
          TextView wcTaskStateTv = (TextView) inflate.findViewById(R.id.wcTaskStateTv);
          TextView ztTaskStateTv = (TextView) inflate.findViewById(R.id.ztTaskStateTv);
          LinearLayout taskMemoLayer = (LinearLayout) inflate.findViewById(R.id.taskMemoLayer);
          EditText taskMemoEv = (EditText) inflate.findViewById(R.id.taskMemoEv);
          LinearLayout taskSubmitLayout = (LinearLayout) inflate.findViewById(R.id.taskSubmitLayout);
          TextView cancelBtn = (TextView) inflate.findViewById(R.id.cancelBtn);
          TextView submitBtn = (TextView) inflate.findViewById(R.id.submitBtn);

          wcTaskStateTv.setOnClickListener(new View.OnClickListener()
          {
               @Override
               public void onClick(View view)
               {
                    // Choosing completed shows the memo input and swaps the chosen styling onto
                    // this option.
                    proTaskInfo.setState(4);
                    wcTaskStateTv.setBackground(getResources().getDrawable(R.drawable.pop_task_target_btn_choose_bg));
                    wcTaskStateTv.setTextColor(getResources().getColor(R.color.white));
                    ztTaskStateTv.setBackground(getResources().getDrawable(R.drawable.pop_milestone_btn_bg));
                    ztTaskStateTv.setTextColor(getResources().getColor(R.color.pro_detail_blue_378BF9));
                    taskMemoLayer.setVisibility(View.VISIBLE);
               }
          });
          ztTaskStateTv.setOnClickListener(new View.OnClickListener()
          {
               @Override
               public void onClick(View view)
               {
                    // Pausing hides the memo input, but text typed earlier stays in the field and
                    // is still sent on submit.
                    proTaskInfo.setState(2);
                    wcTaskStateTv.setBackground(getResources().getDrawable(R.drawable.pop_milestone_btn_bg));
                    wcTaskStateTv.setTextColor(getResources().getColor(R.color.pro_detail_blue_378BF9));
                    ztTaskStateTv.setBackground(getResources().getDrawable(R.drawable.pop_task_target_btn_choose_bg));
                    ztTaskStateTv.setTextColor(getResources().getColor(R.color.white));
                    taskMemoLayer.setVisibility(View.GONE);
               }
          });
          cancelBtn.setOnClickListener(new View.OnClickListener()
          {
               @Override
               public void onClick(View view)
               {
                    PopupWindowManager.getInstance().close();
               }
          });
          submitBtn.setOnClickListener(new View.OnClickListener()
          {
               @Override
               public void onClick(View view)
               {
                    // Accepts only the two states the options set. Because of the preset of 4, a
                    // fresh popup passes this check.
                    if (proTaskInfo.getState() != 2 && proTaskInfo.getState() != 4)
                    {
                         showToast("请选择变更状态");
                         return;
                    }
                    // The memo is read at submit time and is set even while the memo input is
                    // hidden.
                    String taskMemo = Tools.convertObject(taskMemoEv.getText().toString());
                    proTaskInfo.setMemo(taskMemo);

                    taskStateChange(proTaskInfo);
               }
          });

          //4)设置弹出框的一些特征
          popupWindowManager.setFocusable(true);
          popupWindowManager.setBackgroundDrawable(getResources().getColor(R.color.white));
          //设置背景透明度
          backgroundAlpha(0.5f);
          //监听window消失的事件
          popupWindowManager.setOnDismissListener(new PopupWindow.OnDismissListener()
          {
               @Override
               public void onDismiss()
               {
                    // Puts the window alpha back to full whenever this popup is dismissed.
                    backgroundAlpha(1f);
                    //关闭PopupWindowManager
                    PopupWindowManager.getInstance().close();
               }
          });
          //5)显示弹窗
          popupWindowManager.showAtLocation(findViewById(R.id.proDetailTaskListview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

          // Filled in after the popup is shown. States outside 0 to 4 keep the layout's text.
          if (taskState == 0) {
               currTaskStateTv.setText("未发布");
          } else if (taskState == 1) {
               currTaskStateTv.setText("进行中");
          } else if (taskState == 2) {
               currTaskStateTv.setText("已暂停");
          } else if (taskState == 3) {
               currTaskStateTv.setText("已延期");
          } else if (taskState == 4) {
               currTaskStateTv.setText("已完成");
          }
     }

     /**
      * Unlike showTaskStatus, this shows no popup and sets no memo or score on the copy it sends.
      */
     public void taskPublic(Integer position)
     {
          // Tasks cannot be published while the milestone is in state 2. A copy of the task is set
          // to state 1 and sent through the same update path as the popup.
          if (proMilestoneInfo.getState() == 2)
          {
               showToast("里程碑已暂停，不可进行发布！");
               return;
          }
          ProTaskInfo proTaskInfo = JSON.parseObject(JSON.toJSONString(taskInfos.get(position)), ProTaskInfo.class);
          proTaskInfo.setState(1);
          taskStateChange(proTaskInfo);
     }

     /**
      * Sends one task update. On success it closes the shared popup, restores the window alpha and
      * reloads the list from the server instead of patching the row. Each failure branch leaves
      * the popup open so the user can submit again.
      */
     private void taskStateChange(ProTaskInfo proTaskInfo)
     {
          showLoadingDialog();
          requestPms.proTaskUpdate(proTaskInfo, new Response.Listener<JSONObject>()
          {
               @Override
               public void onResponse(JSONObject jsonObject)
               {
                    closeLoadingDialog();
                    try
                    {
                         if (jsonObject != null)
                         {
                              String code = Tools.convertObject(jsonObject.getString("code"));
                              if (TextUtils.isEmpty(code))
                              {
                                   showTipsDialog("系统错误:未返回code", false);
                                   return;
                              }
                              if (code.equals("401"))
                              {
                                   showTokenInvalidDialog();
                                   return;
                              }
                              if (!code.equals("0"))
                              {
                                   String msg = !TextUtils.isEmpty(jsonObject.optString("msg")) ? jsonObject.optString("msg") : "系统错误";
                                   showTipsDialog(msg, false);
                                   return;
                              }
                              showToast("任务编辑成功");
                              backgroundAlpha(1f);
                              // Runs only on success. It also runs after taskPublic, which opened
                              // no popup.
                              PopupWindowManager.getInstance().close();
                              //刷新任务列表
                              getTaskList(proMilestoneInfo.getId().toString());
                         }
                         else
                         {
                              showTipsDialog("服务器未返回数据.", false);
                         }
                    }
                    catch (Exception e)
                    {
                         e.printStackTrace();
                         showTipsDialog(e.getMessage(), false);
                    }
               }
          }, new Response.ErrorListener()
          {
               @Override
               public void onErrorResponse(VolleyError error)
               {
                    closeLoadingDialog();
                    String state = VolleyErrorHelper.getMessage(error);
                    String errorMsg = HttpState.getHttpStateMap().get(state);
                    MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                    showTipsDialog(errorMsg, false);
               }
          });
     }

     /**
      * This popup edits the four milestone dates. Each row opens a date picker that writes into
      * its own field, and nothing reaches proMilestoneInfo until submit. A submit rejected by the
      * checks or by the server puts the earlier values back.
      */
     public void showMilestoneStatus()
     {
          //1)加载布局文件
          View inflate = LayoutInflater.from(this).inflate(R.layout.pop_milestone_adjust_view, null);
          //2）创建弹窗
          PopupWindowManager popupWindowManager = PopupWindowManager.getInstance().init(inflate);
          //3)控制弹窗中的控件

          TextView popMilestonePredictStartTime = (TextView) inflate.findViewById(R.id.popMilestonePredictStartTime);
          // Each date field is prefilled from proMilestoneInfo, so an untouched field submits its
          // current value.
          popMilestonePredictStartTime.setText(proMilestoneInfo.getPredictStartDay());
          ConstraintLayout popMilestonePredictStartLayout = (ConstraintLayout) inflate.findViewById(R.id.popMilestonePredictStartLayout);
          popMilestonePredictStartLayout.setOnClickListener(new View.OnClickListener()
          {
               @Override
               public void onClick(View v)
               {
                    // The picker writes straight into this text view; nothing is validated until
                    // submit.
                    showDtPickerBirthdayChoiceDialog(popMilestonePredictStartTime);
               }
          });

          TextView popMilestonePredictEndTime = (TextView) inflate.findViewById(R.id.popMilestonePredictEndTime);
          popMilestonePredictEndTime.setText(proMilestoneInfo.getPredictEndDay());
          ConstraintLayout popMilestonePredictEndLayout = (ConstraintLayout) inflate.findViewById(R.id.popMilestonePredictEndLayout);
          popMilestonePredictEndLayout.setOnClickListener(new View.OnClickListener()
          {
               @Override
               public void onClick(View v)
               {
                    showDtPickerBirthdayChoiceDialog(popMilestonePredictEndTime);
               }
          });

          TextView popMilestoneActualStartTime = (TextView) inflate.findViewById(R.id.popMilestoneActualStartTime);
          popMilestoneActualStartTime.setText(proMilestoneInfo.getActualStartDay());
          ConstraintLayout popMilestoneActualStartLayout = (ConstraintLayout) inflate.findViewById(R.id.popMilestoneActualStartLayout);
          popMilestoneActualStartLayout.setOnClickListener(new View.OnClickListener()
          {
               @Override
               public void onClick(View v)
               {
                    showDtPickerBirthdayChoiceDialog(popMilestoneActualStartTime);
               }
          });

          TextView popMilestoneActualEndTime = (TextView) inflate.findViewById(R.id.popMilestoneActualEndTime);
          popMilestoneActualEndTime.setText(proMilestoneInfo.getActualEndDay());
          ConstraintLayout popMilestoneActualEndLayout = (ConstraintLayout) inflate.findViewById(R.id.popMilestoneActualEndLayout);
          popMilestoneActualEndLayout.setOnClickListener(new View.OnClickListener()
          {
               @Override
               public void onClick(View v)
               {
                    showDtPickerBirthdayChoiceDialog(popMilestoneActualEndTime);
               }
          });

          TextView cancelBtn = (TextView) inflate.findViewById(R.id.popMilestoneCancelBtn);
          TextView submitBtn = (TextView) inflate.findViewById(R.id.popMilestoneSubmitBtn);

          cancelBtn.setOnClickListener(new View.OnClickListener()
          {
               @Override
               public void onClick(View view)
               {
                    PopupWindowManager.getInstance().close();
               }
          });
          submitBtn.setOnClickListener(new View.OnClickListener()
          {
               @Override
               public void onClick(View view)
               {
                    // flag records whether any field had text. The fields are prefilled, so flag
                    // stays false only when all four dates were empty at the start and none was
                    // picked.
                    boolean flag = false;
                    // A fresh snapshot is taken on each submit, in the index order
                    // restoreMilestoneDays expects: predicted start, predicted end, actual start,
                    // actual end.
                    String[] oldDays = {proMilestoneInfo.getPredictStartDay(), proMilestoneInfo.getPredictEndDay(), proMilestoneInfo.getActualStartDay(), proMilestoneInfo.getActualEndDay()};
                    if (!TextUtils.isEmpty(popMilestonePredictStartTime.getText()))
                    {
                         // The values are written into the shared proMilestoneInfo before the date
                         // checks below. A submit rejected by those checks or by the server puts
                         // the earlier values back.
                         proMilestoneInfo.setPredictStartDay(popMilestonePredictStartTime.getText().toString());
                         flag = true;
                    }
                    // An empty field keeps the stored value rather than clearing it, so a date
                    // cannot be removed here.
                    if (!TextUtils.isEmpty(popMilestonePredictEndTime.getText()))
                    {
                         proMilestoneInfo.setPredictEndDay(popMilestonePredictEndTime.getText().toString());
                         flag = true;
                    }
                    if (!TextUtils.isEmpty(popMilestoneActualStartTime.getText()))
                    {
                         proMilestoneInfo.setActualStartDay(popMilestoneActualStartTime.getText().toString());
                         flag = true;
                    }
                    if (!TextUtils.isEmpty(popMilestoneActualEndTime.getText()))
                    {
                         proMilestoneInfo.setActualEndDay(popMilestoneActualEndTime.getText().toString());
                         flag = true;
                    }

                    // The checks compare the merged values, so a newly picked end is tested
                    // against a kept start. after is strict: equal start and end pass, while a
                    // start one day later than its end is rejected and all four dates are put
                    // back.
                    if (StringUtils.isNotEmpty(proMilestoneInfo.getActualStartDay()) && StringUtils.isNotEmpty(proMilestoneInfo.getActualEndDay()) &&
                            DateTool.conversion(proMilestoneInfo.getActualStartDay()).after(DateTool.conversion(proMilestoneInfo.getActualEndDay()))) {
                         showToast("实际结束时间不应早于实际开始时间");
                         restoreMilestoneDays(oldDays);
                         return;
                    }

                    // The predicted pair is checked only after the actual pair passes, so at most
                    // one of these toasts appears per submit.
                    if (StringUtils.isNotEmpty(proMilestoneInfo.getPredictStartDay()) && StringUtils.isNotEmpty(proMilestoneInfo.getPredictEndDay()) &&
                            DateTool.conversion(proMilestoneInfo.getPredictStartDay()).after(DateTool.conversion(proMilestoneInfo.getPredictEndDay()))) {
                         showToast("预估结束时间不应早于预估开始时间");
                         restoreMilestoneDays(oldDays);
                         return;
                    }

                    // When flag is false no setter ran, so nothing needs restoring before the
                    // toast.
                    if (flag)
                    {
                         updateMilestoneDay(proMilestoneInfo, oldDays);
                    }
                    else
                    {
                         showToast("请输入变更内容");
                    }

               }
          });

          //4)设置弹出框的一些特征
          popupWindowManager.setFocusable(true);
          popupWindowManager.setBackgroundDrawable(getResources().getColor(R.color.white));
          //设置背景透明度
          backgroundAlpha(0.5f);
          //监听window消失的事件
          popupWindowManager.setOnDismissListener(new PopupWindow.OnDismissListener()
          {
               @Override
               public void onDismiss()
               {
                    // Puts the window alpha back to full whenever the adjust popup is dismissed.
                    backgroundAlpha(1f);
                    //关闭PopupWindowManager
                    PopupWindowManager.getInstance().close();
               }
          });
          //5)显示弹窗
          popupWindowManager.showAtLocation(findViewById(R.id.milestoneSubmitListView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
     }

     /**
      * Sends the milestone with its merged dates; at the only call site the parameter is the
      * field's own object. On success it copies each non-empty date into the detail views and
      * closes the popup. On any failure it first calls restoreMilestoneDays with the snapshot, so
      * proMilestoneInfo goes back to its values from before the submit.
      */
     private void updateMilestoneDay(ProMilestoneInfo proMilestoneInfo, String[] oldDays)
     {
          showLoadingDialog();
          requestPms.updateMilestoneDay(proMilestoneInfo, new Response.Listener<JSONObject>()
          {
               @Override
               public void onResponse(JSONObject jsonObject)
               {
                    closeLoadingDialog();
                    try
                    {
                         if (jsonObject != null)
                         {
                              String code = Tools.convertObject(jsonObject.getString("code"));
                              if (TextUtils.isEmpty(code))
                              {
                                   // Each failure branch restores the dates before showing its
                                   // dialog. The popup stays open, and its fields still show the
                                   // picked values for another attempt.
                                   restoreMilestoneDays(oldDays);
                                   showTipsDialog("系统错误:未返回code", false);
                                   return;
                              }
                              if (code.equals("401"))
                              {
                                   restoreMilestoneDays(oldDays);
                                   showTokenInvalidDialog();
                                   return;
                              }
                              if (!code.equals("0"))
                              {
                                   restoreMilestoneDays(oldDays);
                                   String msg = !TextUtils.isEmpty(jsonObject.optString("msg")) ? jsonObject.optString("msg") : "系统错误";
                                   showTipsDialog(msg, false);
                                   return;
                              }
                              // Empty dates are skipped, so this handler never blanks a detail
                              // view.
                              if (StringUtils.isNotEmpty(proMilestoneInfo.getPredictStartDay())) {
                                   popMilestoneDetailPredictStartTime.setText(proMilestoneInfo.getPredictStartDay());
                              }
                              if (StringUtils.isNotEmpty(proMilestoneInfo.getPredictEndDay())) {
                                   popMilestoneDetailPredictEndTime.setText(proMilestoneInfo.getPredictEndDay());
                              }
                              if (StringUtils.isNotEmpty(proMilestoneInfo.getActualStartDay())) {
                                   popMilestoneDetailActualStartTime.setText(proMilestoneInfo.getActualStartDay());
                              }
                              if (StringUtils.isNotEmpty(proMilestoneInfo.getActualEndDay())) {
                                   popMilestoneDetailActualEndTime.setText(proMilestoneInfo.getActualEndDay());
                              }

                              showToast("里程碑编辑成功");
                              backgroundAlpha(1f);
                              PopupWindowManager.getInstance().close();
                         }
                         else
                         {
                              restoreMilestoneDays(oldDays);
                              showTipsDialog("服务器未返回数据.", false);
                         }
                    }
                    catch (Exception e)
                    {
                         e.printStackTrace();
                         restoreMilestoneDays(oldDays);
                         showTipsDialog(e.getMessage(), false);
                    }
               }
          }, new Response.ErrorListener()
          {
               @Override
               public void onErrorResponse(VolleyError error)
               {
                    closeLoadingDialog();
                    restoreMilestoneDays(oldDays);
                    String state = VolleyErrorHelper.getMessage(error);
                    String errorMsg = HttpState.getHttpStateMap().get(state);
                    MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                    showTipsDialog(errorMsg, false);
               }
          });
     }

     /**
      * The index order must match the array built on submit: 0 predicted start, 1 predicted end, 2
      * actual start, 3 actual end. Each value is written back as it was, null included.
      */
     private void restoreMilestoneDays(String[] days)
     {
          proMilestoneInfo.setPredictStartDay(days[0]);
          proMilestoneInfo.setPredictEndDay(days[1]);
          proMilestoneInfo.setActualStartDay(days[2]);
          proMilestoneInfo.setActualEndDay(days[3]);
     }

     /**
      * Creates a new bottom picker on each call and keeps only the latest one in the field. The
      * string the dialog returns is written unchanged into changeView.
      */
     private void showDtPickerBirthdayChoiceDialog(TextView changeView)
     {
          dtPickerBirthdayChoiceDialog = new DtPickerBirthdayChoiceDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new DtPickerBirthdayChoiceDialog.OnCallBackListener()
          {
               @Override
               public void callBack(String str)
               {
                    changeView.setText(str);
               }
          });
          dtPickerBirthdayChoiceDialog.show();
     }

     private void closeDtPickerBirthdayChoiceDialog()
     {
          // The field is null until the first picker opens, so this check covers screens where no
          // date was ever picked.
          if (dtPickerBirthdayChoiceDialog != null)
          {
               dtPickerBirthdayChoiceDialog.dismiss();
          }
     }

     @Override
     protected void onDestroy()
     {
          super.onDestroy();

          // Dismisses the last picker when the activity is destroyed, so its window does not
          // outlive the activity.
          closeDtPickerBirthdayChoiceDialog();
     }

}
