/*
 * Converts org.json JSONObject responses into typed beans. Each object is re-serialised to text
 * and fastjson binds that text to the target class. Every public method is a one-line typed entry
 * point over the private generic parse, so all share its contract: null on failure, with a log
 * line under TAG. analysisImMessageInfo is the only one that post-processes its result, copying
 * the response's "id" key into msgId.
 */
package com.mitatix.sys.net;

import com.alibaba.fastjson.JSON;
import com.torvilix.pms.contact.bean.DeptMenuBean;
import com.torvilix.pms.im.bean.ImGroupMember;
import com.torvilix.pms.im.bean.ImGroupOrganize;
import com.torvilix.pms.im.bean.ImMessageInfo;
import com.torvilix.pms.im.bean.ImTopicBean;
import com.torvilix.pms.oa.adm.bean.AdmCardApply;
import com.torvilix.pms.oa.adm.bean.AdmNotice;
import com.torvilix.pms.oa.adm.bean.AdmNoticeAttachment;
import com.torvilix.pms.oa.adm.bean.AdmPassengerTicket;
import com.torvilix.pms.oa.adm.bean.AdmProveApply;
import com.torvilix.pms.oa.adm.bean.AdmSealApply;
import com.torvilix.pms.oa.attend.bean.AttendEgress;
import com.torvilix.pms.oa.attend.bean.AttendLeave;
import com.torvilix.pms.oa.attend.bean.AttendOvertime;
import com.torvilix.pms.oa.attend.bean.AttendSupplement;
import com.torvilix.pms.oa.attend.bean.AttendTravel;
import com.torvilix.pms.oa.attend.bean.YearHolidayCondition;
import com.torvilix.pms.oa.clouddisk.bean.CDDirectoryBean;
import com.torvilix.pms.oa.clouddisk.bean.CDFileBean;
import com.torvilix.pms.oa.clouddisk.bean.CDOwnerBean;
import com.torvilix.pms.oa.crm.bean.CrmCustomerInfo;
import com.torvilix.pms.oa.crm.bean.CrmCustomerStakeholder;
import com.torvilix.pms.oa.crm.bean.CrmCustomerVisit;
import com.torvilix.pms.oa.crm.bean.CrmPresaleSupportFlow;
import com.torvilix.pms.oa.crm.bean.CrmPresaleSupportInfo;
import com.torvilix.pms.oa.crm.bean.CrmPresaleSupportTeam;
import com.torvilix.pms.oa.daily.bean.DailyEntity;
import com.torvilix.pms.oa.daily.bean.OaInterViewEntity;
import com.torvilix.pms.oa.daily.bean.OaInterviewNoticeSub;
import com.torvilix.pms.oa.edu.bean.EduCoursewareType;
import com.torvilix.pms.oa.edu.bean.EduCoursewareVideo;
import com.torvilix.pms.oa.hr.bean.HrBoleBonus;
import com.torvilix.pms.oa.hr.bean.HrJoinApply;
import com.torvilix.pms.oa.hr.bean.HrLeaveApply;
import com.torvilix.pms.oa.hr.bean.HrLeaveHandover;
import com.torvilix.pms.oa.hr.bean.HrMacSubsidy;
import com.torvilix.pms.oa.hr.bean.HrMemberJoin;
import com.torvilix.pms.oa.hr.bean.HrPostAdjustment;
import com.torvilix.pms.oa.hr.bean.HrVisitSubsidy;
import com.torvilix.pms.oa.project.bean.ProBaseEntity;
import com.torvilix.pms.oa.protask.bean.ProItemInfo;
import com.torvilix.pms.oa.protask.bean.ProMilestoneDaylog;
import com.torvilix.pms.oa.protask.bean.ProMilestoneGroupTreeBean;
import com.torvilix.pms.oa.protask.bean.ProMilestoneInfo;
import com.torvilix.pms.oa.protask.bean.ProMilestoneMaterial;
import com.torvilix.pms.oa.protask.bean.ProOverViewInfo;
import com.torvilix.pms.oa.protask.bean.ProTargetInfo;
import com.torvilix.pms.oa.protask.bean.ProTargetResult;
import com.torvilix.pms.oa.protask.bean.ProTaskDelay;
import com.torvilix.pms.oa.protask.bean.ProTaskInfo;
import com.torvilix.pms.oa.protask.bean.ProTaskLog;
import com.torvilix.pms.oa.protask.bean.ProTaskType;
import com.torvilix.pms.oa.protask.bean.ProTeamInfo;
import com.torvilix.pms.oa.protask.bean.TaskTypeMilestone;
import com.torvilix.pms.oa.work.bean.ActivitiActListBean;
import com.torvilix.pms.oa.work.bean.ActivitiApplyListBean;
import com.torvilix.pms.oa.work.bean.ActivitiCcListBean;
import com.torvilix.pms.oa.work.bean.ActivitiTodoCntMap;
import com.torvilix.pms.oa.work.bean.AttendGroupBean;
import com.torvilix.pms.oa.work.bean.AttendPointBean;
import com.torvilix.pms.oa.work.bean.AttendRecordDaily;
import com.torvilix.pms.oa.work.bean.AttendSignBean;
import com.torvilix.pms.oa.work.bean.BannerBean;
import com.torvilix.pms.oa.work.bean.PreferAppModule;
import com.torvilix.pms.uc.company.bean.CompanyInfo;
import com.torvilix.pms.uc.company.bean.MemberCompanyInfo;
import com.torvilix.pms.uc.member.bean.MemberInfo;
import com.torvilix.pms.uc.member.bean.SysOss;
import com.torvilix.pms.uc.staff.bean.StaffInfo;
import org.json.JSONObject;
import org.mitatix.utils.tools.MyLog;

