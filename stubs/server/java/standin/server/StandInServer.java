package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 替身服务器(测试与启动用): 代替App连接的真实服务器, 在本机提供
 * 用户中心 http://server.example:9002/qyt/app/... (RequestQyt),
 * 企业OA http://server.example:9002/oa/{companyId}/app/... (RequestPms, 地址由用户中心随企业下发),
 * 上传文件 /files/... 以及 MQTT 代理 tcp://mqtt.example:1883 (RequestMqtt 的账号)。
 * 数据只在内存中, 每次启动从 stubs/server/seed.json 重新载入。
 * 启动: java -Djdk.net.hosts.file=stubs/server/hosts -cp ... standin.server.StandInServer
 * 测试在进程内调用 start()/stop()。
 */
public class StandInServer {

	public static final String HOST = "http://server.example:9002";
	public static final String MEDIA = "http://media.example:9002/files/";
	static final String MQTT_ACCOUNT = "pms_mqtt";
	static final String MQTT_PASSWORD = "MQTT_PASSWORD_PLACEHOLDER";
	private static final Pattern OA_PATH = Pattern.compile("/oa/([^/]+)/app/(.+)");
	/** 企业OA的网页(不需令牌): 审批详情、报表、名片、公告等, 以及流程图 */
	private static final Pattern OA_PAGE = Pattern.compile("/oa/([^/]+)/(?:app/common/act/getActivitiProccessDefinitionImage|(.+\\.html))");

	static JSONObject seed;
	static UserCentre userCentre;
	static CompanyOa companyOa;
	static File baseDir;
	static File fileDir;
	private static long seq = 1000;
	private static HttpServer http;
	private static ExecutorService pool;
	private static Server broker;

	public static void main(String[] args) throws IOException {
		start();
		Runtime.getRuntime().addShutdownHook(new Thread(StandInServer::stop));
		System.out.println("替身服务器已启动: " + HOST + "/qyt/app (用户中心), " + HOST + "/oa/{companyId}/app (企业OA), tcp://mqtt.example:1883 (MQTT)");
	}

