// Part of the local stand-in for the app's backend (test/development server, not shipped code):
// recharge and VIP purchase. Billing stand-in: orders are created and stay unpaid; no recharge or
// payment ever succeeds. Buying monthly VIP with coins already held (coinBuyVip) does work.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class PayApi {
    private PayApi() {
    }

    static void register(StubServer s) {
        s.route("/api/recharge/getRechargeInfo", PayApi::rechargeInfo);
        s.route("/api/recharge/getOwnedWxPayInfo", PayApi::wxPayInfo);
        s.route("/api/user/getALiPayInfo", PayApi::aliPayInfo);
        s.route("/api/user/cancelALiPayInfo", PayApi::cancelAliPay);
        s.route("/android/vip_subcribe_wx", PayApi::wxPayInfo);
        s.route("/api/user/generateOrder", PayApi::generateOrder);
        s.route("/api/user/getCoinBuyVipInfo", PayApi::coinVipInfo);
        s.route("/api/user/coinBuyVip", PayApi::coinBuyVip);
        s.route("/api/user/vipEquity", PayApi::vipEquity);
        s.route("/api/user/getVipRecommend", PayApi::vipRecommend);
        s.prefix("/pay/order", PayApi::orderPage);
    }

    private static JsonObject item(Req r, String id) {
        for (JsonElement e : r.data.catalog.getAsJsonArray("rechargeItems")) {
            if (J.str(e.getAsJsonObject(), "id", "").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Reply rechargeInfo(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        List<JsonObject> prices = new ArrayList<>();
        for (JsonElement e : r.data.catalog.getAsJsonArray("rechargeItems")) {
            JsonObject o = e.getAsJsonObject();
            prices.add(J.obj("id", J.str(o, "id", ""), "price", J.num(o, "price", 0), "money", J.num(o, "price", 0),
                    "coin", J.num(o, "coin", 0), "give", J.num(o, "give", 0),
                    "bookCurrency", J.num(o, "coin", 0), "bookVoucher", J.num(o, "give", 0),
                    "rechargewelfare", J.num(o, "give", 0) > 0 ? "送" + J.num(o, "give", 0) + "书券" : "",
                    "title", J.num(o, "coin", 0) + "书币", "desc", J.num(o, "give", 0) > 0 ? "送" + J.num(o, "give", 0) + "书券" : ""));
        }
        return Reply.ok(J.obj("balance", u.balance, "bookCurrency", u.balance, "bookVoucher", u.scrolls,
                "price", prices.isEmpty() ? 0 : prices.get(0).get("price").getAsInt(), "priceList", prices,
                "rechargewelfare", "", "reminder", "充值服务暂不可用（测试服务器）", "activeDescv", ""));
    }

    private static Reply wxPayInfo(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        // Recharge sends its item as id; the VIP page (vip_subcribe_wx) sends its package's payId as zoneId.
        String id = r.params.containsKey("zoneId") ? r.p("zoneId") : r.p("id");
        JsonObject item = item(r, id);
        // Only an order record is made; no pay channel is called, and an id matching neither a
        // recharge item nor vip1 or vip3 is ordered at price 0.
        Store.Order o = r.store.order(u, "wechat", id, item != null ? J.num(item, "price", 0)
                : vipPrice(r.data.catalog.getAsJsonObject("vipEquity"), id));
        // An order that can never be paid: there is no merchant and no signature.
        return Reply.ok(J.obj("partnerid", "", "prepayid", o.orderId, "noncestr", o.orderId,
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "packageValue", "Sign=WXPay", "sign", "",
                "orderId", o.orderId, "status", o.status));
    }

    private static Reply aliPayInfo(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        JsonObject item = item(r, r.p("id"));
        Store.Order o = r.store.order(u, "alipay", r.p("id"), item == null ? 0 : J.num(item, "price", 0));
        // orderInfo and orderString are empty, so the app has nothing to hand to an Alipay client.
        return Reply.ok(J.obj("payInfo", J.obj("out_trade_no", o.orderId, "orderInfo", "", "orderString", "",
                "total_amount", String.valueOf(o.price), "status", o.status)));
    }

    private static Reply cancelAliPay(Req r) {
        Store.Order o = r.store.orders.get(r.p("out_trade_no"));
        if (o == null) {
            return Reply.fail(142, "订单不存在");
        }
        o.status = "cancelled";
        return Reply.ok();
    }

    private static Reply generateOrder(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        JsonObject eq = r.data.catalog.getAsJsonObject("vipEquity");
        Store.Order o = r.store.order(u, "vip:" + r.p("type"), r.p("payId"), J.num(eq, "price", 0));
        return Reply.ok(J.obj("payUrl", r.url("/pay/order/" + o.orderId), "scheme", "", "bookId", "",
                "aliPay", 0, "wechatPay", 0, "orderId", o.orderId));
    }

    private static Reply orderPage(Req r) {
        // Unlike a real payment page, this takes no payment: it only names the order and calls it
        // unpaid, even after cancelAliPay has marked it cancelled.
        String id = r.path.substring("pay/order/".length());
        Store.Order o = r.store.orders.get(id);
        String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>订单 " + id + "</h3><p>"
                + (o == null ? "订单不存在" : "状态：未支付。测试服务器不提供支付。") + "</p></body></html>";
        return Reply.raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply coinVipInfo(Req r) {
        JsonObject v = r.data.catalog.getAsJsonObject("coinVip");
        return Reply.ok(J.obj("title", J.str(v, "title", ""), "price", String.valueOf(J.num(v, "price", 0)),
                "oldPrice", String.valueOf(J.num(v, "oldPrice", 0)), "sendTitle", J.str(v, "sendTitle", ""),
                "configId", J.str(v, "configId", "")));
    }

    private static Reply coinBuyVip(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        JsonObject v = r.data.catalog.getAsJsonObject("coinVip");
        if (!r.p("configId").isEmpty() && !r.p("configId").equals(J.str(v, "configId", ""))) {
            return Reply.fail(142, "兑换项不存在");
        }
        int price = J.num(v, "price", 0);
        if (u.balance < price) {
            return Reply.fail(152, "书币余额不足");
        }
        u.balance -= price;
        java.time.LocalDate start = u.isMonthly(r.store.today()) ? u.vipUntil.plusDays(1) : r.store.today();
        u.vipUntil = start.plusDays(J.num(v, "days", 30) - 1);
        return Reply.ok(J.obj("exprirationTime", u.vipUntil.toString(), "balance", u.balance)).msg("兑换成功");
    }

    /** Price of a VIP package on sale (payId vip1: one month, vip3: three months), 0 for any other id. */
    private static int vipPrice(JsonObject v, String payId) {
        int month = J.num(v, "price", 0);
        return "vip1".equals(payId) ? month : "vip3".equals(payId) ? month * 3 - 4 : 0;
    }

    private static Reply vipEquity(Req r) {
        JsonObject v = r.data.catalog.getAsJsonObject("vipEquity");
        Store.User u = r.user();
        boolean monthly = u != null && u.isMonthly(r.store.today());
        String price = String.valueOf(J.num(v, "price", 0));
        String origin = String.valueOf(J.num(v, "priceOrigin", 0));
        // The packages on sale: no pay channel exists here, so every order stays unpaid.
        List<JsonObject> payList = new ArrayList<>();
        payList.add(J.obj("payId", "vip1", "title", "1个月", "subTitle", J.str(v, "subTitle", ""), "price", vipPrice(v, "vip1"),
                "priceOrigin", J.num(v, "priceOrigin", 0), "aliPay", true, "wechatPay", true));
        payList.add(J.obj("payId", "vip3", "title", "3个月", "subTitle", J.str(v, "subTitle", ""),
                "price", vipPrice(v, "vip3"), "priceOrigin", J.num(v, "priceOrigin", 0) * 3,
                "aliPay", true, "wechatPay", true));
        List<JsonObject> privileges = new ArrayList<>();
        for (JsonElement e : v.getAsJsonArray("monthlyPrivilege")) {
            privileges.add(J.obj("title", e.getAsString(), "imageUrl", r.url("/files/cover/vip.png")));
        }
        List<String> vipBooks = new ArrayList<>();
        for (Data.Book b : r.data.books.values()) {
            if (b.hasVip()) {
                vipBooks.add(b.bookId);
            }
        }
        List<JsonObject> newBooks = new ArrayList<>();
        for (JsonObject c : Views.cells(r, vipBooks)) {
            newBooks.add(J.obj("bookId", J.str(c, "bookId", ""), "title", J.str(c, "title", ""), "imageUrl", J.str(c, "imageUrl", "")));
        }
        // Auto-renewal is always reported off, and the linked renewal, cancel and agreement pages
        // are the generic /h5 placeholders.
        return Reply.ok(J.obj("title", J.str(v, "title", ""), "subTitle",
                monthly ? u.vipUntil + "到期" : J.str(v, "subTitle", ""),
                "imageUrl", r.url("/files/cover/vip.png"), "userName", u == null ? "未登录" : u.nickname,
                "sex", u == null ? 0 : u.sex, "vipType", monthly ? 2 : 0, "isMonthly", monthly, "autoRenew", false,
                "price", price, "priceOrigin", origin, "canSave", "", "renewalDesc", "",
                "monthlyPrivilege", r.url("/h5/monthly"), "payUrl", r.url("/h5/monthly"), "scheme", "",
                "aliPay", true, "wechatPay", true, "exchangeVip", true,
                "argumentUrl", r.url("/h5/agreement"), "serviceClauseUrl", r.url("/h5/service"),
                "cancelConsecutiveUrl", r.url("/h5/cancel"),
                "payList", payList, "privilegeList", privileges, "newBooks", newBooks));
    }

    private static Reply vipRecommend(Req r) {
        List<String> ids = new ArrayList<>();
        for (Data.Book b : r.data.books.values()) {
            if (b.hasVip()) {
                ids.add(b.bookId);
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : Views.cells(r, ids)) {
            list.add(J.obj("bookId", J.str(c, "bookId", ""), "title", J.str(c, "title", ""),
                    "author", J.str(c, "author", ""), "coverImage", J.str(c, "imageUrl", ""), "scheme", J.str(c, "scheme", "")));
        }
        return Reply.ok(J.obj("list", list, "page", "1"));
    }
}