/**
 * 接口应答的JSON转bean：键名即bean的属性名（fastjson按setter赋值），
 * 转换失败时记日志并返回null
 */
public class JSONAnalysis {

	private static final String TAG = JSONAnalysis.class.getSimpleName();

	/**
	 * json.toString() re-encodes the object, and fastjson then parses that text again. A null json
	 * throws NullPointerException inside the try, so it too is logged and returns null.
	 */
	private static <T> T parse(JSONObject json, Class<T> clazz) {
		try {
			return JSON.parseObject(json.toString(), clazz);
		} catch (Exception e) {
			// Only the simple class name and the exception message are logged; the stack trace is
			// not.
			MyLog.e(TAG, clazz.getSimpleName() + "解析失败:" + e.getMessage());
			return null;
		}
	}

	/**
	 * From here on, the wrappers differ only in their target class. Each returns null under the
	 * same conditions as parse, so callers must check for null.
	 */
	public static OaInterviewNoticeSub analysintviewNoticeSubEntity(JSONObject json) {
		return parse(json, OaInterviewNoticeSub.class);
	}

	public static ActivitiActListBean analysisActivitiActListBean(JSONObject json) {
		return parse(json, ActivitiActListBean.class);
	}

	public static ActivitiApplyListBean analysisActivitiApplyListBean(JSONObject json) {
		return parse(json, ActivitiApplyListBean.class);
	}

	public static ActivitiCcListBean analysisActivitiCcListBean(JSONObject json) {
		return parse(json, ActivitiCcListBean.class);
	}

	public static ActivitiTodoCntMap analysisActivitiTodoCntMap(JSONObject json) {
		return parse(json, ActivitiTodoCntMap.class);
	}

	public static AdmCardApply analysisAdmCardApply(JSONObject json) {
		return parse(json, AdmCardApply.class);
	}

	public static AdmNotice analysisAdmNotice(JSONObject json) {
		return parse(json, AdmNotice.class);
	}

	public static AdmNoticeAttachment analysisAdmNoticeAttachment(JSONObject json) {
		return parse(json, AdmNoticeAttachment.class);
	}

	public static AdmPassengerTicket analysisAdmPassengerTicket(JSONObject json) {
		return parse(json, AdmPassengerTicket.class);
	}

	public static AdmProveApply analysisAdmProveApply(JSONObject json) {
		return parse(json, AdmProveApply.class);
	}

	public static AdmSealApply analysisAdmSealApply(JSONObject json) {
		return parse(json, AdmSealApply.class);
	}

	public static AttendEgress analysisAttendEgress(JSONObject json) {
		return parse(json, AttendEgress.class);
	}