	private static JSONObject readJson(File file) throws IOException {
		return JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	/** 对象逐键合并, 数组追加, 其余以 part 为准 */
	private static void merge(JSONObject into, JSONObject part) {
		for (Map.Entry<String, Object> e : part.entrySet()) {
			Object old = into.get(e.getKey());
			if (old instanceof JSONObject && e.getValue() instanceof JSONObject) {
				merge((JSONObject) old, (JSONObject) e.getValue());
			} else if (old instanceof JSONArray && e.getValue() instanceof JSONArray) {
				((JSONArray) old).addAll((JSONArray) e.getValue());
			} else {
				into.put(e.getKey(), e.getValue());
			}
		}
	}

	/** 启动HTTP(9002)与MQTT(1883), 数据从种子重新载入; 已启动时不做任何事 */
	public static synchronized void start() throws IOException {
		if (http != null) {
			return;
		}
		baseDir = new File(System.getProperty("standin.dir", "stubs/server"));
		seed = readJson(new File(baseDir, "seed.json"));
		// 各业务模块的种子数据放在 seed/*.json, 按文件名顺序并入 seed.json
		File[] parts = new File(baseDir, "seed").listFiles((d, n) -> n.endsWith(".json"));
		if (parts != null) {
			java.util.Arrays.sort(parts);
			for (File part : parts) {
				merge(seed, readJson(part));
			}
		}
		fileDir = Files.createTempDirectory("standin-files").toFile();
		userCentre = new UserCentre();
		companyOa = new CompanyOa();

		Properties props = new Properties();
		props.setProperty("host", "127.0.0.1");
		props.setProperty("port", "1883");
		props.setProperty("websocket_port", "disabled");
		props.setProperty("allow_anonymous", "false");
		props.setProperty("persistence_enabled", "false");
		props.setProperty("telemetry_enabled", "false");
		props.setProperty("data_path", fileDir.getPath());
		broker = new Server();
		broker.startServer(new MemoryConfig(props), Collections.singletonList(new ImGateway()), null,
				(clientId, user, password) -> MQTT_ACCOUNT.equals(user) && password != null
						&& MQTT_PASSWORD.equals(new String(password, StandardCharsets.UTF_8)), null);

		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 9002), 0);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.createContext("/", StandInServer::handle);
		http.start();
	}

	public static synchronized void stop() {
		if (http == null) {
			return;
		}
		http.stop(0);
		pool.shutdownNow();
		broker.stopServer();
		http = null;
	}

	/** 短信/邮件网关发出的最后一个验证码(测试读取), 没有时为null */
	public static synchronized String lastCode(String mobileOrEmail, String codeType) {
		return userCentre.codes.get(mobileOrEmail + "/" + codeType);
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/files/")) {
				sendFile(ex, path.substring(7));
				return;
			}
			Call call = read(ex);
			Matcher page = OA_PAGE.matcher(path);
			if (page.matches()) {
				synchronized (StandInServer.class) {
					if (page.group(2) == null) {
						send(ex, 200, "image/png", CompanyOa.flowImage());
					} else {
						send(ex, 200, "text/html;charset=UTF-8", companyOa.page(page.group(1), page.group(2), call).getBytes(StandardCharsets.UTF_8));
					}
				}
				return;
			}
			JSONObject reply;
			synchronized (StandInServer.class) {
				try {
					Matcher m = OA_PATH.matcher(path);
					if (path.startsWith("/qyt/app/")) {
						reply = userCentre.handle(path.substring(9), call);
					} else if (m.matches()) {
						reply = companyOa.handle(m.group(1), m.group(2), call);
					} else {
						reply = fail("404", "接口不存在:" + path);
					}
				} catch (Refused e) {
					reply = fail(e.code, e.getMessage());
				} catch (RuntimeException e) {
					e.printStackTrace();
					reply = fail("500", "服务器错误:" + e);
				}
			}
			System.out.println("[HTTP] " + path + " -> " + reply.getString("code") + " " + reply.getString("msg"));
			send(ex, 200, "application/json;charset=UTF-8",
					JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** 上传的文件先在临时目录里找, 再在 stubs/server/files 里找 */
	private static void sendFile(HttpExchange ex, String name) throws IOException {
		File f = new File(fileDir, name);
		if (!f.isFile()) {
			f = new File(new File(baseDir, "files"), name);
		}
		if (name.contains("/") || name.contains("..") || !f.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = URLConnection.guessContentTypeFromName(name);
		send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** 读取表单字段: 查询串, x-www-form-urlencoded 或 multipart/form-data(含一个文件) */
	private static Call read(HttpExchange ex) throws IOException {
		Call c = new Call();
		byte[] body = ex.getRequestBody().readAllBytes();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			form(c.p, query);
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
			String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
			// ISO-8859-1 让每个字节对应一个字符, 文件内容原样取回
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split("--" + Pattern.quote(boundary))) {
				int headEnd = part.indexOf("\r\n\r\n");
				if (headEnd < 0) {
					continue;
				}
				String head = part.substring(0, headEnd);
				String content = part.substring(headEnd + 4);
				if (content.endsWith("\r\n")) {
					content = content.substring(0, content.length() - 2);
				}
				String name = headerValue(head, "name");
				String fileName = headerValue(head, "filename");
				if (fileName != null) {
					c.fileName = new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
					c.file = content.getBytes(StandardCharsets.ISO_8859_1);
				} else if (name != null) {
					c.p.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
		} else {
			form(c.p, new String(body, StandardCharsets.UTF_8));
		}
		return c;
	}

	private static String headerValue(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static void form(Map<String, String> p, String s) {
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) {
				continue;
			}
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	// ========== 两个服务共用的部分

	static JSONObject ok() {
		JSONObject r = new JSONObject();
		r.put("code", "0");
		r.put("msg", "操作成功");
		return r;
	}

	static JSONObject fail(String code, String msg) {
		JSONObject r = new JSONObject();
		r.put("code", code);
		r.put("msg", msg);
		return r;
	}

	/** 条件不成立时拒绝请求, 回复 code "1" 和 msg */
	static void check(boolean condition, String msg) {
		if (!condition) {
			throw new Refused("1", msg);
		}
	}

	static String nextId() {
		return String.valueOf(++seq);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 码表: dictTypes 以逗号分隔, dataMap 中每类一组 {dictValue, dictLabel} */
	static JSONObject dict(Call c) {
		check(!c.get("dictTypes").isEmpty(), "缺少参数:dictTypes");
		JSONObject dataMap = new JSONObject();
		for (String type : c.get("dictTypes").split(",")) {
			JSONArray items = seed.getJSONObject("dicts").getJSONArray(type.trim());
			dataMap.put(type.trim(), items == null ? new JSONArray() : items);
		}
		JSONObject r = ok();
		r.put("dataMap", dataMap);
		return r;
	}

	/** 文件的类别(img、video、audio、file), 按扩展名 */
	static String category(String fileName) {
		String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
		return ext.matches("png|jpe?g|gif|bmp|webp") ? "img" : ext.matches("mp4|3gp|avi|mov|mkv") ? "video"
				: ext.matches("mp3|wav|amr|aac|m4a") ? "audio" : "file";
	}

	/** 保存上传的文件(字段 file), 回复 oss: 文件可由 url 取回 */
	static JSONObject upload(Call c) {
		check(c.file != null, "请选择上传的文件");
		String id = nextId();
		String name = c.fileName == null || c.fileName.isEmpty() ? id : c.fileName;
		int dot = name.lastIndexOf('.');
		String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
		String stored = id + (ext.isEmpty() ? "" : "." + ext);
		try {
			Files.write(new File(fileDir, stored).toPath(), c.file);
		} catch (IOException e) {
			throw new Refused("500", "文件保存失败:" + e.getMessage());
		}
		JSONObject oss = new JSONObject();
		oss.put("id", id);
		oss.put("name", name);
		oss.put("fileName", stored);
		oss.put("fileType", category(stored));
		oss.put("filePath", "/files/" + stored);
		oss.put("url", MEDIA + stored);
		oss.put("resType", c.get("resType"));
		oss.put("createTime", now());
		JSONObject r = ok();
		r.put("oss", oss);
		return r;
	}

	/** 一次请求的表单字段与上传的文件 */
	static class Call {
		final Map<String, String> p = new HashMap<>();
		String fileName;
		byte[] file;

		/** 字段值, 没有时为 "" */
		String get(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}
	}

	/** 拒绝请求: 回复 code 与 msg */
	static class Refused extends RuntimeException {
		final String code;

		Refused(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}
}
