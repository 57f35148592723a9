// Part of the local stand-in for the app's backend (test/development server, not shipped code):
// the server's in-memory state (users, sessions, purchases, comments, votes, orders ...),
// seeded from the data set. Test code reaches it through StubServer.store().
package stubserver;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class Store {

    public static class Ticket {
        public String ticketId;
        public String title;
        public int scrolls;
        public String getTime;
        public String expireTime;
    }

    public static class History {
        public String bookId;
        public int chapterNum;
        public int elementNum;
        public int elementOffset;
        public String readTime;
    }

    public static class User {
        public String username;
        public String password;
        public String nickname;
        public String area = "";
        public String birthday = "";
        public String phoneNum = "";
        public String avatarUrl = "";
        public int sex;
        public int level = 1;
        /** Book coins. */
        public int balance;
        /** Vouchers (spent before coins). */
        public int scrolls;
        public int todayReadTime;
        public int readTime;
        /** Last day of the monthly VIP, or null. */
        public LocalDate vipUntil;
        public final Set<String> signDays = new TreeSet<>();
        public boolean giftClaimed;
        public boolean bindGiftClaimed;
        /** Reading preference chosen in settings (its id), "" before any choice. */
        public String preference = "";
        /** Bought chapters: "book:ID:NUM", "audio:ID:NUM", "comic:ID:NUM". */
        public final Set<String> bought = new HashSet<>();
        /** Votes used per month ("yyyyMM") and the month:book:type keys already voted. */
        public final Map<String, Integer> votesUsed = new HashMap<>();
        public final Set<String> voted = new HashSet<>();
        public final Map<String, History> history = new LinkedHashMap<>();
        public final List<Ticket> tickets = new ArrayList<>();
        public final Set<String> shelfComics = new HashSet<>();
        public int shares;

        public boolean isMonthly(LocalDate today) {
            return vipUntil != null && !vipUntil.isBefore(today);
        }
    }

    public static class Comment {
        public String cmID;
        /** "book:ID" or "comic:ID". */
        public String target;
        public String userName;
        public String content;
        public String date;
        public int isTop;
        public final List<Comment> replies = new ArrayList<>();
    }

    public static class Reward {
        public String target;
        public String username;
        public int amount;
        public String date;
    }

    public static class Order {
        public String orderId;
        public String username;
        public String channel;
        public String itemId;
        public int price;
        /** "unpaid" or "cancelled": the stand-in never takes a payment. */
        public String status = "unpaid";
        public String created;
    }

    public static class Wallet {
        public String address;
        public String owner;
        public String accountName = "";
        public String pwd;
        public int chain;
        /** The key that opens transfer signatures; its public half goes into the account's key file. */
        public java.security.PrivateKey signKey;
        public final List<String> records = new ArrayList<>();
    }

    public final Data data;
    /** When set, used as "today" (sign-in, VIP, votes), so tests can move the clock. */
    public LocalDate fixedToday;

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> sessions = new HashMap<>();
    public final Map<String, Comment> comments = new LinkedHashMap<>();
    public final Map<String, Integer> bookVotes = new HashMap<>();
    public final List<Reward> rewards = new ArrayList<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<String, Wallet> wallets = new LinkedHashMap<>();
    /** Verification codes issued per phone number (no SMS is sent; tests read them here). */
    public final Map<String, String> authCodes = new HashMap<>();
    public final List<String> shareLog = new ArrayList<>();
    public final List<String> biLog = new ArrayList<>();
    public final List<String> feedback = new ArrayList<>();
    /** Ad SDK requests seen (config, slot requests, alliance/error/material reports): "path k=v&k=v..." in order. */
    public final List<String> adLog = new ArrayList<>();
    /** The ad SDK's package allow-list (cl/ff/app.json); empty by default, so no package is listed. */
    public final List<String> adPackages = new ArrayList<>();
    /** tapRead drafts by book id and uploads by file name. */
    public final Map<String, Map<String, String>> drafts = new LinkedHashMap<>();
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    public int endRotation;

    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    Store(Data data) {
        this.data = data;
        for (Data.UserSeed s : data.users) {
            User u = addUser(s.username, s.password);
            u.nickname = s.nickname;
            u.sex = s.sex;
            u.balance = s.balance;
            u.scrolls = s.scrolls;
            u.phoneNum = s.phoneNum == null ? "" : s.phoneNum;
            u.level = s.level;
            u.area = s.area == null ? "" : s.area;
            u.birthday = s.birthday == null ? "" : s.birthday;
            if (s.monthlyDays > 0) {
                u.vipUntil = today().plusDays(s.monthlyDays - 1);
            }
        }
        for (Data.CommentSeed s : data.comments) {
            Comment c = comment(s.bookId != null ? "book:" + s.bookId : "comic:" + s.comicId, s.userName, s.content);
            c.date = s.date;
            c.isTop = s.isTop;
            for (Data.Reply r : s.replies) {
                Comment rc = reply(c, r.userName, r.content);
                rc.date = r.date;
            }
        }
    }

    public LocalDate today() {
        return fixedToday != null ? fixedToday : LocalDate.now();
    }

    public String month() {
        return today().format(DateTimeFormatter.ofPattern("yyyyMM"));
    }

    public String now() {
        return LocalDateTime.of(today(), LocalDateTime.now().toLocalTime())
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    public synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    /** Creates a user (or returns the existing one). */
    public synchronized User addUser(String username, String password) {
        User u = users.get(username);
        if (u == null) {
            u = new User();
            u.username = username;
            u.nickname = username;
            users.put(username, u);
        }
        u.password = password;
        return u;
    }

    public User user(String username) {
        return users.get(username);
    }

    public synchronized String openSession(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        String token = sb.toString();
        sessions.put(token, u.username);
        return token;
    }

    public User sessionUser(String token) {
        String name = token == null ? null : sessions.get(token);
        return name == null ? null : users.get(name);
    }

    /** Takes vouchers first, then coins. False (nothing taken) when both together are short. */
    public boolean spend(User u, int price) {
        if (price <= 0) {
            return true;
        }
        if (u.scrolls + u.balance < price) {
            return false;
        }
        int fromScrolls = Math.min(u.scrolls, price);
        u.scrolls -= fromScrolls;
        u.balance -= price - fromScrolls;
        return true;
    }

    public void giveScrolls(User u, String title, int scrolls) {
        u.scrolls += scrolls;
        Ticket t = new Ticket();
        t.ticketId = newId("t");
        t.title = title;
        t.scrolls = scrolls;
        t.getTime = today().toString();
        t.expireTime = today().plusDays(30).toString();
        u.tickets.add(0, t);
    }

    public Comment comment(String target, String userName, String content) {
        Comment c = new Comment();
        c.cmID = newId("c");
        c.target = target;
        c.userName = userName;
        c.content = content;
        c.date = now();
        comments.put(c.cmID, c);
        return c;
    }

    public Comment reply(Comment parent, String userName, String content) {
        Comment c = new Comment();
        c.cmID = newId("c");
        c.target = parent.target;
        c.userName = userName;
        c.content = content;
        c.date = now();
        parent.replies.add(c);
        return c;
    }

    /** Top-level comments of a target, pinned first, then newest first. */
    public List<Comment> commentsOf(String target) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.target.equals(target)) {
                list.add(c);
            }
        }
        list.sort((a, b) -> a.isTop != b.isTop ? b.isTop - a.isTop : b.date.compareTo(a.date));
        return list;
    }

    public int rewardTotal(String target) {
        int n = 0;
        for (Reward r : rewards) {
            if (r.target.equals(target)) {
                n += r.amount;
            }
        }
        return n;
    }

    public Order order(User u, String channel, String itemId, int price) {
        Order o = new Order();
        o.orderId = newId("o" + System.currentTimeMillis() % 100000000L + "_");
        o.username = u == null ? "" : u.username;
        o.channel = channel;
        o.itemId = itemId;
        o.price = price;
        o.created = now();
        orders.put(o.orderId, o);
        return o;
    }

    public synchronized String issueAuthCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        authCodes.put(phone, code);
        return code;
    }
}