	public static AttendGroupBean analysisAttendGroupBean(JSONObject json) {
		return parse(json, AttendGroupBean.class);
	}

	public static AttendLeave analysisAttendLeave(JSONObject json) {
		return parse(json, AttendLeave.class);
	}

	public static AttendOvertime analysisAttendOvertime(JSONObject json) {
		return parse(json, AttendOvertime.class);
	}

	public static AttendPointBean analysisAttendPointBean(JSONObject json) {
		return parse(json, AttendPointBean.class);
	}

	public static AttendRecordDaily analysisAttendRecordDaily(JSONObject json) {
		return parse(json, AttendRecordDaily.class);
	}

	public static AttendSignBean analysisAttendSignBean(JSONObject json) {
		return parse(json, AttendSignBean.class);
	}

	public static AttendSupplement analysisAttendSupplement(JSONObject json) {
		return parse(json, AttendSupplement.class);
	}

	public static AttendTravel analysisAttendTravel(JSONObject json) {
		return parse(json, AttendTravel.class);
	}

	public static BannerBean analysisBannerBean(JSONObject json) {
		return parse(json, BannerBean.class);
	}

	public static CDDirectoryBean analysisCDDirectoryBean(JSONObject json) {
		return parse(json, CDDirectoryBean.class);
	}

	public static CDFileBean analysisCDFileBean(JSONObject json) {
		return parse(json, CDFileBean.class);
	}

	public static CDOwnerBean analysisCDOwnerBean(JSONObject json) {
		return parse(json, CDOwnerBean.class);
	}

	public static CompanyInfo analysisCompanyInfo(JSONObject json) {
		return parse(json, CompanyInfo.class);
	}

	public static CrmCustomerInfo analysisCrmCustomerInfo(JSONObject json) {
		return parse(json, CrmCustomerInfo.class);
	}

	public static CrmCustomerStakeholder analysisCrmCustomerStakeholder(JSONObject json) {
		return parse(json, CrmCustomerStakeholder.class);
	}

	public static CrmCustomerVisit analysisCrmCustomerVisit(JSONObject json) {
		return parse(json, CrmCustomerVisit.class);
	}

	public static CrmPresaleSupportFlow analysisCrmPresaleSupportFlow(JSONObject json) {
		return parse(json, CrmPresaleSupportFlow.class);
	}

	public static CrmPresaleSupportInfo analysisCrmPresaleSupportInfo(JSONObject json) {
		return parse(json, CrmPresaleSupportInfo.class);
	}

	public static CrmPresaleSupportTeam analysisCrmPresaleSupportTeam(JSONObject json) {
		return parse(json, CrmPresaleSupportTeam.class);
	}

	public static DailyEntity analysisDailyEntity(JSONObject json) {
		return parse(json, DailyEntity.class);
	}

	public static DeptMenuBean analysisDeptMenuBean(JSONObject json) {
		return parse(json, DeptMenuBean.class);
	}

	public static EduCoursewareType analysisEduCoursewareTypeBean(JSONObject json) {
		return parse(json, EduCoursewareType.class);
	}

	public static EduCoursewareVideo analysisEduCoursewareVideoBean(JSONObject json) {
		return parse(json, EduCoursewareVideo.class);
	}

	public static HrBoleBonus analysisHrBoleBonus(JSONObject json) {
		return parse(json, HrBoleBonus.class);
	}

	public static HrJoinApply analysisHrJoinApply(JSONObject json) {
		return parse(json, HrJoinApply.class);
	}

	public static HrLeaveApply analysisHrLeaveApply(JSONObject json) {
		return parse(json, HrLeaveApply.class);
	}

	public static HrLeaveHandover analysisHrLeaveHandover(JSONObject json) {
		return parse(json, HrLeaveHandover.class);
	}

	public static HrMacSubsidy analysisHrMacSubsidy(JSONObject json) {
		return parse(json, HrMacSubsidy.class);
	}

	public static HrMemberJoin analysisHrMemberJoin(JSONObject json) {
		return parse(json, HrMemberJoin.class);
	}

	public static HrPostAdjustment analysisHrPostAdjustment(JSONObject json) {
		return parse(json, HrPostAdjustment.class);
	}

