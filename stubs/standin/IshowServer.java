// Stand-in for the app's server "ishowMH": a small in-memory HTTP server on a loopback port.
// It keeps what the app sends (users, verification codes, ads, call shows, profiles, relations,
// friend-circle likes, votes and comments) and answers each path the app calls from that store,
// in the reply shape the app reads: {"code":"200","message":"...","data":...}. Tests and the start run it in-process.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yl.axdh.utils.DesEncrypt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class IshowServer {
	private final HttpServer server;
	private final Random random = new Random();
	/** users by phone number, each a JSON object with the user's fields */
	final Map<String, JsonObject> users = new ConcurrentHashMap<String, JsonObject>();
	/** DES password text by phone number, as the app sent it */
	final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	/** the last verification code issued for each phone number */
	final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** phone numbers by third-party account (loginType:openid) */
	final Map<String, String> bindings = new ConcurrentHashMap<String, String>();
	/** ads by the category the app asks for, as the admin side stored them */
	final Map<String, JsonArray> ads = new ConcurrentHashMap<String, JsonArray>();
	/** click counts by ad id */
	final Map<String, Integer> adClicks = new ConcurrentHashMap<String, Integer>();
	/** call shows by phone number */
	final Map<String, JsonObject> callShows = new ConcurrentHashMap<String, JsonObject>();
	/** call-back calls: the numbers each phone called, in order */
	final Map<String, List<String>> calls = new ConcurrentHashMap<String, List<String>>();
	/** flash messages sent: the texts each number received, in order */
	final Map<String, List<String>> flashes = new ConcurrentHashMap<String, List<String>>();
	/** flash templates by user id, each with id, name, content and status (0 审核中, 1 可使用, 2 被驳回) */
	final Map<String, JsonArray> flashSignals = new ConcurrentHashMap<String, JsonArray>();
	/** the picture over each user's free calls, by user id (isUserCallPic, url, userCallPicThemeName) */
	final Map<String, JsonObject> callPics = new ConcurrentHashMap<String, JsonObject>();
	/** when a code to bind a new phone was last sent, by phone number */
	final Map<String, Long> bindCodeTimes = new ConcurrentHashMap<String, Long>();
	/** the users each user has blocked (user ids, in the order blocked), by user id */
	final Map<String, Set<String>> blocks = new ConcurrentHashMap<String, Set<String>>();
	/** follows, "a>b": user a follows user b */
	final Set<String> focus = ConcurrentHashMap.newKeySet();
	/** call friends (friend level 0), "a|b" with the smaller id first */
	final Set<String> callFriends = ConcurrentHashMap.newKeySet();
	/** call applications, "a>b": a applied to b, with the topic */
	final Map<String, String> applies = new ConcurrentHashMap<String, String>();
	/** reports the users sent */
	final List<JsonObject> reports = new CopyOnWriteArrayList<JsonObject>();
	/** friend-circle posts by id, in posting order */
	final Map<String, JsonObject> posts = new ConcurrentSkipListMap<String, JsonObject>();
	/** topics by id */
	final Map<String, JsonObject> topics = new ConcurrentSkipListMap<String, JsonObject>();
	/** files served under /ishowMH/files/ */
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** published themes by theme id, in publishing order */
	final Map<String, JsonObject> themes = java.util.Collections.synchronizedMap(new LinkedHashMap<String, JsonObject>());
	/** "userId:themeId" of each theme a user downloaded */
	final java.util.Set<String> themeDownloads = ConcurrentHashMap.newKeySet();
	/** theme tags by type */
	final Map<String, JsonArray> themeTags = new ConcurrentHashMap<String, JsonArray>();
	/** show photos (秀拍) in upload order: id, userId, url, createphone, recTime */
	final List<JsonObject> photos = new CopyOnWriteArrayList<JsonObject>();
	/** comments by photo id, oldest first */
	final Map<String, List<JsonObject>> comments = new ConcurrentHashMap<String, List<JsonObject>>();
	/** the user ids that like each photo, by photo id */
	final Map<String, Set<String>> likes = new ConcurrentHashMap<String, Set<String>>();
	/** the Authentication header of the last request of each action */
	final Map<String, String> authentications = new ConcurrentHashMap<String, String>();
	private final AtomicInteger photoIds = new AtomicInteger();
	/** call-show labels (栏目), as the admin side published them */
	final List<JsonObject> ldxLabels = new CopyOnWriteArrayList<JsonObject>();
	/** call-show themes by id, in the order they were published */
	final Map<String, JsonObject> ldxThemes = Collections.synchronizedMap(new LinkedHashMap<String, JsonObject>());
	/** wallpaper sets (套图) by id, in the order they were published */
	final Map<String, JsonObject> mapSets = Collections.synchronizedMap(new LinkedHashMap<String, JsonObject>());
	/** "userId:themeId" the user liked, downloaded, bought (themes and sets) */
	final Set<String> ldxLikes = ConcurrentHashMap.newKeySet();
	final Set<String> ldxDownloads = ConcurrentHashMap.newKeySet();
	final Set<String> ldxOrders = ConcurrentHashMap.newKeySet();
	/** the theme a user uses, by "userId:queryType" (1 video ring, 2 call background, 3 call show) */
	final Map<String, String> ldxUses = new ConcurrentHashMap<String, String>();
	/** days left of a user's monthly package, by user id */
	final Map<String, String> packages = new ConcurrentHashMap<String, String>();

	public IshowServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ishowMH/", this::handle);
		server.start();
	}

	/** the address to put in the app's server setting */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** the code the server last sent to a phone, as the phone would receive it by SMS */
	public String lastCode(String phone) {
		return codes.get(phone);
	}

	/** admin side: stores a file and returns its address */
	public String putFile(String name, byte[] bytes) {
		files.put(name, bytes);
		return url() + "/ishowMH/files/" + name;
	}

	/**
	 * admin side: publishes an ad of a category the app asks for (0 start-up, 3 dial pad); its type
	 * tells the banner page whether to append the user's id to the link (0) or not (1)
	 */
	public void putAd(String category, String type, String id, String picUrl, String linkUrl) {
		JsonObject ad = new JsonObject();
		ad.addProperty("id", id);
		ad.addProperty("pic_url", picUrl);
		ad.addProperty("link_url", linkUrl);
		ad.addProperty("type", type);
		ad.addProperty("name", "ad " + id);
		ads.computeIfAbsent(category, t -> new JsonArray()).add(ad);
	}

	/** admin side: withdraws all ads of a category */
	public void clearAds(String category) {
		ads.remove(category);
	}

	/** admin side: the call show a phone number's owner has set */
	public void putCallShow(String number, String headPicPath, String headSign, String videoId, String videoPath) {
		JsonObject show = new JsonObject();
		show.addProperty("number", number);
		show.addProperty("headPicPath", headPicPath);
		show.addProperty("headSign", headSign);
		show.addProperty("videoColorRingId", videoId);
		show.addProperty("videoServerPath", videoPath);
		callShows.put(number, show);
	}

	/** admin side: publishes a theme, or publishes it again with a new date (its download count stays) */
	public void putTheme(String themeId, String themeName, String dateCreated) {
		JsonObject old = themes.get(themeId);
		JsonObject theme = new JsonObject();
		theme.addProperty("id", old == null ? themes.size() + 1 : old.get("id").getAsInt());
		theme.addProperty("themeId", themeId);
		theme.addProperty("themeName", themeName);
		theme.addProperty("typeId", "0");
		theme.addProperty("status", "0");
		theme.addProperty("dateCreated", dateCreated);
		theme.addProperty("description", themeName + "的简介");
		theme.addProperty("downloadNum", old == null ? "0" : old.get("downloadNum").getAsString());
		theme.addProperty("imageUrl", putFile("theme_" + themeId + "_cover.png", png(0x5D68FF)));
		theme.addProperty("useBeforePic", putFile("theme_" + themeId + "_before.png", png(0x9E9E9E)));
		theme.addProperty("useBehindPic", putFile("theme_" + themeId + "_behind.png", png(0x43A047)));
		theme.addProperty("giveIntegral", "0");
		theme.addProperty("addScore", "0");
		theme.addProperty("packageName", "standin.theme"); // the stand-in plug-in stubs/standin/theme/SimpleView
		themes.put(themeId, theme);
	}

	/** admin side: publishes a theme tag of a type */
	public void putThemeTag(String type, String id, String themeClassify) {
		JsonObject tag = new JsonObject();
		tag.addProperty("id", id);
		tag.addProperty("themeClassify", themeClassify);
		themeTags.computeIfAbsent(type, t -> new JsonArray()).add(tag);
	}

	/** how many times a theme was downloaded */
	public int themeDownloadNum(String themeId) {
		return themes.get(themeId).get("downloadNum").getAsInt();
	}

	/** admin side: grants a user free-call time, in seconds */
	public void putLeftTime(String phone, int seconds) {
		users.get(phone).addProperty("leftTime", String.valueOf(seconds));
	}

	/** the numbers a phone called back, in order */
	public List<String> callsOf(String phone) {
		return calls.getOrDefault(phone, new ArrayList<String>());
	}

	/** the flash messages a number received, in order */
	public List<String> flashesTo(String number) {
		return flashes.getOrDefault(number, new ArrayList<String>());
	}

	/** a user's flash templates */
	public JsonArray flashSignalsOf(String userId) {
		return flashSignals.getOrDefault(userId, new JsonArray());
	}

	/** the Authentication header the app sent with its last request of an action */
	public String lastAuthentication(String action) {
		return authentications.get(action);
	}

	/** the stored bytes of a file the app uploaded, by its address */
	public byte[] file(String url) {
		return files.get(url.substring(url.lastIndexOf('/') + 1));
	}

	/** admin side: a friend-circle post (type "0" chat, "1" vote with two options) with its photos; returns its id */
	public String putPost(String userId, String type, String topicId, String description, String content1,
			String content2, String... photoUrls) {
		JsonObject post = new JsonObject();
		String id = String.format("fc%05d", posts.size() + 1);
		post.addProperty("id", id);
		post.addProperty("userId", userId);
		post.addProperty("type", type);
		post.addProperty("topicId", topicId == null ? "" : topicId);
		post.addProperty("description", description);
		post.addProperty("content1", content1 == null ? "" : content1);
		post.addProperty("content2", content2 == null ? "" : content2);
		post.addProperty("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		JsonArray photos = new JsonArray();
		for (String url : photoUrls) {
			photos.add(url);
		}
		post.add("photos", photos);
		post.add("likes", new JsonArray());
		post.add("votes", new JsonObject());
		post.add("comments", new JsonArray());
		posts.put(id, post);
		return id;
	}

	/** admin side: a topic; returns its id */
	public String putTopic(String title, String content) {
		JsonObject topic = new JsonObject();
		String id = String.format("t%05d", topics.size() + 1);
		topic.addProperty("topicId", id);
		topic.addProperty("title", title);
		topic.addProperty("content", content);
		topic.addProperty("topicSmallImgUrl", "");
		topics.put(id, topic);
		return id;
	}

	/** the topic of a call application from one user to another, or null */
	public String applyTopic(String userId, String toUserId) {
		return applies.get(userId + ">" + toUserId);
	}

	/** admin side: how many reports a user has had */
	public int reportCount(String toUserId) {
		int n = 0;
		for (JsonObject r : reports) {
			n += r.get("toUserId").getAsString().equals(toUserId) ? 1 : 0;
		}
		return n;
	}

	/** admin side: publishes a call-show label; moduleType picks its page (1 main screen, 2 lock screen, 3 and 4 full backgrounds, 5 wallpaper sets) */
	public void putLabel(String id, String name, String moduleType, String themeType) {
		JsonObject label = new JsonObject();
		label.addProperty("id", id);
		label.addProperty("name", name);
		label.addProperty("moduleType", moduleType);
		label.addProperty("themeType", themeType);
		label.addProperty("phoneType", "0");
		label.addProperty("preImg", "");
		label.addProperty("type", "0");
		ldxLabels.add(label);
	}

	/**
	 * admin side: publishes a theme (type 1 video, 2 picture, 3 and 4 designer works; picType 1 full
	 * screen, 2 half screen) and returns it, so that its other fields can be set
	 */
	public JsonObject putLdxTheme(String id, String name, String labelId, int type, String picType, String price,
			String address) {
		JsonObject t = new JsonObject();
		t.addProperty("id", id);
		t.addProperty("themeName", name);
		t.addProperty("labelId", labelId);
		t.addProperty("type", type);
		t.addProperty("picType", picType);
		t.addProperty("price", price);
		t.addProperty("discount_flag", "0");
		t.addProperty("theme_discount", "0");
		t.addProperty("address", address);
		t.addProperty("useBeforePic", address);
		t.addProperty("silentAddress", "");
		t.addProperty("mp3Address", "");
		t.addProperty("description", name);
		t.addProperty("comeFrom", "官方发布");
		t.addProperty("userId", "0");
		t.addProperty("headImg", "");
		t.addProperty("nickName", "");
		t.addProperty("sysModel", "android");
		t.addProperty("hit_Shelve_time_str", String.valueOf(ldxThemes.size()));
		t.addProperty("lookNum", 0);
		t.addProperty("likeNum", 0);
		t.addProperty("unLikeNum", 0);
		t.addProperty("buyTimes", 0);
		ldxThemes.put(id, t);
		return t;
	}

	/** admin side: a designer's work: the theme comes from that registered user */
	public JsonObject putWork(String designerPhone, String id, String name, String picType, String price,
			String address) {
		JsonObject user = users.get(designerPhone);
		JsonObject t = putLdxTheme(id, name, "", 3, picType, price, address);
		t.addProperty("userId", user.get("userId").getAsString());
		t.addProperty("comeFrom", user.get("nickName").getAsString());
		t.addProperty("nickName", user.get("nickName").getAsString());
		return t;
	}

	/** admin side: a wallpaper set of four full-screen pictures (themes of their own, not listed alone) */
	public void putMapSet(String id, String name, String labelId, String price, String... pictureUrls) {
		JsonObject set = new JsonObject();
		set.addProperty("id", id);
		set.addProperty("name", name);
		set.addProperty("labelId", labelId);
		set.addProperty("price", price);
		set.addProperty("discount", "0");
		set.addProperty("isdiscount", "0");
		String[] keys = { "first", "second", "third", "fourth" };
		for (int i = 0; i < keys.length; i++) {
			String pid = id + "_" + (i + 1);
			putLdxTheme(pid, name + (i + 1), "", 2, "1", price, pictureUrls[i]).addProperty("setId", id);
			set.addProperty(keys[i] + "PictureId", pid);
			set.addProperty(keys[i] + "Url", pictureUrls[i]);
		}
		mapSets.put(id, set);
	}

	/** admin side: a user's monthly package with days left */
	public void putPackage(String phone, String leftDay) {
		packages.put(users.get(phone).get("userId").getAsString(), leftDay);
	}

	/** the theme a user uses for a query type (1 video ring, 2 call background, 3 call show), or null */
	public String used(String userId, String queryType) {
		return ldxUses.get(userId + ":" + queryType);
	}

	public boolean ordered(String userId, String id) {
		return ldxOrders.contains(userId + ":" + id);
	}

	public boolean downloaded(String userId, String id) {
		return ldxDownloads.contains(userId + ":" + id);
	}

	public boolean follows(String userId, String toUserId) {
		return focus.contains(userId + ">" + toUserId);
	}

	/** the user id of a registered phone */
	public String userId(String phone) {
		return users.get(phone).get("userId").getAsString();
	}

	/** the call show that callers of a phone number see */
	public JsonObject callShow(String number) {
		return callShows.get(number);
	}

	public int adClicks(String adId) {
		return adClicks.getOrDefault(adId, 0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/ishowMH/files/")) {
			byte[] bytes = files.get(path.substring("/ishowMH/files/".length()));
			if (bytes == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.sendResponseHeaders(200, bytes.length);
				ex.getResponseBody().write(bytes);
			}
			ex.close();
			return;
		}
		Map<String, String> p = form(ex);
		String action = path.substring(path.lastIndexOf('/') + 1).replace(".do", "");
		if (path.startsWith("/ishowMH/admin/themeController/")) {
			byte[] bytes = theme(action, p);
			ex.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
			if (bytes != null) {
				ex.getResponseBody().write(bytes);
			}
			ex.close();
			return;
		}
		if (ex.getRequestHeaders().getFirst("Authentication") != null) {
			authentications.put(action, ex.getRequestHeaders().getFirst("Authentication"));
		}
		if (action.endsWith(".jsp")) {
			byte[] page = page(action, p).getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
			return;
		}
		String[] reply;
		try {
			reply = answer(action, p);
		} catch (RuntimeException e) {
			reply = new String[] { "500", String.valueOf(e), null };
		}
		if (reply == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		JsonObject out = new JsonObject();
		out.addProperty("code", reply[0]);
		out.addProperty("message", reply[1]);
		if (reply[2] != null) {
			out.add("data", new Gson().fromJson(reply[2], JsonElement.class));
		}
		byte[] bytes = out.toString().getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private static String[] ok(Object data) {
		return new String[] { "200", "成功", data == null ? null : data.toString() };
	}

	private static String[] fail(String code, String message) {
		return new String[] { code, message, null };
	}

	/** answers one action: {code, message, data JSON text or null}; null for an unknown path */
	String[] answer(String action, Map<String, String> p) {
		String phone = p.get("phone");
		String[] account = account(action, p);
		if (account != null) {
			return account;
		}
		switch (action) {
		case "phoneLogin":
			if (!users.containsKey(phone) || !p.get("password").equals(passwords.get(phone))) {
				return fail("401", "手机号或密码错误");
			}
			return ok(users.get(phone));
		case "getIdentifyCode":
			if (users.containsKey(phone)) {
				return fail("402", "该手机号已注册");
			}
			return ok(issueCode(phone));
		case "register":
			if (p.get("code") == null || !p.get("code").equals(codes.get(phone))) {
				return fail("403", "验证码错误");
			}
			codes.remove(phone);
			passwords.put(phone, p.get("password"));
			if (p.get("openid") != null && !p.get("openid").isEmpty()) {
				bindings.put(p.get("loginType") + ":" + p.get("openid"), phone);
			}
			return ok(users.computeIfAbsent(phone, ph -> newUser(ph, p.get("nickname"), p.get("headimgurl"))));
		case "sendCode":
			return ok(issueCode(phone));
		case "loginWechatOrSign": {
			String bound = bindings.get(p.get("loginType") + ":" + p.get("openid"));
			if (bound == null) {
				return ok(flag("0", null));
			}
			return ok(flag("1", users.get(bound)));
		}
		case "registerWechatOrSign":
			if (p.get("code") == null || !p.get("code").equals(codes.get(phone))) {
				return fail("403", "验证码错误");
			}
			if (!users.containsKey(phone)) {
				// a new phone: the app asks for a password and registers with the same code
				return ok(flag("0", null));
			}
			codes.remove(phone);
			bindings.put(p.get("loginType") + ":" + p.get("openid"), phone);
			return ok(flag("1", users.get(phone)));
		case "getCodeByUpdatePwd":
			if (!users.containsKey(phone)) {
				return fail("404", "该手机号未注册");
			}
			return ok(issueCode(phone));
		case "sureCode":
			if (p.get("code") == null || !p.get("code").equals(codes.get(phone))) {
				return fail("403", "验证码错误");
			}
			return ok(new JsonObject());
		case "updatePwd":
			if (p.get("code") == null || !p.get("code").equals(codes.get(phone))) {
				return fail("403", "验证码错误");
			}
			if (!p.get("newpwd").equals(p.get("renewpwd"))) {
				return fail("405", "两次密码输入不一致");
			}
			codes.remove(phone);
			passwords.put(phone, p.get("newpwd"));
			return ok(users.get(phone));
		case "editPwd": {
			String owner = phoneOf(p.get("userId"));
			if (owner == null || !p.get("oldpwd").equals(passwords.get(owner))) {
				return fail("406", "原密码错误");
			}
			if (!p.get("newpwd").equals(p.get("renewpwd"))) {
				return fail("405", "两次密码输入不一致");
			}
			passwords.put(owner, p.get("newpwd"));
			return ok(new JsonObject());
		}
		case "getCodeByUpdatePwd1":
			if (!users.containsKey(phone)) {
				return fail("404", "该手机号未注册");
			}
			return ok(issueCode(phone));
		case "sureCode1":
			if (p.get("code") == null || !p.get("code").equals(codes.get(phone))) {
				return fail("403", "验证码错误");
			}
			return ok(new JsonObject());
		case "getBindCode": {
			if (users.containsKey(phone)) {
				return fail("301", "该手机号已注册");
			}
			Long sent = bindCodeTimes.get(phone);
			if (sent != null && System.currentTimeMillis() - sent < 120000) {
				return fail("401", "验证码已发送，请120秒后再获取");
			}
			bindCodeTimes.put(phone, System.currentTimeMillis());
			return ok(issueCode(phone));
		}
		case "bindPhone": {
			String newphone = p.get("newphone");
			if (p.get("code") == null || !p.get("code").equals(codes.get(newphone))) {
				return fail("403", "验证码错误");
			}
			if (!users.containsKey(phone) || users.containsKey(newphone)) {
				return fail("301", "该手机号已注册");
			}
			codes.remove(newphone);
			JsonObject user = users.remove(phone);
			user.addProperty("phoneNumber", newphone);
			newClient(user);
			users.put(newphone, user);
			passwords.put(newphone, passwords.remove(phone));
			bindings.replaceAll((k, v) -> v.equals(phone) ? newphone : v);
			JsonObject data = new JsonObject();
			data.addProperty("phone", newphone);
			data.add("client", user.get("clientAccount"));
			data.add("clientPwd", user.get("clientPwd"));
			return ok(data);
		}
		case "ouyuDefirend": {
			Set<String> blocked = blocks.computeIfAbsent(p.get("userId"), id -> new LinkedHashSet<String>());
			if ("0".equals(p.get("type"))) {
				blocked.add(p.get("blackUserId"));
			} else {
				blocked.remove(p.get("blackUserId"));
			}
			return ok(new JsonObject());
		}
		case "blackUserInfo": {
			List<String> ids = new ArrayList<String>(blocks.getOrDefault(p.get("userId"), new LinkedHashSet<String>()));
			int pageNo = Integer.parseInt(p.get("pageNo"));
			int pageNum = Integer.parseInt(p.get("pageNum"));
			JsonArray page = new JsonArray();
			for (int i = (pageNo - 1) * pageNum; i < Math.min(ids.size(), pageNo * pageNum); i++) {
				JsonObject user = users.get(phoneOf(ids.get(i)));
				JsonObject row = new JsonObject();
				row.addProperty("blackUserId", ids.get(i));
				// the row's names for the user's fields
				String[][] names = { { "age", "age" }, { "description", "description" }, { "headImge", "headImg" },
						{ "nickName", "nickName" }, { "sex", "gender" } };
				for (String[] n : names) {
					if (user.has(n[1])) {
						row.add(n[0], user.get(n[1]));
					}
				}
				page.add(row);
			}
			JsonObject data = new JsonObject();
			data.addProperty("totalPages", (ids.size() + pageNum - 1) / pageNum);
			data.add("pageList", page);
			return ok(data);
		}
		case "bannerBackgroundUrl": {
			JsonArray list = ads.get(p.get("type"));
			JsonObject data = new JsonObject();
			data.addProperty("isNum", list == null || list.size() == 0 ? "0" : "1");
			data.add("list", list == null ? new JsonArray() : list);
			return ok(data);
		}
		case "bannerClickCount":
			adClicks.merge(p.get("adId"), 1, Integer::sum);
			return ok(null);
		case "ldxThemeTag": {
			JsonObject data = new JsonObject();
			data.add("list", themeTags.getOrDefault(p.get("type"), new JsonArray()));
			return ok(data);
		}
		case "multimediaInfo2": {
			JsonObject data = new JsonObject();
			String[][] sides = { { "to_", p.get("toPhone") }, { "current_", phone } };
			for (String[] side : sides) {
				JsonObject show = callShows.get(side[1]);
				data.addProperty(side[0] + "signContent", show == null ? "" : show.get("headSign").getAsString());
				data.addProperty(side[0] + "imgUrl", show == null ? "" : show.get("headPicPath").getAsString());
			}
			return ok(data);
		}
		case "contactColorRing": {
			JsonArray list = new JsonArray();
			for (String number : p.get("numbers").split(",")) {
				if (callShows.containsKey(number)) {
					list.add(callShows.get(number));
				}
			}
			return ok(list);
		}
		case "call": {
			JsonObject user = users.get(phone);
			if (user == null) {
				return fail("401", "用户信息有误");
			}
			JsonObject left = new JsonObject();
			left.add("leftTime", user.get("leftTime"));
			if (Integer.parseInt(user.get("leftTime").getAsString()) <= 0) {
				return new String[] { "24", "免费通话时长已用完", left.toString() };
			}
			calls.computeIfAbsent(phone, ph -> new ArrayList<String>()).add(p.get("beijiao"));
			tasksDone.add(user.get("userId").getAsString() + ":8");
			return ok(left);
		}
		case "userCallPic": {
			JsonObject pic = callPics.get(p.get("userId"));
			if (pic == null) {
				pic = new JsonObject();
				pic.addProperty("isUserCallPic", "0");
			}
			return ok(pic);
		}
		case "addFlashSignal": {
			JsonObject signal = new JsonObject();
			signal.addProperty("id", UUID.randomUUID().toString());
			signal.addProperty("name", p.get("name"));
			signal.addProperty("content", p.get("content"));
			signal.addProperty("status", "0");
			flashSignals.computeIfAbsent(p.get("userId"), u -> new JsonArray()).add(signal);
			return ok(signal);
		}
		case "sendFlashSignal":
			flashes.computeIfAbsent(p.get("phoneNumber"), n -> new ArrayList<String>()).add(p.get("flashMessage"));
			return ok(null);
		case "uploadNoSet": {
			// each uploaded file part becomes a show photo of the user
			String urls = "";
			for (String name : p.get("file").split(",")) {
				JsonObject photo = new JsonObject();
				photo.addProperty("id", String.valueOf(photoIds.incrementAndGet()));
				photo.addProperty("userId", p.get("userId"));
				photo.addProperty("createphone", p.get("phoneNum"));
				photo.addProperty("url", url() + "/ishowMH/files/" + name);
				photo.addProperty("recTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				photos.add(photo);
				urls += (urls.isEmpty() ? "" : ",") + photo.get("url").getAsString();
			}
			tasksDone.add(p.get("userId") + ":1");
			JsonObject data = new JsonObject();
			data.addProperty("url", urls);
			return ok(data);
		}
		case "getSignPicsList": {
			// orderType 0 newest first, 1 most liked first, 2 the user's own newest first
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject photo : photos) {
				if (!"2".equals(p.get("orderType")) || photo.get("userId").getAsString().equals(p.get("userId"))) {
					list.add(0, photoFor(photo, p.get("userId")));
				}
			}
			if ("1".equals(p.get("orderType"))) {
				list.sort((a, b) -> b.get("houseCount").getAsInt() - a.get("houseCount").getAsInt());
			}
			JsonObject data = new JsonObject();
			data.add("signPicsList", page(list, p.get("pageNo"), p.get("pageSize")));
			data.addProperty("totalPages", String.valueOf(pages(list.size(), p.get("pageSize"))));
			return ok(data);
		}
		case "addPicComment": {
			JsonObject user = users.get(String.valueOf(phoneOf(p.get("userId"))));
			JsonObject comment = new JsonObject();
			comment.addProperty("id", UUID.randomUUID().toString());
			comment.addProperty("pictureId", p.get("pictureId"));
			comment.addProperty("userId", p.get("userId"));
			comment.addProperty("userImg", p.get("userImg"));
			comment.addProperty("content", p.get("content"));
			comment.addProperty("name", user == null ? "" : user.get("nickName").getAsString());
			comment.addProperty("phone", user == null ? "" : user.get("phoneNumber").getAsString());
			comment.addProperty("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			comments.computeIfAbsent(p.get("pictureId"), id -> new CopyOnWriteArrayList<JsonObject>()).add(comment);
			return new String[] { "200", "评论成功", null };
		}
		case "getCommentList": {
			// newest first
			List<JsonObject> list = new ArrayList<JsonObject>(comments.getOrDefault(p.get("picId"), new ArrayList<JsonObject>()));
			Collections.reverse(list);
			JsonObject data = new JsonObject();
			data.add("commentList", page(list, p.get("pageIndex"), p.get("pageSize")));
			data.addProperty("total", String.valueOf(list.size()));
			data.addProperty("totalPages", String.valueOf(pages(list.size(), p.get("pageSize"))));
			return ok(data);
		}
		case "picGoodPoint":
			likes.computeIfAbsent(p.get("picId"), id -> ConcurrentHashMap.newKeySet()).add(p.get("userId"));
			return ok(null);
		case "delGoodPoint":
			likes.computeIfAbsent(p.get("picId"), id -> ConcurrentHashMap.newKeySet()).remove(p.get("userId"));
			return ok(null);
		case "delUserPic":
			for (JsonObject photo : photos) {
				if (photo.get("id").getAsString().equals(p.get("picId"))) {
					photos.remove(photo);
					return ok(null);
				}
			}
			return fail("404", "图片不存在");
		case "toUserDetail": {
			JsonObject data = new JsonObject();
			data.add("userDetail", detail(p.get("userId"), p.get("toUserId")));
			return ok(data);
		}
		case "updateUserInfo": {
			JsonObject user = users.get(phoneOf(p.get("userId")));
			user.addProperty("nickName", p.get("nickname"));
			user.addProperty("gender", p.get("sex"));
			user.addProperty("birthday", p.get("birthday"));
			if (p.get("birthday") != null && !p.get("birthday").isEmpty()) {
				user.addProperty("age", age(p.get("birthday")));
				user.addProperty("constellation", constellation(p.get("birthday")));
			}
			user.addProperty("description", p.get("description"));
			user.addProperty("emotionName", p.get("emotion"));
			user.addProperty("jobName", p.get("job"));
			user.addProperty("nativeplace", p.get("nativePlace"));
			user.addProperty("liveArea", p.get("liveArea"));
			user.addProperty("userLabel", p.get("userLabel") == null ? "" : p.get("userLabel"));
			return ok(user);
		}
		case "ouyuAddGunzhu": {
			String a = p.get("userId"), b = p.get("toUserId");
			if (a.equals(b)) {
				return fail("901", "不能关注自己");
			}
			if (callFriends.contains(pair(a, b))) {
				return fail("701", "你们已经是通话好友");
			}
			if (blocked(b, a)) {
				return fail("801", "对方已将你拉黑，无法关注");
			}
			focus.add(a + ">" + b);
			tasksDone.add(a + ":4");
			JsonObject data = new JsonObject();
			data.addProperty("isFriend", focus.contains(b + ">" + a));
			return ok(data);
		}
		case "ouyuDeleteGunzhu": {
			String a = p.get("userId"), b = p.get("toUserId");
			if (callFriends.contains(pair(a, b))) {
				return fail("701", "你们已经是通话好友");
			}
			if (!focus.remove(a + ">" + b)) {
				return fail("1001", "未关注该用户");
			}
			return ok(null);
		}
		case "fanInfo": {
			String me = p.get("userId");
			List<String> ids = new ArrayList<String>();
			for (String f : focus) {
				String[] ab = f.split(">");
				if ("1".equals(p.get("type")) ? ab[0].equals(me) : ab[1].equals(me)) {
					ids.add("1".equals(p.get("type")) ? ab[1] : ab[0]);
				}
			}
			ids.sort(null);
			int pageNo = Integer.parseInt(p.get("pageNo")), pageNum = Integer.parseInt(p.get("pageNum"));
			JsonArray list = new JsonArray();
			for (int i = (pageNo - 1) * pageNum; i < ids.size() && i < pageNo * pageNum; i++) {
				list.add(detail(me, ids.get(i)));
			}
			JsonObject data = new JsonObject();
			data.addProperty("totalPages", (ids.size() + pageNum - 1) / pageNum);
			data.add("users", list);
			return ok(data);
		}
		case "isFriend": {
			JsonObject other = detail(p.get("userId"), p.get("toUserId"));
			JsonObject user2 = new JsonObject();
			user2.add("age", other.get("age"));
			user2.add("sex", other.get("sex"));
			JsonObject data = new JsonObject();
			data.add("friendLevel", other.get("friendlevel"));
			data.add("user2", user2);
			return ok(data);
		}
		case "sendapply": {
			String a = p.get("userId"), b = p.get("toUserId");
			if (blocked(b, a)) {
				return fail("801", "对方已将你拉黑");
			}
			applies.put(a + ">" + b, p.get("topic"));
			tasksDone.add(a + ":5");
			return new String[] { "200", "申请已发送，请等待对方同意", null };
		}
		case "accept": {
			// userId accepts toUserId's call application
			if (applies.remove(p.get("toUserId") + ">" + p.get("userId")) == null) {
				return fail("404", "申请不存在");
			}
			callFriends.add(pair(p.get("userId"), p.get("toUserId")));
			return ok(detail(p.get("userId"), p.get("toUserId")));
		}
		case "deltetauth":
			callFriends.remove(pair(p.get("userId"), p.get("toUserId")));
			return ok(null);
		case "deletefriend":
			focus.remove(p.get("userId") + ">" + p.get("toUserId"));
			focus.remove(p.get("toUserId") + ">" + p.get("userId"));
			return ok(null);
		case "report":
			reports.add(new Gson().toJsonTree(p).getAsJsonObject());
			return ok(null);
		case "userFriendCircle":
			return ok(postList(p.get("userId"), "userId", p.get("toUserId")));
		case "guangChangList":
			return ok(postList(p.get("userId"), "type", p.get("type")));
		case "topicFriendCircle":
			return ok(postList(p.get("userId"), "topicId", p.get("topicId")));
		case "friendCircleDetail":
			return ok(postView(p.get("userId"), posts.get(p.get("friendCircleId"))));
		case "deleteFriendCircle": {
			JsonObject post = posts.get(p.get("friendCircleId"));
			if (!post.get("userId").getAsString().equals(p.get("userId"))) {
				return fail("403", "只能删除自己的朋友圈");
			}
			posts.remove(p.get("friendCircleId"));
			return ok(null);
		}
		case "zan": {
			JsonObject post = posts.get(p.get("friendCircleId"));
			for (JsonElement like : post.getAsJsonArray("likes")) {
				if (like.getAsString().equals(p.get("userId"))) {
					return fail("601", "你已点赞");
				}
			}
			post.getAsJsonArray("likes").add(p.get("userId"));
			return ok(null);
		}
		case "sDLTp": {
			JsonObject post = posts.get(p.get("friendCircleId"));
			if (post.get("userId").getAsString().equals(p.get("userId"))) {
				return fail("602", "不能给自己投票");
			}
			if (post.getAsJsonObject("votes").has(p.get("userId"))) {
				return fail("603", "你已投过票");
			}
			post.getAsJsonObject("votes").addProperty(p.get("userId"), p.get("content"));
			tasksDone.add(p.get("userId") + ":3");
			return ok(null);
		}
		case "commentFriendCircle": {
			JsonObject c = new JsonObject();
			c.addProperty("userId", p.get("userId"));
			c.addProperty("content", p.get("content"));
			c.addProperty("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
			posts.get(p.get("friendCircleId")).getAsJsonArray("comments").add(c);
			tasksDone.add(p.get("userId") + ":2");
			return ok(null);
		}
		case "allLikeInfo": {
			JsonObject post = posts.get(p.get("circleFriendId"));
			JsonObject data = new JsonObject();
			data.add("list", postView("", post).get("fcLikeList"));
			return ok(data);
		}
		case "topicListInfo": {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject t : topics.values()) {
				if (t.get("title").getAsString().contains(p.get("title"))) {
					found.add(t);
				}
			}
			int pageIndex = Integer.parseInt(p.get("pageIndex")), pageSize = Integer.parseInt(p.get("pageSize"));
			JsonArray list = new JsonArray();
			for (int i = (pageIndex - 1) * pageSize; i < found.size() && i < pageIndex * pageSize; i++) {
				list.add(found.get(i));
			}
			JsonObject data = new JsonObject();
			data.addProperty("totalPages", (found.size() + pageSize - 1) / pageSize);
			data.add("topicList", list);
			return ok(data);
		}
		case "ldxLableByPage": {
			JsonObject data = new JsonObject();
			data.add("labelList", new Gson().toJsonTree(ldxLabels));
			return ok(data);
		}
		case "ldxCommingShowByPage":
			return ok(ldxPage(themeList(p), p, "themeList"));
		case "ldxDetail": {
			JsonObject t = ldxThemes.get(p.get("themeId"));
			if (t == null) {
				return fail("404", "主题不存在");
			}
			t.addProperty("lookNum", t.get("lookNum").getAsInt() + 1);
			JsonObject data = new JsonObject();
			JsonObject show = callShows.get(String.valueOf(phoneOf(p.get("userId"))));
			data.addProperty("signContent", show == null ? "" : show.get("headSign").getAsString());
			data.addProperty("imgPath", show == null ? "" : show.get("headPicPath").getAsString());
			data.add("theme", themeFor(p.get("userId"), t));
			return ok(data);
		}
		case "ldxLikeNum": {
			JsonObject t = ldxThemes.get(p.get("themeId"));
			if (ldxLikes.add(p.get("userId") + ":" + p.get("themeId"))) {
				t.addProperty("likeNum", t.get("likeNum").getAsInt() + 1);
			}
			JsonObject data = new JsonObject();
			data.addProperty("likeNum", t.get("likeNum").getAsString());
			return ok(data);
		}
		case "ldxAddLoad":
			ldxDownloads.add(p.get("userId") + ":" + p.get("themeId"));
			return ok(null);
		case "ldxSetUseNew": {
			ldxUses.put(p.get("userId") + ":" + p.get("queryType"), p.get("themeId"));
			ldxDownloads.add(p.get("userId") + ":" + p.get("themeId"));
			if ("1".equals(p.get("queryType"))) {
				JsonObject show = callShowOf(p.get("userId"));
				show.addProperty("videoColorRingId", p.get("themeId"));
				show.addProperty("videoServerPath", ldxThemes.get(p.get("themeId")).get("address").getAsString());
			}
			if ("3".equals(p.get("queryType"))) {
				JsonObject pic = new JsonObject();
				pic.addProperty("isUserCallPic", "1");
				pic.addProperty("url", ldxThemes.get(p.get("themeId")).get("address").getAsString());
				pic.addProperty("userCallPicThemeName", ldxThemes.get(p.get("themeId")).get("themeName").getAsString());
				callPics.put(p.get("userId"), pic);
			}
			return new String[] { "200", "设置成功", null };
		}
		case "ldxSetNoUse": {
			ldxUses.remove(p.get("userId") + ":" + p.get("queryType"), p.get("themeId"));
			if ("1".equals(p.get("queryType"))) {
				JsonObject show = callShowOf(p.get("userId"));
				show.addProperty("videoColorRingId", "");
				show.addProperty("videoServerPath", "");
			}
			if ("3".equals(p.get("queryType")) && callPics.containsKey(p.get("userId"))) {
				callPics.get(p.get("userId")).addProperty("isUserCallPic", "0");
			}
			return new String[] { "200", "已取消", null };
		}
		case "ldxDesignerByPage": {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject user : users.values()) {
				List<JsonObject> works = works(user.get("userId").getAsString(), null);
				if (!works.isEmpty()) {
					JsonObject d = detail(p.get("userId"), user.get("userId").getAsString());
					d.addProperty("worknum", String.valueOf(works.size()));
					JsonArray first = new JsonArray();
					for (int i = 0; i < works.size() && i < 3; i++) {
						first.add(works.get(i));
					}
					d.add("themeList", first);
					list.add(d);
				}
			}
			return ok(ldxPage(list, p, "designerList"));
		}
		case "designerThemeInfo":
			return ok(ldxPage(works(p.get("designerUserId"), p.get("picType")), p, "list"));
		case "myLdxInfo": {
			String uid = p.get("userId");
			List<JsonObject> list = new ArrayList<JsonObject>();
			synchronized (ldxThemes) {
				for (JsonObject t : ldxThemes.values()) {
					String id = t.get("id").getAsString();
					int type = t.get("type").getAsInt();
					boolean video = type == 1 || type == 4;
					boolean wanted = "1".equals(p.get("queryType")) ? video
							: !video && t.get("picType").getAsString().equals(p.get("picType"));
					if (wanted && ldxDownloads.contains(uid + ":" + id)) {
						JsonObject m = new JsonObject();
						m.addProperty("themeId", id);
						m.addProperty("themeName", t.get("themeName").getAsString());
						m.addProperty("themeDesc", t.get("description").getAsString());
						m.addProperty("themeType", type);
						m.addProperty("beforePic", t.get("useBeforePic").getAsString());
						// "0" in use, "1" not
						m.addProperty("isUse", id.equals(ldxUses.get(uid + ":" + p.get("queryType"))) ? "0" : "1");
						m.addProperty("themeUrl", t.get("address").getAsString());
						m.addProperty("isUserCallPic", id.equals(ldxUses.get(uid + ":3")) ? "1" : "0");
						list.add(m);
					}
				}
			}
			JsonObject data = ldxPage(list, p, "themeList");
			data.addProperty("hasPackage", packages.containsKey(uid) ? "1" : "0");
			data.addProperty("leftDay", packages.containsKey(uid) ? packages.get(uid) : "0");
			return ok(data);
		}
		case "deleteMyLdx": {
			String uid = p.get("userId");
			ldxDownloads.remove(uid + ":" + p.get("themeId"));
			for (String q : new String[] { "1", "2", "3" }) {
				ldxUses.remove(uid + ":" + q, p.get("themeId"));
			}
			return ok(null);
		}
		case "multimediaUserSign": {
			JsonObject show = callShows.computeIfAbsent(phone, n -> newCallShow(n));
			show.addProperty("headSign", p.get("sign"));
			return ok(null);
		}
		case "ldxOrder":
		case "mapBgOrder": {
			if (!Billing.isPaid(p.get("trade"))) {
				return fail("601", "订单未支付");
			}
			String id = action.equals("ldxOrder") ? p.get("themeId") : p.get("saraPictureId");
			ldxOrders.add(p.get("userId") + ":" + id);
			if (ldxThemes.containsKey(id)) {
				JsonObject t = ldxThemes.get(id);
				t.addProperty("buyTimes", t.get("buyTimes").getAsInt() + 1);
			}
			return ok(null);
		}
		default:
			return null;
		}
	}

	/** the theme store's fixed paths: a page of themes, one theme, a theme's zip; null for unknown */
	private byte[] theme(String action, Map<String, String> p) throws IOException {
		JsonObject out = new JsonObject();
		JsonArray list = new JsonArray();
		JsonObject theme = themes.get(String.valueOf(p.get("themeId")));
		switch (action) {
		case "getPageTheme": {
			int no = Integer.parseInt(p.get("pageNo")), size = Integer.parseInt(p.get("pageSize"));
			java.util.List<JsonObject> all = new java.util.ArrayList<JsonObject>(themes.values());
			for (int i = (no - 1) * size; i >= 0 && i < Math.min(all.size(), no * size); i++) {
				list.add(all.get(i));
			}
			out.addProperty("totalPages", (all.size() + size - 1) / size);
			break;
		}
		case "themeDetail":
			if (theme == null) {
				return null;
			}
			JsonObject one = theme.deepCopy();
			one.addProperty("alreadyDownload", themeDownloads.contains(p.get("userId") + ":" + p.get("themeId")) ? "1" : "0");
			list.add(one);
			break;
		case "downloadTheme":
			if (theme == null) {
				return null;
			}
			themeDownloads.add(p.get("userId") + ":" + p.get("themeId"));
			theme.addProperty("downloadNum", String.valueOf(theme.get("downloadNum").getAsInt() + 1));
			return themeZip(theme);
		default:
			return null;
		}
		out.addProperty("code", "200");
		out.addProperty("message", "成功");
		out.add("dataList", list);
		return out.toString().getBytes("UTF-8");
	}

	/**
	 * a theme package: <themeId>/abc1.jar holding only an info file (the plug-in class is
	 * standin.theme.SimpleView), placeholder pictures in <themeId>/res/drawable and a placeholder
	 * ringtone <themeId>/ring.mp3
	 */
	private static byte[] themeZip(JsonObject theme) throws IOException {
		String id = theme.get("themeId").getAsString();
		ByteArrayOutputStream info = new ByteArrayOutputStream();
		java.util.zip.ZipOutputStream jar = new java.util.zip.ZipOutputStream(info);
		jar.putNextEntry(new java.util.zip.ZipEntry("info.properties"));
		jar.write(("themeId=" + id + "\ndateCreated=" + theme.get("dateCreated").getAsString() + "\n").getBytes("UTF-8"));
		jar.close();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
		String[] names = { "abc1.jar", "res/drawable/call_bg.png", "res/drawable/call_answer.png", "ring.mp3" };
		byte[][] contents = { info.toByteArray(), png(0x1E88E5), png(0x7AC943), "ID3 placeholder".getBytes("UTF-8") };
		for (int i = 0; i < names.length; i++) {
			zip.putNextEntry(new java.util.zip.ZipEntry(id + "/" + names[i]));
			zip.write(contents[i]);
		}
		zip.close();
		return bytes.toByteArray();
	}

	/** a small one-colour PNG */
	static byte[] png(int rgb) {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(60, 100, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 60; x++) {
			for (int y = 0; y < 100; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}

	/** a show photo as the lists read it, with its counts and whether the asking user likes it */
	private JsonObject photoFor(JsonObject photo, String userId) {
		JsonObject out = photo.deepCopy();
		Set<String> liked = likes.getOrDefault(photo.get("id").getAsString(), Collections.<String>emptySet());
		out.addProperty("houseCount", String.valueOf(liked.size()));
		out.addProperty("commentsCount",
				String.valueOf(comments.getOrDefault(photo.get("id").getAsString(), new ArrayList<JsonObject>()).size()));
		out.addProperty("isLiked", String.valueOf(liked.contains(userId)));
		return out;
	}

	/** page pageNo (from 1) of pageSize items */
	private static JsonArray page(List<JsonObject> list, String pageNo, String pageSize) {
		int size = Integer.parseInt(pageSize);
		JsonArray out = new JsonArray();
		for (int i = (Integer.parseInt(pageNo) - 1) * size; i >= 0 && i < list.size() && out.size() < size; i++) {
			out.add(list.get(i));
		}
		return out;
	}

	private static int pages(int count, String pageSize) {
		return (count + Integer.parseInt(pageSize) - 1) / Integer.parseInt(pageSize);
	}

	/** the posts whose field has the value, newest first, as a user sees them: data.list */
	private JsonObject postList(String viewerId, String field, String value) {
		JsonArray list = new JsonArray();
		for (JsonObject post : posts.values()) {
			if (post.get(field).getAsString().equals(value)) {
				list.add(postView(viewerId, post));
			}
		}
		JsonArray newest = new JsonArray();
		for (int i = list.size() - 1; i >= 0; i--) {
			newest.add(list.get(i));
		}
		JsonObject data = new JsonObject();
		data.add("list", newest);
		return data;
	}

	/** a post as a user sees it, with the field names of the app's FriendCircle */
	private JsonObject postView(String viewerId, JsonObject post) {
		JsonObject author = users.get(phoneOf(post.get("userId").getAsString()));
		JsonObject v = new JsonObject();
		for (String f : new String[] { "id", "userId", "type", "topicId", "description", "content1", "content2", "createDate" }) {
			v.add(f, post.get(f));
		}
		v.addProperty("nickName", author.get("nickName").getAsString());
		v.addProperty("headImge", author.get("headImg").getAsString());
		v.addProperty("sex", author.has("gender") ? author.get("gender").getAsString() : "");
		v.addProperty("age", author.has("age") ? author.get("age").getAsString() : "");
		v.addProperty("constellation", author.has("constellation") ? author.get("constellation").getAsString() : "");
		v.addProperty("voicePrice", author.has("voicePrice") ? author.get("voicePrice").getAsString() : "");
		JsonObject topic = topics.get(post.get("topicId").getAsString());
		v.addProperty("topicTitle", topic == null ? "" : topic.get("title").getAsString());
		JsonObject votes = post.getAsJsonObject("votes");
		int c1 = 0;
		for (Map.Entry<String, JsonElement> e : votes.entrySet()) {
			c1 += e.getValue().getAsString().equals(post.get("content1").getAsString()) ? 1 : 0;
		}
		v.addProperty("chooseC1Num", c1);
		v.addProperty("chooseC2Num", votes.size() - c1);
		v.addProperty("voteNum", votes.size());
		v.addProperty("currentLoginUserIdVoteContent", votes.has(viewerId) ? votes.get(viewerId).getAsString() : "");
		JsonArray photos = new JsonArray();
		for (JsonElement url : post.getAsJsonArray("photos")) {
			JsonObject photo = new JsonObject();
			photo.add("imgUrl", url);
			photo.addProperty("thumbnailUrl", url.getAsString());
			photos.add(photo);
		}
		v.add("fcPhotoList", photos);
		JsonArray likes = new JsonArray();
		boolean liked = false;
		for (JsonElement id : post.getAsJsonArray("likes")) {
			JsonObject like = new JsonObject();
			like.addProperty("id", post.get("id").getAsString() + "-" + id.getAsString());
			like.add("circleFriendId", post.get("id"));
			like.add("likeUserId", id);
			like.addProperty("likeUserId_headImge", users.get(phoneOf(id.getAsString())).get("headImg").getAsString());
			like.add("createDate", post.get("createDate"));
			likes.add(like);
			liked |= id.getAsString().equals(viewerId);
		}
		v.add("fcLikeList", likes);
		v.addProperty("likeNum", likes.size());
		v.addProperty("isDianZan", liked ? "1" : "0");
		JsonArray comments = new JsonArray();
		for (JsonElement e : post.getAsJsonArray("comments")) {
			JsonObject c = e.getAsJsonObject();
			JsonObject commenter = users.get(phoneOf(c.get("userId").getAsString()));
			JsonObject out = new JsonObject();
			out.add("commentUserId", c.get("userId"));
			out.addProperty("commentUserId_headImg", commenter.get("headImg").getAsString());
			out.addProperty("commentUserId_nickname", commenter.get("nickName").getAsString());
			out.add("content", c.get("content"));
			out.add("createDate", c.get("createDate"));
			out.addProperty("replyUserId", "");
			comments.add(out);
		}
		v.add("fcCommentList", comments);
		v.addProperty("commentNum", comments.size());
		return v;
	}

	/** a user's profile as another user sees it, with the relation between them */
	JsonObject detail(String viewerId, String userId) {
		JsonObject u = users.get(phoneOf(userId));
		JsonObject d = new JsonObject();
		d.addProperty("id", userId);
		String[][] names = { { "nickname", "nickName" }, { "age", "age" }, { "sex", "gender" },
				{ "birthday_str", "birthday" }, { "constellation", "constellation" }, { "description", "description" },
				{ "ishowid", "ishowId" }, { "liveArea", "liveArea" }, { "job", "jobName" }, { "emotion", "emotionName" },
				{ "nativePlace", "nativeplace" }, { "phone", "phoneNumber" }, { "headimge", "headImg" },
				{ "client", "clientAccount" }, { "netTelephoneTime", "netTelephoneTime" }, { "voicePrice", "voicePrice" },
				{ "voiceUrl", "voiceSign" }, { "voiceTime", "voiceTime" }, { "backgroundImg", "backgroundImg" },
				{ "userLabel", "userLabel" } };
		for (String[] n : names) {
			d.addProperty(n[0], u.has(n[1]) ? u.get(n[1]).getAsString() : "");
		}
		d.addProperty("passwd", "");
		d.addProperty("imsi", "");
		d.addProperty("clientPwd", "");
		d.addProperty("isFocus", focus.contains(viewerId + ">" + userId) ? "0" : "1");
		d.addProperty("isFans", focus.contains(userId + ">" + viewerId) ? "1" : "0");
		d.addProperty("isBlack", blocked(viewerId, userId) ? "0" : "1");
		d.addProperty("friendlevel", friendLevel(viewerId, userId));
		d.add("picList", new JsonArray());
		JsonArray cfp = new JsonArray();
		for (JsonObject post : posts.values()) {
			if (post.get("userId").getAsString().equals(userId)) {
				for (JsonElement url : post.getAsJsonArray("photos")) {
					JsonObject img = new JsonObject();
					img.add("imgUrl", url);
					cfp.add(img);
				}
			}
		}
		d.add("cfplist", cfp);
		return d;
	}

	/** 0 call friends, 1 following each other, 2 otherwise */
	String friendLevel(String a, String b) {
		if (callFriends.contains(pair(a, b))) {
			return "0";
		}
		return focus.contains(a + ">" + b) && focus.contains(b + ">" + a) ? "1" : "2";
	}

	private static String pair(String a, String b) {
		return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
	}

	private static String age(String birthday) {
		int year = Integer.parseInt(birthday.substring(0, 4));
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - year);
	}

	/** the sign of a birthday yyyy-MM-dd */
	private static String constellation(String birthday) {
		int month = Integer.parseInt(birthday.substring(5, 7)), day = Integer.parseInt(birthday.substring(8, 10));
		String[] names = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
		int[] starts = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
		return names[day < starts[month - 1] ? month - 1 : month];
	}

	/** server-rendered pages: each relation of the user calls the page's bridge with its profile */
	private String page(String name, Map<String, String> p) {
		StringBuilder html = new StringBuilder("<html><body><ul>");
		if (name.equals("relationTab.jsp")) {
			String me = p.get("userid");
			for (JsonObject u : users.values()) {
				String id = u.get("userId").getAsString();
				if (!id.equals(me) && (callFriends.contains(pair(me, id)) || focus.contains(me + ">" + id))) {
					String json = detail(me, id).toString().replace("&", "&amp;").replace("\"", "&quot;");
					html.append("<li data-user=\"").append(json)
							.append("\" onclick=\"myweb.goXiuFriendDetail(this.dataset.user,'0')\">")
							.append(u.get("nickName").getAsString()).append("</li>");
				}
			}
		}
		return html.append("</ul></body></html>").toString();
	}

	/** whether user a blocked user b */
	boolean blocked(String a, String b) {
		return blocks.getOrDefault(a, Collections.<String>emptySet()).contains(b);
	}

	/** the themes a list query asks for (queryType 0 recommended, 1 newest, 2 hottest, 3 a label's, 4 a label's sets) */
	private List<JsonObject> themeList(Map<String, String> p) {
		String uid = p.get("userId");
		List<JsonObject> list = new ArrayList<JsonObject>();
		if ("4".equals(p.get("queryType"))) {
			synchronized (mapSets) {
				for (JsonObject set : mapSets.values()) {
					if (set.get("labelId").getAsString().equals(p.get("topLabelId"))) {
						JsonObject s = set.deepCopy();
						s.addProperty("realprice", s.get("isdiscount").getAsString().equals("1")
								? s.get("discount").getAsString() : s.get("price").getAsString());
						s.addProperty("isOrder", ldxOrders.contains(uid + ":" + s.get("id").getAsString()) ? "1" : "0");
						s.addProperty("isDownload", ldxDownloads.contains(uid + ":" + s.get("id").getAsString()) ? "1" : "0");
						list.add(s);
					}
				}
			}
			return list;
		}
		synchronized (ldxThemes) {
			for (JsonObject t : ldxThemes.values()) {
				if (!t.has("setId") && (!"3".equals(p.get("queryType"))
						|| t.get("labelId").getAsString().equals(p.get("topLabelId")))) {
					list.add(themeFor(uid, t));
				}
			}
		}
		if ("0".equals(p.get("queryType"))) {
			list.sort((a, b) -> b.get("likeNum").getAsInt() - a.get("likeNum").getAsInt());
		} else if ("1".equals(p.get("queryType"))) {
			Collections.reverse(list);
		} else if ("2".equals(p.get("queryType"))) {
			list.sort((a, b) -> b.get("lookNum").getAsInt() - a.get("lookNum").getAsInt());
		}
		return list;
	}

	/** one page of a list, pageNo from 1, with totalPages */
	private static JsonObject ldxPage(List<JsonObject> list, Map<String, String> p, String key) {
		int size = Integer.parseInt(p.get("pageSize"));
		int from = (Integer.parseInt(p.get("pageNo")) - 1) * size;
		JsonArray items = new JsonArray();
		for (int i = Math.max(from, 0); i < list.size() && i < from + size; i++) {
			items.add(list.get(i));
		}
		JsonObject data = new JsonObject();
		data.addProperty("totalPages", (list.size() + size - 1) / size);
		data.add(key, items);
		return data;
	}

	/** a theme as one user sees it: bought, downloaded or in use, liked, set as call show */
	private JsonObject themeFor(String uid, JsonObject t) {
		JsonObject v = t.deepCopy();
		String id = t.get("id").getAsString();
		boolean inUse = id.equals(ldxUses.get(uid + ":1")) || id.equals(ldxUses.get(uid + ":2"));
		v.addProperty("orderStatus", ldxOrders.contains(uid + ":" + id) ? "1" : "0");
		v.addProperty("isDownload", inUse ? "2" : ldxDownloads.contains(uid + ":" + id) ? "1" : "0");
		v.addProperty("isCurrentTheme", inUse ? "1" : "0");
		v.addProperty("isZan", ldxLikes.contains(uid + ":" + id) ? "1" : "0");
		v.addProperty("isCai", "0");
		v.addProperty("isUserCallPic", id.equals(ldxUses.get(uid + ":3")) ? "1" : "0");
		return v;
	}

	/** a designer's works, picType "2" also taking those without one */
	private List<JsonObject> works(String designerId, String picType) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		synchronized (ldxThemes) {
			for (JsonObject t : ldxThemes.values()) {
				String pt = t.get("picType").getAsString();
				if (t.get("userId").getAsString().equals(designerId) && (picType == null || pt.equals(picType)
						|| ("2".equals(picType) && pt.isEmpty()))) {
					list.add(t);
				}
			}
		}
		return list;
	}

	/** the call show of a user's own number, made when first needed */
	private JsonObject callShowOf(String userId) {
		return callShows.computeIfAbsent(phoneOf(userId), n -> newCallShow(n));
	}

	private static JsonObject newCallShow(String number) {
		JsonObject show = new JsonObject();
		show.addProperty("number", number);
		show.addProperty("headPicPath", "");
		show.addProperty("headSign", "");
		show.addProperty("videoColorRingId", "");
		show.addProperty("videoServerPath", "");
		return show;
	}

	/** the phone of a user id, or null */
	String phoneOf(String userId) {
		for (Map.Entry<String, JsonObject> e : users.entrySet()) {
			if (e.getValue().get("userId").getAsString().equals(userId)) {
				return e.getKey();
			}
		}
		return null;
	}

	/** the reply of a third-party sign-in: the flag, with the user's fields when signed in */
	private static JsonObject flag(String flag, JsonObject user) {
		JsonObject data = user == null ? new JsonObject() : user.deepCopy();
		data.addProperty("flag", flag);
		return data;
	}

	private JsonObject issueCode(String phone) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(phone, code);
		return new JsonObject();
	}

	private JsonObject newUser(String phone, String nickname, String headImg) {
		JsonObject user = new JsonObject();
		user.addProperty("userId", String.valueOf(10000 + users.size()));
		user.addProperty("phoneNumber", phone);
		user.addProperty("nickName", nickname == null || nickname.isEmpty() ? phone : nickname);
		user.addProperty("headImg", headImg == null ? "" : headImg);
		user.addProperty("ishowId", String.valueOf(800000 + users.size()));
		user.addProperty("appKey", UUID.randomUUID().toString().replace("-", ""));
		DesEncrypt des = new DesEncrypt();
		des.setKey("YOUR_KEY");
		user.addProperty("appSecret", des.encrypt(UUID.randomUUID().toString()));
		user.addProperty("leftTime", "0");
		user.addProperty("registerTime", String.valueOf(System.currentTimeMillis()));
		newClient(user);
		// the user's own profile: not on anyone's blacklist as seen by the user
		user.addProperty("isBlack", "1");
		return user;
	}

	/** a new account on the VoIP cloud for a user */
	private void newClient(JsonObject user) {
		user.addProperty("clientAccount", "c" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
		user.addProperty("clientPwd", UUID.randomUUID().toString().replace("-", "").substring(0, 8));
	}

	private Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		String text = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			body.write(buf, 0, n);
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String b = type != null && type.startsWith("multipart/") ? multipart(type, body.toByteArray(), map) : body.toString("UTF-8");
		text = text.isEmpty() ? b : b.isEmpty() ? text : text + "&" + b;
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return map;
	}

	/**
	 * reads a multipart body into map: a text part as its value, a file part stored under /ishowMH/files/
	 * with the stored names as its value (comma-joined when several parts share a name)
	 */
	private String multipart(String type, byte[] body, Map<String, String> map) throws IOException {
		String text = new String(body, "ISO-8859-1");
		String boundary = type.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
		for (String part : text.split(Pattern.quote("--" + boundary))) {
			int split = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (split < 0 || name < 0 || name > split) {
				continue;
			}
			String key = part.substring(name + 6, part.indexOf('"', name + 6));
			byte[] value = part.substring(split + 4, part.length() - 2).getBytes("ISO-8859-1");
			String stored = new String(value, "UTF-8");
			if (part.substring(0, split).contains("filename=")) {
				stored = UUID.randomUUID().toString().replace("-", "") + ".jpg";
				files.put(stored, value);
			}
			map.merge(key, stored, (a, c) -> a + "," + c);
		}
		return "";
	}

	// ---- the account centre: versions, daily tasks, the coin wallet, packs, feedback, voices ----

	/** published app versions: versionCode, fileName, fileURL of the newest */
	private volatile JsonObject version;
	/**
	 * "userId:taskType" of each daily task a user has done, marked by the request that is the task:
	 * 1 a post (a show photo or a voice on a topic), 2 a comment, 3 a vote, 4 a follow, 5 a call
	 * application, 6 a paid top-up, 8 a call-back; 7 (a share) the app never tells the server of
	 */
	final Set<String> tasksDone = ConcurrentHashMap.newKeySet();
	/** packs on sale by id: id, type (showb, time, month), name, price, amount */
	final Map<String, JsonObject> packs = Collections.synchronizedMap(new LinkedHashMap<String, JsonObject>());
	/** coin records by user id, oldest first: title, showb, time */
	final Map<String, List<JsonObject>> showbDetails = new ConcurrentHashMap<String, List<JsonObject>>();
	/** withdrawal requests waiting for review: userId, alipayAccount, realName, price, txShowb */
	final List<JsonObject> withdrawals = new CopyOnWriteArrayList<JsonObject>();
	/** feedback by user id, oldest first */
	final Map<String, List<JsonObject>> feedbacks = new ConcurrentHashMap<String, List<JsonObject>>();
	/** voice replies by topic id, oldest first: userId, url, voiceLength */
	final Map<String, List<JsonObject>> topicVoices = new ConcurrentHashMap<String, List<JsonObject>>();
	/** users who bought a monthly pack */
	final Set<String> monthly = ConcurrentHashMap.newKeySet();

	/** admin side: publishes a new app version with its package */
	public void putVersion(int versionCode, String fileName, byte[] apk) {
		JsonObject v = new JsonObject();
		v.addProperty("versionCode", versionCode);
		v.addProperty("fileName", fileName);
		v.addProperty("fileURL", putFile(fileName, apk));
		version = v;
	}

	/** admin side: puts a pack on sale (amount: coins, minutes, or days) */
	public void putPack(String type, String id, String name, String price, int amount) {
		JsonObject pack = new JsonObject();
		pack.addProperty("id", id);
		pack.addProperty("type", type);
		pack.addProperty("name", name);
		pack.addProperty("price", price);
		pack.addProperty("amount", amount);
		packs.put(id, pack);
	}

	/** admin side: a user's coin balance */
	public void putShowb(String phone, int showb) {
		users.get(phone).addProperty("leftshowb", String.valueOf(showb));
	}

	/** admin side: replies to a user's feedback */
	public void replyFeedback(String userId, String reply) {
		for (JsonObject f : feedbacks.getOrDefault(userId, new ArrayList<JsonObject>())) {
			f.addProperty("admin_reply", reply);
			f.addProperty("status", "1");
		}
	}

	public List<JsonObject> withdrawals() {
		return withdrawals;
	}

	public List<JsonObject> topicVoices(String topicId) {
		return topicVoices.getOrDefault(topicId, new ArrayList<JsonObject>());
	}

	public JsonObject user(String phone) {
		return users.get(phone);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static int number(JsonObject o, String field) {
		return o.has(field) && !o.get(field).getAsString().isEmpty() ? Integer.parseInt(o.get(field).getAsString()) : 0;
	}

	private void showbRecord(String userId, String title, int showb) {
		JsonObject r = new JsonObject();
		r.addProperty("title", title);
		r.addProperty("showb", (showb > 0 ? "+" : "") + showb);
		r.addProperty("time", now());
		showbDetails.computeIfAbsent(userId, u -> new CopyOnWriteArrayList<JsonObject>()).add(r);
	}

	/** the account centre's actions; null for others */
	private String[] account(String action, Map<String, String> p) {
		String userId = p.get("userId");
		JsonObject user = userId == null ? null : users.get(String.valueOf(phoneOf(userId)));
		switch (action) {
		case "checkVersion":
			if (version == null || version.get("versionCode").getAsInt() <= Integer.parseInt(p.get("version"))) {
				return fail("401", "当前已是最新版本");
			}
			return ok(version);
		case "dailyTask": {
			JsonArray list = new JsonArray();
			for (int type = 1; type <= 8; type++) {
				JsonObject task = new JsonObject();
				task.addProperty("taskType", String.valueOf(type));
				task.addProperty("result", tasksDone.contains(userId + ":" + type) ? "1" : "0");
				list.add(task);
			}
			return ok(list);
		}
		case "packs": {
			JsonArray list = new JsonArray();
			synchronized (packs) {
				for (JsonObject pack : packs.values()) {
					if (pack.get("type").getAsString().equals(p.get("type"))) {
						list.add(pack);
					}
				}
			}
			JsonObject data = new JsonObject();
			data.add("list", list);
			return ok(data);
		}
		case "buyPack": {
			JsonObject pack = packs.get(String.valueOf(p.get("packId")));
			if (pack == null) {
				return fail("404", "套餐不存在");
			}
			if (!Billing.isPaid(p.get("trade"))) {
				return fail("402", "支付未完成");
			}
			int amount = pack.get("amount").getAsInt();
			switch (pack.get("type").getAsString()) {
			case "showb":
				user.addProperty("leftshowb", String.valueOf(number(user, "leftshowb") + amount));
				showbRecord(userId, "充值", amount);
				tasksDone.add(userId + ":6");
				break;
			case "time":
				user.addProperty("leftTime", String.valueOf(number(user, "leftTime") + amount * 60));
				break;
			default:
				monthly.add(userId);
			}
			return ok(user);
		}
		case "showbDetail": {
			List<JsonObject> list = new ArrayList<JsonObject>(showbDetails.getOrDefault(userId, new ArrayList<JsonObject>()));
			Collections.reverse(list);
			JsonObject data = new JsonObject();
			data.add("list", new Gson().toJsonTree(list));
			return ok(data);
		}
		case "withdrawalShowb": {
			if (p.get("code") == null || !p.get("code").equals(codes.get(user.get("phoneNumber").getAsString()))) {
				return fail("403", "验证码错误");
			}
			int showb = Integer.parseInt(p.get("txShowb"));
			if (showb > number(user, "leftshowb")) {
				return fail("405", "秀币余额不足");
			}
			codes.remove(user.get("phoneNumber").getAsString());
			user.addProperty("leftshowb", String.valueOf(number(user, "leftshowb") - showb));
			JsonObject w = new JsonObject();
			for (String key : new String[] { "userId", "alipayAccount", "realName", "price", "txShowb" }) {
				w.addProperty(key, p.get(key));
			}
			withdrawals.add(w);
			showbRecord(userId, "提现", -showb);
			return ok(null);
		}
		case "addFeedback": {
			JsonObject f = new JsonObject();
			f.addProperty("id", UUID.randomUUID().toString());
			f.addProperty("accountId", userId);
			f.addProperty("phone", user.get("phoneNumber").getAsString());
			f.addProperty("feedback", p.get("feedback"));
			f.addProperty("createTime_str", now());
			f.addProperty("admin_reply", "");
			f.addProperty("status", "0");
			feedbacks.computeIfAbsent(userId, u -> new CopyOnWriteArrayList<JsonObject>()).add(f);
			return ok(null);
		}
		case "feedbackRecord": {
			List<JsonObject> list = new ArrayList<JsonObject>(feedbacks.getOrDefault(userId, new ArrayList<JsonObject>()));
			Collections.reverse(list);
			JsonObject data = new JsonObject();
			data.add("feedlist", new Gson().toJsonTree(list));
			return ok(data);
		}
		case "userInfoByAccount": {
			// the personal centre's field names
			JsonObject data = new JsonObject();
			String[][] names = { { "userId", "userId" }, { "age", "age" }, { "backgroundPhath", "backgroundImg" },
					{ "birthday_str", "birthday" }, { "constellation", "constellation" }, { "description", "description" },
					{ "emotion", "emotionName" }, { "ishowId", "ishowId" }, { "job", "jobName" }, { "liveArea", "liveArea" },
					{ "nativePlace", "nativeplace" }, { "nickname", "nickName" }, { "phone", "phoneNumber" },
					{ "sex", "gender" }, { "headimge", "headImg" }, { "voicePrice", "voicePrice" },
					{ "voiceDesc", "voiceSign" }, { "voiceTime", "voiceTime" }, { "netTelephoneTime", "netTelephoneTime" },
					{ "userLabel", "userLabel" }, { "leftShowb", "leftshowb" }, { "leftTime", "leftTime" } };
			for (String[] n : names) {
				data.addProperty(n[0], user.has(n[1]) && !user.get(n[1]).isJsonNull() ? user.get(n[1]).getAsString() : "");
			}
			data.add("list", new JsonArray());
			data.add("cfplist", new JsonArray());
			return ok(data);
		}
		case "uploadVoiceSign": {
			String url = url() + "/ishowMH/files/" + p.get("file");
			user.addProperty("voiceSign", url);
			user.addProperty("voiceTime", p.get("voiceTime"));
			JsonObject data = new JsonObject();
			data.addProperty("url", url);
			return ok(data);
		}
		case "deleteVoice":
			user.addProperty("voiceSign", "");
			user.addProperty("voiceTime", "");
			return ok(null);
		case "uploadVoiceTopic": {
			JsonObject voice = new JsonObject();
			voice.addProperty("userId", userId);
			voice.addProperty("nickname", user.get("nickName").getAsString());
			voice.addProperty("url", url() + "/ishowMH/files/" + p.get("file"));
			voice.addProperty("voiceLength", p.get("voiceLength"));
			topicVoices.computeIfAbsent(p.get("topicId"), t -> new CopyOnWriteArrayList<JsonObject>()).add(voice);
			tasksDone.add(userId + ":1");
			return ok(voice);
		}
		case "uploadNoSet": {
			if (!"user".equals(p.get("type"))) {
				return null;
			}
			// a head picture: it becomes the user's head image
			String url = url() + "/ishowMH/files/" + p.get("file");
			user.addProperty("headImg", url);
			JsonObject data = new JsonObject();
			data.addProperty("url", url);
			return ok(data);
		}
		default:
			return null;
		}
	}
}
