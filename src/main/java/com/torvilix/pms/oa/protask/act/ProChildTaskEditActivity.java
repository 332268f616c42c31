/*
 * Reuses the create screen to edit an existing child task. initData fills the inherited fields
 * from intent extras instead of starting blank. submit sends the edited task through proTaskEdit
 * with the inherited listeners.
 */
package com.torvilix.pms.oa.protask.act;

import com.alibaba.fastjson.JSON;
import com.torvilix.pms.oa.protask.bean.ProTargetResult;
import com.torvilix.pms.oa.protask.bean.ProTaskInfo;
import com.torvilix.pms.oa.protask.bean.ProTaskRequire;

import org.apache.commons.lang3.StringUtils;

/**
 * 修改子任务：子任务取自 "ProTaskInfo"，上级任务取自 "fatherTaskInfo"，"userHours" 为主任务剩余工时
 */
public class ProChildTaskEditActivity extends ProChildTaskCreateActivity {
    private static final String TAG = ProChildTaskEditActivity.class.getSimpleName();

    @Override
    protected void initData() {
        fatherTaskInfo = (ProTaskInfo) getIntent().getSerializableExtra("fatherTaskInfo");
        taskInfo = (ProTaskInfo) getIntent().getSerializableExtra("ProTaskInfo");
        //剩余工时已扣除本任务原工时，修改时可重新分配
        userHours = getIntent().getIntExtra("userHours", 0) + taskInfo.getTaskWorkload();
        if (StringUtils.isNotEmpty(taskInfo.getRequireItemJArr())) {
            // Each stored requirement item becomes a result entry, with its target result name as
            // the name and its item text as the value.
            for (ProTaskRequire require : JSON.parseArray(taskInfo.getRequireItemJArr(), ProTaskRequire.class)) {
                ProTargetResult result = new ProTargetResult();
                result.setResultName(require.getTargetResultName());
                result.setResultValue(require.getItem());
                resultList.add(result);
            }
        }
    }

    @Override
    protected void submit(ProTaskInfo info) {
        requestPms.proTaskEdit(info, submitListener, errorListener);
    }
}
