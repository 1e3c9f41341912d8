// Stand-in for the app's server "ishowMH": a small in-memory HTTP server on a loopback port.
// It keeps what the app sends (users, verification codes, ads, call shows) and answers each path
// the app calls from that store, in the reply shape the app reads:
// {"code":"200","message":"...","data":...}. Tests and the start run it in-process.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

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
	/** ads by type, as the admin side stored them */
	final Map<String, JsonArray> ads = new ConcurrentHashMap<String, JsonArray>();
	/** click counts by ad id */
	final Map<String, Integer> adClicks = new ConcurrentHashMap<String, Integer>();
	/** call shows by phone number */
	final Map<String, JsonObject> callShows = new ConcurrentHashMap<String, JsonObject>();
	/** files served under /ishowMH/files/ */
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** call-show labels (栏目), as the admin side published them */
	final List<JsonObject> labels = new CopyOnWriteArrayList<JsonObject>();
	/** call-show themes by id, in the order they were published */
	final Map<String, JsonObject> themes = Collections.synchronizedMap(new LinkedHashMap<String, JsonObject>());
	/** wallpaper sets (套图) by id, in the order they were published */
	final Map<String, JsonObject> mapSets = Collections.synchronizedMap(new LinkedHashMap<String, JsonObject>());
	/** "userId:themeId" the user liked, downloaded, bought (themes and sets) */
	final Set<String> likes = ConcurrentHashMap.newKeySet();
	final Set<String> downloads = ConcurrentHashMap.newKeySet();
	final Set<String> orders = ConcurrentHashMap.newKeySet();
	/** the theme a user uses, by "userId:queryType" (1 video ring, 2 call background, 3 call show) */
	final Map<String, String> uses = new ConcurrentHashMap<String, String>();
	/** "userId:toUserId" follows */
	final Set<String> follows = ConcurrentHashMap.newKeySet();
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

	/** admin side: publishes an ad of a type (0 start-up, 3 dial pad) */
	public void putAd(String type, String id, String picUrl, String linkUrl) {
		JsonObject ad = new JsonObject();
		ad.addProperty("id", id);
		ad.addProperty("pic_url", picUrl);
		ad.addProperty("link_url", linkUrl);
		ad.addProperty("type", type);
		ad.addProperty("name", "ad " + id);
		ads.computeIfAbsent(type, t -> new JsonArray()).add(ad);
	}

	/** admin side: withdraws all ads of a type */
	public void clearAds(String type) {
		ads.remove(type);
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
		labels.add(label);
	}

	/**
	 * admin side: publishes a theme (type 1 video, 2 picture, 3 and 4 designer works; picType 1 full
	 * screen, 2 half screen) and returns it, so that its other fields can be set
	 */
	public JsonObject putTheme(String id, String name, String labelId, int type, String picType, String price,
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
		t.addProperty("hit_Shelve_time_str", String.valueOf(themes.size()));
		t.addProperty("lookNum", 0);
		t.addProperty("likeNum", 0);
		t.addProperty("unLikeNum", 0);
		t.addProperty("buyTimes", 0);
		themes.put(id, t);
		return t;
	}

	/** admin side: a designer's work: the theme comes from that registered user */
	public JsonObject putWork(String designerPhone, String id, String name, String picType, String price,
			String address) {
		JsonObject user = users.get(designerPhone);
		JsonObject t = putTheme(id, name, "", 3, picType, price, address);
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
			putTheme(pid, name + (i + 1), "", 2, "1", price, pictureUrls[i]).addProperty("setId", id);
			set.addProperty(keys[i] + "PictureId", pid);
			set.addProperty(keys[i] + "Url", pictureUrls[i]);
		}
		mapSets.put(id, set);
	}

	/** admin side: a user's monthly package with days left */
	public void putPackage(String phone, String leftDay) {
		packages.put(users.get(phone).get("userId").getAsString(), leftDay);
	}

	/** admin side: a user's profile fields, as named in the profile reply (sex, age, birthday_str, ...) */
	public void putProfile(String phone, String field, String value) {
		users.get(phone).addProperty(field, value);
	}

	/** the theme a user uses for a query type (1 video ring, 2 call background, 3 call show), or null */
	public String used(String userId, String queryType) {
		return uses.get(userId + ":" + queryType);
	}

	public boolean ordered(String userId, String id) {
		return orders.contains(userId + ":" + id);
	}

	public boolean downloaded(String userId, String id) {
		return downloads.contains(userId + ":" + id);
	}

	public boolean follows(String userId, String toUserId) {
		return follows.contains(userId + ":" + toUserId);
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
		case "contactColorRing": {
			JsonArray list = new JsonArray();
			for (String number : p.get("numbers").split(",")) {
				if (callShows.containsKey(number)) {
					list.add(callShows.get(number));
				}
			}
			return ok(list);
		}
		case "ldxLableByPage": {
			JsonObject data = new JsonObject();
			data.add("labelList", new Gson().toJsonTree(labels));
			return ok(data);
		}
		case "ldxCommingShowByPage":
			return ok(page(themeList(p), p, "themeList"));
		case "ldxDetail": {
			JsonObject t = themes.get(p.get("themeId"));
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
			JsonObject t = themes.get(p.get("themeId"));
			if (likes.add(p.get("userId") + ":" + p.get("themeId"))) {
				t.addProperty("likeNum", t.get("likeNum").getAsInt() + 1);
			}
			JsonObject data = new JsonObject();
			data.addProperty("likeNum", t.get("likeNum").getAsString());
			return ok(data);
		}
		case "ldxAddLoad":
			downloads.add(p.get("userId") + ":" + p.get("themeId"));
			return ok(null);
		case "ldxSetUseNew": {
			uses.put(p.get("userId") + ":" + p.get("queryType"), p.get("themeId"));
			downloads.add(p.get("userId") + ":" + p.get("themeId"));
			if ("1".equals(p.get("queryType"))) {
				JsonObject show = callShowOf(p.get("userId"));
				show.addProperty("videoColorRingId", p.get("themeId"));
				show.addProperty("videoServerPath", themes.get(p.get("themeId")).get("address").getAsString());
			}
			return new String[] { "200", "设置成功", null };
		}
		case "ldxSetNoUse": {
			uses.remove(p.get("userId") + ":" + p.get("queryType"), p.get("themeId"));
			if ("1".equals(p.get("queryType"))) {
				JsonObject show = callShowOf(p.get("userId"));
				show.addProperty("videoColorRingId", "");
				show.addProperty("videoServerPath", "");
			}
			return new String[] { "200", "已取消", null };
		}
		case "toUserDetail": {
			String phoneOfTo = phoneOf(p.get("toUserId"));
			if (phoneOfTo == null) {
				return fail("404", "用户不存在");
			}
			JsonObject data = new JsonObject();
			data.add("userDetail", profile(p.get("userId"), users.get(phoneOfTo)));
			return ok(data);
		}
		case "ouyuAddGunzhu":
			if (!follows.add(p.get("userId") + ":" + p.get("toUserId"))) {
				return fail("801", "已关注");
			}
			return ok(null);
		case "ldxDesignerByPage": {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject user : users.values()) {
				List<JsonObject> works = works(user.get("userId").getAsString(), null);
				if (!works.isEmpty()) {
					JsonObject d = profile(p.get("userId"), user);
					d.addProperty("worknum", String.valueOf(works.size()));
					JsonArray first = new JsonArray();
					for (int i = 0; i < works.size() && i < 3; i++) {
						first.add(works.get(i));
					}
					d.add("themeList", first);
					list.add(d);
				}
			}
			return ok(page(list, p, "designerList"));
		}
		case "designerThemeInfo":
			return ok(page(works(p.get("designerUserId"), p.get("picType")), p, "list"));
		case "myLdxInfo": {
			String uid = p.get("userId");
			List<JsonObject> list = new ArrayList<JsonObject>();
			synchronized (themes) {
				for (JsonObject t : themes.values()) {
					String id = t.get("id").getAsString();
					int type = t.get("type").getAsInt();
					boolean video = type == 1 || type == 4;
					boolean wanted = "1".equals(p.get("queryType")) ? video
							: !video && t.get("picType").getAsString().equals(p.get("picType"));
					if (wanted && downloads.contains(uid + ":" + id)) {
						JsonObject m = new JsonObject();
						m.addProperty("themeId", id);
						m.addProperty("themeName", t.get("themeName").getAsString());
						m.addProperty("themeDesc", t.get("description").getAsString());
						m.addProperty("themeType", type);
						m.addProperty("beforePic", t.get("useBeforePic").getAsString());
						// "0" in use, "1" not
						m.addProperty("isUse", id.equals(uses.get(uid + ":" + p.get("queryType"))) ? "0" : "1");
						m.addProperty("themeUrl", t.get("address").getAsString());
						m.addProperty("isUserCallPic", id.equals(uses.get(uid + ":3")) ? "1" : "0");
						list.add(m);
					}
				}
			}
			JsonObject data = page(list, p, "themeList");
			data.addProperty("hasPackage", packages.containsKey(uid) ? "1" : "0");
			data.addProperty("leftDay", packages.containsKey(uid) ? packages.get(uid) : "0");
			return ok(data);
		}
		case "deleteMyLdx": {
			String uid = p.get("userId");
			downloads.remove(uid + ":" + p.get("themeId"));
			for (String q : new String[] { "1", "2", "3" }) {
				uses.remove(uid + ":" + q, p.get("themeId"));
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
			orders.add(p.get("userId") + ":" + id);
			if (themes.containsKey(id)) {
				JsonObject t = themes.get(id);
				t.addProperty("buyTimes", t.get("buyTimes").getAsInt() + 1);
			}
			return ok(null);
		}
		default:
			return null;
		}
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
						s.addProperty("isOrder", orders.contains(uid + ":" + s.get("id").getAsString()) ? "1" : "0");
						s.addProperty("isDownload", downloads.contains(uid + ":" + s.get("id").getAsString()) ? "1" : "0");
						list.add(s);
					}
				}
			}
			return list;
		}
		synchronized (themes) {
			for (JsonObject t : themes.values()) {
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
	private static JsonObject page(List<JsonObject> list, Map<String, String> p, String key) {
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
		boolean inUse = id.equals(uses.get(uid + ":1")) || id.equals(uses.get(uid + ":2"));
		v.addProperty("orderStatus", orders.contains(uid + ":" + id) ? "1" : "0");
		v.addProperty("isDownload", inUse ? "2" : downloads.contains(uid + ":" + id) ? "1" : "0");
		v.addProperty("isCurrentTheme", inUse ? "1" : "0");
		v.addProperty("isZan", likes.contains(uid + ":" + id) ? "1" : "0");
		v.addProperty("isCai", "0");
		v.addProperty("isUserCallPic", id.equals(uses.get(uid + ":3")) ? "1" : "0");
		return v;
	}

	/** a designer's works, picType "2" also taking those without one */
	private List<JsonObject> works(String designerId, String picType) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		synchronized (themes) {
			for (JsonObject t : themes.values()) {
				String pt = t.get("picType").getAsString();
				if (t.get("userId").getAsString().equals(designerId) && (picType == null || pt.equals(picType)
						|| ("2".equals(picType) && pt.isEmpty()))) {
					list.add(t);
				}
			}
		}
		return list;
	}

	/** a user's profile as the profile and designer screens read it, seen by the user viewerId */
	private JsonObject profile(String viewerId, JsonObject user) {
		JsonObject d = new JsonObject();
		String id = user.get("userId").getAsString();
		d.addProperty("id", id);
		d.addProperty("nickname", user.get("nickName").getAsString());
		d.addProperty("headimge", user.get("headImg").getAsString());
		d.addProperty("phone", user.get("phoneNumber").getAsString());
		d.addProperty("ishowid", user.get("ishowId").getAsString());
		for (String f : new String[] { "age", "sex", "birthday_str", "constellation", "description", "liveArea",
				"job", "emotion", "nativePlace", "passwd", "imsi", "client", "clientPwd", "netTelephoneTime",
				"voicePrice", "voiceUrl", "voiceTime", "backgroundImg", "userLabel", "lookNumbers" }) {
			d.addProperty(f, user.has(f) ? user.get(f).getAsString() : "");
		}
		// isBlack "1" not blacklisted; isFocus "0" followed, "1" not
		d.addProperty("isBlack", "1");
		d.addProperty("isFocus", follows.contains(viewerId + ":" + id) ? "0" : "1");
		d.addProperty("isFans", follows.contains(id + ":" + viewerId) ? "0" : "1");
		d.addProperty("friendlevel", "2");
		d.add("picList", new JsonArray());
		d.add("cfplist", new JsonArray());
		return d;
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
		return user;
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		String text = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			body.write(buf, 0, n);
		}
		String b = body.toString("UTF-8");
		text = text.isEmpty() ? b : b.isEmpty() ? text : text + "&" + b;
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return map;
	}
}
