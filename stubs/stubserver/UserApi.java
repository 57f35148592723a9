// Part of the local stand-in for the app's backend (test/development server, not shipped code):
// account endpoints (login, password, logout, phone binding) and the user centre
// (space, profile, weekly sign-in, vouchers, gift bags, red packets, feedback).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class UserApi {
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private UserApi() {
    }

    static void register(StubServer s) {
        s.route("/api/user/loginFy", UserApi::login);
        s.route("/api/user/thirdLogin", UserApi::thirdLogin);
        s.route("/api/user/modifyPwd", UserApi::modifyPwd);
        s.route("/api/user/logout", UserApi::logout);
        s.route("/api/fread/user/bindPhoneNum", UserApi::bindPhone);
        s.route("/api/fread/user/getCAPTCHA", r -> Reply.ok(J.obj("url",
                r.url("/files/captcha/" + r.p("phoneNum") + ".png"))));
        s.route("/api/fread/user/msgAuthCodeWithCheck", UserApi::sendAuthCode);
        s.route("/api/fread/user/msgAuthCode", UserApi::sendAuthCode);
        s.route("/api/user/space", UserApi::space);
        s.route("/api/user/postUesrInfo", UserApi::postUserInfo);
        s.route("/api/user/weekSignInInfo", UserApi::weekSignInfo);
        s.route("/api/user/signGift", UserApi::signGift);
        s.route("/api/user/draw", UserApi::draw);
        s.route("/api/user/userTicketsInfo", UserApi::tickets);
        s.route("/api/user/getTicketUseRule", r -> Reply.ok(r.data.catalog.getAsJsonArray("ticketRules")));
        s.route("/api/receiverGiftBag", UserApi::receiveGift);
        s.route("/api/getGiftBagInfo", r -> giftInfo(r, "giftBag"));
        s.route("/api/user/getBindPhoneGiftBagInfo", r -> giftInfo(r, "bindPhoneGift"));
        s.route("/api/user/isNewPay", r -> Reply.ok(J.obj("isFirstRecharge", 1)));
        s.route("/api/feedback", UserApi::feedback);
        s.route("/api/user/preference", UserApi::preference);
        s.route("/api/user/setPreference", r -> {
            r.store.biLog.add("preference:" + r.p("preferenceIds"));
            if (r.user() != null) {
                r.user().preference = r.p("preferenceIds");
            }
            return Reply.ok();
        });
        s.route("/api/user/question", r -> Reply.ok(J.obj("questions", r.data.catalog.getAsJsonArray("ticketRules"))));
        s.route("/api/operation/getReadRedPacketEvent", r -> Reply.ok(J.obj("readTime", 30)));
        s.route("/api/operation/getRedPacketInfo", UserApi::redPacketInfo);
        s.route("/api/operation/getRedPacket", UserApi::redPacket);
    }

    /** The client sends Base64(password + "ifeng"); null when the value is not in that form. */
    static String decodePwd(String b64) {
        try {
            String s = new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
            return s.endsWith("ifeng") ? s.substring(0, s.length() - 5) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Reply login(Req r) {
        if ("2".equals(r.p("logintype"))) {
            return phoneLogin(r);
        }
        if (!"1".equals(r.p("logintype")) && !r.p("logintype").isEmpty()) {
            // WeChat and other third-party sign-in is not available on this server.
            return Reply.fail(101, "暂不支持该登录方式");
        }
        Store.User u = r.store.user(r.p("username"));
        String pwd = decodePwd(r.p("pwd"));
        if (u == null || pwd == null || !pwd.equals(u.password)) {
            return Reply.fail(101, "用户名或密码错误");
        }
        return loggedIn(r, u);
    }

    /** Login type 2: the phone number as username and the SMS code this server issued to it as authcode. */
    private static Reply phoneLogin(Req r) {
        String phone = r.p("username");
        String code = r.store.authCodes.get(phone);
        if (code == null || !code.equals(r.p("authcode"))) {
            return Reply.fail(113, "验证码错误");
        }
        for (Store.User u : r.store.users.values()) {
            if (phone.equals(u.phoneNum)) {
                r.store.authCodes.remove(phone);
                return loggedIn(r, u);
            }
        }
        return Reply.fail(101, "该手机号未绑定账号");
    }

    private static Reply loggedIn(Req r, Store.User u) {
        String token = r.store.openSession(u);
        return Reply.ok(J.obj("sid", token, "sessionid", token, "username", u.username, "nickname", u.nickname,
                "newbieUrl", u.giftClaimed ? "" : r.url("/h5/newbie"), "userInfo", Views.userInfo(r, u)))
                .msg("登录成功")
                .header("Set-Cookie", "sessionid=" + token + "; Path=/; HttpOnly");
    }

    private static Reply thirdLogin(Req r) {
        Store.User u = r.store.sessionUser(r.p("sid"));
        if (u == null || !u.username.equals(r.p("username"))) {
            return Reply.fail(114, "登录已失效，请重新登录");
        }
        return Reply.ok(J.obj("sid", r.p("sid"), "username", u.username));
    }

    private static Reply modifyPwd(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        String oldPwd = decodePwd(r.p("oldPwd"));
        String newPwd = decodePwd(r.p("newPwd"));
        if (oldPwd == null || !oldPwd.equals(u.password)) {
            return Reply.fail(101, "原密码错误");
        }
        if (newPwd == null || newPwd.length() < 6) {
            return Reply.fail(101, "新密码至少6位");
        }
        u.password = newPwd;
        return Reply.ok().msg("密码修改成功");
    }

    private static Reply logout(Req r) {
        String token = r.token();
        if (r.store.sessions.remove(token) == null) {
            return Reply.needLogin();
        }
        return Reply.ok().msg("已退出登录");
    }

    private static Reply sendAuthCode(Req r) {
        String phone = r.p("phoneNum");
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail(101, "手机号格式不正确");
        }
        // No SMS goes out; the code is kept in Store.authCodes (and printed) for the tester.
        String code = r.store.issueAuthCode(phone);
        System.out.println("[stubserver] verification code for " + phone + ": " + code);
        return Reply.ok().msg("验证码已发送");
    }

    private static Reply bindPhone(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        String phone = r.p("phoneNum");
        String code = r.store.authCodes.get(phone);
        if (code == null || !code.equals(r.p("msgAuthCode"))) {
            return Reply.fail(113, "验证码错误");
        }
        for (Store.User other : r.store.users.values()) {
            if (other != u && phone.equals(other.phoneNum)) {
                if (!"1".equals(r.p("rebind"))) {
                    return Reply.fail(181, "该手机号已绑定其他账号，是否改绑到当前账号？");
                }
                other.phoneNum = "";
            }
        }
        u.phoneNum = phone;
        r.store.authCodes.remove(phone);
        if (!u.bindGiftClaimed) {
            u.bindGiftClaimed = true;
            JsonObject g = r.data.catalog.getAsJsonObject("bindPhoneGift");
            r.store.giveScrolls(u, J.str(g, "title", ""), J.num(g, "scrolls", 0));
        }
        return Reply.ok().msg("绑定成功");
    }

    private static Reply space(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        return Reply.ok(J.obj("userInfo", Views.userInfo(r, u)));
    }

    private static Reply postUserInfo(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        if (!r.p("nickname").isEmpty()) {
            u.nickname = utf8FromLatin1(r.p("nickname"));
        }
        if (!r.p("sex").isEmpty()) {
            u.sex = r.i("sex", u.sex);
        }
        if (r.params.containsKey("birthday")) {
            u.birthday = r.p("birthday");
        }
        if (r.params.containsKey("area")) {
            u.area = utf8FromLatin1(r.p("area"));
        }
        for (byte[] file : r.files.values()) {
            String name = "avatar_" + u.username + ".img";
            r.store.uploads.put(name, file);
            u.avatarUrl = r.url("/files/upload/" + name);
        }
        return Reply.ok(J.obj("userInfo", Views.userInfo(r, u))).msg("修改成功");
    }

    /**
     * The app sends nickname and area as their UTF-8 bytes read one char per byte (ISO-8859-1);
     * this turns them back. Text that is not in that form (a char above 0xFF, or bytes that are no
     * UTF-8) is kept as sent.
     */
    static String utf8FromLatin1(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) > 0xFF) {
                return s;
            }
        }
        try {
            return StandardCharsets.UTF_8.newDecoder()
                    .decode(java.nio.ByteBuffer.wrap(s.getBytes(StandardCharsets.ISO_8859_1))).toString();
        } catch (java.nio.charset.CharacterCodingException e) {
            return s;
        }
    }

    private static LocalDate monday(Req r) {
        return r.store.today().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
    }

    static int weekSigned(Req r, Store.User u) {
        LocalDate d = monday(r);
        int n = 0;
        for (int i = 0; i < 7; i++) {
            if (u.signDays.contains(d.plusDays(i).toString())) {
                n++;
            }
        }
        return n;
    }

    private static Reply weekSignInfo(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        int per = J.num(r.data.catalog, "signScrolls", 10);
        LocalDate mon = monday(r);
        LocalDate today = r.store.today();
        List<JsonObject> week = new ArrayList<>();
        int signed = 0;
        int open = 0;
        for (int i = 0; i < 7; i++) {
            LocalDate d = mon.plusDays(i);
            boolean done = u.signDays.contains(d.toString());
            if (done) {
                signed++;
            } else if (!d.isBefore(today)) {
                open++;
            }
            // status: 1 signed, 0 still to come, 2 missed, 3 today and not signed yet
            week.add(J.obj("weekId", d.toString(), "title", WEEK[i], "subtitle", "+" + per + "书券",
                    "status", done ? 1 : d.isBefore(today) ? 2 : d.equals(today) ? 3 : 0));
        }
        return Reply.ok(J.obj("signInNum", signed, "unSignNum", open, "signGetScrolls",
                u.signDays.contains(today.toString()) ? 0 : per, // what signing today gives
                "signBalance", J.num(r.data.catalog, "signBalance", 1), "signExplain", "每日签到可得" + per + "书券，书券30天内有效。",
                "signStatus", u.signDays.contains(today.toString()) ? 1 : 0, "weekInfo", week));
    }

    private static Reply signGift(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        String today = r.store.today().toString();
        if (u.signDays.contains(today)) {
            return Reply.fail(202, "今天已经签过到了");
        }
        u.signDays.add(today);
        int per = J.num(r.data.catalog, "signScrolls", 10);
        r.store.giveScrolls(u, "签到奖励", per);
        return Reply.ok(J.obj("content", "签到成功，获得" + per + "书券")).msg("签到成功");
    }

    /** Sign-in of the week row: drawId is the day (yyyy-MM-dd), index 0; only today can be signed, once. */
    private static Reply draw(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        String today = r.store.today().toString();
        if (!today.equals(r.p("drawId"))) {
            return Reply.fail(159, "只能签到今天");
        }
        if (u.signDays.contains(today)) {
            return Reply.fail(202, "今天已经签过到了");
        }
        u.signDays.add(today);
        int per = J.num(r.data.catalog, "signScrolls", 10);
        r.store.giveScrolls(u, "签到奖励", per);
        return Reply.ok(J.obj("drawList", java.util.Collections.singletonList(J.obj("title", "+" + per + "书券"))))
                .msg("签到成功");
    }

    private static Reply tickets(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        // type 1 (or empty): still valid; 2: expired
        boolean expired = "2".equals(r.p("type"));
        String today = r.store.today().toString();
        List<JsonObject> list = new ArrayList<>();
        for (Store.Ticket t : u.tickets) {
            if ((t.expireTime.compareTo(today) < 0) == expired) {
                list.add(J.obj("ticketId", t.ticketId, "title", t.title, "scrolls", t.scrolls, "getTime", t.getTime,
                        "expireTime", t.expireTime, "status", expired ? 2 : 1,
                        "ticketCount", t.scrolls, "ticketTotalCount", t.scrolls, "ticketUseState", expired ? 3 : 1,
                        "ticketUseStateStr", expired ? "已过期" : "可使用", "ticketUseWay", "全场通用",
                        "ticketAttainReason", t.title, "ticketValidDate", t.expireTime));
            }
        }
        // The app counts its pages from 0.
        return Reply.ok(J.obj("ticketsList", Views.page(list, r.i("page", 0) + 1, r.i("pageSize", 10)),
                "ticketUseTips", "书券余额" + u.scrolls + "，购买章节时优先抵扣", "exchangeTips", "书券不可兑换为书币"));
    }

    private static Reply receiveGift(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        if (u.giftClaimed) {
            return Reply.fail(107, "礼包已经领取过了");
        }
        u.giftClaimed = true;
        JsonObject g = r.data.catalog.getAsJsonObject("giftBag");
        r.store.giveScrolls(u, J.str(g, "title", ""), J.num(g, "scrolls", 0));
        return Reply.ok(J.obj("scrolls", J.num(g, "scrolls", 0))).msg("领取成功");
    }

    private static Reply giftInfo(Req r, String key) {
        JsonObject g = r.data.catalog.getAsJsonObject(key);
        return Reply.ok(J.obj("giftInfo", J.obj("title", J.str(g, "title", ""), "content", J.str(g, "content", ""),
                "scrolls", J.num(g, "scrolls", 0), "iconUrl", r.url("/files/cover/gift.png"))));
    }

    private static Reply feedback(Req r) {
        if (r.p("content").isEmpty()) {
            return Reply.fail(101, "请填写反馈内容");
        }
        r.store.feedback.add(r.p("contact") + ": " + r.p("content"));
        return Reply.ok().msg("感谢您的反馈");
    }

    /** The user's kept choice (a channel's clsID of the store's titleItems, named by its titleName); none: no preferenceInfo. */
    private static Reply preference(Req r) {
        Store.User u = r.user();
        for (JsonElement e : r.data.catalog.getAsJsonArray("titleItems")) {
            JsonObject c = e.getAsJsonObject();
            if (u != null && !u.preference.isEmpty() && u.preference.equals(J.str(c, "clsID", ""))) {
                return Reply.ok(J.obj("preferenceInfo", J.obj("name", J.str(c, "titleName", ""),
                        "preferenceId", u.preference, "picUrl", r.url("/files/cover/pref" + u.preference + ".png"))));
            }
        }
        return Reply.ok(J.obj());
    }

    private static Reply redPacketInfo(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        String id = "rp" + r.store.today();
        boolean taken = u.signDays.contains("redpacket:" + r.store.today());
        return Reply.ok(J.obj("redPacketInfo", J.obj("redPacketId", taken ? "" : id, "scrolls", taken ? 0 : 5)));
    }

    private static Reply redPacket(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        String key = "redpacket:" + r.store.today();
        if (!("rp" + r.store.today()).equals(r.p("redPacketId")) || u.signDays.contains(key)) {
            return Reply.fail(107, "红包已领取");
        }
        u.signDays.add(key);
        r.store.giveScrolls(u, "阅读红包", 5);
        return Reply.ok().msg("获得5书券");
    }
}
