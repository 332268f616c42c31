package standin.server;

import static standin.server.StandInServer.check;
import static standin.server.StandInServer.now;
import static standin.server.StandInServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import standin.server.StandInServer.Call;
import standin.server.StandInServer.Refused;

/**
 * 替身服务器(测试与启动用)的用户中心: /qyt/app/... 会员注册登录、验证码(由短信/邮件网关替身打印到日志)、
 * 密码与账号、企业查询、申请加入与入驻。
 */
class UserCentre {

	private static final String REGISTER = "1", RESET_PASS = "3", CHANGE_MOBILE = "4";

	final JSONArray members = StandInServer.seed.getJSONArray("members");
	final JSONArray companies = StandInServer.seed.getJSONArray("companies");
	final JSONArray joins = StandInServer.seed.getJSONArray("joins");
	final JSONArray settleds = new JSONArray();
	/** 登录令牌 -> 会员ID */
	final Map<String, String> sessions = new HashMap<>();
	/** "手机号或邮箱/验证码类型" -> 验证码 */
	final Map<String, String> codes = new HashMap<>();
	private final SecureRandom random = new SecureRandom();

	UserCentre() {
		for (int i = 0; i < companies.size(); i++) {
			JSONObject company = companies.getJSONObject(i);
			company.put("gatewayHost", StandInServer.HOST + "/oa/" + company.getString("companyId"));
		}
	}

	JSONObject handle(String path, Call c) {
		switch (path) {
			case "common/init": {
				JSONObject r = ok();
				r.put("banners", StandInServer.seed.getJSONArray("banners"));
				return r;
			}
			case "common/dict":
				return StandInServer.dict(c);
			case "common/version":
				return UcHandlers.version();
			case "verifyCode/getVerifyCode":
				return sendCode(c.get("mobile"), c.get("codeType"), true);
			case "verifyCode/getEmailCode":
				return sendCode(c.get("email"), c.get("codeType"), false);
			case "verifyCode/verify":
				check(!c.get("verifyCode").isEmpty(), "请输入验证码");
				check(c.get("verifyCode").equals(codes.get(c.get("userIdentify") + "/" + c.get("codeType"))), "验证码错误");
				return ok();
			case "login/appLogin": {
				JSONObject m = find(members, "mobile", c.get("mobile"));
				check(m != null, "该手机号未注册");
				check(m.getString("password").equals(c.get("password")), "账号或密码错误");
				String token = UUID.randomUUID().toString().replace("-", "");
				sessions.put(token, m.getString("memberId"));
				JSONObject r = memberReply(m);
				r.put("token", token);
				return r;
			}
			case "member/checkMemberByMobile": {
				JSONObject m = find(members, "mobile", c.get("mobile"));
				return m == null ? ok() : memberReply(m);
			}
			case "member/register": {
				checkMobile(c.get("mobile"));
				check(find(members, "mobile", c.get("mobile")) == null, "该手机号已注册");
				checkPassword(c.get("password"), c.get("confirmPass"));
				useCode(c.get("verifyCode"), c.get("mobile") + "/" + REGISTER);
				JSONObject m = new JSONObject();
				m.put("memberId", StandInServer.nextId());
				m.put("mobile", c.get("mobile"));
				m.put("email", c.get("email"));
				m.put("password", c.get("password"));
				m.put("nickName", "");
				m.put("avatar", "");
				m.put("createTime", now());
				members.add(m);
				return memberReply(m);
			}
			case "member/resetPass": {
				boolean byMobile = !c.get("mobile").isEmpty();
				JSONObject m = byMobile ? find(members, "mobile", c.get("mobile")) : find(members, "email", c.get("email"));
				check(m != null, "账号不存在");
				checkPassword(c.get("password"), c.get("confirmPass"));
				useCode(c.get("verifyCode"), (byMobile ? c.get("mobile") : c.get("email")) + "/" + RESET_PASS);
				m.put("password", c.get("password"));
				return ok();
			}
			case "company/list": {
				JSONArray found = new JSONArray();
				for (int i = 0; i < companies.size(); i++) {
					JSONObject company = companies.getJSONObject(i);
					if (company.getString("companyName").contains(c.get("searchKey"))
							|| company.getString("companyShortName").contains(c.get("searchKey"))) {
						found.add(company);
					}
				}
				JSONObject r = ok();
				r.put("gridDatas", CompanyOa.page(found, c));
				return r;
			}
			case "company/detail": {
				JSONObject company = find(companies, "companyId", c.get("companyId"));
				check(company != null, "企业不存在");
				JSONObject r = ok();
				r.put("platCompany", company);
				return r;
			}
			default:
				return memberCall(path, c);
		}
	}

