// Stand-in for the company API (api.php): answers from stubs/server/resources/stubserver/company.json
// and keeps bookings, questions and answers in memory; not the real service.
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the company's api.php servers (www1.service.example, api.example, www1.shopapi.example,
 * api.company-wiki.example, www1.vallavex.com): one company read from stubserver/company.json.
 * Each call is picked by its m and a parameters and answered in the code/msg/status/value form the
 * app's parsers read. Bookings, questions, answers and article views are kept in memory.
 */
class CompanyApi {

    private static final int CODE_OK = 1;
    private static final int CODE_ERROR = 1001000;
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final JSONObject data;
    private final String baikeId;
    private final List<JSONObject> bookings = new ArrayList<JSONObject>();
    private final List<JSONObject> questions = new ArrayList<JSONObject>();
    private final Map<Integer, Long> views = new HashMap<Integer, Long>();
    private int nextBookingId = 1;
    private int nextQuestionId;
    private int nextAnswerId;

    CompanyApi(JSONObject data) throws JSONException {
        this.data = data;
        this.baikeId = data.getString("baikeid");
        JSONArray seed = data.getJSONArray("questions");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject q = new JSONObject(seed.getJSONObject(i).toString());
            questions.add(q);
            nextQuestionId = Math.max(nextQuestionId, q.getInt("id") + 1);
            JSONArray answers = q.getJSONArray("answers");
            for (int j = 0; j < answers.length(); j++) {
                nextAnswerId = Math.max(nextAnswerId, answers.getJSONObject(j).getInt("answer_id") + 1);
            }
        }
    }

    /** Answers one api.php call; p holds the query and form parameters together. */
    synchronized String handle(Map<String, String> p) throws JSONException {
        String call = p.get("m") + "/" + p.get("a");
        boolean ours = baikeId.equals(p.containsKey("baikeid") ? p.get("baikeid") : p.get("baike_id"));
        switch (call) {
        case "category/list": return ok(ours ? categories() : new JSONArray());
        case "article/list": return ok(ours ? articleList(p) : obj("count", 0, "articlelist", new JSONArray()));
        case "article/view": return ours ? article(num(p, "article_id", 0)) : none("文章不存在");
        case "app_promotion/get_image": return ok(ours ? offers(p) : new JSONArray());
        case "app_promotion/get_msg": return ok(ours ? messages() : new JSONArray());
        case "app_reserve/get_reserve_type": return ok(ours ? copy("reserve_types", "id", "type") : new JSONArray());
        case "app_reserve/get_reserve_tips": return ok(ours ? copy("reserve_tips", "id", "category", "desc") : new JSONArray());
        case "app_reserve/save": return ours ? saveBooking(p) : error("企业不存在");
        case "baike/get_reserve_history": return ok(ours ? bookingHistory(p) : new JSONArray());
        case "baike/get_shop_city_list": return ok(ours ? shopCities() : new JSONArray());
        case "baike/get_shop_list": return ok(ours ? shopList(p) : new JSONArray());
        case "baike/get_shop_info": return ours ? shopInfo(p.get("shop_id")) : none("店铺不存在");
        case "app_car/get_car_factor": return ours ? ok(data.getJSONObject("car_factor")) : none("无数据");
        case "app_car/get_plate_rule": return ours ? plateRule(p.get("city")) : none("无数据");
        case "ask/question_list": return ok(ours ? questionList(p) : obj("count", 0, "list", new JSONArray()));
        case "ask/question_add": return ours ? addQuestion(p) : error("企业不存在");
        case "ask/qa_info": return questionInfo(findQuestion(p.get("questionid")), p.get("sid"));
        case "ask/answered_list": return answerList(findQuestion(p.get("questionid")), p);
        case "ask/answering": return addAnswer(findQuestion(p.get("questionid")), p);
        case "business/intro": return ours ? ok(pick(data.getJSONObject("company"),
                "name", "about", "address", "logo", "phone", "docidcn", "location")) : none("企业不存在");
        default: return error("未知接口: " + call);
        }
    }

    // ---- articles ----

    private JSONArray categories() throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : list("categories")) {
            out.put(pick(c, "id", "parent_id", "category_name", "status").put("baike_id", Integer.parseInt(baikeId)));
        }
        return out;
    }

    /** Articles of a category (a top category takes in its children's), newest first, start/limit. */
    private JSONObject articleList(Map<String, String> p) throws JSONException {
        int cat = num(p, "category_id", 0);
        List<Integer> cats = new ArrayList<Integer>();
        for (JSONObject c : list("categories")) {
            if (cat == 0 || c.getInt("id") == cat || c.getInt("parent_id") == cat) cats.add(c.getInt("id"));
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject a : list("articles")) {
            if (cats.contains(a.getInt("category_id"))) found.add(a);
        }
        found.sort(Comparator.comparing((JSONObject a) -> a.optString("last_update_date")).reversed());
        int start = Math.max(0, num(p, "start", 0));
        int limit = Math.max(0, num(p, "limit", 10));
        JSONArray page = new JSONArray();
        for (int i = start; i < Math.min(found.size(), start + limit); i++) {
            page.put(articleJson(found.get(i), false));
        }
        return obj("count", found.size(), "articlelist", page);
    }

    private String article(int id) throws JSONException {
        for (JSONObject a : list("articles")) {
            if (a.getInt("id") == id) {
                views.put(id, viewsOf(a) + 1);
                return ok(articleJson(a, true));
            }
        }
        return none("文章不存在");
    }

    private JSONObject articleJson(JSONObject a, boolean withContent) throws JSONException {
        JSONObject o = pick(a, "id", "category_id", "title", "summary", "image_url", "last_update_date");
        o.put("views", viewsOf(a));
        if (withContent) o.put("content", a.getString("content"));
        return o;
    }

    private long viewsOf(JSONObject a) throws JSONException {
        Long v = views.get(a.getInt("id"));
        return v != null ? v : a.getLong("views");
    }

    // ---- offers and messages ----

    /** Latest offers (not yet ended) or, with isexpired=1, past ones; newest first, by page. */
    private JSONArray offers(Map<String, String> p) throws JSONException {
        boolean past = "1".equals(p.get("isexpired"));
        String today = LocalDate.now(ZONE).toString();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject o : list("offers")) {
            if (past == (o.getString("end_date").compareTo(today) < 0)) found.add(o);
        }
        found.sort(Comparator.comparing((JSONObject o) -> o.optString("publish_time")).reversed());
        JSONArray out = new JSONArray();
        for (JSONObject o : page(found, p)) {
            // the app reads an offer's publish_time as epoch seconds (SpecialOffersAdapter)
            long time = LocalDateTime.parse(o.getString("publish_time"), TIME).atZone(ZONE).toEpochSecond();
            out.put(pick(o, "id", "type", "articleid", "url", "title", "content", "views", "image_url")
                    .put("publish_time", String.valueOf(time)));
        }
        return out;
    }

    private JSONArray messages() throws JSONException {
        JSONArray out = new JSONArray();
        String packageName = data.getJSONObject("app").getString("packagename");
        for (JSONObject m : list("messages")) {
            out.put(pick(m, "id", "title").put("packagename", packageName));
        }
        return out;
    }

    // ---- shops ----

    private JSONArray shopCities() throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : list("cities")) {
            JSONArray shops = new JSONArray();
            for (JSONObject s : list("shops")) {
                if (s.getString("cityid").equals(c.getString("cityid"))) {
                    shops.put(obj("shopid", s.getString("id"), "shopname", s.getString("name"),
                            "latitude", s.getDouble("latitude"), "longitude", s.getDouble("longitude")));
                }
            }
            if (shops.length() > 0) out.put(pick(c, "cityid", "cityname").put("cityshop", shops));
        }
        return out;
    }

    /** Shops of the city named by city_name or city_id; every shop when neither is given. */
    private JSONArray shopList(Map<String, String> p) throws JSONException {
        String name = p.get("city_name");
        String id = p.containsKey("city_id") ? p.get("city_id") : p.get("cityid");
        JSONArray out = new JSONArray();
        for (JSONObject s : list("shops")) {
            String city = cityName(s.getString("cityid"));
            boolean all = isEmpty(name) && isEmpty(id);
            if (all || city.equals(name) || s.getString("cityid").equals(id)) {
                out.put(pick(s, "id", "name", "address", "telephone").put("cityname", city)
                        .put("latitude", String.valueOf(s.getDouble("latitude")))
                        .put("longitude", String.valueOf(s.getDouble("longitude"))));
            }
        }
        return out;
    }

    private String shopInfo(String id) throws JSONException {
        JSONObject s = findShop(id);
        if (s == null) return none("店铺不存在");
        return ok(pick(s, "id", "name", "address", "telephone", "openinghours", "transit", "characteristic",
                "latitude", "longitude").put("cityname", cityName(s.getString("cityid"))));
    }

    private JSONObject findShop(String id) throws JSONException {
        for (JSONObject s : list("shops")) {
            if (s.getString("id").equals(id)) return s;
        }
        return null;
    }

    private String cityName(String cityId) throws JSONException {
        for (JSONObject c : list("cities")) {
            if (c.getString("cityid").equals(cityId)) return c.getString("cityname");
        }
        return "";
    }

    // ---- bookings ----

    /** app_reserve save, with the parameters BookData.buildParams sends. */
    private String saveBooking(Map<String, String> p) throws JSONException {
        if (isEmpty(p.get("name")) || isEmpty(p.get("telephone"))) return error("请填写姓名和电话");
        if (isEmpty(p.get("time"))) return error("请选择预约时间");
        String type = null;
        for (JSONObject t : list("reserve_types")) {
            if (t.getString("id").equals(p.get("id"))) type = t.getString("type");
        }
        if (type == null) return error("请选择预约类型");
        JSONObject company = data.getJSONObject("company");
        String shopName = company.getString("name");
        String address = company.getString("address");
        String shopId = p.get("shopid");
        if (!isEmpty(shopId)) {
            JSONObject shop = findShop(shopId);
            if (shop == null) return error("门店不存在");
            shopName = shop.getString("name");
            address = shop.getString("address");
        }
        JSONObject b = obj("id", String.valueOf(nextBookingId++), "shopid", isEmpty(shopId) ? "" : shopId,
                "name", shopName, "address", address, "status", "待确认", "type", type,
                "remarks", str(p.get("remark")), "time", p.get("time"),
                "userid", str(p.get("userid")), "uuid", str(p.get("uuid")));
        bookings.add(b);
        return reply(CODE_OK, "预约成功", 1, obj("id", b.getString("id")));
    }

    /** The bookings of one user (by userid, or by uuid when not signed in), newest first, by page. */
    private JSONArray bookingHistory(Map<String, String> p) throws JSONException {
        String user = str(p.get("userid"));
        String uuid = str(p.get("uuid"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = bookings.size() - 1; i >= 0; i--) {
            JSONObject b = bookings.get(i);
            if (!user.isEmpty() ? user.equals(b.getString("userid")) : !uuid.isEmpty() && uuid.equals(b.getString("uuid"))) {
                found.add(b);
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject b : page(found, p)) {
            out.put(pick(b, "id", "shopid", "name", "address", "status", "type", "remarks", "time"));
        }
        return out;
    }

    // ---- car ----

    /** Tail numbers barred today and tomorrow in a city with plate rules (citytype 1); 0 elsewhere. */
    private String plateRule(String city) throws JSONException {
        JSONArray days = data.getJSONObject("plate_rules").optJSONArray(str(city));
        if (days == null) return ok(obj("citytype", 0, "today", "", "tomorrow", ""));
        int today = LocalDate.now(ZONE).getDayOfWeek().getValue() % 7;
        return ok(obj("citytype", 1, "today", days.getString(today), "tomorrow", days.getString((today + 1) % 7)));
    }

    // ---- questions and answers ----

    private JSONObject questionList(Map<String, String> p) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>(questions);
        found.sort(Comparator.comparingInt((JSONObject q) -> q.optInt("id")).reversed());
        JSONArray out = new JSONArray();
        for (JSONObject q : page(found, p)) {
            out.put(pick(q, "id", "question", "usernick", "question_time", "referer", "sid", "tags")
                    .put("reply_total", q.getJSONArray("answers").length())
                    .put("isedit", isEdit(q, p.get("sid"))));
        }
        return obj("count", questions.size(), "list", out);
    }

    private String addQuestion(Map<String, String> p) throws JSONException {
        if (isEmpty(p.get("question"))) return error("请输入问题内容");
        JSONObject q = obj("id", nextQuestionId++, "question", p.get("question"), "usernick", nick(p),
                "question_time", now(), "tags", str(p.get("tags")), "referer", "android", "sid", str(p.get("sid")),
                "answers", new JSONArray());
        questions.add(q);
        return reply(CODE_OK, "提问成功", 1, obj("id", q.getInt("id")));
    }

    private JSONObject findQuestion(String id) throws JSONException {
        for (JSONObject q : questions) {
            if (String.valueOf(q.getInt("id")).equals(id)) return q;
        }
        return null;
    }

    /** One question with all its answers (qa_info). */
    private String questionInfo(JSONObject q, String sid) throws JSONException {
        if (q == null) return none("问题不存在");
        JSONArray answers = q.getJSONArray("answers");
        int accepted = 0;
        for (int i = 0; i < answers.length(); i++) {
            if (answers.getJSONObject(i).getInt("accept_state") == 1) accepted++;
        }
        return ok(pick(q, "question", "question_time", "referer", "sid", "tags")
                .put("question_usernick", q.getString("usernick")).put("accept_total", accepted)
                .put("reply_total", answers.length()).put("isedit", isEdit(q, sid))
                .put("answerlist", answersOf(list(answers), sid)));
    }

    private String answerList(JSONObject q, Map<String, String> p) throws JSONException {
        if (q == null) return ok(obj("count", 0, "answerlist", new JSONArray()));
        List<JSONObject> answers = list(q.getJSONArray("answers"));
        return ok(obj("count", answers.size(), "answerlist", answersOf(page(answers, p), p.get("sid"))));
    }

    private static JSONArray answersOf(List<JSONObject> answers, String sid) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject a : answers) {
            out.put(pick(a, "answer_id", "answer", "answer_nick", "answer_time", "accept_state", "vote_total",
                    "comment_total", "referer", "sid").put("isedit", isEdit(a, sid)));
        }
        return out;
    }

    /** "1" when the question or answer was written from this sid. */
    private static String isEdit(JSONObject o, String sid) throws JSONException {
        return o.getString("sid").equals(sid) ? "1" : "0";
    }

    private String addAnswer(JSONObject q, Map<String, String> p) throws JSONException {
        if (q == null) return error("问题不存在");
        if (isEmpty(p.get("content"))) return error("请输入回答内容");
        JSONObject a = obj("answer_id", nextAnswerId++, "answer", p.get("content"), "answer_nick", nick(p),
                "answer_time", now(), "accept_state", 0, "vote_total", 0, "comment_total", 0,
                "referer", "android", "sid", str(p.get("sid")));
        q.getJSONArray("answers").put(a);
        return reply(CODE_OK, "回答成功", 1, obj("answer_id", a.getInt("answer_id")));
    }

    private static String nick(Map<String, String> p) {
        return isEmpty(p.get("userid")) ? "网友" : "用户" + p.get("userid");
    }

    // ---- replies and helpers ----

    static String ok(Object value) throws JSONException {
        return reply(CODE_OK, "", 1, value);
    }

    /** Nothing to give (e.g. another company's id): status 0 under a success code. */
    static String none(String msg) throws JSONException {
        return reply(CODE_OK, msg, 0, null);
    }

    /** The code AbstractRequest.read turns into an ErrorMsg carrying msg. */
    static String error(String msg) throws JSONException {
        return reply(CODE_ERROR, msg, 0, null);
    }

    private static String reply(int code, String msg, int status, Object value) throws JSONException {
        JSONObject o = obj("code", code, "msg", msg, "status", status);
        if (value != null) o.put("value", value);
        return o.toString();
    }

    static JSONObject obj(Object... keysAndValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            if (from.has(k)) o.put(k, from.get(k));
        }
        return o;
    }

    private JSONArray copy(String name, String... keys) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject o : list(name)) out.put(pick(o, keys));
        return out;
    }

    private List<JSONObject> list(String name) throws JSONException {
        return list(data.getJSONArray(name));
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    /** The slice for page (from 1) of count items. */
    private static List<JSONObject> page(List<JSONObject> all, Map<String, String> p) {
        int count = Math.max(1, num(p, "count", 10));
        int from = (Math.max(1, num(p, "page", 1)) - 1) * count;
        return from >= all.size() ? new ArrayList<JSONObject>() : all.subList(from, Math.min(all.size(), from + count));
    }

    static int num(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static String now() {
        return LocalDateTime.now(ZONE).format(TIME);
    }
}
