// Part of the local stand-in for the app's backend (test/development server, not shipped code):
// book detail, comments and replies, votes, rewards, sharing and the end-of-book page.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

final class BookApi {
    private BookApi() {
    }

    static void register(StubServer s) {
        s.route("/api/books/", BookApi::detail);
        s.route("/api/comment/list", BookApi::commentList);
        s.route("/api/bookstore/comment", r -> postComment(r, "book:", r.p("bookId")));
        s.route("/api/bookstore/reply", BookApi::postReply);
        s.route("/api/comic/bookstore/comment", r -> postComment(r, "comic:", r.p("comicId")));
        s.route("/api/comic/bookstore/reply", BookApi::postReply);
        s.route("/api/bookstore/voteInfo", BookApi::voteInfo);
        s.route("/api/bookstore/vote", BookApi::vote);
        s.route("/api/books/voteList", BookApi::voteList);
        s.route("/api/bookstore/rewardInfo", r -> rewardInfo(r, "book:" + r.p("bookId")));
        s.route("/api/bookstore/reward", r -> reward(r, "book:" + r.p("bookId")));
        s.route("/api/comic/bookstore/rewardInfo", r -> rewardInfo(r, "comic:" + r.p("comicId")));
        s.route("/api/comic/bookstore/reward", r -> reward(r, "comic:" + r.p("comicId")));
        s.route("/api/user/getShareInfo", BookApi::shareInfo);
        s.route("/api/user/shareResult", BookApi::shareResult);
        s.route("/api/read/endInfo", r -> endInfo(r, false));
        s.route("/api/read/endChangeMoreInfo", r -> endInfo(r, true));
    }

    static Data.Book book(Req r, String key) {
        return r.data.books.get(r.p(key));
    }

