// Part of the local stand-in for the app's backend (test/development server, not shipped code):
// tapRead authoring (success code 200, message under both "msg" and "message"), the blockchain
// wallet (reached under the "/dandan" base path), the ad SDK's URLs (always "no ad"), plain H5
// placeholder pages, and computed image files (covers, avatars, captcha, uploads).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OtherApi {
    private OtherApi() {
    }

    static void register(StubServer s) {
        // tapRead
        s.route("/data/category", OtherApi::categories);
        s.prefix("/api/books", OtherApi::tapSave);
        s.prefix("/data/books", OtherApi::tapChapters);
        s.route("/api/upload", OtherApi::tapUpload);
        // wallet
        s.route("/api/blockChain/account", OtherApi::walletAccount);
        s.route("/api/blockChain/accountDetails", OtherApi::walletDetails);
        s.route("/api/blockChain/createAccount", OtherApi::walletCreate);
        s.route("/api/blockChain/bindAccount", OtherApi::walletBind);
        s.route("/api/blockChain/renameAccount", OtherApi::walletRename);
        s.route("/api/blockChain/getChain", OtherApi::walletChain);
        // Unlike a real backend, no text message reaches the phone: the issued code is only
        // printed on the server console, so a tester copies it from there, and walletExtract
        // removes it after a successful extraction.
        s.route("/api/blockChain/msgAuthCode", r -> {
            String code = r.store.issueAuthCode(r.p("phoneNum"));
            System.out.println("[stubserver] wallet verification code for " + r.p("phoneNum") + ": " + code);
            return Reply.ok().msg("验证码已发送");
        });
        s.route("/api/blockChain/extractChain", OtherApi::walletExtract);
        s.route("/api/blockChain/exceptional", OtherApi::walletTransfer);
        // ad SDK: slot config / report / error / call / log / package list -- no ad, ever (every
        // hit is recorded in store.adLog)
        s.route("/r", r -> adHit(r, slotConfig(r)));
        s.route("/errmsg", r -> adHit(r, Reply.ok()));
        s.route("/call", r -> adHit(r, noAd(r)));
        s.route("/adreport", r -> adHit(r, Reply.ok()));
        s.route("/LogReceiver/ffsavelog", r -> adHit(r, Reply.ok(J.obj("ads", new ArrayList<>(), "enabled", false))));
        s.route("/cl/ff/app.json", r -> adHit(r, Reply.raw("application/json; charset=utf-8",
                J.GSON.toJson(J.obj("packageName", r.store.adPackages)).getBytes(StandardCharsets.UTF_8))));
        // pages and files
        s.prefix("/h5", OtherApi::page);
        s.prefix("/android", OtherApi::page);
        s.prefix("/files/cover", r -> image(r, 120, 160));
        s.prefix("/files/avatar", r -> image(r, 64, 64));
        s.prefix("/files/captcha", r -> image(r, 100, 40));
        s.prefix("/files/upload", OtherApi::upload);
    }

    private static Reply adHit(Req r, Reply reply) {
        StringBuilder sb = new StringBuilder(r.path);
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            sb.append(sb.length() == r.path.length() ? " " : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        r.store.adLog.add(sb.toString());
        return reply;
    }

    /**
     * The ad server's answer for a slot request: the asked position (adid, styletype) served by the
     * three ad networks in turn (Baidu, GDT, Pangle), whose stand-ins all answer "no ad". Each
     * network's result, impressions and clicks report back to /adreport.
     */
    private static Reply slotConfig(Req r) {
        List<JsonObject> alliances = new ArrayList<>();
        String[] networks = {"UNION_BAIDU", "UNION_QQ", "UNION_TOUTIAO"};
        for (int i = 0; i < networks.length; i++) {
            String report = r.url("/adreport?adid=" + r.p("adid") + "&sn=" + networks[i]);
            alliances.add(J.obj("index", i, "atype", 1, "requrl", report + "&rt={RT}&idx={INDEX}&rety={RETY}",
                    "murls", J.arr(java.util.Collections.singletonList(report + "&ev=imp")),
                    "acurls", J.arr(java.util.Collections.singletonList(report + "&ev=click")),
                    "icon", J.obj("text", "广告"),
                    "sdk", J.obj("sn", networks[i], "sappid", "stub-app", "sadid", "stub-" + r.p("adid"), "vto", 3000)));
        }
        JsonObject slot = J.obj("adid", r.p("adid"), "styletype", r.p("styletype"), "style", "", "type", 1,
                "alliances", alliances);
        return Reply.raw("application/json; charset=utf-8", J.GSON.toJson(J.obj("appid", r.p("appid"),
                "ads", java.util.Collections.singletonList(slot))).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply noAd(Req r) {
        Reply reply = Reply.fail(204, "no ad", J.obj("ads", new ArrayList<>()));
        return reply;
    }

    private static Reply tap(Reply r) {
        if (r.code == 100) {
            r.code = 200;
        }
        r.tap = true;
        return r;
    }

    private static Reply categories(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : r.data.catalog.getAsJsonArray("classify")) {
            JsonObject c = e.getAsJsonObject();
            list.add(J.obj("id", J.str(c, "classfyID", ""), "name", J.str(c, "classfyName", "")));
        }
        return tap(Reply.ok(J.obj("category", list)));
    }

    private static Map<String, String> draft(Req r, String bookId) {
        Map<String, String> d = r.store.drafts.get(bookId);
        if (d == null) {
            d = new LinkedHashMap<>();
            d.put("bookId", bookId);
            r.store.drafts.put(bookId, d);
        }
        return d;
    }

    /** POST api/books/<id|newbook>/ (story, actors, title) and api/books/<id>/chapters/<cid>/ (book info). */
    private static Reply tapSave(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return tap(Reply.fail(401, "请先登录"));
        }
        String[] parts = r.path.split("/");
        String bookId = parts.length > 2 ? parts[2] : "newbook";
        if ("newbook".equals(bookId)) {
            bookId = r.store.newId("tap");
        }
        Map<String, String> d = draft(r, bookId);
        d.put("owner", u.username);
        if (parts.length == 3) {
            if (r.p("title").isEmpty()) {
                return tap(Reply.fail(400, "标题不能为空"));
            }
            String chapterId = r.store.newId("ch");
            d.put("chapterId", chapterId);
            d.put("title", r.p("title"));
            d.put("story", r.p("story"));
            d.put("actors", r.p("actors"));
            return tap(Reply.ok(J.obj("bookId", bookId, "chapterId", chapterId)).msg("保存成功"));
        }
        if (parts.length == 5 && "chapters".equals(parts[3])) {
            for (String k : new String[]{"bookname", "keyword", "cover", "category"}) {
                if (r.params.containsKey(k)) {
                    d.put(k, r.p(k));
                }
            }
            d.put("chapterId", parts[4]);
            return tap(Reply.ok(J.obj("bookId", bookId, "chapterId", parts[4])).msg("保存成功"));
        }
        return tap(Reply.fail(404, "unknown endpoint"));
    }

    /** GET data/books/<id>/chapters/<cid|newbook>/ */
    private static Reply tapChapters(Req r) {
        String[] parts = r.path.split("/");
        if (parts.length != 5 || !"chapters".equals(parts[3])) {
            return tap(Reply.fail(404, "unknown endpoint"));
        }
        Map<String, String> d = r.store.drafts.get(parts[2]);
        JsonObject o = J.obj("bookname", "", "category", "", "cover", "", "keyword", "", "bookId", parts[2]);
        if (d != null) {
            for (Map.Entry<String, String> e : d.entrySet()) {
                o.addProperty(e.getKey(), e.getValue());
            }
        }
        return tap(Reply.ok(o));
    }

    private static Reply tapUpload(Req r) {
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) {
            return tap(Reply.fail(400, "没有收到文件"));
        }
        String name = r.store.newId("up") + "_" + (r.p("type").isEmpty() ? "file" : r.p("type"));
        r.store.uploads.put(name, file);
        return tap(Reply.ok(J.obj("imgurl", r.url("/files/upload/" + name))).msg("上传成功"));
    }

    private static Reply upload(Req r) {
        byte[] b = r.store.uploads.get(r.path.substring(r.path.lastIndexOf('/') + 1));
        return b == null ? Reply.status(404, "not found") : Reply.raw("application/octet-stream", b);
    }

    private static Store.Wallet wallet(Req r, Store.User u) {
        Store.Wallet w = r.store.wallets.get(r.p("address"));
        return w != null && w.owner.equals(u.username) ? w : null;
    }

    private static Reply walletAccount(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        Store.Wallet w = wallet(r, u);
        return Reply.ok(J.obj("balance", w == null ? 0 : w.chain, "isNoTip", 0,
                "rechargeUrl", r.url("/h5/recharge"), "scrolls", u.scrolls,
                "address", w == null ? "" : w.address, "accountName", w == null ? "" : w.accountName));
    }

    private static Reply walletDetails(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        Store.Wallet w = wallet(r, u);
        if (w == null) {
            return Reply.fail(142, "账户不存在");
        }
        List<JsonObject> list = new ArrayList<>();
        for (String rec : w.records) {
            // records read "yyyy-MM-dd HH:mm:ss <what>"
            list.add(J.obj("time", rec.substring(0, Math.min(19, rec.length())), "content", rec.length() > 20 ? rec.substring(20) : ""));
        }
        return Reply.ok(J.obj("address", w.address, "accountName", w.accountName, "balance", w.chain, "list", list));
    }

    private static Reply walletCreate(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        if (r.p("pwd").length() < 6) {
            return Reply.fail(101, "密码至少6位");
        }
        Store.Wallet w = new Store.Wallet();
        // Unlike a chain address, this one is not derived from any key: it is a hex hash of the
        // username and a fresh id, with the current wallet count appended.
        w.address = "0x" + Integer.toHexString((u.username + r.store.newId("w")).hashCode() & 0x7fffffff) + r.store.wallets.size();
        w.owner = u.username;
        w.pwd = r.p("pwd");
        String keyStore = newSignKey(w);
        w.records.add(r.store.now() + " 创建账户");
        r.store.wallets.put(w.address, w);
        return Reply.ok(J.obj("address", w.address, "keyStore", keyStore)).msg("创建成功");
    }

    /**
     * Binding never succeeds here: an unknown address fails, a wallet this user already owns is
     * reported as already bound, and any other wallet as belonging to another user.
     */
    private static Reply walletBind(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        Store.Wallet w = r.store.wallets.get(r.p("address"));
        if (w == null) {
            return Reply.fail(142, "账户不存在");
        }
        if (w.owner.equals(u.username)) {
            return Reply.fail(211, "账户已绑定");
        }
        return Reply.fail(142, "该账户属于其他用户");
    }

    private static Reply walletRename(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        Store.Wallet w = wallet(r, u);
        if (w == null) {
            return Reply.fail(142, "账户不存在");
        }
        w.accountName = r.p("accountName");
        return Reply.ok().msg("修改成功");
    }

    private static Reply walletChain(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        int total = 0;
        for (Store.Wallet w : r.store.wallets.values()) {
            if (w.owner.equals(u.username)) {
                total += w.chain;
            }
        }
        return Reply.ok(J.obj("chainNum", total));
    }

    private static Reply walletExtract(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        Store.Wallet w = wallet(r, u);
        if (w == null) {
            return Reply.fail(142, "账户不存在");
        }
        String code = r.store.authCodes.get(r.p("phoneNum"));
        if (code == null || !code.equals(r.p("msgAuthCode"))) {
            return Reply.fail(113, "验证码错误");
        }
        int n = r.i("chainNum", 0);
        if (n <= 0 || n > w.chain) {
            return Reply.fail(142, "余额不足");
        }
        // No chain is involved: extraction only lowers the stored balance and adds a record line.
        w.chain -= n;
        w.records.add(r.store.now() + " 提取 " + n);
        r.store.authCodes.remove(r.p("phoneNum"));
        return Reply.ok(J.obj("balance", w.chain)).msg("提取成功");
    }

    private static Reply walletTransfer(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        Store.Wallet from = wallet(r, u);
        Store.Wallet to = r.store.wallets.get(r.p("toAddress"));
        if (from == null || to == null) {
            return Reply.fail(142, "账户不存在");
        }
        if (!from.pwd.equals(r.p("pwd"))) {
            return Reply.fail(101, "密码错误");
        }
        if (!signatureValid(from, r.p("address") + r.p("chain") + r.p("pwd") + r.p("timestmp"), r.p("sign"))) {
            return Reply.fail(103, "签名错误");
        }
        int n = r.i("chain", 0);
        if (n <= 0 || n > from.chain) {
            return Reply.fail(142, "余额不足");
        }
        // A transfer is only two in-memory balance updates with a record on each side; no chain
        // transaction is made.
        from.chain -= n;
        to.chain += n;
        from.records.add(r.store.now() + " 转出 " + n + " -> " + to.address);
        to.records.add(r.store.now() + " 转入 " + n + " <- " + from.address);
        return Reply.ok(J.obj("publicKey", "", "balance", from.chain)).msg("转账成功");
    }

    /**
     * Gives the wallet an RSA key pair and returns its key file content as the app reads it: the
     * public modulus and the 5-digit exponent as decimal digits, zero-padded and AES/CBC encrypted
     * with the app's fixed key, in Base64.
     */
    private static String newSignKey(Store.Wallet w) {
        try {
            java.security.KeyPairGenerator gen = java.security.KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            java.security.KeyPair pair = gen.generateKeyPair();
            w.signKey = pair.getPrivate();
            java.security.interfaces.RSAPublicKey pub = (java.security.interfaces.RSAPublicKey) pair.getPublic();
            byte[] plain = (pub.getModulus().toString() + pub.getPublicExponent().toString()).getBytes(StandardCharsets.UTF_8);
            byte[] padded = java.util.Arrays.copyOf(plain, (plain.length + 15) / 16 * 16);
            byte[] k = "1234567812345678".getBytes(StandardCharsets.UTF_8);
            javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CBC/NoPadding");
            aes.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(k, "AES"), new javax.crypto.spec.IvParameterSpec(k));
            return java.util.Base64.getEncoder().encodeToString(aes.doFinal(padded));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A transfer's sign is the signed text RSA-encrypted with the wallet's public key. */
    private static boolean signatureValid(Store.Wallet w, String signed, String sign) {
        if (w.signKey == null || sign.isEmpty()) {
            return false;
        }
        try {
            javax.crypto.Cipher rsa = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(javax.crypto.Cipher.DECRYPT_MODE, w.signKey);
            byte[] plain = rsa.doFinal(java.util.Base64.getMimeDecoder().decode(sign));
            return signed.equals(new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return false;
        }
    }

    private static Reply page(Req r) {
        // Every path under /h5 or /android gets the same placeholder page, titled with the path
        // after its first segment, so "h5/recharge" shows "recharge".
        String name = r.path.substring(r.path.indexOf('/') + 1);
        String html = "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>" + name
                + "</h3><p>测试服务器占位页面</p></body></html>";
        return Reply.raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply image(Req r, int w, int h) throws Exception {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (!name.endsWith(".png")) {
            return Reply.status(404, "not found");
        }
        // Any name ending in .png gets an image, whether or not such a file exists: a solid colour
        // from the name's hash with a darker top band a fifth of the height, so a 160-pixel cover
        // has a 32-pixel band.
        return Reply.raw("image/png", Media.png(w, h, Media.colorOf(name), h / 5));
    }
}
