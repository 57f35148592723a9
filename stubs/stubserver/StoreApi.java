// Part of the local stand-in for the app's backend (test/development server, not shipped code):
// book-store lists (tabs, sections, finished books, new books, ranks, hot spots, book room,
// classify, audio lists), built from the catalog and the store's votes, comments and rewards.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class StoreApi {
    private StoreApi() {
    }

    static void register(StubServer s) {
        s.route("/api/bookStore/titleItems", StoreApi::titleItems);
        s.route("/api/bookStore/list", StoreApi::storeList);
        s.route("/api/bookStore/audiobooklist", StoreApi::audioList);
        s.route("/api/bookStore/audiobooklist/more", r -> Reply.ok(J.obj("list", audioCells(r))));
        s.route("/api/audiobook/vipBookList", r -> Reply.ok(J.obj("list",
                Views.page(audioCells(r), r.i("pageNum", 1), r.i("pageSize", 15)))));
        s.route("/api/finishBook/list", StoreApi::finishList);
        s.route("/api/newBook", StoreApi::newBook);
        s.route("/api/rank/list", StoreApi::rankList);
        s.route("/api/bookstore/hotSpot", StoreApi::hotSpot);
        s.route("/api/newBookRoom/list", StoreApi::bookRoom);
        s.route("/api/newClassify/titleItems", StoreApi::classifyTitles);
        s.route("/api/newClassify/list", StoreApi::classifyList);
    }

    private static List<JsonObject> audioCells(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (Data.Audio a : r.data.audios.values()) {
            list.add(Views.audioCell(r, a));
        }
        return list;
    }

    /** The store's channel titles; a channel with a page path is a web channel and gets its page's URL. */
    private static Reply titleItems(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : r.data.catalog.getAsJsonArray("titleItems")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            if (t.has("path")) {
                t.addProperty("url", r.url(t.remove("path").getAsString()));
            }
            out.add(t);
        }
        return Reply.ok(out);
    }

    private static JsonObject section(int modelType, String title, List<JsonObject> cells) {
        return J.obj("modelType", modelType, "title", title, "list", cells);
    }

    private static Reply storeList(Req r) {
        String titleId = r.p("titleID");
        if ("9".equals(titleId)) {
            return audioList(r);
        }
        JsonObject sections = r.data.catalog.getAsJsonObject("storeSections");
        if (!sections.has(titleId)) {
            titleId = "1";
        }
        List<JsonObject> out = new ArrayList<>();
        int pageNum = r.i("pageNum", 0);
        // The app's first request (no pageNum) gets the channel's sections; from page 1 on, the
        // "猜你喜欢" feed follows: its title row, then the catalog's books, feedPageSize a page.
        if (pageNum <= 0) {
            for (JsonElement e : sections.getAsJsonArray(titleId)) {
                JsonObject sec = e.getAsJsonObject();
                List<JsonObject> cells = Views.cells(r, Views.ids(sec, "books"));
                // The banner (1) and 完本 (10) rows open their cell's scheme as a book id.
                if (J.num(sec, "modelType", 6) == 1 || J.num(sec, "modelType", 6) == 10) {
                    cells.forEach(c -> c.addProperty("scheme", J.str(c, "bookId", "")));
                }
                out.add(section(J.num(sec, "modelType", 6), J.str(sec, "title", ""), cells));
            }
        } else {
            List<JsonObject> feed = Views.page(Views.cells(r, r.data.books.keySet()), pageNum,
                    Math.min(r.i("pageSize", 15), J.num(r.data.catalog, "feedPageSize", 15)));
            if (!feed.isEmpty()) {
                out.add(section(5, "猜你喜欢", new ArrayList<>()));
                out.add(section(6, "", feed));
            }
        }
        return Reply.ok(out);
    }

    private static Reply audioList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        if (r.i("pageNum", 1) <= 1) {
            out.add(section(6, "精品听书", audioCells(r)));
        }
        return Reply.ok(out);
    }

    private static Reply finishList(Req r) {
        List<String> ids = new ArrayList<>();
        for (Data.Book b : r.data.books.values()) {
            if (b.finished() && (r.p("id").isEmpty() || r.p("id").equals(b.classifyId) || "0".equals(r.p("id")))) {
                ids.add(b.bookId);
            }
        }
        List<JsonObject> cells = Views.page(Views.cells(r, ids), r.i("pageNum", 1), r.i("pageSize", 10));
        List<JsonObject> out = new ArrayList<>();
        if (!cells.isEmpty()) {
            out.add(section(6, "完本专享", cells));
        }
        return Reply.ok(out);
    }

    private static Reply newBook(Req r) {
        JsonObject cat = r.data.catalog;
        List<JsonObject> topics = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray("newBookTopics")) {
            JsonObject t = e.getAsJsonObject();
            List<String> ids = Views.ids(t, "books");
            topics.add(J.obj("introduction", J.str(t, "introduction", ""), "url", r.url("/h5/topic/" + topics.size()),
                    "imageUrl", Views.cover(r, ids.isEmpty() ? "topic" : ids.get(0)), "bookList", Views.cells(r, ids)));
        }
        // Potential new books: serial books, rotated by page so "换一换" shows another order.
        List<String> serial = new ArrayList<>();
        List<String> all = new ArrayList<>();
        for (Data.Book b : r.data.books.values()) {
            all.add(b.bookId);
            if (!b.finished()) {
                serial.add(b.bookId);
            }
        }
        int page = r.i("page", 1);
        if (!serial.isEmpty()) {
            java.util.Collections.rotate(serial, page - 1);
        }
        JsonObject author = cat.getAsJsonObject("author");
        JsonObject authorInfo = J.obj("penName", J.str(author, "penName", ""),
                "representativeWork", J.str(author, "representativeWork", ""),
                "imageUrl", r.url("/files/avatar/author.png"),
                "url", Views.bookScheme(J.str(author, "bookId", "")));
        List<JsonObject> everyday = Views.page(Views.cells(r, all), page, r.i("size", 10));
        return Reply.ok(J.obj("newBookTopic", topics, "potentialNewBooks", Views.cells(r, serial),
                "simpleAuthorInfo", authorInfo, "everydayUpdateBook", everyday));
    }

    /** Rank metric computed from the store: votes, comments or rewards. */
    static int metric(Req r, String by, String bookId) {
        if ("comments".equals(by)) {
            int n = 0;
            for (Store.Comment c : r.store.commentsOf("book:" + bookId)) {
                n += 1 + c.replies.size();
            }
            return n;
        }
        if ("rewards".equals(by)) {
            return r.store.rewardTotal("book:" + bookId);
        }
        Integer v = r.store.bookVotes.get(bookId);
        return v == null ? 0 : v;
    }

    private static Reply rankList(Req r) {
        List<JsonObject> titles = new ArrayList<>();
        JsonObject chosen = null;
        for (JsonElement e : r.data.catalog.getAsJsonArray("ranks")) {
            JsonObject rank = e.getAsJsonObject();
            titles.add(J.obj("rankId", J.str(rank, "rankId", ""), "rankName", J.str(rank, "rankName", ""),
                    "titleID", J.str(rank, "rankId", ""), "clsID", J.str(rank, "rankId", ""),
                    "titleName", J.str(rank, "rankName", "")));
            if (chosen == null || J.str(rank, "rankId", "").equals(r.p("rankId"))) {
                chosen = J.str(rank, "rankId", "").equals(r.p("rankId")) || chosen == null ? rank : chosen;
            }
        }
        final String by = J.str(chosen, "by", "votes");
        String gender = r.p("gender");
        List<Data.Book> books = new ArrayList<>();
        for (Data.Book b : r.data.books.values()) {
            // The app's rank tabs send gender "1" (boys) or "0" (girls: gender 2 in the data).
            String wanted = "0".equals(gender) ? "2" : gender;
            if (wanted.isEmpty() || wanted.equals(String.valueOf(b.gender))) {
                books.add(b);
            }
        }
        books.sort(Comparator.comparingInt((Data.Book b) -> -metric(r, by, b.bookId)).thenComparing(b -> b.bookId));
        List<JsonObject> content = new ArrayList<>();
        int pos = 1;
        for (Data.Book b : books) {
            JsonObject c = Views.cell(r, b);
            c.addProperty("rankNum", pos++);
            c.addProperty("rankValue", metric(r, by, b.bookId));
            content.add(c);
        }
        return Reply.ok(J.obj("titleItems", titles, "rankId", J.str(chosen, "rankId", ""),
                "contentList", Views.page(content, r.i("pageNum", 1), r.i("pageSize", 10))));
    }

    private static Reply hotSpot(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : r.data.catalog.getAsJsonArray("hotSpot")) {
            JsonObject h = e.getAsJsonObject();
            Data.Book b = r.data.books.get(J.str(h, "bookID", ""));
            if (b == null) {
                continue;
            }
            List<String> imgs = new ArrayList<>();
            imgs.add(Views.cover(r, b.bookId));
            list.add(J.obj("id", J.str(h, "id", ""), "bookID", b.bookId, "bookName", b.bookName, "author", b.author,
                    "content", J.str(h, "content", ""), "imgs", imgs, "itemType", J.num(h, "itemType", 1),
                    "url", Views.bookScheme(b.bookId), "commentNum", metric(r, "comments", b.bookId)));
        }
        // The app counts its pages from 0.
        return Reply.ok(J.obj("hotSpotInfo", Views.page(list, r.i("page", 0) + 1, 10)));
    }

    private static List<JsonObject> classifyTitleList(Req r) {
        List<JsonObject> titles = new ArrayList<>();
        for (JsonElement e : r.data.catalog.getAsJsonArray("classify")) {
            JsonObject c = e.getAsJsonObject();
            int count = 0;
            for (Data.Book b : r.data.books.values()) {
                if (b.classifyId.equals(J.str(c, "classfyID", ""))) {
                    count++;
                }
            }
            titles.add(J.obj("classfyID", J.str(c, "classfyID", ""), "clsID", J.str(c, "classfyID", ""),
                    "classfyName", J.str(c, "classfyName", ""), "titleName", J.str(c, "classfyName", ""),
                    "titleID", J.str(c, "classfyID", ""), "bookNum", count,
                    "imageUrl", r.url("/files/cover/pref" + J.str(c, "classfyID", "") + ".png")));
        }
        return titles;
    }

    private static List<String> booksOfClasses(Req r, String ids) {
        List<String> out = new ArrayList<>();
        List<String> wanted = new ArrayList<>();
        for (String id : ids.split("[,|]")) {
            if (!id.trim().isEmpty()) {
                wanted.add(id.trim());
            }
        }
        for (Data.Book b : r.data.books.values()) {
            if (wanted.isEmpty() || wanted.contains("0") || wanted.contains(b.classifyId)) {
                out.add(b.bookId);
            }
        }
        return out;
    }

    /** An empty class id (the first tab's first request) answers the first class's books. */
    private static Reply bookRoom(Req r) {
        List<JsonObject> titles = classifyTitleList(r);
        String clsId = r.p("clsID").isEmpty() && !titles.isEmpty() ? J.str(titles.get(0), "clsID", "") : r.p("clsID");
        return Reply.ok(J.obj("titleItems", titles, "contentList",
                Views.page(Views.cells(r, booksOfClasses(r, clsId)), r.i("pageNum", 1), r.i("pageSize", 16))));
    }

    private static Reply classifyTitles(Req r) {
        return Reply.ok(classifyTitleList(r));
    }

    private static Reply classifyList(Req r) {
        return Reply.ok(Views.page(Views.cells(r, booksOfClasses(r, r.p("classfyIDs"))),
                r.i("pageNum", 1), r.i("pageSize", 10)));
    }
}