    private static long millis(LocalDate d) {
        return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static List<JsonObject> others(Req r, String bookId, int max) {
        List<JsonObject> list = new ArrayList<>();
        for (Data.Book b : r.data.books.values()) {
            if (!b.bookId.equals(bookId) && list.size() < max) {
                list.add(Views.cell(r, b));
            }
        }
        return list;
    }

    private static JsonObject authorInfo(Req r, Data.Book b) {
        return J.obj("penName", b.author, "imageUrl", r.url("/files/avatar/author.png"),
                "representativeWork", b.bookName, "url", Views.bookScheme(b.bookId));
    }

    private static Reply detail(Req r) {
        Data.Book b = book(r, "bookid");
        if (b == null) {
            b = book(r, "bookId");
        }
        if (b == null) {
            return Reply.fail(142, "书籍不存在");
        }
        List<Store.Comment> comments = r.store.commentsOf("book:" + b.bookId);
        List<JsonObject> top = new ArrayList<>();
        int total = 0;
        for (Store.Comment c : comments) {
            total += 1 + c.replies.size();
            if (top.size() < 3) {
                top.add(Views.comment(r, c));
            }
        }
        Data.Chapter last = b.chapters.get(b.chapters.size() - 1);
        Integer votes = r.store.bookVotes.get(b.bookId);
        Store.User u = r.user();
        boolean monthly = u != null && u.isMonthly(r.store.today());
        JsonObject info = J.obj("bookId", b.bookId, "bookName", b.bookName, "author", b.author,
                "imageUrl", Views.cover(r, b.bookId), "desc", b.desc,
                "category", J.obj("id", b.classifyId, "name", b.category),
                "chapterTotal", b.chapters.size(), "fontTotal", b.words(),
                "status", b.isSerial == 1 ? "true" : "false", "isSerial", b.isSerial,
                "lastestChapter", J.obj("chapterNum", last.num, "title", last.name,
                        "updateDate", String.valueOf(millis(r.store.today().minusDays(1)))),
                "currentTime", String.valueOf(System.currentTimeMillis()),
                "perWordPrice", b.chapterPrice > 0 ? b.chapterPrice + "书币/章" : b.bookPrice > 0 ? "全本" + b.bookPrice + "书币" : "免费",
                "priceDesc", !b.hasVip() ? "全本免费" : "前" + firstVip(b) + "章免费，"
                        + (b.chapterPrice > 0 ? "VIP章节" + b.chapterPrice + "书币/章" : "全本" + b.bookPrice + "书币"),
                "scrollsCount", String.valueOf(r.store.rewardTotal("book:" + b.bookId)),
                "totalCommentCount", total, "commetList", top, "recommList", others(r, b.bookId, 6),
                "voteInfo", J.obj("weeksVote", votes == null ? 0 : votes, "monthlyVote", votes == null ? 0 : votes),
                "simpleAuthorInfo", authorInfo(r, b), "copyright", b.copyright, "bookType", b.bookType,
                "freeDate", b.freeDays > 0 ? String.valueOf(millis(r.store.today().plusDays(b.freeDays))) : "");
        return Reply.ok(J.obj("bookInfo", info, "userInfo", J.obj("isMonthly", monthly ? 1 : 0,
                "monthlyDes", monthly ? "包月VIP有效期至" + u.vipUntil : "开通包月，VIP章节免费读")));
    }

    private static int firstVip(Data.Book b) {
        for (Data.Chapter c : b.chapters) {
            if (c.vip) {
                return c.num - 1;
            }
        }
        return b.chapters.size();
    }

    private static Reply commentList(Req r) {
        List<JsonObject> list = new ArrayList<>();
        String cmID = r.p("cmID");
        if (!cmID.isEmpty()) {
            // With a comment id: that comment's thread (the comment, then its replies).
            Store.Comment parent = r.store.comments.get(cmID);
            if (parent == null) {
                return Reply.fail(142, "评论不存在");
            }
            list.add(Views.comment(r, parent));
            for (Store.Comment c : parent.replies) {
                list.add(Views.comment(r, c));
            }
        } else {
            String target = r.params.containsKey("comicId") ? "comic:" + r.p("comicId") : "book:" + r.p("bookId");
            for (Store.Comment c : r.store.commentsOf(target)) {
                list.add(Views.comment(r, c));
            }
        }
        return Reply.ok(Views.page(list, r.i("pageNum", 1), r.i("pageSize", 10)));
    }

    private static Reply postComment(Req r, String kind, String id) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        boolean exists = kind.equals("book:") ? r.data.books.containsKey(id) : r.data.comics.containsKey(id);
        if (!exists) {
            return Reply.fail(142, "作品不存在");
        }
        String content = r.p("content");
        if (content.isEmpty()) {
            return Reply.fail(101, "评论内容不能为空");
        }
        if (content.length() > 500) {
            return Reply.fail(101, "评论不能超过500字");
        }
        Store.Comment c = r.store.comment(kind + id, u.username, content);
        return Reply.ok(Views.comment(r, c)).msg("评论成功");
    }

    private static Reply postReply(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        Store.Comment parent = r.store.comments.get(r.p("commentId"));
        if (parent == null) {
            return Reply.fail(142, "评论不存在");
        }
        if (r.p("content").isEmpty()) {
            return Reply.fail(101, "回复内容不能为空");
        }
        Store.Comment c = r.store.reply(parent, u.username, r.p("content"));
        return Reply.ok(Views.comment(r, c)).msg("回复成功");
    }

    private static List<JsonObject> voteItems(Req r, String type, int remain) {
        List<JsonObject> list = new ArrayList<>();
        for (int n : new int[]{1, 2, 5}) {
            list.add(J.obj("voteId", r.store.month() + "-" + type + "-" + n, "voteNum", n,
                    "title", n + (type.equals("1") ? "张月票" : "张推荐票"), "canVote", n <= remain ? 1 : 0));
        }
        return list;
    }

