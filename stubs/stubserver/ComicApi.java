// Part of the local stand-in for the app's backend (test/development server, not shipped code):
// comics (directory, chapter info with page image URLs, history, buying) and the page images
// (solid-colour PNGs computed on request).
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class ComicApi {
    private ComicApi() {
    }

    static void register(StubServer s) {
        s.route("/api/comic/bookstore/directory", ComicApi::directory);
        s.route("/api/comic/read/chapterInfo", ComicApi::chapterInfo);
        s.route("/api/comic/read/getHistory", ComicApi::getHistory);
        s.route("/api/comic/read/addHistory", ComicApi::addHistory);
        s.route("/api/comic/read/buyChapter", ComicApi::buyChapter);
        s.prefix("/files/comic", ComicApi::file);
    }

    private static Data.Comic comic(Req r) {
        return r.data.comics.get(r.p("comicId"));
    }

    private static boolean canRead(Req r, Store.User u, Data.Comic c, Data.Chapter ch) {
        return !ch.vip || u != null && (u.bought.contains(ReadApi.key("comic", c.comicId, ch.num)) || u.isMonthly(r.store.today()));
    }

    private static List<String> pages(Req r, Data.Comic c, Data.Chapter ch, Store.User u) {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= ch.pages; i++) {
            list.add(r.url("/files/comic/" + c.comicId + "/" + ch.num + "/" + i + ".png")
                    + (ch.vip && u != null ? "?sid=" + r.token() : ""));
        }
        return list;
    }

    private static JsonObject chapterJson(Req r, Store.User u, Data.Comic c, Data.Chapter ch) {
        boolean readable = canRead(r, u, c, ch);
        String chapterUrl = r.url("/files/comic/" + c.comicId + "/" + ch.num + ".json") + (ch.vip && u != null ? "?sid=" + r.token() : "");
        return J.obj("bookId", c.comicId, "comicId", c.comicId, "chapterNum", ch.num, "chapterId",
                ReadApi.chapterId(c.comicId, ch.num), "chapterID", ReadApi.chapterId(c.comicId, ch.num),
                "comicName", c.comicName, "chapterName", ch.name, "chapterOffset", 0, "totalNum", c.chapters.size(),
                // booleans: the directory parser reads them with optBoolean
                "isVipChapter", ch.vip, "isPay", u != null && u.bought.contains(ReadApi.key("comic", c.comicId, ch.num)),
                "chapterUrl", readable ? chapterUrl : "", "pages", readable ? pages(r, c, ch, u) : new ArrayList<String>(),
                "price", ch.vip ? c.chapterPrice : 0);
    }

    private static Reply directory(Req r) {
        Data.Comic c = comic(r);
        if (c == null) {
            return Reply.fail(142, "作品不存在");
        }
        Store.User u = r.user();
        int start = Math.max(1, r.i("chapterNum", 1));
        int getNum = Math.max(1, r.i("getNum", 500));
        boolean back = "0".equals(r.p("isNext")) || "false".equals(r.p("isNext"));
        int from = back ? Math.max(1, start - getNum + 1) : start;
        int to = back ? start : start + getNum - 1;
        List<JsonObject> list = new ArrayList<>();
        for (Data.Chapter ch : c.chapters) {
            if (ch.num >= from && ch.num <= to) {
                list.add(chapterJson(r, u, c, ch));
            }
        }
        JsonObject info = J.obj("comicId", c.comicId, "bookId", c.comicId, "comicName", c.comicName, "bookName", c.comicName,
                "totalNum", c.chapters.size());
        return Reply.ok(J.obj("comicInfo", info, "bookInfo", info, "chapterList", list));
    }

    private static Reply chapterInfo(Req r) {
        Data.Comic c = comic(r);
        if (c == null) {
            return Reply.fail(142, "作品不存在");
        }
        int num = r.i("chapterNum", 1);
        // chapterNum is the wanted chapter; next (true/false) only tells the reading direction,
        // which picks the message when the reader runs off either end.
        if (num > c.chapters.size()) {
            return Reply.fail(121, "已经是最后一话了", J.obj("bookId", c.comicId, "title", c.comicName, "content", "敬请期待"));
        }
        if (num < 1) {
            return Reply.fail(121, "已经是第一话了");
        }
        Store.User u = r.user();
        Data.Chapter ch = c.chapter(num);
        JsonObject data = chapterJson(r, u, c, ch);
        if (!canRead(r, u, c, ch)) {
            data.addProperty("balance", u == null ? 0 : u.balance);
            data.addProperty("balanceStr", String.valueOf(u == null ? 0 : u.balance));
            return Reply.fail(149, "本话为VIP内容，购买后即可阅读", data);
        }
        return Reply.ok(data);
    }

    private static Reply getHistory(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        Data.Comic c = comic(r);
        Store.History h = c == null ? null : u.history.get("comic:" + c.comicId);
        if (h == null) {
            return Reply.fail(136, "暂无阅读记录");
        }
        JsonObject data = chapterJson(r, u, c, c.chapter(h.chapterNum));
        data.addProperty("chapterOffset", h.elementOffset);
        data.addProperty("elementNum", h.elementNum);
        return Reply.ok(data);
    }

    private static Reply addHistory(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        Data.Comic c = comic(r);
        if (c == null || c.chapter(r.i("chapterNum", 0)) == null) {
            return Reply.fail(142, "章节不存在");
        }
        Store.History h = new Store.History();
        h.bookId = c.comicId;
        h.chapterNum = r.i("chapterNum", 1);
        h.elementNum = r.i("elementNum", 1);
        h.elementOffset = r.i("elementOffset", 0);
        h.readTime = r.p("readTime").isEmpty() ? r.store.now() : r.p("readTime");
        u.history.remove("comic:" + c.comicId);
        u.history.put("comic:" + c.comicId, h);
        return Reply.ok();
    }

    private static Reply buyChapter(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        Data.Comic c = comic(r);
        Data.Chapter ch = null;
        if (c != null) {
            for (Data.Chapter x : c.chapters) {
                if (ReadApi.chapterId(c.comicId, x.num).equals(r.p("chapterId"))) {
                    ch = x;
                }
            }
        }
        if (ch == null) {
            return Reply.fail(142, "章节不存在");
        }
        List<Data.Chapter> one = new ArrayList<>();
        one.add(ch);
        return ReadApi.buy(r, u, "comic", c.comicId, one, c.chapterPrice, -1);
    }

    private static Reply file(Req r) throws Exception {
        // files/comic/<id>/<num>.json or files/comic/<id>/<num>/<page>.png
        String[] parts = r.path.split("/");
        Data.Comic c = parts.length >= 4 ? r.data.comics.get(parts[2]) : null;
        if (c == null) {
            return Reply.status(404, "not found");
        }
        String numPart = parts[3].endsWith(".json") ? parts[3].substring(0, parts[3].length() - 5) : parts[3];
        Data.Chapter ch;
        try {
            ch = c.chapter(Integer.parseInt(numPart));
        } catch (NumberFormatException e) {
            ch = null;
        }
        if (ch == null) {
            return Reply.status(404, "not found");
        }
        Store.User u = r.user();
        if (!canRead(r, u, c, ch)) {
            return Reply.status(403, "chapter not bought");
        }
        if (parts.length == 4 && parts[3].endsWith(".json")) {
            return Reply.raw("application/json; charset=utf-8",
                    J.GSON.toJson(pages(r, c, ch, u)).getBytes(StandardCharsets.UTF_8));
        }
        if (parts.length == 5 && parts[4].endsWith(".png")) {
            int page = Integer.parseInt(parts[4].substring(0, parts[4].length() - 4));
            if (page < 1 || page > ch.pages) {
                return Reply.status(404, "not found");
            }
            int color = Integer.parseInt(ch.color == null ? "CCCCCC" : ch.color, 16);
            // A band whose height grows with the page number tells the pages apart.
            return Reply.raw("image/png", Media.png(120, 180, color, page * 20));
        }
        return Reply.status(404, "not found");
    }
}
