// Part of the local stand-in for the app's backend (test/development server, not shipped code):
// the legacy XML interface (base = Tools.readAddress(), parsed by RequestDataParse):
// <ifeng><response><code>N</code><message>..</message></response> block... </ifeng>, element
// names and order as the parser reads them; computed from the data set and the store.
// Sessions: cookie "sessionid" (set on login/register) or the "sid" parameter.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class LegacyApi {
    private LegacyApi() {
    }

    static void register(StubServer s) {
        s.route("/api/login", LegacyApi::login);
        s.route("/api/register_mobile", LegacyApi::register);
        s.route("/api/modify_password", LegacyApi::modifyPassword);
        s.route("/api/get_catalog", LegacyApi::catalog);
        s.route("/api/get_chapterInfo", LegacyApi::chapterInfo);
        s.route("/api/get_chapter_cache", LegacyApi::chapterInfo);
        s.route("/api/get_book_comments", LegacyApi::comments);
        s.route("/api/get_comment_reply", LegacyApi::replies);
        s.route("/api/publish_comment", LegacyApi::publishComment);
        s.route("/api/publish_comment_reply", LegacyApi::publishReply);
        s.route("/api/book_update", LegacyApi::bookUpdate);
        s.route("/api/add_bookshelf", r -> {
            Data.Book b = r.data.books.get(r.p("bookId"));
            return b == null ? xml(140, "书籍不存在", "") : xml(100, "收藏成功", "<book>" + book(r, b) + "</book>");
        });
        s.route("/api/get_detailUrl", r -> xml(100, "success",
                "<bookDetailURL>" + r.url("/legacy/book/" + r.p("bookId")) + "</bookDetailURL>"));
        s.route("/api4/book_subscribe", LegacyApi::wholeBook);
        s.route("/api/chapter_order", LegacyApi::chapterOrder);
        s.prefix("/legacy/order", LegacyApi::order);
        s.prefix("/legacy/zip", LegacyApi::zip);
        s.prefix("/legacy/page", LegacyApi::page);
        s.route("/api/submit_feedback", r -> {
            r.store.feedback.add(r.p("phoneNum") + ": " + r.p("content"));
            return xml(100, "反馈成功", "");
        });
        // the live app asks the same path with its version (JSON answer, StartApi)
        s.route("/api/software_update", r -> !r.p("version").isEmpty() ? StartApi.softwareUpdate(r) : xml(100, "success",
                "<update><updateMesssage></updateMesssage><downloadUrl></downloadUrl><isForceUpdate>false</isForceUpdate></update>"));
    }

    static Reply xml(int code, String message, String blocks) {
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ifeng><response><code>" + code + "</code><message>"
                + esc(message) + "</message></response>" + blocks + "</ifeng>";
        return Reply.raw("text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The answer block of the subscribe routes. */
    private static String subscribe(String rechargeUrl, String tip) {
        return "<subscribe>" + el("rechargeUrl", rechargeUrl) + el("tip", tip) + "</subscribe>";
    }

    private static String el(String name, Object value) {
        return "<" + name + ">" + esc(String.valueOf(value)) + "</" + name + ">";
    }

    /** The app sends Base64(password + "ifeng"). */
    private static String plain(String sent) {
        try {
            String p = new String(Base64.getDecoder().decode(sent), StandardCharsets.UTF_8);
            return p.endsWith("ifeng") ? p.substring(0, p.length() - 5) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Reply session(Req r, Store.User u, String message) {
        String token = r.store.openSession(u);
        String pwd = Base64.getEncoder().encodeToString((u.password + "a1b2c").getBytes(StandardCharsets.UTF_8));
        String body = "<user>" + el("username", u.username) + el("password", pwd) + el("sid", token) + "</user>"
                + "<tabs>" + tab("首页", "home") + tab("免费", "free") + tab("排行", "rank") + tab("书库", "library") + "</tabs>"
                + el("myCenterUrl", "/legacy/page/center");
        return xml(100, message, body).header("Set-Cookie", "sessionid=" + token + "; Path=/");
    }

    /** A store tab (its title is one of the store's tab names) and its page on this server. */
    private static String tab(String title, String page) {
        return "<tab>" + el("title", title) + el("itemUrl", "/legacy/page/" + page) + el("itemIcon", "") + el("itemIconH", "") + "</tab>";
    }

    private static Reply page(Req r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        StringBuilder html = new StringBuilder("<html><body><h1>" + esc(name) + "</h1><ul>");
        for (Data.Book b : r.data.books.values()) {
            html.append("<li><a href=\"ifeng:bookdetail:").append(b.bookId).append("\">").append(esc(b.bookName)).append("</a></li>");
        }
        return Reply.raw("text/html; charset=utf-8", html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply login(Req r) {
        Store.User u = r.store.user(r.p("username"));
        if (r.p("password").isEmpty()) {
            // Login by a known sid (visitor / saved session).
            Store.User s = r.store.sessionUser(r.p("sid"));
            return s != null && s == u ? session(r, s, "登录成功") : xml(101, "用户名或密码错误", "");
        }
        String pwd = plain(r.p("password"));
        if (u == null || pwd == null || !pwd.equals(u.password)) {
            return xml(101, "用户名或密码错误", "");
        }
        return session(r, u, "登录成功");
    }

    private static Reply register(Req r) {
        String phone = r.p("phoneNum");
        if (phone.isEmpty()) {
            // All fields empty: a visitor account.
            Store.User v = r.store.addUser(r.store.newId("visitor"), r.store.newId("pw"));
            return session(r, v, "注册成功");
        }
        String pwd = plain(r.p("password"));
        if (pwd == null || pwd.length() < 6) {
            return xml(102, "密码格式错误", "");
        }
        if (r.store.user(phone) != null) {
            return xml(103, "该手机号已注册", "");
        }
        String code = r.store.authCodes.get(phone);
        if (code == null || !code.equals(r.p("verCode"))) {
            return xml(113, "验证码错误", "");
        }
        Store.User u = r.store.addUser(phone, pwd);
        u.phoneNum = phone;
        return session(r, u, "注册成功");
    }

    private static Reply modifyPassword(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return xml(152, "请先登录", "");
        }
        String old = plain(r.p("oldPassword"));
        String neu = plain(r.p("newPassword"));
        if (old == null || !old.equals(u.password)) {
            return xml(101, "原密码错误", "");
        }
        if (neu == null || neu.length() < 6) {
            return xml(102, "新密码格式错误", "");
        }
        u.password = neu;
        return xml(100, "密码修改成功", "");
    }

    private static String book(Req r, Data.Book b) {
        return el("bookId", b.bookId) + el("bookName", b.bookName) + el("bookAuthor", b.author)
                + el("bookTotalSize", b.words()) + el("bookChapterTotalNum", b.chapters.size())
                + el("bookDetailUrl", "/legacy/book/" + b.bookId) + el("bookCoverUrl", Views.cover(r, b.bookId))
                + el("serial", b.isSerial == 1);
    }

    private static Reply catalog(Req r) {
        Data.Book b = r.data.books.get(r.p("bookId"));
        if (b == null) {
            return xml(140, "书籍不存在", "");
        }
        // startIndex is 0-based (the first chapter is 0); endIndex is the last index sent.
        int start = Math.max(0, r.i("startIndex", 0));
        int end = Math.min(b.chapters.size(), start + Math.max(1, r.i("indexCount", 20))) - 1;
        Store.User u = r.user();
        StringBuilder list = new StringBuilder("<list>");
        for (int n = start + 1; n <= end + 1; n++) {
            Data.Chapter c = b.chapter(n);
            list.append("<item>").append(el("chapterNum", n)).append(el("chapterID", b.bookId + "_" + n))
                    .append(el("chapterName", c.name)).append(el("isVipChapter", c.vip))
                    .append(el("isPay", c.vip && ReadApi.canRead(r, u, b, c))).append("</item>");
        }
        list.append("</list>");
        return xml(100, "success", "<book>" + el("bookId", b.bookId) + el("bookName", b.bookName)
                + el("bookChapterTotalNum", b.chapters.size()) + el("startIndex", start) + el("endIndex", end)
                + "</book>" + list);
    }

    private static Reply chapterInfo(Req r) {
        Data.Book b = r.data.books.get(r.p("bookId"));
        if (b == null) {
            return xml(140, "书籍不存在", "");
        }
        int n = r.i("chapterNum", 1);
        Data.Chapter c = b.chapter(n);
        if (c == null) {
            return xml(121, "已到最后一章", "<bookEnd>" + el("title", b.bookName) + el("content", b.finished() ? "全书完" : "未完待续")
                    + el("isCopyRight", true) + el("rewardUrl", "") + el("bookEndAdInfo", "") + "</bookEnd>");
        }
        Store.User u = r.user();
        if (!ReadApi.canRead(r, u, b, c)) {
            return xml(149, "本章为VIP章节，购买后即可阅读", "<order>" + el("orderUrl", r.url("/legacy/order/" + b.bookId + "/" + n)) + "</order>");
        }
        String url = "/files/book/" + b.bookId + "/" + n + ".ifz" + (c.vip ? "?sid=" + r.token() : "");
        return xml(100, "success", "<book>" + book(r, b) + "</book><chapter>" + el("chapterId", b.bookId + "_" + n)
                + el("chapterNum", n) + el("chapterName", c.name) + el("chapterSize", c.text.length())
                + el("chapterAbsoluteOffset", offset(b, n)) + el("chapterOffset", Math.max(0, r.i("chapterOffset", 0)))
                + el("chapterUrl", url)
                + el("preChapterNum", n > 1 ? n - 1 : 0) + el("preChapterId", n > 1 ? b.bookId + "_" + (n - 1) : "")
                + el("nextChapterNum", n < b.chapters.size() ? n + 1 : 0)
                + el("nextChapterId", n < b.chapters.size() ? b.bookId + "_" + (n + 1) : "") + "</chapter>");
    }

    private static int offset(Data.Book b, int n) {
        int off = 0;
        for (int i = 1; i < n; i++) {
            off += b.chapter(i).text.length();
        }
        return off;
    }

    private static String nick(Store.Comment c) {
        return c.userName;
    }

    private static Reply comments(Req r) {
        Data.Book b = r.data.books.get(r.p("bookId"));
        if (b == null) {
            return xml(140, "书籍不存在", "");
        }
        List<Store.Comment> all = r.store.commentsOf("book:" + b.bookId);
        int start = Math.max(0, r.i("startIndex", 0));
        int end = Math.min(all.size(), start + Math.max(1, r.i("indexCount", 20))) - 1;
        StringBuilder list = new StringBuilder("<list>");
        for (int i = start; i <= end; i++) {
            Store.Comment c = all.get(i);
            list.append("<item>").append(el("commentId", c.cmID)).append(el("name", nick(c))).append(el("time", c.date))
                    .append(el("commentText", c.content)).append(el("isShowTopIcon", c.isTop == 1))
                    .append(el("isShowRewardIcon", false)).append(el("childCommentTotal", c.replies.size())).append("</item>");
        }
        list.append("</list>");
        return xml(100, "success", "<book>" + el("bookId", b.bookId) + el("bookName", b.bookName)
                + el("bookCommentTotalNum", all.size()) + el("startIndex", start) + el("endIndex", end) + "</book>" + list);
    }

    private static Reply replies(Req r) {
        Store.Comment c = r.store.comments.get(r.p("commentId"));
        if (c == null) {
            return xml(140, "评论不存在", "");
        }
        int start = Math.max(0, r.i("startIndex", 0));
        int end = Math.min(c.replies.size(), start + Math.max(1, r.i("indexCount", 20))) - 1;
        StringBuilder list = new StringBuilder("<list>");
        for (int i = start; i <= end; i++) {
            Store.Comment rc = c.replies.get(i);
            list.append("<item>").append(el("childCommentText", rc.content)).append(el("childCommentName", nick(rc)))
                    .append(el("childCommentTime", rc.date)).append("</item>");
        }
        list.append("</list>");
        return xml(100, "success", "<comment>" + el("commentId", c.cmID) + el("commentText", c.content) + el("name", nick(c))
                + el("time", c.date) + el("childCommentTotal", c.replies.size()) + el("startIndex", start)
                + el("endIndex", end) + "</comment>" + list);
    }

    private static Reply publishComment(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return xml(152, "请先登录", "");
        }
        if (r.p("comment").isEmpty() || r.data.books.get(r.p("bookId")) == null) {
            return xml(142, "评论内容不能为空", el("comment", r.p("comment")));
        }
        r.store.comment("book:" + r.p("bookId"), u.nickname, r.p("comment"));
        return xml(100, "评论成功", "");
    }

    private static Reply publishReply(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return xml(152, "请先登录", "");
        }
        Store.Comment c = r.store.comments.get(r.p("commentId"));
        if (c == null || r.p("comment").isEmpty()) {
            return xml(142, "回复内容不能为空", el("childComment", r.p("comment")));
        }
        r.store.reply(c, u.nickname, r.p("comment"));
        return xml(100, "回复成功", "");
    }

    private static Reply bookUpdate(Req r) {
        StringBuilder list = new StringBuilder("<booklist>");
        for (String id : r.p("bookIds").split("[,|]")) {
            Data.Book b = r.data.books.get(id.trim());
            if (b != null) {
                list.append("<book>").append(book(r, b)).append(el("bookStatus", b.finished())).append("</book>");
            }
        }
        return xml(100, "success", list.append("</booklist>").toString());
    }

    /** Whole-book download: free books (or all bought) get a zip of directorys.xml and the chapter files. */
    private static Reply wholeBook(Req r) throws Exception {
        Data.Book b = r.data.books.get(r.p("book_id"));
        if (b == null) {
            return xml(140, "书籍不存在", subscribe("", ""));
        }
        Store.User u = r.user();
        for (Data.Chapter c : b.chapters) {
            if (!ReadApi.canRead(r, u, b, c)) {
                return xml(141, "本书含VIP章节，请先购买", subscribe("/legacy/recharge", "余额不足"));
            }
        }
        return xml(100, "success", subscribe("", "") + "<book>" + book(r, b)
                + el("downloadURL", "/legacy/zip/" + b.bookId + ".tdzip") + el("downloadSize", zipOf(b).length) + "</book>");
    }

    /** The order page of a VIP chapter (/legacy/order/bookId/num): links that buy the chapter or the whole book. */
    private static Reply order(Req r) {
        String[] part = r.path.split("/");
        String bookId = part[part.length - 2], num = part[part.length - 1];
        String html = "<html><body><a href=\"ifeng:subscribeChapter/" + bookId + "/" + bookId + "_" + num + "/true/false\">订阅本章</a>"
                + "<a href=\"tadu:subscribeWhole/" + bookId + "/true\">订阅全本</a></body></html>";
        return Reply.raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Buys one VIP chapter (chapterId bookId_num) with the user's vouchers and coins; 141 with the recharge page when short. */
    private static Reply chapterOrder(Req r) {
        Store.User u = r.user();
        Data.Book b = r.data.books.get(r.p("bookId"));
        String id = r.p("chapterId");
        Data.Chapter c = b == null ? null : b.chapter(Integer.parseInt(id.substring(id.lastIndexOf('_') + 1)));
        if (u == null) {
            return xml(152, "请重新登录", "");
        }
        if (c == null) {
            return xml(140, "章节不存在", subscribe("", ""));
        }
        if (!ReadApi.canRead(r, u, b, c)) {
            if (b.chapterPrice <= 0) {
                return xml(142, "本书仅支持全本购买", subscribe("", ""));
            }
            if (!r.store.spend(u, b.chapterPrice)) {
                return xml(141, "余额不足", subscribe("/legacy/recharge", "余额不足，请充值"));
            }
            u.bought.add(ReadApi.key("book", b.bookId, c.num));
        }
        return xml(100, "success", subscribe("", "订阅成功"));
    }

    private static Reply zip(Req r) throws Exception {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        Data.Book b = r.data.books.get(name.replace(".tdzip", ""));
        if (b == null || b.hasVip() && r.user() == null) {
            return Reply.status(404, "not found");
        }
        byte[] all = zipOf(b);
        // The downloader asks for byte ranges ("bytes=a-" or "bytes=a-b") and reads the total from Content-Range.
        String range = r.headers.getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            return Reply.raw("application/zip", all);
        }
        String[] ab = range.substring(6).split("-", -1);
        int from = Integer.parseInt(ab[0].trim());
        int to = ab.length > 1 && !ab[1].trim().isEmpty() ? Math.min(all.length - 1, Integer.parseInt(ab[1].trim())) : all.length - 1;
        if (from > to) {
            return Reply.status(416, "range not satisfiable");
        }
        Reply part = Reply.raw("application/zip", java.util.Arrays.copyOfRange(all, from, to + 1))
                .header("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        part.status = 206;
        return part;
    }

    private static byte[] zipOf(Data.Book b) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        StringBuilder dir = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tadu><book>")
                .append(el("bookId", b.bookId)).append(el("bookName", b.bookName)).append("</book><list>");
        List<byte[]> files = new ArrayList<>();
        for (Data.Chapter c : b.chapters) {
            dir.append("<chapter>").append(el("bookId", b.bookId)).append(el("chapterNum", c.num))
                    .append(el("chapterName", c.name)).append(el("chapterSize", c.text.length()))
                    .append(el("chapterAbsoluteOffset", offset(b, c.num))).append("</chapter>");
            files.add(Ifz.encode(c.text));
        }
        dir.append("</list></tadu>");
        zip.putNextEntry(new ZipEntry("directorys.xml"));
        zip.write(dir.toString().getBytes(StandardCharsets.UTF_8));
        for (int i = 0; i < files.size(); i++) {
            zip.putNextEntry(new ZipEntry(b.bookId + "_" + (i + 1) + ".ifz"));
            zip.write(files.get(i));
        }
        zip.close();
        return bytes.toByteArray();
    }
}