    private static Reply voteInfo(Req r) {
        Store.User u = r.user();
        int month = u == null ? 0 : Views.remainVotes(r, u, "1");
        int rec = u == null ? 0 : Views.remainVotes(r, u, "2");
        return Reply.ok(J.obj("voteId", r.store.month(), "voteNum", month,
                "monthList", voteItems(r, "1", month), "recommendList", voteItems(r, "2", rec),
                "userInfo", J.obj("remainMonthNum", month, "remainRecommendNum", rec,
                        "voteInstructionUrl", r.url("/h5/vote"), "isLogin", u == null ? 0 : 1)));
    }

    private static Reply vote(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        Data.Book b = book(r, "bookId");
        if (b == null) {
            return Reply.fail(142, "书籍不存在");
        }
        // The app sends the vote page's type: 0 monthly tickets, 1 recommend tickets (VoteFragment).
        String type = "1".equals(r.p("type")) ? "2" : "1";
        String[] parts = r.p("voteId").split("-");
        if (parts.length != 3 || !parts[0].equals(r.store.month()) || !parts[1].equals(type)) {
            return Reply.fail(142, "投票已过期，请刷新后重试");
        }
        int n;
        try {
            n = Integer.parseInt(parts[2]);
        } catch (NumberFormatException e) {
            return Reply.fail(142, "投票参数错误");
        }
        String key = r.store.today() + ":" + b.bookId + ":" + type;
        if (u.voted.contains(key)) {
            return Reply.fail(142, "今天已经为这本书投过票了");
        }
        int remain = Views.remainVotes(r, u, type);
        if (n <= 0 || n > remain) {
            return Reply.fail(142, "剩余票数不足");
        }
        u.voted.add(key);
        String usedKey = r.store.month() + ":" + type;
        Integer used = u.votesUsed.get(usedKey);
        u.votesUsed.put(usedKey, (used == null ? 0 : used) + n);
        Integer total = r.store.bookVotes.get(b.bookId);
        r.store.bookVotes.put(b.bookId, (total == null ? 0 : total) + n);
        return Reply.ok(J.obj("bookId", b.bookId, "voteNum", r.store.bookVotes.get(b.bookId),
                "remainNum", Views.remainVotes(r, u, type))).msg("投票成功");
    }

    private static Reply voteList(Req r) {
        List<Data.Book> books = new ArrayList<>(r.data.books.values());
        books.sort((a, b) -> StoreApi.metric(r, "votes", b.bookId) - StoreApi.metric(r, "votes", a.bookId));
        List<JsonObject> list = new ArrayList<>();
        for (Data.Book b : books) {
            JsonObject c = Views.cell(r, b);
            c.addProperty("voteNum", StoreApi.metric(r, "votes", b.bookId));
            list.add(c);
        }
        return Reply.ok(J.obj("list", Views.page(list, r.i("page", 1), r.i("pageSize", 10))));
    }

    private static Reply rewardInfo(Req r, String target) {
        Store.User u = r.user();
        List<JsonObject> givers = new ArrayList<>();
        for (int i = r.store.rewards.size() - 1; i >= 0 && givers.size() < 10; i--) {
            Store.Reward w = r.store.rewards.get(i);
            if (w.target.equals(target)) {
                Store.User g = r.store.user(w.username);
                givers.add(J.obj("username", w.username, "nickname", Views.nick(r, w.username),
                        "avatarUrl", r.url("/files/avatar/" + w.username + ".png"), "rewardMoney", String.valueOf(w.amount),
                        "sex", g == null ? 0 : g.sex, "isMonthly", g != null && g.isMonthly(r.store.today()) ? 1 : 0));
            }
        }
        List<JsonObject> options = new ArrayList<>();
        for (JsonElement e : r.data.catalog.getAsJsonArray("rewardOptions")) {
            JsonObject o = e.getAsJsonObject();
            // "100书币": the reward dialogs cut the last two characters before comparing with the purse
            options.add(J.obj("rewardId", J.str(o, "rewardId", ""), "rewardMoney", J.num(o, "rewardMoney", 0) + "书币"));
        }
        return Reply.ok(J.obj("userInfo", J.obj("account", u == null ? "0" : String.valueOf(u.balance),
                "rechargeUrl", r.url("/h5/recharge")), "userInfoList", givers, "rewardInfoList", options));
    }

