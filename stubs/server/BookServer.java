// Stand-in for the book server: answers the app's book API from the invented books in /server/books.json.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Book API on the JDK http server. Every answer is computed from the data file; unknown ids and
 * paths answer 404. Chapter links point back at this server.
 */
public class BookServer {

    private static final Gson GSON = new Gson();

    private static final Pattern SELECTOR = Pattern.compile("([a-zA-Z][a-zA-Z0-9]*)?((?:[#.][\\w-]+)*)");

    private final HttpServer http;

    private final Data data;

    private final Map<String, Book> books = new HashMap<>();

    private final Map<String, Source> sources = new HashMap<>();

    private final Map<String, Ranking> rankings = new HashMap<>();

    /**
     * The newest update in the data; ranking periods ("days") count back from it.
     */
    private long newestUpdate;

    private BookServer(HttpServer http, Data data) {
        this.http = http;
        this.data = data;
        for (Book book : data.books) {
            books.put(book._id, book);
            for (Source source : book.sources) {
                source.book = book;
                sources.put(source._id, source);
                newestUpdate = Math.max(newestUpdate, parseTime(source.updated));
            }
        }
        for (Ranking ranking : data.rankings) {
            rankings.put(ranking.id, ranking);
        }
    }

    /**
     * Starts on 127.0.0.1 at port (0 picks a free one).
     */
    public static BookServer start(int port) {
        try (InputStream in = BookServer.class.getResourceAsStream("/server/books.json")) {
            Data data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            BookServer server = new BookServer(http, data);
            http.createContext("/", server::handle);
            AdRoutes.register(http);
            http.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "book-server");
                thread.setDaemon(true);
                return thread;
            }));
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        BookServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Book server at " + server.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/+");
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            boolean post = "POST".equals(exchange.getRequestMethod());
            Object answer;
            if (post && is(path, "bookshelf", "recover")) {
                answer = recover(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            } else if (post) {
                answer = null;
            } else if (path.length == 3 && path[0].equals("chapter")) {
                chapter(exchange, sources.get(path[1]), path[2]);
                return;
            } else if (path.length == 2 && path[0].equals("cover")) {
                cover(exchange, "/cover/" + path[1]);
                return;
            } else {
                answer = route(path, query);
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", ("Not found: " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The JSON answer of a GET, or null for an unknown path or id.
     */
    private Object route(String[] path, Map<String, String> query) {
        if (path.length == 2 && path[0].equals("book")) {
            Book book = books.get(path[1]);
            return book == null ? null : detail(book);
        } else if (path.length == 3 && path[0].equals("book")) {
            Book book = books.get(path[1]);
            if (book == null) {
                return null;
            } else if (path[2].equals("recommend")) {
                return withBooks(recommend(book), "_id");
            } else if (path[2].equals("sources")) {
                JsonArray list = new JsonArray();
                for (Source source : book.sources) {
                    JsonObject item = new JsonObject();
                    item.addProperty("_id", source._id);
                    item.addProperty("source", source.site);
                    item.addProperty("host", site(source).host);
                    item.addProperty("lastChapter", lastChapter(source));
                    item.addProperty("updated", source.updated);
                    list.add(item);
                }
                return list;
            } else if (path[2].equals("chapters")) {
                return catalog(book.sources.get(0));
            }
        } else if (path.length == 3 && path[0].equals("source") && path[2].equals("chapters")) {
            Source source = sources.get(path[1]);
            return source == null ? null : catalog(source);
        } else if (is(path, "books", "by-author")) {
            List<Book> list = filter(book -> book.author.equals(query.get("author")), Comparator.comparingInt(book -> -book.latelyFollower));
            return withBooks(list, "_id");
        } else if (is(path, "books", "by-tag")) {
            String tag = query.getOrDefault("tag", "");
            List<Book> list = filter(book -> book.tags.contains(tag) || tag.equals(book.majorCate) || tag.equals(book.minorCate),
                    Comparator.comparingInt(book -> -book.latelyFollower));
            return withBooks(page(list, query, 50), "_id");
        } else if (is(path, "books", "by-category")) {
            String type = query.get("type");
            List<Book> list = filter(book -> book.gender.equals(query.get("gender")) && book.majorCate.equals(query.get("major"))
                            && (!"over".equals(type) || !book.isSerial),
                    "new".equals(type) ? Comparator.comparing((Book book) -> updated(book)).reversed()
                            : Comparator.comparingInt((Book book) -> -book.latelyFollower));
            JsonObject answer = withBooks(page(list, query, 20), "id");
            answer.addProperty("total", list.size());
            return answer;
        } else if (is(path, "books", "updates")) {
            JsonArray list = new JsonArray();
            for (String id : query.getOrDefault("ids", "").split(",")) {
                Book book = books.get(id);
                if (book != null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("_id", book._id);
                    item.addProperty("lastChapter", lastChapter(book.sources.get(0)));
                    item.addProperty("updated", updated(book));
                    list.add(item);
                }
            }
            return list;
        } else if (is(path, "categories")) {
            JsonObject answer = new JsonObject();
            answer.add("male", categories("male"));
            answer.add("female", categories("female"));
            answer.add("picture", categories("picture"));
            answer.add("press", categories("press"));
            return answer;
        } else if (is(path, "rankings")) {
            JsonObject answer = new JsonObject();
            for (String group : new String[]{"male", "female", "epub", "picture"}) {
                JsonArray list = new JsonArray();
                for (Ranking ranking : data.rankings) {
                    if (group.equals(ranking.group)) {
                        JsonObject item = new JsonObject();
                        item.addProperty("id", ranking.id);
                        item.addProperty("shortTitle", ranking.shortTitle);
                        item.addProperty("totalRank", ranking.totalRank);
                        item.addProperty("monthRank", ranking.monthRank);
                        list.add(item);
                    }
                }
                answer.add(group, list);
            }
            return answer;
        } else if (path.length == 2 && path[0].equals("ranking")) {
            Ranking ranking = rankings.get(path[1]);
            return ranking == null ? null : rankingDetail(ranking);
        } else if (is(path, "search", "hot-words")) {
            JsonArray words = new JsonArray();
            for (Book book : page(filter(book -> true, Comparator.comparingInt(book -> -book.searchCount)), new HashMap<>(), 8)) {
                JsonObject word = new JsonObject();
                word.addProperty("word", book.title);
                word.addProperty("book", book._id);
                words.add(word);
            }
            JsonObject answer = new JsonObject();
            answer.add("newHotWords", words);
            return answer;
        } else if (is(path, "search", "suggest")) {
            return suggest(query.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT));
        } else if (is(path, "search", "books")) {
            return search(query.getOrDefault("query", "").trim());
        }
        return null;
    }

    private JsonObject detail(Book book) {
        JsonObject detail = summary(book, "_id");
        detail.addProperty("longIntro", book.longIntro);
        detail.addProperty("isSerial", book.isSerial);
        detail.addProperty("updated", updated(book));
        detail.addProperty("majorCate", book.majorCate);
        detail.addProperty("minorCate", book.minorCate);
        return detail;
    }

    private JsonObject summary(Book book, String idKey) {
        JsonObject item = new JsonObject();
        item.addProperty(idKey, book._id);
        item.addProperty("title", book.title);
        item.addProperty("author", book.author);
        item.addProperty("cover", getBaseUrl() + book.cover);
        item.addProperty("shortIntro", book.longIntro);
        item.addProperty("site", book.sources.get(0).site);
        item.addProperty("latelyFollower", book.latelyFollower);
        item.addProperty("lastChapter", lastChapter(book.sources.get(0)));
        return item;
    }

    private JsonObject withBooks(List<Book> list, String idKey) {
        JsonArray array = new JsonArray();
        for (Book book : list) {
            array.add(summary(book, idKey));
        }
        JsonObject answer = new JsonObject();
        answer.add("books", array);
        return answer;
    }

    /**
     * Books sharing the category or a tag, most shared first; the book itself shares the most.
     */
    private List<Book> recommend(Book target) {
        Map<Book, Integer> scores = new HashMap<>();
        for (Book book : data.books) {
            int score = book.majorCate.equals(target.majorCate) ? 1 : 0;
            for (String tag : book.tags) {
                score += target.tags.contains(tag) ? 1 : 0;
            }
            scores.put(book, score);
        }
        List<Book> list = filter(book -> scores.get(book) > 0,
                Comparator.comparingInt((Book book) -> -scores.get(book)).thenComparingInt(book -> -book.latelyFollower));
        return page(list, new HashMap<>(), 10);
    }

    private JsonObject catalog(Source source) {
        Site site = site(source);
        JsonObject answer = new JsonObject();
        answer.addProperty("ok", true);
        answer.addProperty("_id", source._id);
        answer.addProperty("contentType", site.contentType);
        answer.addProperty("json".equals(site.contentType) ? "jsonPath" : "contentCssSelector", site.rule.toString());
        answer.addProperty("updated", source.updated);
        JsonArray chapters = new JsonArray();
        for (int i = 0; i < source.chapters; i++) {
            JsonObject chapter = new JsonObject();
            chapter.addProperty("title", source.book.chapters.get(i).title);
            chapter.addProperty("link", getBaseUrl() + "/chapter/" + source._id + "/" + (i + 1));
            chapters.add(chapter);
        }
        answer.add("chapters", chapters);
        return answer;
    }

    /**
     * A chapter as the source's site shows it: JSON holding the text at the rule's path, or an
     * HTML page whose rule element holds the text among elements the rule's filters drop.
     */
    private void chapter(HttpExchange exchange, Source source, String number) throws IOException {
        int index = number.matches("\\d{1,4}") ? Integer.parseInt(number) - 1 : -1;
        if (source == null || index < 0 || index >= source.chapters) {
            send(exchange, 404, "text/plain", ("Not found: " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Site site = site(source);
        Chapter chapter = source.book.chapters.get(index);
        String content = site.rule.get("content").getAsString();
        if ("json".equals(site.contentType)) {
            JsonObject root = new JsonObject();
            JsonObject parent = root;
            String[] keys = content.replaceFirst("^\\$\\.", "").split("\\.");
            for (int i = 0; i < keys.length - 1; i++) {
                JsonObject child = new JsonObject();
                parent.add(keys[i], child);
                parent = child;
            }
            parent.addProperty(keys[keys.length - 1], chapter.text);
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(root).getBytes(StandardCharsets.UTF_8));
        } else {
            String[] paragraphs = chapter.text.split("\n");
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < paragraphs.length; i++) {
                body.append("<p>").append(escape(paragraphs[i])).append("</p>");
                if (i == 0) {
                    for (JsonElement filter : site.rule.getAsJsonArray("filters")) {
                        String[] tag = element(filter.getAsString());
                        body.append(tag[0]).append("Advertisement from ").append(escape(site.host)).append(tag[1]);
                    }
                }
            }
            String[] tag = element(content);
            String page = "<html><body>" + tag[0] + body + tag[1] + "</body></html>";
            send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The cover of the book whose data names this path: a placeholder in the book's colour.
     */
    private void cover(HttpExchange exchange, String path) throws IOException {
        for (Book book : data.books) {
            if (path.equals(book.cover)) {
                send(exchange, 200, "image/png", AdRoutes.png(120, 160, Integer.parseInt(book.color, 16)));
                return;
            }
        }
        send(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
    }

    private JsonArray recover(Map<String, String> form) {
        JsonArray found = new JsonArray();
        for (JsonElement key : JsonParser.parseString(form.getOrDefault("books", "[]")).getAsJsonArray()) {
            String[] parts = key.getAsString().split(Pattern.quote("$#@("), 2);
            for (Book book : data.books) {
                if (parts.length == 2 && book.title.equals(parts[0]) && book.author.equals(parts[1])) {
                    JsonObject item = new JsonObject();
                    item.add("book", detail(book));
                    found.add(item);
                }
            }
        }
        return found;
    }

    /**
     * One entry per major category of the group, with its book count and the cover of its most
     * followed book.
     */
    private JsonArray categories(String gender) {
        List<Book> list = filter(book -> book.gender.equals(gender), Comparator.comparingInt(book -> -book.latelyFollower));
        Map<String, JsonObject> byName = new HashMap<>();
        List<JsonObject> items = new ArrayList<>();
        for (Book book : list) {
            JsonObject item = byName.get(book.majorCate);
            if (item == null) {
                item = new JsonObject();
                item.addProperty("name", book.majorCate);
                item.addProperty("cover", getBaseUrl() + book.cover);
                item.addProperty("bookCount", 0);
                byName.put(book.majorCate, item);
                items.add(item);
            }
            item.addProperty("bookCount", item.get("bookCount").getAsInt() + 1);
        }
        items.sort(Comparator.comparingInt((JsonObject item) -> -item.get("bookCount").getAsInt())
                .thenComparing(item -> item.get("name").getAsString()));
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    /**
     * The group's books updated within the ranking's period, best first by its measure.
     */
    private JsonObject rankingDetail(Ranking ranking) {
        Comparator<Book> order;
        if ("retentionRatio".equals(ranking.sortBy)) {
            order = Comparator.comparingDouble(book -> -book.retentionRatio);
        } else if ("searchCount".equals(ranking.sortBy)) {
            order = Comparator.comparingInt(book -> -book.searchCount);
        } else if ("updated".equals(ranking.sortBy)) {
            order = Comparator.comparing((Book book) -> updated(book)).reversed();
        } else {
            order = Comparator.comparingInt(book -> -book.latelyFollower);
        }
        long since = ranking.days > 0 ? newestUpdate - ranking.days * 24L * 3600 * 1000 : Long.MIN_VALUE;
        JsonArray list = new JsonArray();
        for (Book book : filter(book -> book.gender.equals(ranking.gender) && parseTime(updated(book)) >= since, order)) {
            JsonObject item = summary(book, "id");
            item.addProperty("isRecommend", book.recommend);
            list.add(item);
        }
        JsonObject detail = new JsonObject();
        detail.add("books", list);
        JsonObject answer = new JsonObject();
        answer.add("ranking", detail);
        return answer;
    }

    /**
     * Titles, authors, categories and tags containing the keyword, at most ten.
     */
    private JsonObject suggest(String keyword) {
        Set<String> seen = new LinkedHashSet<>();
        JsonArray list = new JsonArray();
        if (!keyword.isEmpty()) {
            for (String tag : new String[]{"bookname", "bookauthor", "cat", "tag"}) {
                for (Book book : filter(book -> true, Comparator.comparingInt(book -> -book.latelyFollower))) {
                    List<String> words = new ArrayList<>();
                    if (tag.equals("bookname")) {
                        words.add(book.title);
                    } else if (tag.equals("bookauthor")) {
                        words.add(book.author);
                    } else if (tag.equals("cat")) {
                        words.add(book.majorCate);
                        words.add(book.minorCate);
                    } else {
                        words.addAll(book.tags);
                    }
                    for (String word : words) {
                        if (list.size() < 10 && word.toLowerCase(Locale.ROOT).contains(keyword) && seen.add(tag + word)) {
                            JsonObject item = new JsonObject();
                            item.addProperty("title", word);
                            item.addProperty("tag", tag);
                            list.add(item);
                        }
                    }
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("keywords", list);
        return answer;
    }

    /**
     * Books whose title or author contains the keyword (any case), with the matched text of each.
     */
    private JsonObject search(String keyword) {
        JsonArray list = new JsonArray();
        String lower = keyword.toLowerCase(Locale.ROOT);
        if (!keyword.isEmpty()) {
            for (Book book : filter(book -> true, Comparator.comparingInt(book -> -book.latelyFollower))) {
                JsonArray title = match(book.title, lower);
                JsonArray author = match(book.author, lower);
                if (title.size() + author.size() > 0) {
                    JsonObject item = summary(book, "_id");
                    JsonObject highlight = new JsonObject();
                    highlight.add("title", title);
                    highlight.add("author", author);
                    item.add("highlight", highlight);
                    list.add(item);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("books", list);
        return answer;
    }

    private static JsonArray match(String text, String lowerKeyword) {
        JsonArray found = new JsonArray();
        int at = text.toLowerCase(Locale.ROOT).indexOf(lowerKeyword);
        if (at >= 0) {
            found.add(text.substring(at, at + lowerKeyword.length()));
        }
        return found;
    }

    private List<Book> filter(java.util.function.Predicate<Book> test, Comparator<Book> order) {
        List<Book> list = new ArrayList<>();
        for (Book book : data.books) {
            if (test.test(book)) {
                list.add(book);
            }
        }
        list.sort(order);
        return list;
    }

    private static List<Book> page(List<Book> list, Map<String, String> query, int defaultLimit) {
        int start = Math.max(0, Integer.parseInt(query.getOrDefault("start", "0")));
        int limit = Math.max(0, Integer.parseInt(query.getOrDefault("limit", String.valueOf(defaultLimit))));
        return list.subList(Math.min(start, list.size()), Math.min(start + limit, list.size()));
    }

    private Site site(Source source) {
        return data.sites.get(source.site);
    }

    private static String lastChapter(Source source) {
        return source.book.chapters.get(source.chapters - 1).title;
    }

    /**
     * A book is as recent as its default (first) source.
     */
    private static String updated(Book book) {
        return book.sources.get(0).updated;
    }

    private static long parseTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Opening and closing tags of an element matching a simple selector (tag, #id, .class).
     */
    private static String[] element(String selector) {
        Matcher matcher = SELECTOR.matcher(selector.trim());
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Unsupported selector " + selector);
        }
        String tag = matcher.group(1) != null ? matcher.group(1) : "div";
        StringBuilder open = new StringBuilder("<").append(tag);
        List<String> classes = new ArrayList<>();
        for (Matcher part = Pattern.compile("([#.])([\\w-]+)").matcher(matcher.group(2)); part.find(); ) {
            if (part.group(1).equals("#")) {
                open.append(" id=\"").append(part.group(2)).append('"');
            } else {
                classes.add(part.group(2));
            }
        }
        if (!classes.isEmpty()) {
            open.append(" class=\"").append(String.join(" ", classes)).append('"');
        }
        return new String[]{open.append('>').toString(), "</" + tag + ">"};
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static boolean is(String[] path, String... expected) {
        return java.util.Arrays.equals(path, expected);
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static class Data {
        Map<String, Site> sites;
        List<Ranking> rankings;
        List<Book> books;
    }

    /**
     * A site the sources come from: how its chapters are served and the rule that reads them.
     */
    private static class Site {
        String host;
        String contentType;
        JsonObject rule;
    }

    private static class Book {
        String _id;
        String title;
        String author;
        String cover;
        String color;
        String gender;
        String majorCate;
        String minorCate;
        String longIntro;
        List<String> tags;
        boolean isSerial;
        boolean recommend;
        int latelyFollower;
        int searchCount;
        double retentionRatio;
        List<Chapter> chapters;
        List<Source> sources;
    }

    private static class Chapter {
        String title;
        String text;
    }

    /**
     * A book at one site, which has the first "chapters" chapters of the book.
     */
    private static class Source {
        String _id;
        String site;
        String updated;
        int chapters;
        transient Book book;
    }

    private static class Ranking {
        String id;
        String group;
        String shortTitle;
        String gender;
        String sortBy;
        String totalRank;
        String monthRank;
        int days;
    }
}
