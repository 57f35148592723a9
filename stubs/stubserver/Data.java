// Part of the local stand-in for the app's backend (test/development server, not shipped code):
// the fixed data set (users, books with plain-text chapters, comments, catalog, audio, comic),
// read from the folder stubs/stubserver/data relative to the working directory
// (or the folder named by the system property "stubserver.data").
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Data {

    public static class Chapter {
        public String name;
        public boolean vip;
        /** Audio: length in seconds. */
        public int seconds;
        /** Comic: page count and page colour (RRGGBB). */
        public int pages;
        public String color;
        /** Filled when loading. */
        public transient int num;
        public transient String text = "";
    }

    public static class Book {
        public String bookId;
        public String bookName;
        public String author;
        public String category;
        public String classifyId;
        public String status;
        public int isSerial;
        public int gender;
        public String desc;
        public int chapterPrice;
        public int bookPrice;
        /** Detail's book type: 0 plain, 3 limited free (free for freeDays from today), 4 VIP. */
        public int bookType;
        public int freeDays;
        public String copyright;
        public List<Chapter> chapters = new ArrayList<>();

        public Chapter chapter(int num) {
            return num >= 1 && num <= chapters.size() ? chapters.get(num - 1) : null;
        }

        public int words() {
            int n = 0;
            for (Chapter c : chapters) {
                n += c.text.length();
            }
            return n;
        }

        public boolean hasVip() {
            for (Chapter c : chapters) {
                if (c.vip) {
                    return true;
                }
            }
            return false;
        }

        public boolean finished() {
            return isSerial == 0;
        }
    }

    public static class Audio {
        public String bookId;
        public String bookName;
        public String author;
        public String anchor;
        public String category;
        public String status;
        public String desc;
        public int chapterPrice;
        public int bookPrice;
        public List<Chapter> chapters = new ArrayList<>();

        public Chapter chapter(int num) {
            return num >= 1 && num <= chapters.size() ? chapters.get(num - 1) : null;
        }
    }

    public static class Comic {
        public String comicId;
        public String comicName;
        public String author;
        public String desc;
        public int chapterPrice;
        public List<Chapter> chapters = new ArrayList<>();

        public Chapter chapter(int num) {
            return num >= 1 && num <= chapters.size() ? chapters.get(num - 1) : null;
        }
    }

    public static class UserSeed {
        public String username;
        public String password;
        public String nickname;
        public int sex;
        public int balance;
        public int scrolls;
        public String phoneNum;
        public int level;
        public String area;
        public String birthday;
        public int monthlyDays;
    }

    public static class Reply {
        public String userName;
        public String content;
        public String date;
    }

    public static class CommentSeed {
        public String bookId;
        public String comicId;
        public String userName;
        public String content;
        public String date;
        public int isTop;
        public List<Reply> replies = new ArrayList<>();
    }

    public final File dir;
    public final Map<String, Book> books = new LinkedHashMap<>();
    public final Map<String, Audio> audios = new LinkedHashMap<>();
    public final Map<String, Comic> comics = new LinkedHashMap<>();
    public final List<UserSeed> users;
    public final List<CommentSeed> comments;
    public final JsonObject catalog;

    private Data(File dir) throws IOException {
        this.dir = dir;
        List<Book> bookList = J.GSON.fromJson(read("books.json"), new TypeToken<List<Book>>() { }.getType());
        for (Book b : bookList) {
            for (int i = 0; i < b.chapters.size(); i++) {
                Chapter c = b.chapters.get(i);
                c.num = i + 1;
                c.text = read("books/" + b.bookId + "/" + c.num + ".txt").replace("\r", "");
            }
            books.put(b.bookId, b);
        }
        List<Audio> audioList = J.GSON.fromJson(read("audio.json"), new TypeToken<List<Audio>>() { }.getType());
        for (Audio a : audioList) {
            number(a.chapters);
            audios.put(a.bookId, a);
        }
        List<Comic> comicList = J.GSON.fromJson(read("comic.json"), new TypeToken<List<Comic>>() { }.getType());
        for (Comic c : comicList) {
            number(c.chapters);
            comics.put(c.comicId, c);
        }
        users = J.GSON.fromJson(read("users.json"), new TypeToken<List<UserSeed>>() { }.getType());
        comments = J.GSON.fromJson(read("comments.json"), new TypeToken<List<CommentSeed>>() { }.getType());
        catalog = JsonParser.parseString(read("catalog.json")).getAsJsonObject();
    }

    private static void number(List<Chapter> chapters) {
        for (int i = 0; i < chapters.size(); i++) {
            chapters.get(i).num = i + 1;
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    /** The data folder: system property "stubserver.data", else stubs/stubserver/data under the working directory. */
    public static File defaultDir() {
        String p = System.getProperty("stubserver.data");
        return new File(p != null && !p.isEmpty() ? p : "stubs/stubserver/data");
    }

    public static Data load(File dir) throws IOException {
        if (!new File(dir, "books.json").isFile()) {
            throw new IOException("stub server data not found in " + dir.getAbsolutePath()
                    + " (run from the project root or set -Dstubserver.data=...)");
        }
        return new Data(dir);
    }
}