    private static Reply reward(Req r, String target) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        String id = target.substring(target.indexOf(':') + 1);
        if (target.startsWith("book:") ? !r.data.books.containsKey(id) : !r.data.comics.containsKey(id)) {
            return Reply.fail(142, "作品不存在");
        }
        int amount = -1;
        for (JsonElement e : r.data.catalog.getAsJsonArray("rewardOptions")) {
            if (J.str(e.getAsJsonObject(), "rewardId", "").equals(r.p("rewardId"))) {
                amount = J.num(e.getAsJsonObject(), "rewardMoney", 0);
            }
        }
        if (amount < 0) {
            return Reply.fail(142, "打赏档位不存在");
        }
        // Rewards are paid in coins only (vouchers do not count).
        if (u.balance < amount) {
            return Reply.fail(152, "书币余额不足，请充值");
        }
        Store.Reward w = new Store.Reward();
        w.target = target;
        w.username = u.username;
        w.amount = amount;
        w.date = r.store.now();
        r.store.rewards.add(w);
        // The coins are taken after the reward is listed, so whoever sees the new balance also
        // finds the reward.
        u.balance -= amount;
        return Reply.ok(J.obj("balance", u.balance)).msg("打赏成功");
    }

    private static Reply shareInfo(Req r) {
        String id = r.p("id");
        boolean comic = "1".equals(r.p("shareType"));
        String title;
        String content;
        if (comic) {
            Data.Comic c = r.data.comics.get(id);
            if (c == null) {
                return Reply.fail(142, "作品不存在");
            }
            title = c.comicName;
            content = c.desc;
        } else {
            // A book comes with shareType 0, an audio album with shareType 2.
            boolean audio = "2".equals(r.p("shareType"));
            Data.Book b = audio ? null : r.data.books.get(id);
            Data.Audio a = audio ? r.data.audios.get(id) : null;
            if (b == null && a == null) {
                return Reply.fail(142, "作品不存在");
            }
            title = b != null ? b.bookName : a.bookName;
            content = b != null ? b.desc : a.desc;
        }
        return Reply.ok(J.obj("adInfo", J.obj("title", "《" + title + "》", "content", content,
                "iconUrl", Views.cover(r, id), "linkUrl", r.url("/h5/share/" + id))));
    }

    private static Reply shareResult(Req r) {
        Store.User u = r.user();
        if (u != null) {
            u.shares++;
        }
        r.store.shareLog.add(r.p("title") + " " + r.p("shareUrl"));
        return Reply.ok().msg("分享成功");
    }

    private static Reply endInfo(Req r, boolean change) {
        Data.Book b = book(r, "bookId");
        if (b == null) {
            return Reply.fail(142, "书籍不存在");
        }
        List<JsonObject> rec = others(r, b.bookId, 10);
        if (change) {
            r.store.endRotation++;
        }
        if (!rec.isEmpty()) {
            java.util.Collections.rotate(rec, r.store.endRotation % rec.size());
        }
        List<JsonObject> shown = rec.subList(0, Math.min(3, rec.size()));
        return Reply.ok(J.obj("bookId", b.bookId, "bookName", b.bookName, "author", b.author,
                "bookCoverUrl", Views.cover(r, b.bookId), "badgeUrl", "",
                "isSerial", b.isSerial, "endTip", b.finished() ? "全书完" : "作者正在努力更新中",
                "recommendBooks", new ArrayList<>(shown),
                "modules", J.arr(java.util.Collections.singletonList(J.obj("title", "看过本书的人还在看", "books", new ArrayList<>(shown))))));
    }
}