	public static HrVisitSubsidy analysisHrVisitSubsidy(JSONObject json) {
		return parse(json, HrVisitSubsidy.class);
	}

	public static ImGroupMember analysisImGroupMember(JSONObject json) {
		return parse(json, ImGroupMember.class);
	}

	public static ImGroupOrganize analysisImGroupOrganize(JSONObject json) {
		return parse(json, ImGroupOrganize.class);
	}

	/**
	 * 消息ID在接口中的键名是id（与ImMessageInfoUtils一致），其余键同属性名
	 */
	public static ImMessageInfo analysisImMessageInfo(JSONObject json) {
		// A failed parse skips the id step, so the method still returns null rather than an empty
		// bean.
		ImMessageInfo info = parse(json, ImMessageInfo.class);
		// isNull is true for a missing key or a JSON null. In either case msgId keeps whatever
		// fastjson bound. optString turns a numeric id into text, so {"id":123} gives "123".
		if (info != null && !json.isNull("id")) {
			info.setMsgId(json.optString("id"));
		}
		return info;
	}

	public static ImTopicBean analysisImTopicBean(JSONObject json) {
		return parse(json, ImTopicBean.class);
	}

	public static OaInterViewEntity analysisInterViewEntity(JSONObject json) {
		return parse(json, OaInterViewEntity.class);
	}

	public static MemberCompanyInfo analysisMemberCompanyInfo(JSONObject json) {
		return parse(json, MemberCompanyInfo.class);
	}

	public static MemberInfo analysisMemberInfo(JSONObject json) {
		return parse(json, MemberInfo.class);
	}

	public static PreferAppModule analysisPreferAppModule(JSONObject json) {
		return parse(json, PreferAppModule.class);
	}

	public static ProBaseEntity analysisProBaseEntity(JSONObject json) {
		return parse(json, ProBaseEntity.class);
	}

	public static ProItemInfo analysisProItemInfo(JSONObject json) {
		return parse(json, ProItemInfo.class);
	}

	public static ProMilestoneDaylog analysisProMilestoneDaylog(JSONObject json) {
		return parse(json, ProMilestoneDaylog.class);
	}

	public static ProMilestoneGroupTreeBean analysisProMilestoneGroupTreeBean(JSONObject json) {
		return parse(json, ProMilestoneGroupTreeBean.class);
	}

	public static ProMilestoneInfo analysisProMilestoneInfo(JSONObject json) {
		return parse(json, ProMilestoneInfo.class);
	}

	public static ProMilestoneMaterial analysisProMilestoneMaterial(JSONObject json) {
		return parse(json, ProMilestoneMaterial.class);
	}

	public static ProTargetInfo analysisProTargetInfo(JSONObject json) {
		return parse(json, ProTargetInfo.class);
	}

	public static ProTargetResult analysisProTargetResult(JSONObject json) {
		return parse(json, ProTargetResult.class);
	}

	public static ProTaskDelay analysisProTaskDelay(JSONObject json) {
		return parse(json, ProTaskDelay.class);
	}

	public static ProTaskInfo analysisProTaskInfo(JSONObject json) {
		return parse(json, ProTaskInfo.class);
	}

	public static ProTaskLog analysisProTaskLog(JSONObject json) {
		return parse(json, ProTaskLog.class);
	}

	public static ProTaskType analysisProTaskType(JSONObject json) {
		return parse(json, ProTaskType.class);
	}

	public static ProTeamInfo analysisProTeamInfo(JSONObject json) {
		return parse(json, ProTeamInfo.class);
	}

	public static StaffInfo analysisStaffInfo(JSONObject json) {
		return parse(json, StaffInfo.class);
	}

	public static SysOss analysisSysOss(JSONObject json) {
		return parse(json, SysOss.class);
	}

	public static TaskTypeMilestone analysisTaskTypeMilestone(JSONObject json) {
		return parse(json, TaskTypeMilestone.class);
	}

	public static YearHolidayCondition analysisYearHolidayCondition(JSONObject json) {
		return parse(json, YearHolidayCondition.class);
	}

	/**
	 * Uses the same parse path as the analysis methods despite its different prefix.
	 */
	public static ProOverViewInfo convertProOverViewInfo(JSONObject json) {
		return parse(json, ProOverViewInfo.class);
	}
}
