/*
 * Enqueues a topic-list sync and a group sync, then reads back the JobScheduler's pending jobs,
 * which Robolectric records without running them. Comparing the set of service class names shows
 * that both jobs are still pending after the second enqueue.
 */
package com.torvilix.pms.im.service;

import static org.junit.Assert.assertEquals;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.torvilix.pms.im.Im;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** IM 同步作业由系统的 JobScheduler 排队(这里不启动): 会话列表同步排入的群信息同步不顶掉会话列表同步 */
@RunWith(RobolectricTestRunner.class)
public class MqttJobsTest {

	@Test
	public void groupSyncQueuedBesideTopicListSyncKeepsBoth() {
		MqttTopicListHandleService.enqueueWork(Im.app(), new Intent());
		Intent group = new Intent();
		group.putExtra("groupId", "g1");
		MqttGroupHandleService.enqueueWork(Im.app(), group);

		// A set ignores job ids and order and would hide a duplicate of the same class; the check
		// is only that each of the two classes has at least one pending job.
		Set<String> pending = new HashSet<>();
		for (JobInfo job : ((JobScheduler) Im.app().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
			pending.add(job.getService().getClassName());
		}
		assertEquals(new HashSet<>(Arrays.asList(MqttTopicListHandleService.class.getName(), MqttGroupHandleService.class.getName())), pending);
	}
}
