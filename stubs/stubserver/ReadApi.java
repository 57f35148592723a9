// Part of the local stand-in for the app's backend (test/development server, not shipped code):
// reading: shelf update info, reading history, directory, chapter info and the .ifz chapter files,
// and buying chapters / batches / whole books with coins and vouchers.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ReadApi {
    private ReadApi() {
    }

    static void register(StubServer s) {
        s.route("/api/bookshelf/bookUpdateInfo", ReadApi::updateInfo);
        s.route("/api/comic/bookstore/addBookShelf", ReadApi::addComicToShelf);
        s.route("/api/read/addHistory", ReadApi::addHistory);
        s.route("/api/read/getHistory", ReadApi::getHistory);
        s.route("/api/bookshelf/deleteHistory", ReadApi::deleteHistory);
        s.route("/api/bookshelf/historyList", ReadApi::historyList);
        s.route("/api/bookshelf/directory", ReadApi::directory);
        s.route("/api/read/chapterInfo", ReadApi::chapterInfo);
        s.route("/api/read/buyChapter", ReadApi::buyChapter);
        s.route("/api/read/getBuyBatchChapter", ReadApi::batchList);
        s.route("/api/read/buyBatchChapter", ReadApi::buyBatch);
        s.route("/api/read/buyBook", ReadApi::buyBook);
        s.prefix("/files/book", ReadApi::chapterFile);
    }

    static String chapterId(String bookId, int num) {
        return bookId + String.format("%03d", num);
    }

    static String key(String kind, String id, int num) {
        return kind + ":" + id + ":" + num;
    }

    /** Free chapters, bought chapters, and everything for a monthly VIP member. */
    static boolean canRead(Req r, Store.User u, Data.Book b, Data.Chapter c) {
        return !c.vip || u != null && (u.bought.contains(key("book", b.bookId, c.num)) || u.isMonthly(r.store.today()));
    }

    static String fileUrl(Req r, Data.Book b, Data.Chapter c, Store.User u) {
        String url = r.url("/files/book/" + b.bookId + "/" + c.num + ".ifz");
        return c.vip && u != null ? url + "?sid=" + r.token() : url;
    }

    private static Reply updateInfo(Req r) {
        List<JsonObject> list = new ArrayList<>();
        // type: 2 book, 1 comic, 3 audio (as BookUpdateChecker matches them).
        for (String id : r.p("bookIds").split("\\|")) {
            Data.Book b = r.data.books.get(id.trim());
            if (b != null) {
                list.add(J.obj("bookId", b.bookId, "type", 2, "chapterTotalNum", b.chapters.size()));
            }
        }
        for (String id : r.p("comicIds").split("\\|")) {
            Data.Comic c = r.data.comics.get(id.trim());
            if (c != null) {
                list.add(J.obj("bookId", c.comicId, "type", 1, "chapterTotalNum", c.chapters.size()));
            }
        }
        for (String id : r.p("voicedIds").split("\\|")) {
            Data.Audio a = r.data.audios.get(id.trim());
            if (a != null) {
                list.add(J.obj("bookId", a.bookId, "type", 3, "chapterTotalNum", a.chapters.size()));
            }
        }
        return Reply.ok(J.obj("bookInfo", list));
    }

    private static Reply addComicToShelf(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        if (!r.data.comics.containsKey(r.p("comicId"))) {
            return Reply.fail(142, "作品不存在");
        }
        u.shelfComics.add(r.p("comicId"));
        return Reply.ok().msg("已加入书架");
    }

    private static Reply addHistory(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        Data.Book b = BookApi.book(r, "bookId");
        if (b == null) {
            return Reply.fail(142, "书籍不存在");
        }
        Store.History h = new Store.History();
        h.bookId = b.bookId;
        h.chapterNum = Math.max(1, Math.min(b.chapters.size(), r.i("chapterNum", 1)));
        h.elementNum = r.i("elementNum", 1);
        h.elementOffset = r.i("elementOffset", 0);
        h.readTime = r.p("readTime").isEmpty() ? r.store.now() : r.p("readTime");
        u.history.remove(b.bookId);
        u.history.put(b.bookId, h);
        return Reply.ok();
    }

    private static Reply getHistory(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        Data.Book b = BookApi.book(r, "bookId");
        Store.History h = b == null ? null : u.history.get(b.bookId);
        if (h == null) {
            return Reply.fail(136, "暂无阅读记录");
        }
        Data.Chapter c = b.chapter(h.chapterNum);
        return Reply.ok(J.obj("bookId", b.bookId, "bookName", b.bookName, "chapterNum", h.chapterNum,
                "chapterId", chapterId(b.bookId, h.chapterNum), "chapterName", c.name,
                "elementNum", h.elementNum, "elementOffset", h.elementOffset, "readTime", h.readTime,
                "chapterUrl", canRead(r, u, b, c) ? fileUrl(r, b, c, u) : "", "chapterFutrueUrl", "",
                "isPay", u.bought.contains(key("book", b.bookId, c.num))));
    }

    /** The user's novel reading history, last read first (the shelf's history panel). */
    private static Reply historyList(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        List<JsonObject> list = new ArrayList<>();
        for (Store.History h : u.history.values()) {
            Data.Book b = r.data.books.get(h.bookId);
            if (b == null || !u.history.containsKey(b.bookId)) {
                continue;
            }
            Data.Chapter c = b.chapter(h.chapterNum);
            list.add(0, J.obj("bookId", b.bookId, "bookName", b.bookName, "author", b.author,
                    "imageUrl", Views.cover(r, b.bookId), "chapterNum", h.chapterNum,
                    "chapterId", chapterId(b.bookId, h.chapterNum), "chapterName", c == null ? "" : c.name,
                    "totalNum", b.chapters.size(), "type", 0, "readTime", h.readTime));
        }
        return Reply.ok(J.obj("bookList", list));
    }

    private static Reply deleteHistory(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        if (u.history.remove(r.p("bookId")) == null) {
            return Reply.fail(136, "暂无阅读记录");
        }
        return Reply.ok().msg("已删除");
    }

    private static JsonObject chapterJson(Req r, Store.User u, Data.Book b, Data.Chapter c) {
        boolean readable = canRead(r, u, b, c);
        boolean bought = u != null && u.bought.contains(key("book", b.bookId, c.num));
        String url = readable ? fileUrl(r, b, c, u) : "";
        return J.obj("chapterNum", c.num, "chapterId", chapterId(b.bookId, c.num), "chapterName", c.name,
                "isVipChapte", c.vip, "isVipChapter", c.vip, "isPay", bought,
                "chapterUrl", url, "chapterFutrueUrl", url, "price", c.vip ? b.chapterPrice : 0,
                "words", c.text.length());
    }

    private static Reply directory(Req r) {
        Data.Book b = BookApi.book(r, "bookId");
        if (b == null) {
            return Reply.fail(142, "书籍不存在");
        }
        Store.User u = r.user();
        int start = Math.max(1, r.i("chapterNum", 1));
        int getNum = Math.max(1, r.i("getNum", 600));
        int from;
        int to;
        if ("0".equals(r.p("isNext"))) {
            to = start;
            from = Math.max(1, start - getNum + 1);
        } else {
            from = start;
            to = start + getNum - 1;
        }
        List<JsonObject> list = new ArrayList<>();
        for (Data.Chapter c : b.chapters) {
            if (c.num >= from && c.num <= to) {
                list.add(chapterJson(r, u, b, c));
            }
        }
        return Reply.ok(J.obj("bookInfo", J.obj("bookId", b.bookId, "bookName", b.bookName, "totalNum", b.chapters.size()),
                "chapterList", list));
    }

    private static Reply chapterInfo(Req r) {
        Data.Book b = BookApi.book(r, "bookId");
        if (b == null) {
            return Reply.fail(142, "书籍不存在");
        }
        int num = r.i("chapterNum", 1);
        if (num > b.chapters.size()) {
            // 121: past the last chapter.
            return Reply.fail(121, b.finished() ? "全书完" : "作者正在努力更新中", J.obj("bookId", b.bookId,
                    "title", b.bookName, "content", b.finished() ? "本书已完结" : "后续章节敬请期待", "isCopyRight", 1));
        }
        Data.Chapter c = b.chapter(Math.max(1, num));
        Store.User u = r.user();
        JsonObject data = chapterJson(r, u, b, c);
        data.addProperty("bookId", b.bookId);
        data.addProperty("bookName", b.bookName);
        data.addProperty("totalNum", b.chapters.size());
        if (!canRead(r, u, b, c)) {
            data.addProperty("balance", u == null ? 0 : u.balance);
            data.addProperty("scrolls", u == null ? 0 : u.scrolls);
            // The reader's buy dialog reads the purse from "accountInfo".
            data.add("accountInfo", J.obj("balance", u == null ? 0 : u.balance, "scrolls", u == null ? 0 : u.scrolls,
                    "rechargeUrl", r.url("/h5/recharge")));
            // A book without a chapter price is sold whole, for its bookPrice.
            data.addProperty("bookPrice", b.chapterPrice > 0 ? 0 : b.bookPrice);
            return Reply.fail(149, "本章为VIP章节，购买后即可阅读", data);
        }
        return Reply.ok(data);
    }

    private static Reply chapterFile(Req r) throws Exception {
        // files/book/<bookId>/<num>.ifz
        String[] parts = r.path.split("/");
        if (parts.length != 4 || !parts[3].endsWith(".ifz")) {
            return Reply.status(404, "not found");
        }
        Data.Book b = r.data.books.get(parts[2]);
        Data.Chapter c;
        try {
            c = b == null ? null : b.chapter(Integer.parseInt(parts[3].substring(0, parts[3].length() - 4)));
        } catch (NumberFormatException e) {
            c = null;
        }
        if (c == null) {
            return Reply.status(404, "not found");
        }
        if (!canRead(r, r.user(), b, c)) {
            return Reply.status(403, "chapter not bought");
        }
        return Reply.raw("application/octet-stream", Ifz.encode(c.text));
    }

    /** Buys the given chapters for the user: vouchers first, then coins; 152 when short. */
    static Reply buy(Req r, Store.User u, String kind, String id, List<Data.Chapter> chapters, int unitPrice, int totalPrice) {
        if (unitPrice <= 0 && totalPrice < 0) {
            // no chapter price: a book sold whole (buyBook), never by chapter
            return Reply.fail(142, "本书仅支持全本购买");
        }
        List<Data.Chapter> todo = new ArrayList<>();
        for (Data.Chapter c : chapters) {
            if (c.vip && !u.bought.contains(key(kind, id, c.num))) {
                todo.add(c);
            }
        }
        if (todo.isEmpty()) {
            return Reply.ok(J.obj("balance", u.balance, "scrolls", u.scrolls, "count", 0)).msg("已购买");
        }
        int price = totalPrice >= 0 ? Math.min(totalPrice, unitPrice * todo.size()) : unitPrice * todo.size();
        if (!r.store.spend(u, price)) {
            return Reply.fail(152, "余额不足，请充值");
        }
        for (Data.Chapter c : todo) {
            u.bought.add(key(kind, id, c.num));
        }
        return Reply.ok(J.obj("balance", u.balance, "scrolls", u.scrolls, "count", todo.size(), "cost", price))
                .msg("购买成功");
    }

    static Data.Chapter byId(Data.Book b, String chapterId) {
        for (Data.Chapter c : b.chapters) {
            if (chapterId(b.bookId, c.num).equals(chapterId)) {
                return c;
            }
        }
        return null;
    }

    private static Reply buyChapter(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        Data.Book b = BookApi.book(r, "bookId");
        Data.Chapter c = b == null ? null : byId(b, r.p("chapterId"));
        if (c == null && b != null && !r.p("chapterNum").isEmpty()) {
            c = b.chapter(r.i("chapterNum", 0));
        }
        if (c == null) {
            return Reply.fail(142, "章节不存在");
        }
        if (!c.vip) {
            return Reply.fail(142, "本章免费，无需购买");
        }
        List<Data.Chapter> one = new ArrayList<>();
        one.add(c);
        return buy(r, u, "book", b.bookId, one, b.chapterPrice, -1);
    }

    /** Unbought VIP chapters from chapter num on. */
    private static List<Data.Chapter> unbought(Store.User u, Data.Book b, int from) {
        List<Data.Chapter> list = new ArrayList<>();
        for (Data.Chapter c : b.chapters) {
            if (c.num >= from && c.vip && (u == null || !u.bought.contains(key("book", b.bookId, c.num)))) {
                list.add(c);
            }
        }
        return list;
    }

    private static List<Data.Chapter> batch(Req r, Store.User u, Data.Book b, int from, String batchId) {
        List<Data.Chapter> left = unbought(u, b, from);
        for (JsonElement e : r.data.catalog.getAsJsonArray("batches")) {
            JsonObject o = e.getAsJsonObject();
            if (J.str(o, "batchId", "").equals(batchId)) {
                int count = J.num(o, "count", 0);
                return count <= 0 ? left : new ArrayList<>(left.subList(0, Math.min(count, left.size())));
            }
        }
        return null;
    }

    private static Reply batchList(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        Data.Book b = BookApi.book(r, "bookId");
        if (b == null) {
            return Reply.fail(142, "书籍不存在");
        }
        int from = Math.max(1, r.i("chapterNum", 1));
        List<Data.Chapter> left = unbought(u, b, from);
        boolean bought = left.isEmpty();
        List<JsonObject> batches = new ArrayList<>();
        for (JsonElement e : r.data.catalog.getAsJsonArray("batches")) {
            JsonObject o = e.getAsJsonObject();
            int count = J.num(o, "count", 0);
            int n = count <= 0 ? left.size() : Math.min(count, left.size());
            if (bought || count > left.size()) {
                continue;
            }
            batches.add(J.obj("batchId", J.str(o, "batchId", ""), "title", count <= 0 ? "后续全部" + n + "章" : "后" + n + "章",
                    "chapterCount", n, "price", n * b.chapterPrice, "originPrice", n * b.chapterPrice, "discount", "",
                    "startChapter", left.get(0).num));
        }
        return Reply.ok(J.obj("type", 0, "exit_type", 0,
                "bookInfo", J.obj("bookId", b.bookId, "bookName", b.bookName, "chapterNum", from,
                        "chapterName", b.chapter(from) == null ? "" : b.chapter(from).name, "isBuyBook", bought),
                "accountInfo", J.obj("balance", u.balance, "scrolls", u.scrolls),
                "balanceStr", "余额：" + u.balance + "书币 + " + u.scrolls + "书券",
                "batchInfoList", batches, "payInfo", J.obj("rechargeUrl", r.url("/h5/recharge"))));
    }

    private static Reply buyBatch(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        Data.Book b = BookApi.book(r, "bookId");
        if (b == null) {
            return Reply.fail(142, "书籍不存在");
        }
        List<Data.Chapter> list = batch(r, u, b, Math.max(1, r.i("chapterNum", 1)), r.p("batchId"));
        if (list == null) {
            return Reply.fail(142, "批量购买选项不存在");
        }
        return buy(r, u, "book", b.bookId, list, b.chapterPrice, -1);
    }

    private static Reply buyBook(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        Data.Book b = BookApi.book(r, "bookId");
        if (b == null) {
            return Reply.fail(142, "书籍不存在");
        }
        if (!b.hasVip()) {
            return Reply.fail(142, "本书免费，无需购买");
        }
        return buy(r, u, "book", b.bookId, b.chapters, b.chapterPrice > 0 ? b.chapterPrice : b.bookPrice,
                b.bookPrice > 0 ? b.bookPrice : -1);
    }
}
