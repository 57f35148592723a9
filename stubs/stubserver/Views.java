// Part of the local stand-in for the app's backend (test/development server, not shipped code):
// JSON shapes shared by several endpoints (book cells, comments, user info), computed from the
// data set and the store.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class Views {
    private Views() {
    }

    static String cover(Req r, String id) {
        return r.url("/files/cover/" + id + ".png");
    }

    static String bookScheme(String bookId) {
        return "fread://fyreader?type=bookDetail&id=" + bookId;
    }

    /** A book-store cell (title, author, desc, imageUrl, classify, bookStateStr, scheme and ids). */
    static JsonObject cell(Req r, Data.Book b) {
        return J.obj("bookId", b.bookId, "bookID", b.bookId, "id", b.bookId,
                "title", b.bookName, "bookName", b.bookName, "author", b.author, "desc", b.desc,
                "imageUrl", cover(r, b.bookId), "bookCoverUrl", cover(r, b.bookId),
                "classify", b.category, "category", b.category,
                "bookStateStr", b.status, "status", b.status, "isSerial", b.isSerial,
                "chapterTotal", b.chapters.size(), "fontTotal", b.words(),
                "isVip", b.hasVip() ? 1 : 0,
                "scheme", bookScheme(b.bookId), "url", bookScheme(b.bookId));
    }

    static JsonObject audioCell(Req r, Data.Audio a) {
        return J.obj("bookId", a.bookId, "bookID", a.bookId, "id", a.bookId,
                "title", a.bookName, "bookName", a.bookName, "author", a.author, "anchor", a.anchor,
                "desc", a.desc, "imageUrl", cover(r, a.bookId), "classify", a.category,
                "bookStateStr", a.status, "totalPartNum", a.chapters.size(),
                "scheme", "fread://fyreader?type=audioBookDetail&id=" + a.bookId);
    }

    static List<JsonObject> cells(Req r, Collection<String> ids) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids) {
            Data.Book b = r.data.books.get(id);
            if (b != null) {
                list.add(cell(r, b));
            } else if (r.data.audios.containsKey(id)) {
                list.add(audioCell(r, r.data.audios.get(id)));
            }
        }
        return list;
    }

    static List<String> ids(JsonObject o, String key) {
        List<String> ids = new ArrayList<>();
        if (o != null && o.has(key)) {
            o.getAsJsonArray(key).forEach(e -> ids.add(e.getAsString()));
        }
        return ids;
    }

    static <T> List<T> page(List<T> list, int pageNum, int pageSize) {
        int size = pageSize <= 0 ? 10 : pageSize;
        int from = Math.max(0, (Math.max(1, pageNum) - 1) * size);
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    static String nick(Req r, String username) {
        Store.User u = r.store.user(username);
        return u == null ? username : u.nickname;
    }

    /** "yyyy-MM-dd HH:mm:ss" as the milliseconds text the comment views format (DateUtils2). */
    static String dateMillis(String date) {
        try {
            return String.valueOf(java.time.LocalDateTime.parse(date, java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                    .atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
        } catch (RuntimeException e) {
            return date;
        }
    }

    static JsonObject comment(Req r, Store.Comment c) {
        Store.User u = r.store.user(c.userName);
        List<JsonObject> replies = new ArrayList<>();
        for (Store.Comment rc : c.replies) {
            replies.add(comment(r, rc));
        }
        String target = c.target.substring(c.target.indexOf(':') + 1);
        return J.obj("cmID", c.cmID, "commentId", c.cmID, "cmContent", c.content, "content", c.content,
                "cmDate", dateMillis(c.date), "userName", u == null ? c.userName : u.nickname, "username", c.userName,
                "userIcon", r.url("/files/avatar/" + c.userName + ".png"),
                "userLevel", u == null ? 1 : u.level, "sex", u == null ? 0 : u.sex,
                "isMonthly", u != null && u.isMonthly(r.store.today()) ? 1 : 0,
                "isTip", r.store.rewardTotal(c.target) > 0 && hasRewarded(r, c) ? 1 : 0,
                "isTop", c.isTop, "feedCount", c.replies.size(),
                c.target.startsWith("comic:") ? "comicId" : "bookId", target,
                "replyList", replies);
    }

    private static boolean hasRewarded(Req r, Store.Comment c) {
        for (Store.Reward w : r.store.rewards) {
            if (w.target.equals(c.target) && w.username.equals(c.userName)) {
                return true;
            }
        }
        return false;
    }

    /** Votes left this month; type "1" monthly tickets, "2" recommendation tickets. */
    static int remainVotes(Req r, Store.User u, String type) {
        int quota = u.isMonthly(r.store.today()) ? J.num(r.data.catalog, "vipMonthVotes", 5)
                : J.num(r.data.catalog, "monthVotes", 2);
        Integer used = u.votesUsed.get(r.store.month() + ":" + type);
        return Math.max(0, quota - (used == null ? 0 : used));
    }

    static JsonObject userInfo(Req r, Store.User u) {
        boolean monthly = u.isMonthly(r.store.today());
        String today = r.store.today().toString();
        int weekSigned = UserApi.weekSigned(r, u);
        return J.obj("username", u.username, "nickname", u.nickname, "nickname_or", u.nickname,
                "avatarUrl", u.avatarUrl != null && !u.avatarUrl.isEmpty() ? u.avatarUrl : r.url("/files/avatar/" + u.username + ".png"),
                "sex", u.sex, "birthday", u.birthday, "area", u.area, "level", u.level,
                "balance", u.balance, "scrolls", u.scrolls,
                "isMonthly", monthly ? 1 : 0, "exprirationTime", monthly ? u.vipUntil.toString() : "",
                "remainMonthNum", remainVotes(r, u, "1"), "remainRecommendNum", remainVotes(r, u, "2"),
                "phoneNum", u.phoneNum, "isSignIn", u.signDays.contains(today) ? 2 : 0, "signInNum", weekSigned,
                "signInUrl", r.url("/h5/sign"), "rechargeUrl", r.url("/h5/recharge"),
                "recordUrl", r.url("/h5/record"), "monthlyUrl", r.url("/h5/monthly"),
                "historyUrl", r.url("/h5/history"), "exchangeUrl", r.url("/h5/exchange"),
                "readTime", u.readTime, "todayReadTime", u.todayReadTime, "historyNum", u.history.size(),
                "isFirstRecharge", 1, "partner", 0, "author", 0, "auditName", "", "nickReviewStatus", 0);
    }
}
