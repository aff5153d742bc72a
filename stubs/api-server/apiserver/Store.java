/*
 * Part of the stand-in for the app's backend API server (see ApiServer). The Store answers one
 * call: paths that change or read what the app sent (users, profile, topics and replies, marks and
 * likes, cart and orders, addresses, check-ins, messages, selections, backups, suggestions) are
 * answered here from memory; every other path gets its sample reply from data.json ("path?field=
 * value" first, then "path"). Orders always stay unpaid: no call here completes a payment.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

class Store {
    /** The SMS code user/phoneCode "sends"; its reply says it, as there is no phone here. */
    static final String PHONE_CODE = "1234";
    /** A course play code that course/playCode accepts. */
    static final String PLAY_CODE = "KY2025";
    /** The points a check-in earns (the rules article: 每日签到得5积分). */
    static final int SIGN_POINTS = 5;
    /** The key the app's scanner reads web-login codes with (CustomCaptureActivity: AES, hex). */
    static final String QRCODE_KEY = "YOUR_QRCODE_KEY";
    /** Rows of one page of a list when the call sends no page_size. */
    static final int PAGE_SIZE = 10;
    /** The searches: their "keyword" keeps the sample rows whose name or title holds it. */
    private static final Set<String> SEARCHES = new HashSet<>(Arrays.asList("course/search", "college/search", "subject/search",
            "material/search", "board/search", "course/video", "gbuying/list", "dict/searchWord"));

    private final JsonObject replies;
    private final JsonObject refs;
    private final Map<String, JsonObject> usersByPhone = new HashMap<>();
    private final Map<String, JsonObject> usersById = new HashMap<>();
    private final Map<String, JsonObject> usersByToken = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> phoneCodes = new HashMap<>();
    /** Web-login tokens qrcode/create issued: "" until used, then the id of the user qrcode/login signed in. */
    private final Map<String, String> webLogins = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    /** Forum topics; each keeps its replies in "_replies" and its likers in "_likers". */
    private final JsonArray topics = new JsonArray();
    private final Map<String, JsonArray> newsReplies = new HashMap<>();
    private final Map<String, Map<String, Integer>> videoLikes = new HashMap<>();
    /** Check-ins of all users: {sign_id, user_id, date, sign_time, ...}. */
    private final JsonArray signs = new JsonArray();
    private final Set<String> signLikes = new HashSet<>();
    private final JsonArray suggestions = new JsonArray();
    private final JsonArray surveyAnswers = new JsonArray();

    /** What one signed-in user has sent. */
    static class Account {
        final JsonObject user;
        final Set<String> marks = new HashSet<>();
        final Set<String> skipped = new HashSet<>();
        final JsonArray cart = new JsonArray();
        final JsonArray orders = new JsonArray();
        final JsonArray addresses = new JsonArray();
        /** What the user earned or spent in points: {value, content, edit_time}, oldest first. */
        final JsonArray scores = new JsonArray();
        final JsonArray tickets = new JsonArray();
        final JsonArray renews = new JsonArray();
        final JsonArray videoRecords = new JsonArray();
        final JsonArray learnOrders = new JsonArray();
        final Map<String, JsonArray> selections = new HashMap<>();
        final Map<String, JsonObject> judges = new HashMap<>();
        final Set<String> cancelled = new HashSet<>();
        final Set<String> playCodes = new HashSet<>();
        /** The goods ids the user owns (a play code's course, a ¥0 order's lines). */
        final Set<String> owned = new LinkedHashSet<>();
        JsonElement questionBackup = new JsonArray();
        JsonElement dictBackup = new JsonArray();
        String dictBackupTime = "";
        JsonArray studySet;
        int remind = 1;

        Account(JsonObject user) {
            this.user = user;
        }

        String id() {
            return user.get("user_id").getAsString();
        }
    }

    Store(JsonObject data) {
        refs = data.has("refs") ? data.getAsJsonObject("refs") : new JsonObject();
        replies = resolve(data.getAsJsonObject("replies")).getAsJsonObject();
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject().deepCopy();
            usersByPhone.put(u.get("phone").getAsString(), u);
            usersById.put(u.get("user_id").getAsString(), u);
        }
        for (JsonElement t : data.getAsJsonArray("topics")) {
            JsonObject topic = resolve(t).getAsJsonObject();
            if (!topic.has("_replies")) topic.add("_replies", new JsonArray());
            topic.add("_likers", new JsonArray());
            topics.add(topic);
        }
        JsonObject news = data.getAsJsonObject("news_replies");
        for (Map.Entry<String, JsonElement> e : news.entrySet()) {
            newsReplies.put(e.getKey(), resolve(e.getValue()).getAsJsonArray());
        }
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject seed = u.getAsJsonObject();
            Account a = account(usersById.get(seed.get("user_id").getAsString()));
            if (seed.has("_addresses")) a.addresses.addAll(seed.getAsJsonArray("_addresses").deepCopy());
            usersById.get(a.id()).remove("_addresses");
            if (seed.has("_scores")) a.scores.addAll(seed.getAsJsonArray("_scores").deepCopy());
            usersById.get(a.id()).remove("_scores");
            a.user.addProperty("score", points(a));
        }
    }

    /**
     * data.json shorthand, resolved at any depth: a string "@name" is a copy of refs[name]; an
     * object with "@": "name" is a copy of refs[name] with the object's other fields over it.
     */
    private JsonElement resolve(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("@") && refs.has(s.substring(1))) return resolve(refs.get(s.substring(1)));
            return e;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) out.add(resolve(item));
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject in = e.getAsJsonObject();
            JsonObject out = in.has("@") ? resolve(refs.get(in.get("@").getAsString())).getAsJsonObject() : new JsonObject();
            for (Map.Entry<String, JsonElement> entry : in.entrySet()) {
                if (!entry.getKey().equals("@")) out.add(entry.getKey(), resolve(entry.getValue()));
            }
            return out;
        }
        return e.deepCopy();
    }

    synchronized byte[] file(String name) {
        return files.get(name);
    }

    private Account account(JsonObject user) {
        if (user == null) return null;
        String id = user.get("user_id").getAsString();
        Account a = accounts.get(id);
        if (a == null) {
            a = new Account(user);
            accounts.put(id, a);
        }
        return a;
    }

    synchronized JsonObject answer(ApiServer.Request r, String server) {
        Account a = account(usersByToken.get(r.get("token")));
        JsonObject reply = handle(r, a, server);
        if (reply == null) {
            JsonObject payload = sample(r);
            if (payload == null) return known(r.path) ? error(1, "内容不存在或已下架") : null;
            reply = ok("");
            for (Map.Entry<String, JsonElement> e : payload.entrySet()) reply.add(e.getKey(), e.getValue());
        }
        if (SEARCHES.contains(r.path)) keep(reply, r.get("keyword"));
        if (!r.path.equals("dict/download")) page(r, reply); // a word repo downloads whole, as one file
        return reply;
    }

    /** A search's rows: those whose name or title holds the keyword (all of them for none). */
    private static void keep(JsonObject reply, String keyword) {
        String word = keyword.trim().toLowerCase();
        if (word.isEmpty() || !reply.has("list") || !reply.get("list").isJsonArray()) return;
        JsonArray rows = new JsonArray();
        for (JsonElement e : reply.getAsJsonArray("list")) {
            if (e.isJsonObject() && (str(e.getAsJsonObject(), "name") + "\n" + str(e.getAsJsonObject(), "title")).toLowerCase().contains(word)) rows.add(e);
        }
        reply.add("list", rows);
    }

    /**
     * The page of a list the call asks for: page or page_num (from 1; page_size rows, PAGE_SIZE if
     * not sent), or the rows after the row last_id. has_more tells whether rows follow, and a reply
     * that counts pages (the course catalog) gets its total_page and total_count. A list that fits
     * one page, asked for without paging fields, is left as it is (manage screens read has_more).
     */
    private static void page(ApiServer.Request r, JsonObject reply) {
        if (!reply.has("list") || !reply.get("list").isJsonArray()) return;
        JsonArray all = reply.getAsJsonArray("list");
        int size = toInt(r.get("page_size")) > 0 ? toInt(r.get("page_size")) : PAGE_SIZE;
        if (reply.has("total_page")) {
            reply.addProperty("total_page", (all.size() + size - 1) / size);
            reply.addProperty("total_count", all.size());
        }
        int from = (Math.max(1, Math.max(toInt(r.get("page")), toInt(r.get("page_num")))) - 1) * size;
        if (!r.get("last_id").isEmpty()) {
            from = all.size();
            for (int i = 0; i < all.size(); i++) if (all.get(i).isJsonObject() && r.get("last_id").equals(str(all.get(i).getAsJsonObject(), "uid"))) from = i + 1;
        }
        if (from == 0 && all.size() <= size) return;
        JsonArray rows = new JsonArray();
        for (int i = from; i < all.size() && i < from + size; i++) rows.add(all.get(i));
        reply.add("list", rows);
        reply.addProperty("has_more", from + size < all.size());
    }

    /** Whether data.json has replies for this path (for some field values). */
    private boolean known(String path) {
        for (String key : replies.keySet()) if (key.startsWith(path + "?")) return true;
        return false;
    }

    /** The sample reply of a path: "path?field=value" first (for the fields the call sends), then "path". */
    private JsonObject sample(ApiServer.Request r) {
        return sample(r.path, r.fields);
    }

    private JsonObject sample(String path, Map<String, String> fields) {
        for (Map.Entry<String, String> field : fields.entrySet()) {
            JsonElement e = replies.get(path + "?" + field.getKey() + "=" + field.getValue());
            if (e != null) return e.getAsJsonObject().deepCopy();
        }
        JsonElement e = replies.get(path);
        return e == null ? null : e.getAsJsonObject().deepCopy();
    }

    private JsonObject sample(String pathWithQuery) {
        int q = pathWithQuery.indexOf('?');
        Map<String, String> fields = new LinkedHashMap<>();
        if (q >= 0) ApiServer.Request.parseForm(pathWithQuery.substring(q + 1), fields);
        return sample(q < 0 ? pathWithQuery : pathWithQuery.substring(0, q), fields);
    }

    /** Paths answered from what was sent; null = a sample reply. */
    private JsonObject handle(ApiServer.Request r, Account a, String server) {
        switch (r.path) {
            // --- account
            case "user/login": return login(r);
            case "user/register": return register(r, a);
            case "user/phoneCode": return phoneCode(r);
            case "user/checkCode": return PHONE_CODE.equals(r.get("code")) && PHONE_CODE.equals(phoneCodes.get(r.get("phone"))) ? ok("验证成功") : error(1, "验证码错误");
            case "file/upload": return upload(r, server);
            case "config/config": return config(r, a);
            case "user/activity": return activity(a);
            case "user/setting": return a == null ? needLogin() : setting(r, a);
            case "user/setPassword": return a == null ? needLogin() : setPassword(r, a);
            case "user/info": return userInfo(a);
            case "user/changeAvatar": return a == null ? needLogin() : changeAvatar(r, a, server);
            case "user/userInfo": return otherUser(r);
            case "user/ticket": return a == null ? needLogin() : tickets(r, a);
            case "user/ticketAdd": return a == null ? needLogin() : ticketAdd(r, a);
            case "user/checkinInfo": return a == null ? needLogin() : checkinInfo(a);
            case "user/bindingWx": return error(1, "暂不支持绑定微信");
            case "qrcode/create": return qrcodeCreate(server);
            case "qrcode/scan": return qrcodeScan(r);
            case "qrcode/login": return a == null ? needLogin() : qrcodeLogin(r, a);
            case "score/list": return a == null ? needLogin() : scoreList(a);
            case "suggest/post": return suggest(r, a);
            // --- selections that make the tabs
            case "board/tabs": return boardTabs(r, a);
            case "board/select": return select(r, a, "board" + toInt(r.get("type")), "board/select?type=" + toInt(r.get("type")), "boards");
            case "subject/tabs": return subjectTabs(a);
            case "subject/select": return select(r, a, "subject", "subject/select", "option");
            case "material/manage": return select(r, a, "material" + r.get("subject_id"), "material/manage?subject_id=" + r.get("subject_id"), "materials");
            case "material/list": return materialList(r, a);
            case "material/setAttention": return a == null ? needLogin() : toggle(a.marks, "attention:" + r.get("material_id"), true, "已加入学习", "");
            case "school/select": return select(r, a, "school", "school/select", "schools");
            // --- forum
            case "topic/list": return topicList(r, a);
            case "topic/view": return topicView(r, a);
            case "topic/post": return a == null ? needLogin() : topicPost(r, a);
            case "topic/reply": return a == null ? needLogin() : topicReply(r, a);
            case "topic/deleteTopic": return a == null ? needLogin() : deleteTopic(r, a);
            case "topic/deleteReply": return a == null ? needLogin() : deleteReply(r, a);
            case "topic/likeTopic": return a == null ? needLogin() : likeTopic(r, a);
            case "topic/likeReply": return a == null ? needLogin() : likeReply(r, a);
            case "topic/mark": return a == null ? needLogin() : markTopic(r, a);
            case "topic/move": return a == null ? needLogin() : moveTopic(r, a);
            case "topic/occupy": return a == null ? needLogin() : occupy(r, a);
            // --- news
            case "news/list": return newsList(r, a);
            case "news/view": return newsView(r, a);
            case "news/mark": return a == null ? needLogin() : toggle(a.marks, "news:" + r.get("news_id"), bool(r.get("value")), "收藏成功", "已取消收藏");
            case "news/replyList": return newsReplyList(r, a);
            case "news/reply": return a == null ? needLogin() : newsReply(r, a);
            case "news/likeReply": return a == null ? needLogin() : newsLikeReply(r, a);
            case "news/deleteReply": return a == null ? needLogin() : newsDeleteReply(r, a);
            // --- questions and marks
            case "question/list": return questionList(r, a);
            case "question/mark": return a == null ? needLogin() : toggle(a.marks, "question:" + r.get("question_id"), bool(r.get("value")), "收藏成功", "已取消收藏");
            case "question/markMat": return a == null ? needLogin() : markedMaterials(a);
            case "question/markSec": return a == null ? needLogin() : markedSections(r, a);
            case "question/marked": return a == null ? needLogin() : markedQuestions(r, a);
            case "question/backup": return a == null ? needLogin() : backup(r, a, true);
            case "question/restore": return a == null ? needLogin() : restore(a, true);
            case "question/answer": return questionAnswer(r);
            case "HS_Mark/item": return a == null ? needLogin() : toggle(a.marks, "exercise:" + r.get("mark_id"), bool(r.get("value")), "收藏成功", "已取消收藏");
            // --- videos
            case "video/view": return videoView(r, a);
            case "course/view": return courseView(r, a);
            case "video/like": return a == null ? needLogin() : videoLike(r, a);
            case "video/jump": return a == null ? needLogin() : videoJump(r, a);
            case "video/record": return a == null ? needLogin() : videoRecord(r, a);
            case "course/video": return courseVideos(r, a);
            case "gbuying/view": return groupBuy(r);
            // --- cart and orders (never paid)
            case "cart/add": return a == null ? needLogin() : cartAdd(r, a);
            case "cart/list": return a == null ? needLogin() : cartList(a);
            case "cart/edit": return a == null ? needLogin() : cartEdit(r, a);
            case "cart/delete": return a == null ? needLogin() : cartDelete(r, a);
            case "orders/charge": return a == null ? needLogin() : charge(r, a);
            case "orders/create": return a == null ? needLogin() : createOrder(r, a);
            case "orders/query": return a == null ? needLogin() : queryOrder(r, a);
            case "orders/list": return a == null ? needLogin() : orderList(a);
            case "orders/view": return a == null ? needLogin() : orderView(r, a);
            case "orders/delete": return a == null ? needLogin() : orderDelete(r, a);
            case "course/playCode": return a == null ? needLogin() : playCode(r, a);
            case "course/mycourse": return a == null ? needLogin() : myCourses(a, "course/mycourse");
            // a course got with a play code also shows in the goods tab ReceiveCourseActivity opens
            case "course/mygoods": return a == null ? needLogin() : myCourses(a, "course/mygoods");
            // --- addresses (address/* and user/address* are the same list)
            case "address/list": return a == null ? needLogin() : addressList(a, "address/list");
            case "user/addressList": return a == null ? needLogin() : addressList(a, "user/addressList");
            case "address/setDefault": return a == null ? needLogin() : addressDefault(a, r.get("address_id"));
            case "address/delete": return a == null ? needLogin() : addressDelete(a, r.get("address_id"));
            case "address/add": return a == null ? needLogin() : addressAdd(r, a);
            case "user/addressSet": return a == null ? needLogin() : addressSet(r, a);
            case "address/collect": return addressForm(r, a);
            // --- check-ins
            case "daily/sign": return a == null ? needLogin() : dailySign(a);
            case "daily/view": return dailyView(r, a);
            case "daily/signlist": return signList(a);
            case "daily/likesign": return a == null ? needLogin() : findBy(signs, "sign_id", r.get("sign_id")) == null ? error(1, "打卡记录不存在")
                    : toggle(signLikes, a.id() + ":" + r.get("sign_id"), bool(r.get("value")), "点赞成功", "已取消点赞");
            // --- messages
            case "message/list": return a == null ? needLogin() : messageList(r, a);
            case "message/view": return a == null ? needLogin() : messageView(r, a);
            case "message/post": return a == null ? needLogin() : messagePost(r, a);
            // --- words
            case "dict/backup": return a == null ? needLogin() : backup(r, a, false);
            case "dict/restore": return a == null ? needLogin() : restore(a, false);
            case "dict/view": return dictView(r, a);
            case "dict/wordDetail": return wordDetail(r);
            // --- study centre, one-on-one, renewals, surveys
            case "study/set": return a == null ? needLogin() : studySet(a);
            case "study/setPost": return a == null ? needLogin() : studySetPost(r, a);
            case "learn/order": return a == null ? needLogin() : learnOrder(r, a);
            case "learn/detail": return a == null ? needLogin() : learnDetail(r, a);
            case "learn/cancel": return a == null ? needLogin() : learnCancel(r, a);
            case "learn/judgedetail": return a == null ? needLogin() : judgeDetail(r, a);
            case "learn/judge": return a == null ? needLogin() : judge(r, a);
            case "course/renewAct": return a == null ? needLogin() : renewAct(r, a);
            case "course/renew": return a == null ? needLogin() : renewView(r, a);
            case "course/service": return courseService(r);
            case "exam/submit": return a == null ? needLogin() : examSubmit(r, a);
            case "exam/upload": return a == null ? null : examSheet(r, a, server, false);
            case "exam/result": return a == null ? null : examSheet(r, a, server, true);
            case "survey_post.php": return surveyPost(r, a);
            case "survey_view.php": return surveyView(r, a);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ account

    private JsonObject login(ApiServer.Request r) {
        JsonObject user = usersByPhone.get(r.get("phone").isEmpty() ? r.get("username") : r.get("phone"));
        if (user == null || r.get("password").isEmpty() || !user.get("password").getAsString().equals(r.get("password"))) {
            return error(1, "账号或密码错误");
        }
        return signedIn(user, "登录成功");
    }

    private JsonObject phoneCode(ApiServer.Request r) {
        String phone = r.get("phone");
        if (!phone.matches("1\\d{10}")) return error(1, "请输入正确的手机号");
        int type = toInt(r.get("type"));
        if (type == 0 && usersByPhone.containsKey(phone)) return error(1, "该手机号已注册");
        if ((type == 1 || type == 4) && !usersByPhone.containsKey(phone)) return error(1, "该手机号未注册");
        if (type == 3 && usersByPhone.containsKey(phone)) return error(1, "该手机号已绑定其他账号");
        phoneCodes.put(phone, PHONE_CODE);
        return ok((bool(r.get("voice")) ? "语音验证码" : "验证码") + "已发送（测试服务器的验证码为" + PHONE_CODE + "）");
    }

    /** type 0 register, 1 change password, 2 sign in by SMS code (no password), 3 change the bound phone. */
    private JsonObject register(ApiServer.Request r, Account a) {
        String phone = r.get("phone");
        int type = toInt(r.get("type"));
        if (phone.isEmpty()) return error(1, "请填写手机号");
        if (type != 2 && type != 3 && r.get("password").isEmpty()) return error(1, "请填写手机号和密码");
        if (!PHONE_CODE.equals(phoneCodes.get(phone)) || !PHONE_CODE.equals(r.get("code"))) return error(1, "验证码错误");
        JsonObject user = usersByPhone.get(phone);
        if (type == 0) {
            if (user != null) return error(1, "该手机号已注册");
            phoneCodes.remove(phone);
            return signedIn(newUser(phone, r.get("password"), r.get("nick_name")), "注册成功");
        }
        if (type == 2) {
            // a new phone gets a new account without a nick name (the app then asks for one)
            phoneCodes.remove(phone);
            return signedIn(user != null ? user : newUser(phone, "", ""), "登录成功");
        }
        if (type == 3) {
            if (a == null) return needLogin();
            if (user != null) return error(1, "该手机号已绑定其他账号");
            usersByPhone.remove(a.user.get("phone").getAsString());
            a.user.addProperty("phone", phone);
            a.user.addProperty("user_tel", phone);
            usersByPhone.put(phone, a.user);
            phoneCodes.remove(phone);
            return userReply(a.user, "手机号已更换");
        }
        if (user == null) return error(1, "该手机号未注册");
        user.addProperty("password", r.get("password"));
        phoneCodes.remove(phone);
        return signedIn(user, "密码修改成功");
    }

    private JsonObject newUser(String phone, String password, String nickName) {
        JsonObject user = obj("user_id", String.valueOf(ids.incrementAndGet()), "phone", phone, "user_tel", phone,
                "password", password, "nick_name", nickName, "avatar", "", "score", 0);
        usersByPhone.put(phone, user);
        usersById.put(str(user, "user_id"), user);
        return user;
    }

    /** A web login page's code: a token in the form the app's scanner reads, and the text its QR code shows. */
    private JsonObject qrcodeCreate(String server) {
        String token;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(QRCODE_KEY.getBytes(StandardCharsets.UTF_8), 16), "AES"));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(("web" + ids.incrementAndGet()).getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            token = hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        webLogins.put(token, "");
        JsonObject reply = ok("");
        reply.addProperty("token", token);
        reply.addProperty("qrcode", server + "/web/login#" + token);
        return reply;
    }

    /** A scanned web-login code: the web_login route for a token issued and not used yet. */
    private JsonObject qrcodeScan(ApiServer.Request r) {
        if (!"".equals(webLogins.get(r.get("qrcode")))) return error(1, "二维码已失效，请刷新后重试");
        JsonObject reply = ok("");
        reply.addProperty("action", "web_login");
        // "qrcode", not "token": every call of the app carries the user's token
        reply.addProperty("action_url", "qrcode/login?qrcode=" + r.get("qrcode"));
        return reply;
    }

    private JsonObject qrcodeLogin(ApiServer.Request r, Account a) {
        String used = webLogins.get(r.get("qrcode"));
        if (used == null) return error(1, "二维码已失效，请刷新后重试");
        if (!used.isEmpty()) return error(1, "该二维码已使用，请刷新后重试");
        webLogins.put(r.get("qrcode"), a.id());
        return ok("已在网页端登录");
    }

    private JsonObject signedIn(JsonObject user, String msg) {
        String token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, user);
        account(user);
        JsonObject reply = userReply(user, msg);
        reply.addProperty("token", token);
        return reply;
    }

    /** ok(msg) plus the user's fields (no password), as HSApplication.saveUserInfo reads them. */
    private static JsonObject userReply(JsonObject user, String msg) {
        JsonObject reply = ok(msg);
        for (Map.Entry<String, JsonElement> e : user.entrySet()) {
            if (!e.getKey().equals("password")) reply.add(e.getKey(), e.getValue().deepCopy());
        }
        return reply;
    }

    private JsonObject upload(ApiServer.Request r, String server) {
        byte[] file = r.files.get("file");
        if (file == null) return error(1, "没有文件");
        String name = "f" + ids.incrementAndGet();
        files.put(name, file);
        JsonObject reply = ok("上传成功");
        reply.addProperty("file_name", name);
        reply.addProperty("url", server + "/files/" + name);
        return reply;
    }

    private JsonObject config(ApiServer.Request r, Account a) {
        JsonObject reply = ok("");
        merge(reply, sample(r));
        reply.addProperty("token_valid", a != null);
        reply.addProperty("has_message", a != null && unread(a) > 0);
        return reply;
    }

    private JsonObject activity(Account a) {
        JsonObject reply = ok("");
        merge(reply, sample("user/activity"));
        if (a == null) {
            reply.remove("head_count");
            reply.remove("score");
            reply.remove("level");
            return reply;
        }
        String me = a.id();
        int topicCount = 0, replyCount = 0;
        for (JsonElement t : topics) {
            JsonObject topic = t.getAsJsonObject();
            if (me.equals(str(topic, "pub_user"))) topicCount++;
            for (JsonElement rep : topic.getAsJsonArray("_replies")) if (me.equals(str(rep.getAsJsonObject(), "pub_user"))) replyCount++;
        }
        int collect = 0;
        for (String m : a.marks) if (!m.startsWith("attention:")) collect++;
        JsonObject counts = new JsonObject();
        counts.addProperty("topic_count", String.valueOf(topicCount));
        counts.addProperty("reply_count", String.valueOf(replyCount));
        counts.addProperty("coupon_count", String.valueOf(sample("coupon/mycoupon?type=0").getAsJsonArray("list").size()));
        counts.addProperty("collect_count", String.valueOf(collect));
        reply.add("head_count", counts);
        reply.getAsJsonObject("score").addProperty("title", "积分 " + points(a));
        reply.addProperty("has_message", unread(a) > 0);
        return reply;
    }

    private JsonObject setting(ApiServer.Request r, Account a) {
        JsonObject u = a.user;
        for (String f : new String[]{"nick_name", "gender", "exam_year"}) {
            if (r.fields.containsKey(f)) u.addProperty(f, r.get(f));
        }
        if (u.has("exam_year")) u.addProperty("exam_year", toInt(str(u, "exam_year")));
        if (r.fields.containsKey("college_id")) {
            u.addProperty("college_id", r.get("college_id"));
            u.addProperty("college", nameOf("college/search", r.get("college_id")));
        }
        if (r.fields.containsKey("school_id")) u.addProperty("goal_school", nameOf("college/search?action=target", r.get("school_id")));
        if (r.fields.containsKey("goal_major")) u.addProperty("major_name", nameOf("major/category?action=target", r.get("goal_major")));
        JsonObject reply = userReply(u, "保存成功");
        reply.addProperty("save", true);
        return reply;
    }

    private JsonObject setPassword(ApiServer.Request r, Account a) {
        if (r.get("password").length() < 6) return error(1, "密码至少6位");
        a.user.addProperty("password", r.get("password"));
        return ok("密码设置成功");
    }

    /** The profile form (CollectorFragment), filled with the user's values. */
    private JsonObject userInfo(Account a) {
        if (a == null) return needLogin();
        JsonObject reply = ok("");
        merge(reply, sample("user/info"));
        for (JsonElement e : reply.getAsJsonArray("list")) {
            JsonObject item = e.getAsJsonObject();
            String name = str(item, "name");
            String value = name.equals("college_id") ? str(a.user, "college_id") : str(a.user, name);
            String display = name.equals("college_id") ? str(a.user, "college") : value;
            if (name.equals("gender")) display = value.equals("1") ? "男" : value.equals("2") ? "女" : "";
            item.addProperty("value", value);
            item.addProperty("display", display);
        }
        return reply;
    }

    private JsonObject changeAvatar(ApiServer.Request r, Account a, String server) {
        if (!r.get("file_name").isEmpty()) {
            if (!files.containsKey(r.get("file_name"))) return error(1, "图片不存在，请重新上传");
            a.user.addProperty("avatar", server + "/files/" + r.get("file_name"));
        } else if (!r.get("default_name").isEmpty()) {
            String name = r.get("default_name");
            a.user.addProperty("avatar", name.startsWith("http") ? name : "${server}/files/" + name);
        } else {
            return error(1, "请选择头像");
        }
        return userReply(a.user, "头像修改成功");
    }

    private JsonObject otherUser(ApiServer.Request r) {
        JsonObject u = usersById.get(r.get("user_id"));
        if (u == null) {
            JsonObject s = sample(r);
            return s == null || !s.has("user_id") ? error(1, "用户不存在") : merge(ok(""), s);
        }
        JsonObject reply = ok("");
        for (String f : new String[]{"user_id", "nick_name", "avatar", "college", "exam_year"}) reply.add(f, u.has(f) ? u.get(f) : new JsonPrimitive(""));
        JsonArray list = new JsonArray();
        list.add(obj("title", "TA的帖子", "action", "search_list", "action_url", "topic/list?pub_user=" + str(u, "user_id")));
        reply.add("list", list);
        return reply;
    }

    private JsonObject tickets(ApiServer.Request r, Account a) {
        if (!r.get("uid").isEmpty()) {
            if (!removeByUid(a.tickets, r.get("uid"))) return error(1, "准考证不存在");
            // the screen shows the list of this reply
            return merge(list(copy(a.tickets)), ok("删除成功"));
        }
        return list(copy(a.tickets));
    }

    private JsonObject ticketAdd(ApiServer.Request r, Account a) {
        if (r.get("number").isEmpty() || r.get("name").isEmpty()) return error(1, "请填写姓名和准考证号");
        a.tickets.add(obj("uid", "tk" + ids.incrementAndGet(), "name", r.get("name"), "number", r.get("number"), "year", r.get("year")));
        return ok("添加成功");
    }

    private JsonObject suggest(ApiServer.Request r, Account a) {
        if (r.get("content").trim().isEmpty()) return error(1, "请填写反馈内容");
        suggestions.add(obj("uid", "sg" + ids.incrementAndGet(), "user_id", a == null ? "" : a.id(), "type", r.get("type"),
                "refer_id", r.get("refer_id"), "content", r.get("content"), "contact", r.get("contact"), "time", now()));
        return ok("感谢您的反馈，我们会尽快处理");
    }

    // ------------------------------------------------------------------ tabs and selections

    /** A selection the user saved, or the sample's own list. */
    private JsonArray selection(Account a, String key, String samplePath) {
        if (a != null && a.selections.containsKey(key)) return a.selections.get(key).deepCopy();
        JsonObject s = sample(samplePath);
        return s == null ? new JsonArray() : s.getAsJsonArray("list");
    }

    /** board/select, subject/select, material/manage, school/select: read, or save the "list" sent. */
    private JsonObject select(ApiServer.Request r, Account a, String key, String samplePath, String optionsKey) {
        JsonObject base = sample(samplePath);
        if (base == null) return error(1, "没有找到");
        if (!r.fields.containsKey("list")) {
            base.add("list", selection(a, key, samplePath));
            return merge(ok(""), base);
        }
        if (a == null) return needLogin();
        JsonArray sent = array(r.get("list"));
        JsonArray known = new JsonArray();
        known.addAll(base.getAsJsonArray("list"));
        known.addAll(base.getAsJsonArray(optionsKey));
        for (JsonElement e : selection(a, key, samplePath)) known.add(e);
        if (key.equals("school")) known.addAll(sample("college/search?action=target").getAsJsonArray("list"));
        JsonArray saved = new JsonArray();
        for (JsonElement e : sent) {
            JsonObject item = e.getAsJsonObject();
            String idKey = item.has("board_id") ? "board_id" : item.has("subject_id") ? "subject_id" : item.has("material_id") ? "material_id" : "school_id";
            JsonObject full = findBy(known, idKey.equals("school_id") ? "uid" : idKey, str(item, idKey));
            JsonObject row = full == null ? item.deepCopy() : full.deepCopy();
            if (item.has("alias")) row.addProperty("alias", str(item, "alias"));
            if (item.has("title")) row.addProperty("title", str(item, "title"));
            saved.add(row);
        }
        a.selections.put(key, saved);
        JsonObject reply = ok("保存成功");
        reply.addProperty("subject_id", r.get("subject_id"));
        return reply;
    }

    private JsonObject boardTabs(ApiServer.Request r, Account a) {
        int type = toInt(r.get("type"));
        JsonArray tabs = new JsonArray();
        for (JsonElement e : selection(a, "board" + type, "board/select?type=" + type)) {
            JsonObject b = e.getAsJsonObject();
            String url = (type == 1 ? "news/list?board_id=" : "topic/list?board_id=") + str(b, "board_id");
            String title = str(b, "alias").isEmpty() ? str(b, "board") : str(b, "alias");
            tabs.add(obj("uid", str(b, "board_id"), "board_id", str(b, "board_id"), "title", title, "name", title,
                    "url", url, "action", "search_list", "action_url", url));
        }
        JsonObject reply = list(tabs);
        reply.addProperty("data_ver", "1");
        return reply;
    }

    private JsonObject subjectTabs(Account a) {
        JsonArray tabs = new JsonArray();
        for (JsonElement e : selection(a, "subject", "subject/select")) {
            JsonObject s = e.getAsJsonObject();
            String url = "material/list?subject_id=" + str(s, "subject_id");
            String title = str(s, "alias").isEmpty() ? str(s, "subject") : str(s, "alias");
            tabs.add(obj("uid", str(s, "subject_id"), "subject_id", str(s, "subject_id"), "title", title, "name", title,
                    "url", url, "action", "search_list", "action_url", url));
        }
        JsonObject reply = list(tabs);
        reply.addProperty("data_ver", "1");
        return reply;
    }

    /** One subject's materials: the chosen ones (material/manage), with the attention flag. */
    private JsonObject materialList(ApiServer.Request r, Account a) {
        String subject = r.get("subject_id");
        JsonArray rows = new JsonArray();
        for (JsonElement e : selection(a, "material" + subject, "material/manage?subject_id=" + subject)) {
            JsonObject row = refRow(str(e.getAsJsonObject(), "material_id"));
            if (row == null) continue;
            row.addProperty("is_attention", a != null && a.marks.contains("attention:" + str(row, "uid")));
            rows.add(row);
        }
        JsonObject reply = list(rows);
        JsonObject manage = sample("material/list");
        if (manage != null) {
            JsonObject footer = manage.getAsJsonObject("manage").deepCopy();
            footer.getAsJsonArray("data_list").get(0).getAsJsonObject().addProperty("action_url", "material/manage?subject_id=" + subject);
            rows.add(footer);
        }
        return reply;
    }

    /** A list row kept in data.json "refs" under the entity's own id (c1, mt1, n1, ...). */
    private JsonObject refRow(String id) {
        return refs.has(id) ? resolve(refs.get(id)).getAsJsonObject() : null;
    }

    // ------------------------------------------------------------------ forum

    private JsonObject topic(String id) {
        return findBy(topics, "uid", id);
    }

    private JsonObject topicRow(JsonObject topic, Account a) {
        JsonObject row = strip(topic);
        String id = str(topic, "uid");
        row.addProperty("reply_count", topic.getAsJsonArray("_replies").size());
        row.addProperty("like_count", topic.getAsJsonArray("_likers").size() + toInt(str(topic, "_base_likes")));
        row.addProperty("is_liked", a != null && contains(topic.getAsJsonArray("_likers"), a.id()));
        row.addProperty("is_marked", a != null && a.marks.contains("topic:" + id));
        row.addProperty("show_type", "list_topic");
        row.addProperty("action", "topic_detail");
        row.addProperty("action_url", "topic/view?topic_id=" + id);
        row.addProperty("reply_url", "topic/reply?topic_id=" + id);
        return row;
    }

    private JsonObject topicList(ApiServer.Request r, Account a) {
        boolean mine = bool(r.get("my_pub")) || bool(r.get("my_reply")) || bool(r.get("my_mark"));
        if (mine && a == null) return needLogin();
        JsonArray rows = new JsonArray();
        String keyword = r.get("keyword").isEmpty() ? r.get("word") : r.get("keyword");
        for (int i = topics.size() - 1; i >= 0; i--) {
            JsonObject t = topics.get(i).getAsJsonObject();
            if (t.has("word")) continue;
            if (!r.get("board_id").isEmpty() && !r.get("board_id").equals(str(t, "board_id"))) continue;
            if (!r.get("pub_user").isEmpty() && !r.get("pub_user").equals(str(t, "pub_user"))) continue;
            if (bool(r.get("my_pub")) && !a.id().equals(str(t, "pub_user"))) continue;
            if (bool(r.get("my_reply")) && findBy(t.getAsJsonArray("_replies"), "pub_user", a.id()) == null) continue;
            if (bool(r.get("my_mark")) && !a.marks.contains("topic:" + str(t, "uid"))) continue;
            if (!keyword.isEmpty() && !(str(t, "title") + str(t, "content")).contains(keyword)) continue;
            rows.add(topicRow(t, a));
        }
        JsonObject reply = list(rows);
        if (!r.get("board_id").isEmpty()) {
            JsonObject post = new JsonObject();
            post.addProperty("title", "发帖");
            post.addProperty("url", "topic/post?board_id=" + r.get("board_id"));
            post.addProperty("message", "请文明发言，提问前先搜索是否已有相同的问题。");
            post.addProperty("note_talk", "分享经验、交流心得");
            reply.add("post_info", post);
        }
        return reply;
    }

    private JsonObject replyRow(JsonObject rep, Account a, JsonArray all) {
        JsonObject row = strip(rep);
        row.addProperty("like_count", rep.getAsJsonArray("_likers").size());
        row.addProperty("is_liked", a != null && contains(rep.getAsJsonArray("_likers"), a.id()));
        String refer = str(rep, "refer_id");
        if (!refer.isEmpty()) {
            JsonObject quoted = findBy(all, "uid", refer);
            row.addProperty("refer_text", quoted == null ? "原回复已删除" : str(quoted, "nick_name") + "：" + str(quoted, "content"));
        }
        return row;
    }

    private JsonObject topicView(ApiServer.Request r, Account a) {
        JsonObject t = r.get("topic_id").isEmpty() && !r.get("word").isEmpty() ? wordTopic(r.get("word")) : topic(r.get("topic_id"));
        if (t == null) return error(1, "帖子不存在或已被删除");
        JsonObject row = topicRow(t, a);
        boolean mine = a != null && a.id().equals(str(t, "pub_user"));
        row.addProperty("can_edit", mine);
        // a moderator (users' is_admin) may move topics: TopicViewActivity shows 移动 for is_admin
        row.addProperty("is_admin", a != null && bool(str(a.user, "is_admin")));
        row.addProperty("is_notify", a != null && a.marks.contains("notify:" + str(t, "uid")));
        row.addProperty("user_url", "user/userInfo?user_id=" + str(t, "pub_user"));
        row.addProperty("move_url", "board/search?action=move");
        JsonArray rows = new JsonArray();
        JsonArray all = t.getAsJsonArray("_replies");
        boolean reverse = bool(r.get("reverse"));
        for (int i = 0; i < all.size(); i++) {
            JsonObject rep = all.get(reverse ? all.size() - 1 - i : i).getAsJsonObject();
            if (!r.get("only_user").isEmpty() && !r.get("only_user").equals(str(rep, "pub_user"))) continue;
            JsonObject rr = replyRow(rep, a, all);
            rr.addProperty("user_url", "user/userInfo?user_id=" + str(rep, "pub_user"));
            rows.add(rr);
        }
        JsonObject reply = list(rows);
        reply.add("head", row);
        reply.addProperty("reply_count", all.size());
        return reply;
    }

    /** topic/view?type=word&word=x (WordDetailFragment's comments): the word's own topic, made on first view. */
    private JsonObject wordTopic(String word) {
        JsonObject t = findBy(topics, "word", word);
        if (t != null) return t;
        t = obj("uid", "w" + ids.incrementAndGet(), "word", word, "title", word, "content", "单词 " + word + " 的讨论区",
                "pub_user", "0", "nick_name", "单词杀", "level_color", "#05c0fd", "pub_time", sec(), "last_time", sec(), "occupy_id", "");
        t.add("_replies", new JsonArray());
        t.add("_likers", new JsonArray());
        topics.add(t);
        return t;
    }

    private JsonObject author(Account a) {
        JsonObject u = a.user;
        return obj("pub_user", a.id(), "nick_name", str(u, "nick_name").isEmpty() ? "考研学员" + a.id() : str(u, "nick_name"),
                "avatar", str(u, "avatar"), "college", str(u, "college"), "gender", toInt(str(u, "gender")),
                "level", "新手上路", "level_color", "#333333", "level_img", "");
    }

    private JsonObject topicPost(ApiServer.Request r, Account a) {
        if (r.get("title").trim().isEmpty() && r.get("content").trim().isEmpty()) return error(1, "请填写标题和内容");
        if (!r.get("topic_id").isEmpty()) {
            JsonObject t = topic(r.get("topic_id"));
            if (t == null) return error(1, "帖子不存在或已被删除");
            if (!a.id().equals(str(t, "pub_user"))) return error(1, "只能编辑自己的帖子");
            t.addProperty("title", r.get("title"));
            t.addProperty("content", r.get("content"));
            t.addProperty("last_time", sec());
            return ok("修改成功");
        }
        String board = r.get("board_id");
        if (board.isEmpty() || findBy(sample("board/search").getAsJsonArray("list"), "uid", board) == null) {
            JsonObject refused = error(102, "请先选择要发帖的版块");
            refused.addProperty("action_url", "board/search");
            return refused;
        }
        JsonObject t = author(a);
        t.addProperty("uid", "t" + ids.incrementAndGet());
        t.addProperty("board_id", board);
        t.addProperty("board_name", nameOf("board/search", board));
        t.addProperty("board_action", "search_list");
        t.addProperty("board_url", "topic/list?board_id=" + board);
        t.addProperty("title", r.get("title"));
        t.addProperty("content", r.get("content"));
        t.addProperty("images", r.get("images"));
        t.addProperty("note_type", r.get("note_type"));
        t.addProperty("pub_time", sec());
        t.addProperty("last_time", sec());
        t.addProperty("occupy_id", "");
        t.add("_replies", new JsonArray());
        t.add("_likers", new JsonArray());
        topics.add(t);
        JsonObject reply = ok("发帖成功");
        reply.addProperty("topic_id", str(t, "uid"));
        return reply;
    }

    private JsonObject topicReply(ApiServer.Request r, Account a) {
        JsonObject t = topic(r.get("topic_id"));
        if (t == null) return error(1, "帖子不存在或已被删除");
        if (t.has("is_locked") && t.get("is_locked").getAsBoolean()) return error(1, "该帖子已锁定，不能回复");
        return addReply(t.getAsJsonArray("_replies"), r, a, "rp", () -> t.addProperty("last_time", sec()));
    }

    /** Adds (or with reply_id edits) a reply in list; the reply carries the new reply_count. */
    private JsonObject addReply(JsonArray list, ApiServer.Request r, Account a, String prefix, Runnable touched) {
        if (r.get("content").trim().isEmpty() && r.get("images").isEmpty()) return error(1, "请填写回复内容");
        if (!r.get("reply_id").isEmpty()) {
            JsonObject rep = findBy(list, "uid", r.get("reply_id"));
            if (rep == null) return error(1, "回复不存在或已被删除");
            if (!a.id().equals(str(rep, "pub_user"))) return error(1, "只能编辑自己的回复");
            rep.addProperty("content", r.get("content"));
        } else {
            JsonObject rep = author(a);
            rep.addProperty("uid", prefix + ids.incrementAndGet());
            rep.addProperty("content", r.get("content"));
            rep.addProperty("images", r.get("images"));
            rep.addProperty("refer_id", r.get("refer_id"));
            rep.addProperty("pub_time", sec());
            rep.addProperty("ontop", false);
            rep.add("_likers", new JsonArray());
            list.add(rep);
        }
        touched.run();
        JsonObject reply = ok(r.get("reply_id").isEmpty() ? "回复成功" : "修改成功");
        reply.addProperty("reply_count", list.size());
        return reply;
    }

    /** topic/mark: "value" = marked, "notify" = followed (TopicViewActivity sends both); the msg tells which changed. */
    private static JsonObject markTopic(ApiServer.Request r, Account a) {
        boolean wasMarked = a.marks.contains("topic:" + r.get("topic_id"));
        toggle(a.marks, "notify:" + r.get("topic_id"), bool(r.get("notify")), "", "");
        if (wasMarked != bool(r.get("value"))) return toggle(a.marks, "topic:" + r.get("topic_id"), bool(r.get("value")), "收藏成功", "已取消收藏");
        return ok(bool(r.get("notify")) ? "已关注本帖" : "已取消关注");
    }

    private JsonObject deleteTopic(ApiServer.Request r, Account a) {
        JsonObject t = topic(r.get("topic_id"));
        if (t == null) return error(1, "帖子不存在或已被删除");
        if (!a.id().equals(str(t, "pub_user"))) return error(1, "只能删除自己的帖子");
        topics.remove(t);
        return ok("删除成功");
    }

    private JsonObject deleteReply(ApiServer.Request r, Account a) {
        for (JsonElement e : topics) {
            JsonArray list = e.getAsJsonObject().getAsJsonArray("_replies");
            JsonObject rep = findBy(list, "uid", r.get("reply_id"));
            if (rep == null) continue;
            if (!a.id().equals(str(rep, "pub_user"))) return error(1, "只能删除自己的回复");
            list.remove(rep);
            JsonObject reply = ok("删除成功");
            reply.addProperty("reply_count", list.size());
            return reply;
        }
        return error(1, "回复不存在或已被删除");
    }

    private JsonObject likeTopic(ApiServer.Request r, Account a) {
        JsonObject t = topic(r.get("topic_id"));
        if (t == null) return error(1, "帖子不存在或已被删除");
        return like(t.getAsJsonArray("_likers"), a, bool(r.get("value")));
    }

    private JsonObject likeReply(ApiServer.Request r, Account a) {
        for (JsonElement e : topics) {
            JsonObject rep = findBy(e.getAsJsonObject().getAsJsonArray("_replies"), "uid", r.get("reply_id"));
            if (rep != null) return like(rep.getAsJsonArray("_likers"), a, bool(r.get("value")));
        }
        return error(1, "回复不存在或已被删除");
    }

    private static JsonObject like(JsonArray likers, Account a, boolean value) {
        JsonPrimitive me = new JsonPrimitive(a.id());
        likers.remove(me);
        if (value) likers.add(me);
        JsonObject reply = ok(value ? "点赞成功" : "已取消点赞");
        reply.addProperty("like_count", likers.size());
        reply.addProperty("is_liked", value);
        return reply;
    }

    /** Moves (or with is_copy copies) the topic into the board of the list url sent. */
    private JsonObject moveTopic(ApiServer.Request r, Account a) {
        JsonObject t = topic(r.get("topic_id"));
        if (t == null) return error(1, "帖子不存在或已被删除");
        if (!a.id().equals(str(t, "pub_user")) && !bool(str(a.user, "is_admin"))) return error(1, "没有移动该帖子的权限");
        Map<String, String> params = new HashMap<>();
        String url = r.get("url");
        if (url.contains("?")) ApiServer.Request.parseForm(url.substring(url.indexOf('?') + 1), params);
        String board = params.getOrDefault("board_id", "");
        if (board.isEmpty()) return error(1, "请选择目标版块");
        JsonObject target = bool(r.get("is_copy")) ? t.deepCopy() : t;
        if (target != t) {
            target.addProperty("uid", "t" + ids.incrementAndGet());
            target.add("_replies", new JsonArray());
            target.add("_likers", new JsonArray());
            topics.add(target);
        }
        target.addProperty("board_id", board);
        target.addProperty("board_name", nameOf("board/search", board));
        target.addProperty("board_url", "topic/list?board_id=" + board);
        return ok(target == t ? "移动成功" : "复制成功");
    }

    private JsonObject occupy(ApiServer.Request r, Account a) {
        JsonObject t = topic(r.get("topic_id"));
        if (t == null) return error(1, "帖子不存在或已被删除");
        String holder = str(t, "occupy_id");
        if (bool(r.get("value"))) {
            if (!holder.isEmpty() && !holder.equals(a.id())) return error(1, "已有人在回答这个问题");
            t.addProperty("occupy_id", a.id());
            return ok("已认领，请尽快回答");
        }
        if (holder.equals(a.id())) t.addProperty("occupy_id", "");
        return ok("已取消认领");
    }

    // ------------------------------------------------------------------ news

    private JsonObject newsList(ApiServer.Request r, Account a) {
        if (!bool(r.get("my_mark"))) return null;
        if (a == null) return needLogin();
        JsonArray rows = new JsonArray();
        for (String m : a.marks) {
            if (!m.startsWith("news:")) continue;
            JsonObject row = refRow(m.substring(5));
            if (row != null) rows.add(row);
        }
        return list(rows);
    }

    private JsonObject newsView(ApiServer.Request r, Account a) {
        JsonObject s = sample(r);
        if (s == null || !s.has("title")) return error(1, "文章不存在或已被删除");
        String id = r.get("news_id");
        s.addProperty("reply_count", newsReplies.getOrDefault(id, new JsonArray()).size());
        s.addProperty("is_marked", a != null && a.marks.contains("news:" + id));
        return merge(ok(""), s);
    }

    private JsonObject newsReplyList(ApiServer.Request r, Account a) {
        JsonObject s = sample("news/view?news_id=" + r.get("news_id"));
        if (s == null || !s.has("title")) return error(1, "文章不存在或已被删除");
        JsonArray all = newsReplies.computeIfAbsent(r.get("news_id"), k -> new JsonArray());
        JsonArray rows = new JsonArray();
        for (JsonElement e : all) rows.add(replyRow(e.getAsJsonObject(), a, all));
        JsonObject reply = list(rows);
        reply.add("head", obj("title", str(s, "title"), "author", str(s, "author"), "pub_time", s.get("pub_time").getAsLong(), "is_admin", false,
                "reply_count", all.size()));
        reply.addProperty("reply_count", all.size());
        return reply;
    }

    private JsonObject newsReply(ApiServer.Request r, Account a) {
        JsonObject s = sample("news/view?news_id=" + r.get("news_id"));
        if (s == null || !s.has("title")) return error(1, "文章不存在或已被删除");
        return addReply(newsReplies.computeIfAbsent(r.get("news_id"), k -> new JsonArray()), r, a, "nr", () -> { });
    }

    private JsonObject newsLikeReply(ApiServer.Request r, Account a) {
        for (JsonArray list : newsReplies.values()) {
            JsonObject rep = findBy(list, "uid", r.get("reply_id"));
            if (rep != null) return like(rep.getAsJsonArray("_likers"), a, bool(r.get("value")));
        }
        return error(1, "评论不存在或已被删除");
    }

    private JsonObject newsDeleteReply(ApiServer.Request r, Account a) {
        for (JsonArray list : newsReplies.values()) {
            JsonObject rep = findBy(list, "uid", r.get("reply_id"));
            if (rep == null) continue;
            if (!a.id().equals(str(rep, "pub_user"))) return error(1, "只能删除自己的评论");
            list.remove(rep);
            JsonObject reply = ok("删除成功");
            reply.addProperty("reply_count", list.size());
            return reply;
        }
        return error(1, "评论不存在或已被删除");
    }

    // ------------------------------------------------------------------ questions

    /** All sample question sections: question/list?section_id=... replies. */
    private List<JsonObject> questionSections() {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : replies.entrySet()) {
            if (e.getKey().startsWith("question/list?section_id=")) out.add(e.getValue().getAsJsonObject());
        }
        return out;
    }

    private JsonObject questionList(ApiServer.Request r, Account a) {
        JsonObject s = sample(r);
        if (s == null || !s.has("list")) return error(1, "没有找到题目");
        markQuestions(s, a);
        return merge(ok(""), s);
    }

    /** question/answer (the scanned question's page): the question of question_id, its answer and analysis. */
    private JsonObject questionAnswer(ApiServer.Request r) {
        for (JsonObject section : questionSections()) {
            for (JsonElement node : section.getAsJsonArray("list")) {
                if (toInt(str(node.getAsJsonObject(), "node_type")) == 0) continue;
                JsonObject q = findBy(node.getAsJsonObject().getAsJsonArray("list"), "uid", r.get("question_id"));
                if (q == null) continue;
                StringBuilder text = new StringBuilder(str(q, "area_body")).append(str(q, "question"));
                JsonArray choices = q.has("choices") ? q.getAsJsonArray("choices") : new JsonArray();
                for (int i = 0; i < choices.size(); i++) text.append("<p>").append((char) ('A' + i)).append(". ").append(choices.get(i).getAsString()).append("</p>");
                return merge(ok(""), obj("question", text.toString(), "question_img", new JsonArray(), "answer", str(q, "answer"),
                        "answer_img", new JsonArray(), "analysis_img", new JsonArray(), "note", str(q, "analysis"), "note_img", new JsonArray()));
            }
        }
        return error(1, "题目不存在");
    }

    private static void markQuestions(JsonObject reply, Account a) {
        for (JsonElement node : reply.getAsJsonArray("list")) {
            for (JsonElement q : node.getAsJsonObject().getAsJsonArray("list")) {
                JsonObject question = q.getAsJsonObject();
                question.addProperty("is_marked", a != null && a.marks.contains("question:" + str(question, "uid")));
            }
        }
    }

    /** The marked questions: node list of one section (section_id) or of a whole material. */
    private JsonObject markedQuestions(ApiServer.Request r, Account a) {
        JsonArray nodes = new JsonArray();
        for (JsonObject section : questionSections()) {
            if (!r.get("material_id").isEmpty() && !r.get("material_id").equals(str(section, "material_id"))) continue;
            if (!r.get("section_id").isEmpty() && !r.get("section_id").equals(str(section, "section_id"))) continue;
            for (JsonElement node : section.getAsJsonArray("list")) {
                JsonObject n = node.getAsJsonObject();
                if (toInt(str(n, "node_type")) == 0) continue;
                JsonObject q = n.getAsJsonArray("list").get(0).getAsJsonObject();
                if (a.marks.contains("question:" + str(q, "uid"))) nodes.add(n.deepCopy());
            }
        }
        JsonObject reply = list(nodes);
        reply.addProperty("exe_mode", false);
        markQuestions(reply, a);
        return reply;
    }

    private JsonObject markedMaterials(Account a) {
        Map<String, JsonObject> byMaterial = new LinkedHashMap<>();
        for (JsonObject section : questionSections()) {
            int count = countMarked(section, a);
            if (count == 0) continue;
            String material = str(section, "material_id");
            JsonObject row = byMaterial.get(material);
            if (row == null) {
                JsonObject m = refRow(material);
                row = obj("material_id", material, "title", m == null ? material : str(m, "title"), "image", m == null ? "" : str(m, "image"),
                        "type", "mark", "question_count", 0, "header", byMaterial.isEmpty() ? "我收藏的题目" : "");
                byMaterial.put(material, row);
            }
            row.addProperty("question_count", row.get("question_count").getAsInt() + count);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject row : byMaterial.values()) rows.add(row);
        return list(rows);
    }

    private JsonObject markedSections(ApiServer.Request r, Account a) {
        JsonArray rows = new JsonArray();
        for (JsonObject section : questionSections()) {
            if (!r.get("material_id").equals(str(section, "material_id"))) continue;
            int count = countMarked(section, a);
            if (count == 0) continue;
            rows.add(obj("chapter_title", str(section, "chapter_title"), "section_title", str(section, "section_title"), "question_count", count,
                    "action", "question_detail", "action_url", "question/marked?section_id=" + str(section, "section_id")));
        }
        return list(rows);
    }

    private static int countMarked(JsonObject section, Account a) {
        int count = 0;
        for (JsonElement node : section.getAsJsonArray("list")) {
            for (JsonElement q : node.getAsJsonObject().getAsJsonArray("list")) {
                if (a.marks.contains("question:" + str(q.getAsJsonObject(), "uid"))) count++;
            }
        }
        return count;
    }

    /** question/backup, dict/backup: keep the "data" sent; question/restore, dict/restore give it back. */
    private JsonObject backup(ApiServer.Request r, Account a, boolean questions) {
        JsonArray data = array(r.get("data"));
        if (questions) {
            a.questionBackup = data;
        } else {
            a.dictBackup = data;
            a.dictBackupTime = now();
        }
        JsonObject reply = ok("备份成功");
        reply.addProperty("count", data.size());
        return reply;
    }

    private static JsonObject restore(Account a, boolean questions) {
        JsonObject reply = ok("恢复成功");
        // WordSettingActivity reads the word records of dict/restore from "data" (bean WordData)
        reply.add(questions ? "list" : "data", (questions ? a.questionBackup : a.dictBackup).deepCopy());
        if (!questions) reply.addProperty("backup_time", a.dictBackupTime);
        return reply;
    }

    private JsonObject dictView(ApiServer.Request r, Account a) {
        JsonObject s = sample(r);
        if (s == null) return null;
        if (a != null) s.addProperty("backup_time", a.dictBackupTime);
        return merge(ok(""), s);
    }

    /** dict/wordDetail: the word's sample without the option tabs whose dict/options id is in "except" (OptionSelectActivity). */
    private JsonObject wordDetail(ApiServer.Request r) {
        if (!replies.has("dict/wordDetail?word=" + r.get("word"))) return error(3, ""); // state 3: no detail for this word, shown without a toast
        JsonObject s = sample("dict/wordDetail?word=" + r.get("word"));
        JsonArray tabs = new JsonArray();
        for (JsonElement tab : s.getAsJsonArray("list")) {
            JsonObject option = findBy(sample("dict/options").getAsJsonArray("list"), "name", str(tab.getAsJsonObject(), "name"));
            if (option == null || !("," + r.get("except") + ",").contains("," + str(option, "id") + ",")) tabs.add(tab);
        }
        s.add("list", tabs);
        return merge(ok(""), s);
    }

    // ------------------------------------------------------------------ videos

    private int[] likeCounts(String video) {
        int[] counts = new int[2];
        for (int v : videoLikes.getOrDefault(video, new HashMap<>()).values()) {
            if (v == 1) counts[0]++;
            if (v == -1) counts[1]++;
        }
        return counts;
    }

    /** Sets has_like, like_count and dislike_count of a video object from the stored likes. */
    private void patchVideo(JsonObject video, Account a) {
        String id = video.has("video_id") ? str(video, "video_id") : str(video, "uid");
        int[] counts = likeCounts(id);
        video.addProperty("has_like", a == null ? 0 : videoLikes.getOrDefault(id, new HashMap<>()).getOrDefault(a.id(), 0));
        video.addProperty("like_count", counts[0] + toInt(str(video, "like_count")));
        video.addProperty("dislike_count", counts[1] + toInt(str(video, "dislike_count")));
        // The app reads is_jump "0" as skipped (TodayTaskFragment, BackPlayFragment).
        if (a != null) video.addProperty("is_jump", a.skipped.contains(id) ? "0" : "1");
        // The play progress kept from video/record: the end position of the user's last record.
        if (a != null) for (JsonElement e : a.videoRecords) if (id.equals(str(e.getAsJsonObject(), "video_id"))) video.addProperty("end_pos", str(e.getAsJsonObject(), "end_pos"));
    }

    private JsonObject videoView(ApiServer.Request r, Account a) {
        JsonObject s = sample(r);
        if (s == null || !s.has("name")) return error(1, "视频不存在");
        patchVideo(s, a);
        // the whole video (share_type -1) for a free course's video or one the user owns; else the sample's trial gate
        if (owns(a, courseOf(str(s, "uid")))) s.addProperty("share_type", -1);
        return merge(ok(""), s);
    }

    /** The course whose catalog (course/video) holds this video; "" if none. */
    private String courseOf(String video) {
        for (Map.Entry<String, JsonElement> e : replies.entrySet()) {
            if (e.getKey().startsWith("course/video?course_id=") && findBy(e.getValue().getAsJsonObject().getAsJsonArray("list"), "uid", video) != null) {
                return e.getKey().substring("course/video?course_id=".length());
            }
        }
        return "";
    }

    /** course/view with has_buy for this user: the course is free or the user owns it. */
    private JsonObject courseView(ApiServer.Request r, Account a) {
        JsonObject s = sample(r);
        if (s == null || !s.has("course_id")) return null;
        s.addProperty("has_buy", owns(a, str(s, "course_id")));
        return merge(ok(""), s);
    }

    private JsonObject videoLike(ApiServer.Request r, Account a) {
        String video = r.get("video_id");
        int value = toInt(r.get("value"));
        if (value < -1 || value > 1) return error(1, "参数错误");
        videoLikes.computeIfAbsent(video, k -> new HashMap<>()).put(a.id(), value);
        JsonObject base = sample("video/view?video_id=" + video);
        JsonObject v = obj("video_id", video, "like_count", base == null ? 0 : toInt(str(base, "like_count")),
                "dislike_count", base == null ? 0 : toInt(str(base, "dislike_count")));
        patchVideo(v, a);
        JsonObject reply = merge(ok(value == 1 ? "点赞成功" : value == -1 ? "已踩" : "已取消"), v);
        reply.remove("video_id");
        return reply;
    }

    private JsonObject videoJump(ApiServer.Request r, Account a) {
        String video = r.get("video_id");
        // value is the button's state before the tap: 1 = skipped now (so unskip), 0 = skip it.
        boolean skip = r.fields.containsKey("value") ? !bool(r.get("value")) : !a.skipped.contains(video);
        if (skip) a.skipped.add(video); else a.skipped.remove(video);
        JsonObject reply = ok(skip ? "已设为跳过" : "已取消跳过");
        reply.addProperty("is_jump", skip ? "0" : "1");
        return reply;
    }

    private JsonObject videoRecord(ApiServer.Request r, Account a) {
        JsonArray data = array(r.get("data"));
        a.videoRecords.addAll(data);
        JsonObject reply = ok("");
        reply.addProperty("code", 0);
        reply.addProperty("count", data.size());
        return reply;
    }

    /** gbuying/view: a group buy still open (status 0) ends two days from now, so its countdown runs. */
    private JsonObject groupBuy(ApiServer.Request r) {
        JsonObject s = sample(r);
        if (s == null || !s.has("gbuying")) return null;
        JsonObject g = s.getAsJsonObject("gbuying");
        if (toInt(str(g, "status")) == 0) g.addProperty("end_time", sec() + 2 * 86400);
        return merge(ok(""), s);
    }

    private JsonObject courseVideos(ApiServer.Request r, Account a) {
        JsonObject s = sample(r);
        if (s == null) return null;
        for (JsonElement v : s.getAsJsonArray("list")) patchVideo(v.getAsJsonObject(), a);
        return merge(ok(""), s);
    }

    // ------------------------------------------------------------------ cart and orders

    /** The goods a course/meal/goods id names (data.json refs), null if unknown. */
    private JsonObject goods(String id) {
        JsonObject g = refRow(id);
        return g != null && g.has("price") ? g : null;
    }

    private JsonObject cartAdd(ApiServer.Request r, Account a) {
        JsonObject g = goods(r.get("goods_id"));
        if (g == null) return error(1, "商品不存在");
        JsonObject line = findBy(a.cart, "goods_id", str(g, "uid"));
        if (line != null) {
            line.addProperty("number", line.get("number").getAsInt() + 1);
            return ok("已在购物车中，数量加1");
        }
        a.cart.add(obj("cart_id", "ct" + ids.incrementAndGet(), "goods_id", str(g, "uid"), "number", 1));
        return ok("已加入购物车");
    }

    private JsonObject cartRow(JsonObject line) {
        JsonObject row = goods(str(line, "goods_id"));
        row.addProperty("cart_id", str(line, "cart_id"));
        row.addProperty("number", line.get("number").getAsInt());
        row.addProperty("show_num", true);
        return row;
    }

    private JsonObject cartList(Account a) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : a.cart) rows.add(cartRow(e.getAsJsonObject()));
        return list(rows);
    }

    private JsonObject cartEdit(ApiServer.Request r, Account a) {
        JsonObject line = findBy(a.cart, "cart_id", r.get("cart_id"));
        if (line == null) return error(1, "购物车中没有该商品");
        int number = toInt(r.get("number"));
        if (number < 1 || number > 99) return error(1, "数量应在1到99之间");
        line.addProperty("number", number);
        return ok("修改成功");
    }

    private JsonObject cartDelete(ApiServer.Request r, Account a) {
        int removed = 0;
        for (String id : r.get("cart_id").split(",")) if (removeBy(a.cart, "cart_id", id.trim())) removed++;
        return removed == 0 ? error(1, "购物车中没有该商品") : ok("删除成功");
    }

    /** The lines (goods + number) an order call names: goods/meal/course id, cart ids, or an order. */
    private JsonArray orderLines(ApiServer.Request r, Account a) {
        JsonArray lines = new JsonArray();
        if (!r.get("order_id").isEmpty()) {
            JsonObject order = findBy(a.orders, "uid", r.get("order_id"));
            return order == null ? lines : order.getAsJsonArray("lines").deepCopy();
        }
        if (!r.get("cart_ids").isEmpty()) {
            // ShopCartActivity joins the checked cart ids and their numbers with "||"
            String[] cartIds = r.get("cart_ids").split("\\|\\||,");
            String[] numbers = r.get("numbers").split("\\|\\||,");
            for (int i = 0; i < cartIds.length; i++) {
                JsonObject line = findBy(a.cart, "cart_id", cartIds[i].trim());
                if (line == null) continue;
                int n = i < numbers.length && toInt(numbers[i].trim()) > 0 ? toInt(numbers[i].trim()) : line.get("number").getAsInt();
                lines.add(obj("goods_id", str(line, "goods_id"), "number", n));
            }
            return lines;
        }
        for (String f : new String[]{"goods_id", "meal_id", "course_id"}) {
            if (!r.get(f).isEmpty() && goods(r.get(f)) != null) {
                lines.add(obj("goods_id", r.get(f), "number", 1));
                break;
            }
        }
        return lines;
    }

    private int total(JsonArray lines) {
        int total = 0;
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            total += goods(str(line, "goods_id")).get("price").getAsInt() * line.get("number").getAsInt();
        }
        return total;
    }

    private static String yuan(int cents) {
        return "¥" + (cents % 100 == 0 ? String.valueOf(cents / 100) : String.format("%.2f", cents / 100f));
    }

    private String linesName(JsonArray lines) {
        StringBuilder name = new StringBuilder();
        for (JsonElement e : lines) {
            if (name.length() > 0) name.append("、");
            name.append(str(goods(str(e.getAsJsonObject(), "goods_id")), "name"));
        }
        return name.toString();
    }

    /** The order page PayCourseActivity shows (no order is made here). */
    private JsonObject charge(ApiServer.Request r, Account a) {
        JsonArray lines = orderLines(r, a);
        if (lines.size() == 0) return error(1, "没有要购买的商品");
        int total = total(lines);
        JsonObject reply = ok("");
        merge(reply, sample("orders/charge"));
        reply.addProperty("name", linesName(lines));
        reply.addProperty("price", total);
        reply.addProperty("show_price", yuan(total));
        boolean physical = false;
        for (JsonElement e : lines) physical |= bool(str(goods(str(e.getAsJsonObject(), "goods_id")), "physical"));
        if (physical) {
            JsonObject def = findBy(a.addresses, "is_default", "true");
            reply.add("extend", obj("title", "收货地址", "hint", def == null ? "请选择收货地址" : str(def, "true_name") + " " + str(def, "address"),
                    "action", "address_list", "action_url", "address/list"));
        }
        return reply;
    }

    /**
     * Creates the order, unpaid, and answers what the pay SDK of its pay_type needs (the SDK never
     * pays here). A ¥0 order (sent without my_coupon_id: PayCourseActivity.createFreeOrder) has
     * nothing to pay: it is done at once and its goods become the user's.
     */
    private JsonObject createOrder(ApiServer.Request r, Account a) {
        JsonArray lines = orderLines(r, a);
        if (lines.size() == 0) return error(1, "没有要购买的商品");
        JsonObject order = r.get("order_id").isEmpty() ? null : findBy(a.orders, "uid", r.get("order_id"));
        if (order == null) {
            JsonObject coupon = findBy(sample("coupon/mycoupon?type=0").getAsJsonArray("list"), "uid", r.get("my_coupon_id"));
            int money = Math.max(0, total(lines) - (coupon == null ? 0 : coupon.get("value").getAsInt()));
            order = obj("uid", "O" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ids.incrementAndGet(), "lines", lines,
                    "money", money, "pay_type", r.get("pay_type"), "coupon_id", r.get("my_coupon_id"), "address_id", r.get("address_id"),
                    "create_time", now(), "order_num", r.get("order_num"));
            a.orders.add(order);
            if (!r.get("cart_ids").isEmpty()) for (String id : r.get("cart_ids").split("\\|\\||,")) removeBy(a.cart, "cart_id", id.trim());
        }
        String id = str(order, "uid");
        int money = order.get("money").getAsInt();
        if (!r.fields.containsKey("my_coupon_id")) {
            if (money > 0) return error(1, "该订单需要支付，请选择支付方式");
            order.addProperty("done", true);
            for (JsonElement e : lines) a.owned.add(str(e.getAsJsonObject(), "goods_id"));
            return merge(ok("购买成功"), obj("order_id", id));
        }
        JsonObject reply = merge(ok(""), obj("order_id", id));
        if (r.get("pay_type").equals("wxpay")) {
            JsonObject req = obj("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", "wx" + id, "package", "Sign=WXPay",
                    "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(sec()));
            req.addProperty("sign", UUID.nameUUIDFromBytes(req.toString().getBytes()).toString().replace("-", "").toUpperCase());
            return merge(reply, req);
        }
        if (r.get("pay_type").equals("heepay")) {
            return merge(reply, obj("token_id", UUID.randomUUID().toString().replace("-", ""), "agent_id", "1000000", "order_on", id));
        }
        reply.addProperty("orderString", "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + id
                + "&total_amount=" + String.format("%.2f", money / 100f) + "&subject=" + linesName(lines));
        return reply;
    }

    /** orders/query (goods_id: the order, or a goods it holds): done only for a ¥0 order, as nothing is paid here. */
    private JsonObject queryOrder(ApiServer.Request r, Account a) {
        for (int i = a.orders.size() - 1; i >= 0; i--) {
            JsonObject order = a.orders.get(i).getAsJsonObject();
            if (!r.get("goods_id").equals(str(order, "uid")) && findBy(order.getAsJsonArray("lines"), "goods_id", r.get("goods_id")) == null) continue;
            return bool(str(order, "done")) ? ok("购买成功") : error(1, "订单未支付");
        }
        return error(1, "订单不存在");
    }

    private JsonObject orderRow(JsonObject order) {
        JsonArray lines = order.getAsJsonArray("lines");
        JsonObject first = goods(str(lines.get(0).getAsJsonObject(), "goods_id"));
        return obj("show_type", "list_order", "uid", str(order, "uid"), "name", linesName(lines), "image", str(first, "image"),
                "money", "<font color='#f23030'>" + yuan(order.get("money").getAsInt()) + "</font>", "pay_status", bool(str(order, "done")) ? "已完成" : "待支付",
                "time", str(order, "create_time"), "action", "order_detail", "action_url", "orders/view?order_id=" + str(order, "uid"));
    }

    private JsonObject orderList(Account a) {
        JsonArray rows = new JsonArray();
        for (int i = a.orders.size() - 1; i >= 0; i--) rows.add(orderRow(a.orders.get(i).getAsJsonObject()));
        return list(rows);
    }

    private JsonObject orderView(ApiServer.Request r, Account a) {
        JsonObject order = findBy(a.orders, "uid", r.get("order_id"));
        if (order == null) return error(1, "订单不存在");
        JsonArray data = new JsonArray();
        data.add(obj("title", "订单号", "name", str(order, "uid")));
        data.add(obj("title", "下单时间", "name", str(order, "create_time")));
        for (JsonElement e : order.getAsJsonArray("lines")) {
            JsonObject g = goods(str(e.getAsJsonObject(), "goods_id"));
            data.add(obj("title", "商品", "name", str(g, "name") + " ×" + e.getAsJsonObject().get("number").getAsInt(),
                    "action", str(g, "action"), "action_url", str(g, "action_url")));
        }
        data.add(obj("title", "订单金额", "name", yuan(order.get("money").getAsInt()), "color", "#f23030"));
        data.add(obj("title", "支付状态", "name", bool(str(order, "done")) ? "已完成" : "待支付", "color", "#f23030"));
        JsonObject reply = merge(ok(""), orderRow(order));
        reply.add("data", data);
        reply.addProperty("can_del", true);
        if (!bool(str(order, "done"))) reply.add("right", obj("title", "去支付", "action", "purchase", "action_url", "orders/charge?order_id=" + str(order, "uid")));
        return reply;
    }

    private JsonObject orderDelete(ApiServer.Request r, Account a) {
        return removeByUid(a.orders, r.get("order_id")) ? ok("订单已删除") : error(1, "订单不存在");
    }

    private JsonObject playCode(ApiServer.Request r, Account a) {
        if (!PLAY_CODE.equalsIgnoreCase(r.get("code").trim())) return error(1, "兑换码无效");
        if (!a.playCodes.add(PLAY_CODE)) return error(1, "该兑换码已使用");
        a.owned.add("c4");
        JsonObject course = goods("c4");
        JsonObject reply = ok("兑换成功");
        for (String f : new String[]{"name", "message", "team_name", "expire_days", "expire_time", "image", "action", "action_url"}) {
            if (course.has(f)) reply.add(f, course.get(f));
        }
        return reply;
    }

    /** The user's own goods: the sample's row for an owned id where it has one, else the goods row. */
    private JsonObject myCourses(Account a, String path) {
        JsonArray sampleRows = sample(path).getAsJsonArray("list");
        JsonArray rows = new JsonArray();
        for (String id : a.owned) {
            JsonObject row = findBy(sampleRows, "uid", id);
            rows.add(row != null ? row : goods(id));
        }
        return list(rows);
    }

    /** Whether the user may use the whole of this goods: it is free, or the user owns it. */
    private boolean owns(Account a, String goodsId) {
        JsonObject g = goods(goodsId);
        return g != null && g.get("price").getAsInt() == 0 || a != null && a.owned.contains(goodsId);
    }

    // ------------------------------------------------------------------ addresses

    private JsonObject addressList(Account a, String path) {
        JsonObject reply = list(copy(a.addresses));
        // each row's menu is its edit form (AddressActivity opens it on a tap)
        for (JsonElement e : reply.getAsJsonArray("list")) {
            e.getAsJsonObject().add("menu", obj("title", "编辑", "action", "collector",
                    "action_url", "address/collect?uid=" + str(e.getAsJsonObject(), "uid")));
        }
        JsonObject s = sample(path);
        return s == null ? reply : merge(reply, s.has("list") ? without(s, "list") : s);
    }

    private JsonObject addressDefault(Account a, String uid) {
        JsonObject target = findBy(a.addresses, "uid", uid);
        if (target == null) return error(1, "地址不存在");
        for (JsonElement e : a.addresses) e.getAsJsonObject().addProperty("is_default", e == target);
        return ok("已设为默认地址");
    }

    private JsonObject addressDelete(Account a, String uid) {
        JsonObject target = findBy(a.addresses, "uid", uid);
        if (target == null) return error(1, "地址不存在");
        a.addresses.remove(target);
        if (bool(str(target, "is_default")) && a.addresses.size() > 0) a.addresses.get(0).getAsJsonObject().addProperty("is_default", true);
        return ok("删除成功");
    }

    /** A new address (the address/collect form posts true_name, user_tel, region and address). */
    private JsonObject addressAdd(ApiServer.Request r, Account a) {
        JsonObject row = obj("uid", "ad" + ids.incrementAndGet(), "is_default", a.addresses.size() == 0);
        JsonObject reply = addressFill(r, row);
        if (reply.get("state").getAsInt() != 0) return reply;
        a.addresses.add(row);
        reply.addProperty("address_id", str(row, "uid"));
        return reply;
    }

    /** Sets an address row from the form sent; the list shows "address" (region and the street part). */
    private static JsonObject addressFill(ApiServer.Request r, JsonObject row) {
        String name = r.get("true_name").isEmpty() ? r.get("name") : r.get("true_name");
        String tel = r.get("user_tel").isEmpty() ? r.get("phone") : r.get("user_tel");
        String address = (r.get("region") + " " + r.get("address")).trim();
        if (name.isEmpty() || tel.isEmpty() || address.isEmpty()) return error(1, "请填写收货人、电话和地址");
        if (!tel.matches("1\\d{10}")) return error(1, "请输入正确的手机号");
        merge(row, obj("true_name", name, "name", name, "user_tel", tel, "phone", tel, "region", r.get("region"),
                "detail", r.get("address"), "address", address));
        JsonObject reply = ok("地址已保存");
        reply.addProperty("save", false);
        return reply;
    }

    /** address/collect?uid=…: that address's form filled in, saved through user/addressSet?uid=…; without uid the new one's. */
    private JsonObject addressForm(ApiServer.Request r, Account a) {
        if (r.get("uid").isEmpty()) return null;
        if (a == null) return needLogin();
        JsonObject row = findBy(a.addresses, "uid", r.get("uid"));
        if (row == null) return error(1, "地址不存在");
        JsonObject form = merge(ok(""), sample("address/collect"));
        form.addProperty("title", "编辑收货地址");
        for (JsonElement e : form.getAsJsonArray("list")) {
            JsonObject item = e.getAsJsonObject();
            String value = str(row, str(item, "name").equals("address") ? "detail" : str(item, "name"));
            item.addProperty("value", value);
            item.addProperty("display", value);
        }
        form.getAsJsonObject("submit").addProperty("action_url", "user/addressSet?uid=" + str(row, "uid"));
        return form;
    }

    /** user/addressSet: type 1 = make default, -2 = delete, otherwise add or edit. */
    private JsonObject addressSet(ApiServer.Request r, Account a) {
        int type = toInt(r.get("type"));
        if (type == 1) return addressDefault(a, r.get("uid"));
        if (type == -2) {
            // the screen shows the list of this reply
            JsonObject reply = addressDelete(a, r.get("uid"));
            return reply.get("state").getAsInt() != 0 ? reply : merge(list(copy(a.addresses)), reply);
        }
        JsonObject row = findBy(a.addresses, "uid", r.get("uid"));
        return row == null ? addressAdd(r, a) : addressFill(r, row);
    }

    // ------------------------------------------------------------------ check-ins

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private JsonObject todaySign(String userId) {
        for (JsonElement e : signs) {
            JsonObject s = e.getAsJsonObject();
            if (userId.equals(str(s, "user_id")) && today().equals(str(s, "date"))) return s;
        }
        return null;
    }

    private int rank(JsonObject sign) {
        int rank = 0;
        for (JsonElement e : signs) {
            if (today().equals(str(e.getAsJsonObject(), "date"))) rank++;
            if (e == sign) return rank;
        }
        return 0;
    }

    /** Days of this month the user checked in, as "1,5,12". */
    private String signedDays(Account a) {
        String month = today().substring(0, 8);
        StringBuilder days = new StringBuilder();
        for (JsonElement e : signs) {
            JsonObject s = e.getAsJsonObject();
            if (!a.id().equals(str(s, "user_id")) || !str(s, "date").startsWith(month)) continue;
            if (days.length() > 0) days.append(',');
            days.append(Integer.parseInt(str(s, "date").substring(8)));
        }
        return days.toString();
    }

    private JsonObject dailySign(Account a) {
        if (todaySign(a.id()) != null) return error(1, "今天已经打过卡了");
        JsonObject sign = obj("sign_id", "sn" + ids.incrementAndGet(), "user_id", a.id(), "date", today(),
                "sign_time", new SimpleDateFormat("HH:mm").format(new Date()));
        signs.add(sign);
        earn(a, SIGN_POINTS, "每日签到");
        JsonObject reply = ok("打卡成功");
        reply.addProperty("rank", String.valueOf(rank(sign)));
        reply.addProperty("sign_time", str(sign, "sign_time"));
        reply.addProperty("score", SIGN_POINTS);
        return reply;
    }

    /** Adds a row to the user's points and keeps the user's total ("score", as the sign-in reply carries it). */
    private static void earn(Account a, int value, String content) {
        a.scores.add(obj("value", value, "content", content, "edit_time", sec()));
        a.user.addProperty("score", points(a));
    }

    /** The user's 积分: the sum of what they earned (and spent). */
    private static int points(Account a) {
        int sum = 0;
        for (JsonElement e : a.scores) sum += e.getAsJsonObject().get("value").getAsInt();
        return sum;
    }

    /** score/list: the user's points, newest first, under the sample's head and menu. */
    private JsonObject scoreList(Account a) {
        JsonArray rows = new JsonArray();
        for (int i = a.scores.size() - 1; i >= 0; i--) rows.add(a.scores.get(i).deepCopy());
        JsonObject reply = merge(list(rows), sample("score/list"));
        reply.getAsJsonObject("head").addProperty("value", String.valueOf(points(a)));
        return reply;
    }

    private JsonObject dailyView(ApiServer.Request r, Account a) {
        JsonObject reply = ok("");
        JsonObject s = sample(r);
        if (s != null) merge(reply, s);
        if (a != null) {
            JsonObject sign = todaySign(a.id());
            reply.addProperty("rank", sign == null ? "" : String.valueOf(rank(sign)));
            reply.addProperty("time", sign == null ? "" : str(sign, "sign_time"));
            reply.addProperty("signin", signedDays(a));
        }
        return reply;
    }

    private JsonObject signList(Account a) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : signs) {
            JsonObject s = e.getAsJsonObject();
            if (!today().equals(str(s, "date"))) continue;
            JsonObject u = usersById.get(str(s, "user_id"));
            int likes = 0;
            for (String l : signLikes) if (l.endsWith(":" + str(s, "sign_id"))) likes++;
            rows.add(obj("sign_id", str(s, "sign_id"), "nick_name", u == null ? "" : str(u, "nick_name"), "avatar", u == null ? "" : str(u, "avatar"),
                    "sign_time", str(s, "sign_time"), "rank", rank(s), "like_count", likes,
                    "is_like", a != null && signLikes.contains(a.id() + ":" + str(s, "sign_id"))));
        }
        JsonObject reply = list(rows);
        JsonObject mine = a == null ? null : todaySign(a.id());
        reply.addProperty("nick_name", a == null ? "" : str(a.user, "nick_name"));
        reply.addProperty("avatar", a == null ? "" : str(a.user, "avatar"));
        reply.addProperty("rank", mine == null ? -1 : rank(mine));
        reply.addProperty("sign_time", mine == null ? "" : str(mine, "sign_time"));
        return reply;
    }

    private JsonObject checkinInfo(Account a) {
        JsonObject reply = merge(ok(""), sample("user/checkinInfo"));
        JsonArray days = new JsonArray();
        for (String d : signedDays(a).split(",")) if (!d.isEmpty()) days.add(d);
        reply.add("data", days);
        int running = 0;
        java.util.Calendar c = java.util.Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        while (true) {
            boolean found = false;
            for (JsonElement e : signs) {
                JsonObject s = e.getAsJsonObject();
                if (a.id().equals(str(s, "user_id")) && f.format(c.getTime()).equals(str(s, "date"))) found = true;
            }
            if (!found) break;
            running++;
            c.add(java.util.Calendar.DAY_OF_MONTH, -1);
        }
        reply.addProperty("running", running);
        return reply;
    }

    // ------------------------------------------------------------------ messages

    /** Messages live in the receivers' and senders' accounts under the selection key "messages". */
    private JsonArray messages(Account a) {
        return a.selections.computeIfAbsent("messages", k -> {
            JsonObject s = sample("message/list");
            return s == null ? new JsonArray() : s.getAsJsonArray("list");
        });
    }

    private int unread(Account a) {
        int n = 0;
        for (JsonElement e : messages(a)) {
            JsonObject m = e.getAsJsonObject();
            if ("read".equals(str(m, "box")) && !bool(str(m, "is_read"))) n++;
        }
        return n;
    }

    private JsonObject messageList(ApiServer.Request r, Account a) {
        String box = r.get("type").isEmpty() ? "read" : r.get("type");
        JsonArray rows = new JsonArray();
        JsonArray all = messages(a);
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject m = all.get(i).getAsJsonObject();
            if (!box.equals(str(m, "box"))) continue;
            JsonObject row = m.deepCopy();
            row.addProperty("action", "message_detail");
            row.addProperty("action_url", "message/view?message_id=" + str(m, "uid"));
            rows.add(row);
        }
        return list(rows);
    }

    private JsonObject messageView(ApiServer.Request r, Account a) {
        JsonObject m = findBy(messages(a), "uid", r.get("message_id"));
        if (m == null) return error(1, "消息不存在");
        m.addProperty("is_read", true);
        JsonObject reply = merge(ok(""), m);
        reply.addProperty("user_url", str(m, "user_id").isEmpty() ? "" : "user/userInfo?user_id=" + str(m, "user_id"));
        return reply;
    }

    private JsonObject messagePost(ApiServer.Request r, Account a) {
        JsonObject to = usersById.get(r.get("user_read"));
        if (to == null) return error(1, "收信人不存在");
        if (r.get("content").trim().isEmpty()) return error(1, "请填写私信内容");
        if (to == a.user) return error(1, "不能给自己发私信");
        String title = r.get("title").isEmpty() ? "私信" : r.get("title");
        long time = sec();
        messages(a).add(obj("uid", "ms" + ids.incrementAndGet(), "box", "send", "title", title, "content", r.get("content"),
                "user_id", str(to, "user_id"), "nick_name", str(to, "nick_name"), "avatar", str(to, "avatar"), "edit_time", time, "is_read", true));
        messages(account(to)).add(obj("uid", "ms" + ids.incrementAndGet(), "box", "read", "title", title, "content", r.get("content"),
                "user_id", a.id(), "nick_name", str(a.user, "nick_name"), "avatar", str(a.user, "avatar"), "edit_time", time, "is_read", false));
        return ok("发送成功");
    }

    // ------------------------------------------------------------------ study centre, one-on-one, renewals

    private JsonObject studySet(Account a) {
        JsonObject reply = merge(ok(""), sample("study/set"));
        if (a.studySet != null) {
            for (JsonElement e : reply.getAsJsonArray("data")) {
                for (JsonElement c : e.getAsJsonObject().getAsJsonArray("list")) {
                    JsonObject course = c.getAsJsonObject();
                    JsonObject saved = findBy(a.studySet, "course_id", str(course, "course_id"));
                    if (saved != null) course.addProperty("daily_count", toInt(str(saved, "count")));
                }
            }
        }
        reply.addProperty("remind", String.valueOf(a.remind));
        return reply;
    }

    private JsonObject studySetPost(ApiServer.Request r, Account a) {
        JsonArray set = array(r.get("courses_set"));
        for (JsonElement e : set) {
            if (toInt(str(e.getAsJsonObject(), "count")) < 1) return error(1, "每天至少学习1节");
        }
        // The app sends only the courses picked since the page opened (in order): later picks win.
        if (a.studySet == null) a.studySet = new JsonArray();
        for (JsonElement e : set) {
            removeBy(a.studySet, "course_id", str(e.getAsJsonObject(), "course_id"));
            a.studySet.add(e);
        }
        a.remind = toInt(r.get("remind"));
        return ok("学习计划已保存");
    }

    /** learn/detail: the sample sessions plus the ones booked, with cancels and ratings applied. */
    private JsonObject learnDetail(ApiServer.Request r, Account a) {
        JsonObject reply = ok("");
        JsonObject s = sample(r);
        if (s == null || !s.has("list")) return error(1, "没有找到该课程");
        merge(reply, s);
        JsonArray rows = reply.getAsJsonArray("list");
        for (JsonElement e : a.learnOrders) if (r.get("learn_id").equals(str(e.getAsJsonObject(), "learn_id"))) rows.add(e.deepCopy());
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if (a.cancelled.contains(str(row, "uid"))) {
                row.addProperty("status", -1);
                row.addProperty("status_text", "已取消");
            }
            if (a.judges.containsKey(str(row, "uid"))) row.addProperty("judge_text", "已评价");
        }
        return reply;
    }

    private JsonObject learnOrder(ApiServer.Request r, Account a) {
        if (r.get("learn_date").isEmpty() || r.get("learn_begin").isEmpty() || r.get("learn_end").isEmpty()) return error(1, "请选择上课日期和时间");
        if (toInt(r.get("hours")) < 1) return error(1, "请填写课时数");
        a.learnOrders.add(obj("uid", "ld" + ids.incrementAndGet(), "learn_id", r.get("learn_id"), "status", 0, "status_text", "待确认",
                "learn_date", r.get("learn_date"), "learn_begin", r.get("learn_begin"), "learn_end", r.get("learn_end"),
                "hours", toInt(r.get("hours")), "address", r.get("address"), "remark", r.get("remark"), "task", "", "judge_text", ""));
        return ok("预约已提交，请等待老师确认");
    }

    private JsonObject learnCancel(ApiServer.Request r, Account a) {
        boolean found = findBy(a.learnOrders, "uid", r.get("uid")) != null;
        for (Map.Entry<String, JsonElement> e : replies.entrySet()) {
            if (e.getKey().startsWith("learn/detail?")) found |= findBy(e.getValue().getAsJsonObject().getAsJsonArray("list"), "uid", r.get("uid")) != null;
        }
        if (!found) return error(1, "没有找到该次课程");
        if (!a.cancelled.add(r.get("uid"))) return error(1, "该课程已取消");
        return ok("已取消");
    }

    private JsonObject judgeDetail(ApiServer.Request r, Account a) {
        JsonObject j = a.judges.get(r.get("detail_id"));
        JsonObject reply = ok("");
        reply.addProperty("score", j == null ? 5f : j.get("score").getAsFloat());
        reply.addProperty("judge", j == null ? "" : str(j, "judge"));
        reply.addProperty("can_edit", j == null);
        return reply;
    }

    private JsonObject judge(ApiServer.Request r, Account a) {
        if (a.judges.containsKey(r.get("detail_id"))) return error(1, "已经评价过了");
        float score = r.get("score").isEmpty() ? 0 : Float.parseFloat(r.get("score"));
        if (score <= 0 || score > 5) return error(1, "请选择评分");
        a.judges.put(r.get("detail_id"), obj("score", score, "judge", r.get("judge")));
        return ok("评价成功");
    }

    private JsonObject renewAct(ApiServer.Request r, Account a) {
        for (String f : new String[]{"name", "user_tel", "reason"}) if (r.get(f).trim().isEmpty()) return error(1, "请完整填写申请信息");
        removeBy(a.renews, "goods_id", r.get("goods_id"));
        a.renews.add(obj("goods_id", r.get("goods_id"), "name", r.get("name"), "user_tel", r.get("user_tel"), "xxw_count", r.get("xxw_count"),
                "xxw_password", r.get("xxw_password"), "reason", r.get("reason"), "images", r.get("images"), "status", "0", "remark", ""));
        JsonObject reply = ok("申请已提交");
        reply.addProperty("action", "renew_view");
        reply.addProperty("action_url", "course/renew?goods_id=" + r.get("goods_id"));
        return reply;
    }

    /** course/service: the course's services; its renewal rows lead to that course's renewal. */
    private JsonObject courseService(ApiServer.Request r) {
        JsonObject g = goods(r.get("course_id"));
        if (g == null) return error(1, "课程不存在");
        JsonObject reply = merge(ok(""), sample("course/service"));
        for (JsonElement e : reply.getAsJsonArray("list")) {
            JsonObject row = e.getAsJsonObject();
            if (str(row, "action_url").startsWith("course/renew")) row.addProperty("action_url", "course/renew?goods_id=" + str(g, "uid"));
        }
        return reply;
    }

    private JsonObject renewView(ApiServer.Request r, Account a) {
        JsonObject g = goods(r.get("goods_id"));
        if (g == null) return error(1, "课程不存在");
        JsonObject reply = merge(ok(""), sample("course/renew"));
        reply.add("goods_info", obj("uid", str(g, "uid"), "name", str(g, "name"), "team_name", str(g, "team_name"), "contain", str(g, "contain"),
                "price", str(g, "show_price"), "image", str(g, "image")));
        JsonObject renew = findBy(a.renews, "goods_id", str(g, "uid"));
        if (renew != null) reply.add("renew", renew.deepCopy());
        return reply;
    }

    private JsonObject examSubmit(ApiServer.Request r, Account a) {
        if (r.get("images").isEmpty()) return error(1, "请上传答题卡");
        a.selections.computeIfAbsent("exam", k -> new JsonArray()).add(obj("exam_id", r.get("exam_id"), "images", r.get("images"),
                "image_order", r.get("image_order"), "time", now()));
        return ok("答题卡已提交，请等待批改");
    }

    /**
     * exam/upload and exam/result with the user's last submitted answer sheet: the upload page's
     * slots show the pages sent (by image_order), the result page lists them as user_answer.
     */
    private JsonObject examSheet(ApiServer.Request r, Account a, String server, boolean result) {
        JsonObject s = sample(r);
        JsonArray sent = a.selections.get("exam");
        JsonObject last = null;
        for (int i = sent == null ? -1 : sent.size() - 1; i >= 0 && last == null; i--) {
            if (r.get("exam_id").equals(str(sent.get(i).getAsJsonObject(), "exam_id"))) last = sent.get(i).getAsJsonObject();
        }
        if (s == null || last == null) return null;
        String[] names = str(last, "images").split("\\|\\|");
        String[] order = str(last, "image_order").split("\\|\\|");
        StringBuilder urls = new StringBuilder();
        for (int k = 0; k < names.length && k < order.length; k++) {
            if (names[k].isEmpty()) continue;
            String url = server + "/files/" + names[k];
            urls.append(urls.length() == 0 ? "" : "||").append(url);
            int slot = toInt(order[k]);
            if (!result && s.has("list") && slot < s.getAsJsonArray("list").size()) {
                s.getAsJsonArray("list").get(slot).getAsJsonObject().addProperty("image", url);
            }
        }
        if (result) s.addProperty("user_answer", urls.toString());
        return merge(ok(""), s);
    }

    /** survey_view.php with the votes sent so far counted in; a signed-in user who voted sees the results (show_mode 1). */
    private JsonObject surveyView(ApiServer.Request r, Account a) {
        JsonObject s = sample(r);
        if (s == null || !s.has("list")) return null;
        boolean voted = false;
        for (JsonElement e : surveyAnswers) {
            JsonObject answer = e.getAsJsonObject();
            voted |= a != null && a.id().equals(str(answer, "user_id"));
            for (JsonElement v : array(str(answer, "list"))) {
                JsonObject question = findBy(s.getAsJsonArray("list"), "uid", str(v.getAsJsonObject(), "uid"));
                if (question == null) continue;
                for (String option : str(v.getAsJsonObject(), "value").split(",")) {
                    JsonObject o = findBy(question.getAsJsonArray("options"), "uid", option);
                    if (o != null) o.addProperty("count", toInt(str(o, "count")) + 1);
                }
            }
        }
        if (voted) s.addProperty("show_mode", 1);
        return merge(ok(""), s);
    }

    private JsonObject surveyPost(ApiServer.Request r, Account a) {
        surveyAnswers.add(obj("user_id", a == null ? "" : a.id(), "list", r.get("list"), "time", now()));
        return ok("提交成功，感谢参与");
    }

    // ------------------------------------------------------------------ helpers

    /** A toggle kept in a set: value true adds the key, false removes it. */
    private static JsonObject toggle(Set<String> set, String key, boolean value, String on, String off) {
        if (value) set.add(key); else set.remove(key);
        return ok(value ? on : off);
    }

    /** Name of the row with this uid in a sample list (a search list), or the id itself. */
    private String nameOf(String samplePath, String uid) {
        JsonObject s = sample(samplePath);
        JsonObject row = s == null ? null : findBy(s.getAsJsonArray("list"), "uid", uid);
        return row == null ? uid : str(row, "name");
    }

    static JsonObject findBy(JsonArray array, String key, String value) {
        if (array == null) return null;
        for (JsonElement e : array) {
            if (e.isJsonObject() && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    static boolean removeBy(JsonArray array, String key, String value) {
        JsonObject found = findBy(array, key, value);
        return found != null && array.remove(found);
    }

    static boolean removeByUid(JsonArray array, String uid) {
        return removeBy(array, "uid", uid);
    }

    static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) if (value.equals(e.getAsString())) return true;
        return false;
    }

    /** A copy without the internal "_" fields. */
    static JsonObject strip(JsonObject o) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!e.getKey().startsWith("_")) out.add(e.getKey(), e.getValue().deepCopy());
        return out;
    }

    static JsonArray copy(JsonArray a) {
        return a.deepCopy();
    }

    static JsonObject without(JsonObject o, String key) {
        JsonObject out = o.deepCopy();
        out.remove(key);
        return out;
    }

    static JsonObject merge(JsonObject into, JsonObject from) {
        if (from != null) for (Map.Entry<String, JsonElement> e : from.entrySet()) into.add(e.getKey(), e.getValue().deepCopy());
        return into;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Booleans as the app sends them: 1/0 (or true/false). */
    static boolean bool(String s) {
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    static long sec() {
        return System.currentTimeMillis() / 1000;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** A JsonObject from key, value pairs (String, Number, Boolean or JsonElement values). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.add(k, v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static JsonObject list(JsonArray rows) {
        JsonObject reply = ok("");
        reply.add("list", rows);
        reply.addProperty("has_more", false);
        return reply;
    }

    static JsonObject needLogin() {
        return error(1, "请先登录");
    }

    static JsonObject ok(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("state", 0);
        reply.addProperty("msg", msg);
        return reply;
    }

    static JsonObject error(int state, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("state", state);
        reply.addProperty("msg", msg);
        return reply;
    }

    /** A JSON array text sent in a form field; [] if absent or not an array (Gson 2.8.5: no JsonParser.parseString). */
    static JsonArray array(String text) {
        try {
            JsonElement e = new JsonParser().parse(text);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }
}
