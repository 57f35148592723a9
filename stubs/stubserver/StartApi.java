// Part of the local stand-in for the app's backend (test/development server, not shipped code):
// start-up endpoints (switches, activation, splash ad, newbie, channel list, config, BI counts).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class StartApi {
    private StartApi() {
    }

    static void register(StubServer s) {
        s.route("/api/user/newSwitchControl", StartApi::switches);
        // an attributed install (channelInfo given) gets the campaign's book to open at home start
        s.route("/api/app/getApiUrl", r -> Reply.ok(J.obj("scheme", r.p("channelInfo").isEmpty() ? ""
                : "fread://fyreader?type=bookDetail&id=1001", "apiUrl",
                "/api/app/active?type=" + r.p("type") + "&isNextDay=" + r.p("isNextDay"))));
        s.route("/api/app/active", StartApi::active);
        // activation of an account: username/userpwd/sex become a user (an existing name needs its password)
        s.route("/api/user/active", r -> {
            Store.User old = r.store.user(r.p("username"));
            if (r.p("username").isEmpty() || old != null && !old.password.equals(r.p("userpwd"))) {
                return Reply.fail(101, "用户名已存在");
            }
            Store.User u = r.store.addUser(r.p("username"), r.p("userpwd"));
            u.sex = r.i("sex", 0);
            return Reply.ok(J.obj("username", u.username, "sex", u.sex));
        });
        s.route("/api/openAd", r -> Reply.ok(J.obj(
                // No splash ad: empty media and zero show time.
                "adInfo", J.obj("imgUrl", "", "videoUrl", "", "linkUrl", "", "nativeUrl", "", "extLinkUrl", "",
                        // the app reads the validity window as numbers (epoch ms); 0 = none
                        "showTime", 0, "validStartData", 0, "validEndData", 0),
                "setInfo", J.obj("jumpBookNum", 0))));
        s.route("/api/user/getNewbie", StartApi::newbie);
        s.route("/api/bookstore/channelList", StartApi::channels);
        s.route("/api/user/config", r -> Reply.ok(J.obj("apiUrl", r.base, "h5Url", r.url("/h5/store"),
                "searchUrl", r.url("/h5/search"), "privateUrl", r.url("/h5/private"))));
        s.route("/api/software_update", StartApi::softwareUpdate);
        s.route("/api/user/exitGiftInfo", StartApi::exitGift);
        // the reader's banner switch, from the catalog's "readerAd" (the banner's networks answer no ad)
        s.route("/api/ad/switch", r -> {
            JsonObject ad = r.data.catalog.getAsJsonObject("readerAd");
            return Reply.ok(J.obj("bannerSwitch", J.num(ad, "bannerSwitch", 0),
                    "bannerFromNum", J.num(ad, "bannerFromNum", 0)));
        });
        s.route("/api/BICountInfoList", r -> {
            r.store.biLog.add(r.p("flow_id"));
            return Reply.ok();
        });
    }

    private static Reply switches(Req r) {
        JsonObject known = r.data.catalog.getAsJsonObject("switches");
        String keys = r.p("configKeys");
        List<JsonObject> list = new ArrayList<>();
        for (String key : keys.isEmpty() ? known.keySet().toArray(new String[0]) : keys.split(",")) {
            key = key.trim();
            if (key.isEmpty()) {
                continue;
            }
            JsonElement v = known.get(key);
            list.add(J.obj("switchName", key, "openStatus", v != null && v.getAsBoolean(), "configData", ""));
        }
        return Reply.ok(list);
    }

    /** Activation report: records the device session when a user is known; the reply is ignored by the app. */
    private static Reply active(Req r) {
        r.store.biLog.add("active:" + r.p("type"));
        return Reply.ok();
    }

    /**
     * Update check: the catalog's "appUpdate" is the current release; a client on an older
     * version gets its download, one on the same or a newer version an empty downloadUrl.
     */
    static Reply softwareUpdate(Req r) {
        r.store.biLog.add("software_update:" + r.p("version"));
        JsonObject u = r.data.catalog.getAsJsonObject("appUpdate");
        String latest = u == null ? "" : J.str(u, "version", "");
        if (latest.isEmpty() || compareVersions(r.p("version"), latest) >= 0) {
            return Reply.ok(J.obj("updateMesssage", "", "downloadUrl", "", "isForceUpdate", false)).msg("当前已是最新版本");
        }
        return Reply.ok(J.obj("title", latest, "updateMesssage", J.str(u, "content", ""),
                "downloadUrl", r.url(J.str(u, "path", "/files/app/update.apk")), "isForceUpdate", J.bool(u, "force")));
    }

    /** Compares dotted versions number by number ("1.10" after "1.9"); a non-number part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The exit dialog's offer for a signed-in user: its picture, no vouchers credited. */
    private static Reply exitGift(Req r) {
        if (r.user() == null) {
            return Reply.needLogin();
        }
        return Reply.ok(J.obj("newScrolls", 0, "giftScrolls", 0, "newPicUrl", r.url("/files/cover/exit.png")));
    }

    private static Reply newbie(Req r) {
        Store.User u = r.user();
        // A newbie offer only for a signed-in user who has not taken the gift bag yet.
        boolean offer = u != null && !u.giftClaimed;
        return Reply.ok(J.obj("vipNum", offer ? J.num(r.data.catalog.getAsJsonObject("giftBag"), "scrolls", 0) : 0,
                "url", offer ? r.url("/h5/newbie") : ""));
    }

    private static Reply channels(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : r.data.catalog.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            list.add(J.obj("title", J.str(c, "title", ""), "url", r.url(J.str(c, "path", "/"))));
        }
        Store.User u = r.user();
        return Reply.ok(J.obj("username", u == null ? "" : u.username, "searchUrl", r.url("/h5/search"),
                "freePageUrl", r.url("/h5/free"), "comicUrl", r.url("/h5/comic"), "channelList", list));
    }
}