	/** 需要登录令牌的接口 */
	private JSONObject memberCall(String path, Call c) {
		String memberId = sessions.get(c.get("token"));
		JSONObject m = memberId == null ? null : find(members, "memberId", memberId);
		if (path.startsWith("im/")) {
			if (m == null) {
				throw new Refused("401", "登录已失效,请重新登录");
			}
			return ImGateway.current.handle(path, c, m);
		}
		switch (path) {
			case "member/updatePass":
			case "member/changeAccount":
			case "member/setAvatar":
			case "member/setNickName":
			case "member/myJoinCompanyList":
			case "member/myApplyCompanyList":
			case "member/joinCompanyApply":
			case "company/settled":
			case "common/upload":
			case "tripartite/ibaner/login":
				if (m == null) {
					throw new Refused("401", "登录已失效,请重新登录");
				}
				break;
			default:
				return StandInServer.fail("404", "接口不存在:/qyt/app/" + path);
		}
		switch (path) {
			case "tripartite/ibaner/login": {
				// 外部商城(不重建): 登录后的商城首页地址放在 msg 里, 页面是 files/shop-home.html
				JSONObject r = ok();
				r.put("msg", "http://web.example:9002/files/shop-home.html?memberId=" + m.getString("memberId"));
				return r;
			}
			case "member/updatePass":
				check(m.getString("password").equals(c.get("oldPass")), "原密码错误");
				checkPassword(c.get("newPass"), c.get("confirmPass"));
				m.put("password", c.get("newPass"));
				return ok();
			case "member/changeAccount":
				check(m.getString("mobile").equals(c.get("oldMobile")), "原手机号不正确");
				checkMobile(c.get("newMobile"));
				check(find(members, "mobile", c.get("newMobile")) == null, "该手机号已注册");
				useCode(c.get("verifyCode"), c.get("newMobile") + "/" + CHANGE_MOBILE);
				m.put("mobile", c.get("newMobile"));
				return memberReply(m);
			case "member/setAvatar":
				check(!c.get("avatar").isEmpty(), "请上传头像");
				m.put("avatar", c.get("avatar"));
				return memberReply(m);
			case "member/setNickName":
				check(!c.get("nickName").isEmpty(), "请输入昵称");
				m.put("nickName", c.get("nickName"));
				return memberReply(m);
			case "member/myJoinCompanyList":
			case "member/myApplyCompanyList": {
				JSONArray list = new JSONArray();
				for (int i = 0; i < joins.size(); i++) {
					JSONObject join = joins.getJSONObject(i);
					if (join.getString("memberId").equals(memberId)
							&& (path.endsWith("myApplyCompanyList") || join.getIntValue("state") == 1)) {
						JSONObject item = join.clone();
						item.put("platCompany", find(companies, "companyId", join.getString("companyId")));
						list.add(item);
					}
				}
				JSONObject r = ok();
				r.put("gridDatas", list);
				return r;
			}
			case "member/joinCompanyApply": {
				check(find(companies, "companyId", c.get("companyId")) != null, "企业不存在");
				check(!c.get("memberName").isEmpty(), "请输入姓名");
				JSONObject join = null;
				for (int i = 0; i < joins.size(); i++) {
					JSONObject j = joins.getJSONObject(i);
					if (j.getString("memberId").equals(memberId) && j.getString("companyId").equals(c.get("companyId"))) {
						join = j;
					}
				}
				// 被拒绝(2)或已离职(3)后可以重新申请
				check(join == null || join.getIntValue("state") != 1, "您已是该企业成员");
				check(join == null || join.getIntValue("state") != 0, "您已提交申请,请等待审核");
				if (join == null) {
					join = new JSONObject();
					join.put("id", StandInServer.nextId());
					join.put("memberId", memberId);
					join.put("companyId", c.get("companyId"));
					joins.add(join);
				}
				join.put("memberName", c.get("memberName"));
				join.put("applyReason", c.get("applyReason"));
				join.put("rejectReason", "");
				join.put("state", 0);
				join.put("createTime", now());
				return ok();
			}
			case "company/settled": {
				for (String key : new String[] {"companyName", "industry", "linkName", "linkPhone"}) {
					check(!c.get(key).isEmpty(), "缺少参数:" + key);
				}
				check(find(companies, "companyName", c.get("companyName")) == null
						&& find(settleds, "companyName", c.get("companyName")) == null, "该企业已入驻或正在审核");
				JSONObject settled = new JSONObject();
				for (String key : new String[] {"companyName", "industry", "province", "city", "companyScale", "linkName", "linkPhone"}) {
					settled.put(key, c.get(key));
				}
				settled.put("id", StandInServer.nextId());
				settled.put("memberId", memberId);
				settled.put("state", "0");
				settled.put("createTime", now());
				settleds.add(settled);
				return ok();
			}
			default:
				return StandInServer.upload(c);
		}
	}

	/** 生成验证码, 由短信/邮件网关替身写到日志; 同一号码同一类型只保留最新的一个 */
	private JSONObject sendCode(String to, String codeType, boolean sms) {
		if (sms) {
			checkMobile(to);
		} else {
			check(to.contains("@"), "邮箱格式不正确");
		}
		check(codeType.matches("[0-4]"), "验证码类型错误");
		boolean known = find(members, sms ? "mobile" : "email", to) != null;
		if (codeType.equals(REGISTER) || codeType.equals(CHANGE_MOBILE)) {
			check(!known, "该手机号已注册");
		} else {
			check(known, sms ? "该手机号未注册" : "该邮箱未绑定账号");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(to + "/" + codeType, code);
		System.out.println((sms ? "[短信网关] " : "[邮件网关] ") + to + " 验证码 " + code + " (类型 " + codeType + ")");
		return ok();
	}

	/** 验证码正确时用掉它(只能用一次) */
	private void useCode(String code, String key) {
		check(!code.isEmpty(), "请输入验证码");
		check(code.equals(codes.get(key)), "验证码错误");
		codes.remove(key);
	}

	private static void checkMobile(String mobile) {
		check(!mobile.isEmpty(), "请输入手机号");
		check(mobile.matches("1\\d{10}"), "手机号格式不正确");
	}

	private static void checkPassword(String password, String confirm) {
		check(password.length() >= 6 && password.length() <= 24, "密码必须由6-24位字符组成");
		check(password.equals(confirm), "两次输入的密码不一致");
	}

	/** 回复会员信息 platMemberInfo(不含密码) */
	private static JSONObject memberReply(JSONObject m) {
		JSONObject info = m.clone();
		info.remove("password");
		JSONObject r = ok();
		r.put("platMemberInfo", info);
		return r;
	}

	static JSONObject find(JSONArray list, String key, String value) {
		for (int i = 0; i < list.size(); i++) {
			if (value.equals(list.getJSONObject(i).getString(key))) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}
}
