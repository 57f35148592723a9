// Part of the local stand-in for the app's backend (test/development server, not shipped code):
// audio books (album detail, directory, buying, listening history) and the audio chapter files
// (short silent WAV files computed on request).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class AudioApi {
    private AudioApi() {
    }

    static void register(StubServer s) {
        s.route("/api/audiobook/albumDetail", AudioApi::detail);
        s.route("/api/audiobook/directory", AudioApi::directory);
        s.route("/api/audiobook/getBuyBatchChapter", AudioApi::batchList);
        s.route("/api/audiobook/buyChapter", AudioApi::buyChapter);
        s.route("/api/audiobook/buyBatchChapter", AudioApi::buyBatch);
        s.route("/api/audiobook/addHistory", AudioApi::addHistory);
        s.prefix("/files/audio", AudioApi::file);
    }

    private static Data.Audio album(Req r) {
        return r.data.audios.get(r.p("bookId"));
    }

    static String chapterId(Data.Audio a, int num) {
        return ReadApi.chapterId(a.bookId, num);
    }

    private static Data.Chapter byId(Data.Audio a, String id) {
        for (Data.Chapter c : a.chapters) {
            if (chapterId(a, c.num).equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static boolean canPlay(Req r, Store.User u, Data.Audio a, Data.Chapter c) {
        return !c.vip || u != null && (u.bought.contains(ReadApi.key("audio", a.bookId, c.num)) || u.isMonthly(r.store.today()));
    }

    private static Reply detail(Req r) {
        Data.Audio a = album(r);
        if (a == null) {
            return Reply.fail(142, "专辑不存在");
        }
        Store.User u = r.user();
        return Reply.ok(J.obj("bookInfo", J.obj("bookId", a.bookId, "bookName", a.bookName, "author", a.author,
                        "anchor", a.anchor, "imageUrl", Views.cover(r, a.bookId), "desc", a.desc, "category", a.category,
                        "status", a.status, "totalPartNum", a.chapters.size(), "chapterPrice", a.chapterPrice,
                        "isVip", a.chapterPrice > 0 ? 1 : 0),
                "extended", J.obj("partPageSize", 50),
                "userInfo", J.obj("isMonthly", u != null && u.isMonthly(r.store.today()) ? 1 : 0,
                        "balance", u == null ? 0 : u.balance, "isLogin", u == null ? 0 : 1)));
    }

    private static Reply directory(Req r) {
        Data.Audio a = album(r);
        if (a == null) {
            return Reply.fail(142, "专辑不存在");
        }
        Store.User u = r.user();
        int start = Math.max(1, r.i("chapterNum", 1));
        int getNum = Math.max(1, r.i("getNum", 50));
        List<JsonObject> list = new ArrayList<>();
        for (Data.Chapter c : a.chapters) {
            if (c.num >= start && c.num < start + getNum) {
                // Every chapter lists its stream; /files/audio refuses a locked one until it is bought.
                String url = r.url("/files/audio/" + a.bookId + "/" + c.num + ".wav") + (c.vip && u != null ? "?sid=" + r.token() : "");
                list.add(J.obj("chapterNum", c.num, "chapterId", chapterId(a, c.num), "chapterName", c.name,
                        "isVipChapter", c.vip ? 1 : 0,
                        "isPay", u != null && u.bought.contains(ReadApi.key("audio", a.bookId, c.num)) ? 1 : 0,
                        "createTime", r.store.today() + " 08:00:00", "url", url, "duration", c.seconds));
            }
        }
        // isOrder=1 (or "desc") asks for the newest first; the app's callers all send 0 and list
        // the episodes from the first one on.
        if ("1".equals(r.p("isOrder")) || "desc".equals(r.p("isOrder"))) {
            java.util.Collections.reverse(list);
        }
        return Reply.ok(J.obj("chapterList", list, "totalNum", a.chapters.size()));
    }

    private static List<Data.Chapter> unbought(Store.User u, Data.Audio a, int from) {
        List<Data.Chapter> list = new ArrayList<>();
        for (Data.Chapter c : a.chapters) {
            if (c.num >= from && c.vip && !u.bought.contains(ReadApi.key("audio", a.bookId, c.num))) {
                list.add(c);
            }
        }
        return list;
    }

    private static Reply batchList(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        Data.Audio a = album(r);
        if (a == null) {
            return Reply.fail(142, "专辑不存在");
        }
        Data.Chapter c = byId(a, r.p("chapterId"));
        List<Data.Chapter> left = unbought(u, a, c == null ? 1 : c.num);
        List<JsonObject> batches = new ArrayList<>();
        if (!left.isEmpty()) {
            batches.add(J.obj("batchId", "1", "title", "本集", "chapterCount", 1, "price", a.chapterPrice));
            batches.add(J.obj("batchId", "3", "title", "后续全部" + left.size() + "集", "chapterCount", left.size(),
                    "price", left.size() * a.chapterPrice));
        }
        return Reply.ok(J.obj("accountInfo", J.obj("balance", u.balance, "scrolls", u.scrolls),
                "balanceStr", "余额：" + u.balance + "书币 + " + u.scrolls + "书券", "batchInfoList", batches));
    }

    private static Reply buyChapter(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        Data.Audio a = album(r);
        Data.Chapter c = a == null ? null : byId(a, r.p("chapterId"));
        if (c == null) {
            return Reply.fail(142, "章节不存在");
        }
        List<Data.Chapter> one = new ArrayList<>();
        one.add(c);
        return ReadApi.buy(r, u, "audio", a.bookId, one, a.chapterPrice, -1);
    }

    private static Reply buyBatch(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        Data.Audio a = album(r);
        if (a == null) {
            return Reply.fail(142, "专辑不存在");
        }
        Data.Chapter c = byId(a, r.p("chapterId"));
        List<Data.Chapter> left = unbought(u, a, c == null ? 1 : c.num);
        if ("1".equals(r.p("batchId")) && !left.isEmpty()) {
            left = left.subList(0, 1);
        }
        return ReadApi.buy(r, u, "audio", a.bookId, new ArrayList<>(left), a.chapterPrice, -1);
    }

    private static Reply addHistory(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        Data.Audio a = album(r);
        Data.Chapter c = a == null ? null : byId(a, r.p("chapterId"));
        if (c == null) {
            return Reply.fail(142, "章节不存在");
        }
        Store.History h = new Store.History();
        h.bookId = a.bookId;
        h.chapterNum = c.num;
        h.readTime = r.store.now();
        u.history.remove("audio:" + a.bookId);
        u.history.put("audio:" + a.bookId, h);
        return Reply.ok();
    }

    private static Reply file(Req r) {
        String[] parts = r.path.split("/");
        Data.Audio a = parts.length == 4 ? r.data.audios.get(parts[2]) : null;
        Data.Chapter c = null;
        if (a != null && parts[3].endsWith(".wav")) {
            try {
                c = a.chapter(Integer.parseInt(parts[3].substring(0, parts[3].length() - 4)));
            } catch (NumberFormatException e) {
                c = null;
            }
        }
        if (c == null) {
            return Reply.status(404, "not found");
        }
        if (!canPlay(r, r.user(), a, c)) {
            return Reply.status(403, "chapter not bought");
        }
        return Reply.raw("audio/wav", Media.wav(c.seconds));
    }
}
