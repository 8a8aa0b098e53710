/*
 * Serves, over one loopback HTTP server, HTML pages, redirects, XML, binary structure data and
 * images computed from the files in the data folder, in place of the remote library site, the
 * app's data server and the crash-report endpoint. The constructor reads bible.txt, app.properties
 * and one LANG.txt per language into Site trees of indented lines, then starts the server. handle
 * sends each request through answer, which picks a page builder by path prefix and segments and
 * turns any RuntimeException into a 404. Crash reports posted to /debug_report are kept only in
 * memory.
 */
package com.selravel.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the remote servers the app talks to, one plain HTTP server that serves all of them by
 * path under one host:
 * <ul>
 * <li>the online library site (https://wol.jw.org, and the share finder of https://www.jw.org): home page,
 * catalog (categories, years, issues, publications and their tables of contents), chapter pages, HEAD/GET
 * answers of Bible and publication links (a Location redirect to an absolute path), link sub pages, the
 * Bible list, a Bible's books, a book's chapters, Bible chapters with verse spans and study notes, the
 * media gallery, the search result page and the images;</li>
 * <li>the app's own data server (the *.example hosts): update check, in-app info, changelog, Bible
 * structure files and the update download;</li>
 * <li>the crash-report endpoint (POST /debug_report), kept in memory, see {@link #reports()}.</li>
 * </ul>
 * Every answer is computed from the request and the data files in stubs/data (stubs/README.md).
 */
public final class StandInServer {
    /** Marks inside paragraph texts: [b:BOOK:CHAPTER:VERSE|text], [d:DOC:PAR,...|text], [fn:text]. */
    static final Pattern MARK = Pattern.compile("\\[(b|d|fn):([^|\\]]*)(?:\\|([^\\]]*))?\\]");
    static final Answer NOT_FOUND = new Answer(404, "text/plain", "not found".getBytes(UTF_8), null);

    record Answer(int code, String type, byte[] body, String location) {
    }

    /** A line of a site file; its indented lines are its kids. */
    static final class Node {
        final String[] f;
        final List<Node> kids = new ArrayList<>();
        /** Bible and publication marks of a doc, in page order: {kind, target}. */
        final List<String[]> links = new ArrayList<>();
        Node up;
        int pid;

        Node(String[] f) {
            this.f = f;
        }
    }

    /** One language of the library site, read from data/LANG.txt. */
    static final class Site {
        final String lang;
        final Node root = new Node(new String[] {"root"});
        final Map<String, Node> nodes = new HashMap<>();
        final List<Node> docs = new ArrayList<>();
        final Map<String, String> verses = new HashMap<>();
        final List<String[]> notes = new ArrayList<>(), media = new ArrayList<>();
        String[] site, bible;
        /** The Bibles of the site, the default (first) one included. */
        final List<String[]> bibles = new ArrayList<>();

        Site(String lang, List<String> lines) {
            this.lang = lang;
            Deque<Node> stack = new ArrayDeque<>();
            Deque<Integer> indents = new ArrayDeque<>();
            for (String line : lines) {
                String t = line.strip();
                if (t.isEmpty() || t.startsWith("#")) continue;
                int indent = line.length() - line.stripLeading().length();
                // the text of p and h lines keeps its marks whole
                Node n = new Node(t.split("\\|", t.startsWith("p|") || t.startsWith("h|") ? 2 : -1));
                while (!indents.isEmpty() && indents.peek() >= indent) {
                    indents.pop();
                    stack.pop();
                }
                n.up = stack.isEmpty() ? root : stack.peek();
                n.up.kids.add(n);
                stack.push(n);
                indents.push(indent);
                switch (n.f[0]) {
                    case "site" -> site = n.f;
                    case "bible" -> {
                        if (bible == null) bible = n.f;
                        bibles.add(n.f);
                    }
                    case "verse" -> verses.put(n.f[1], n.f[2]);
                    case "note" -> notes.add(n.f);
                    case "media" -> media.add(n.f);
                    case "cat" -> nodes.put(n.f[0] + ":" + n.f[1], n);
                    case "pub" -> {
                        n.f[2] = dated(n.f[2]);
                        nodes.put(n.f[0] + ":" + n.f[1], n);
                    }
                    // the site already lists the issues of the coming year ("year|next"); "year|this": this week's
                    case "year" -> n.f[1] = n.f[1].equals("next") ? String.valueOf(java.time.Year.now().getValue() + 1)
                            : n.f[1].equals("this") ? String.valueOf(monday(0).getYear()) : n.f[1];
                    case "doc" -> {
                        n.f[2] = dated(n.f[2]);
                        nodes.put("doc:" + n.f[1], n);
                        docs.add(n);
                    }
                    case "p", "h" -> {
                        // the title is paragraph 1, then the p and h lines count on
                        n.pid = 2 + (int) n.up.kids.stream().filter(k -> k.pid > 0).count();
                        Matcher m = MARK.matcher(n.f[1]);
                        while (m.find()) if (!m.group(1).equals("fn")) n.up.links.add(new String[] {m.group(1), m.group(2)});
                    }
                    default -> { }
                }
            }
        }

        /** The Monday of this week (weeks from Monday), plus weeks. */
        static java.time.LocalDate monday(int weeks) {
            return java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY).plusWeeks(weeks);
        }

        /**
         * Titles that name the current dates, as the meeting workbook's: "@month" is the month of this week's
         * Monday ("December"), "@weekN" the week N weeks from this one ("December 14-20", German "14.–20. Dezember").
         */
        String dated(String title) {
            Locale loc = Locale.forLanguageTag(lang);
            if (title.equals("@month")) return monday(0).getMonth().getDisplayName(java.time.format.TextStyle.FULL, loc);
            if (!title.startsWith("@week")) return title;
            java.time.LocalDate from = monday(Integer.parseInt(title.substring(5))), to = from.plusDays(6);
            String month = from.getMonth().getDisplayName(java.time.format.TextStyle.FULL, loc);
            return lang.equals("de") ? from.getDayOfMonth() + ".–" + to.getDayOfMonth() + ". " + month
                    : month + " " + from.getDayOfMonth() + "-" + to.getDayOfMonth();
        }

        /** Start of this language's paths of the given kind, e.g. /en/wol/d/r1/lp-e */
        String pre(String kind) {
            return "/" + lang + "/wol/" + kind + "/" + site[1] + "/lp-" + site[2];
        }
    }

    private final HttpServer server;
    private final Map<String, Site> sites = new LinkedHashMap<>();
    private final List<String> langs = new ArrayList<>();
    private final List<String[]> books = new ArrayList<>();
    private final Properties app = new Properties();
    private final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    /** Categories ("LANG/KEY", e.g. "tl/tracts") whose page comes without its card list (the site's error page). */
    public final Set<String> brokenCategories = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private StandInServer(int port, Path data) throws IOException {
        for (String l : Files.readAllLines(data.resolve("bible.txt"), UTF_8)) {
            if (l.isBlank() || l.startsWith("#")) continue;
            String[] f = l.split("\\|");
            if (f[0].equals("lang")) langs.addAll(Arrays.asList(f).subList(1, f.length));
            else books.add(f);
        }
        try (Reader r = Files.newBufferedReader(data.resolve("app.properties"), UTF_8)) {
            app.load(r);
        }
        for (String lang : langs) sites.put(lang, new Site(lang, Files.readAllLines(data.resolve(lang + ".txt"), UTF_8)));
        // Listens on the loopback address only, so unlike the public servers it stands in for, it
        // can be reached only from this machine.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1 (port 0: a free port), data from -Dstubs.data, else stubs/data. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port, Path.of(System.getProperty("stubs.data", "stubs/data")));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        String host = server.getAddress().getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + port();
    }

    public void stop() {
        server.stop(0);
        ((ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** Bodies of the crash reports posted so far, oldest first. */
    public List<String> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        boolean head = ex.getRequestMethod().equals("HEAD");
        Answer a;
        try {
            URI uri = ex.getRequestURI();
            String body = head || ex.getRequestMethod().equals("GET") ? null : new String(ex.getRequestBody().readAllBytes(), UTF_8);
            a = answer(uri.getPath(), params(uri.getRawQuery()), body);
        } catch (RuntimeException e) {
            // unknown ids and malformed paths
            a = new Answer(404, "text/plain", e.toString().getBytes(UTF_8), null);
        }
        if (a.location() != null) ex.getResponseHeaders().set("Location", a.location());
        if (a.type() != null) ex.getResponseHeaders().set("Content-Type", a.type());
        boolean noBody = head || a.body().length == 0;
        ex.sendResponseHeaders(a.code(), noBody ? -1 : a.body().length);
        if (!noBody) ex.getResponseBody().write(a.body());
        ex.close();
    }

    private Answer answer(String path, Map<String, String> q, String body) throws IOException {
        if (path.equals("/debug_report")) {
            if (body != null) reports.add(body);
            return new Answer(200, "text/plain", "ok".getBytes(UTF_8), null);
        }
        if (path.startsWith("/img/")) return image(path.substring(5));
        if (path.startsWith("/app_data/")) return appData(path.substring(10), q);
        if (path.equals("/finder")) return finder(q);
        String[] s = path.split("/");
        Site site = sites.get(s.length > 1 ? s[1] : "");
        if (site == null) return NOT_FOUND;
        if (s.length == 2) return home(site);
        if (s.length < 6 || !s[2].equals("wol")) return NOT_FOUND;
        String[] a = Arrays.copyOfRange(s, 6, s.length);
        return switch (s[3]) {
            case "li" -> categories(site);
            case "library" -> a.length == 2 ? category(site, a[1]) : year(site, a[1], a[2]);
            case "publication" -> toc(site, a[0]);
            case "d" -> chapter(site, a[0]);
            case "bc", "pc" -> link(site, s[3], a);
            case "bibles" -> cards(site.site[5], "", site.bibles.stream().map(b -> card(site.pre("binav") + "/" + b[1], b[2], b[3], null)).collect(Collectors.joining()));
            case "binav" -> a.length < 2 ? bibleBooks(site, bible(site, a.length > 0 ? a[0] : null)) : bibleChapters(site, bible(site, a[0]), Integer.parseInt(a[1]));
            case "b" -> bibleChapter(site, bible(site, a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
            case "s" -> search(site, q.getOrDefault("q", ""));
            case "mg" -> gallery(site, a.length < 2 ? null : a[1]);
            case "mp" -> mediaItem(site, a[2]);
            default -> NOT_FOUND;
        };
    }

    // ---------------------------------------------------------------- library site

    private Answer home(Site s) {
        String menu = "<ul id=\"menu\"><li id=\"menuPublications\"><a href=\"" + s.pre("li") + "\"><span>" + esc(s.site[3])
                + "</span></a></li><li id=\"menuBible\"><a href=\"" + s.pre("binav") + "\"><span>" + esc(s.site[4]) + "</span></a></li></ul>";
        return html(page(s.site[7], menu, "<div id=\"content\"><h1>" + esc(s.site[7]) + "</h1></div>"));
    }

    private Answer categories(Site s) {
        StringBuilder b = new StringBuilder();
        for (Node c : s.root.kids) if (c.f[0].equals("cat")) b.append(card(s.pre("library") + "/all-publications/" + c.f[1], c.f[2], null, null));
        return cards(s.site[3], "", b);
    }

    private Answer category(Site s, String id) {
        Node cat = s.nodes.get("cat:" + id);
        // a "broken" category answers with a page without its card list (the site's error page)
        if (brokenCategories.contains(s.lang + "/" + id)) return html(page(cat.f[2], "", "<div class=\"errorPage\"><p>" + esc(cat.f[2]) + "</p></div>"));
        StringBuilder b = new StringBuilder();
        for (Node k : cat.kids) {
            // annual categories list years, the others their publications as "Title (symbol)"
            b.append(k.f[0].equals("year") ? card(s.pre("library") + "/all-publications/" + id + "/" + k.f[1], k.f[1], null, null)
                    : card(s.pre("publication") + "/" + k.f[1], k.f[2] + " (" + k.f[1] + ")", null, "/img/" + k.f[1] + ".jpg"));
        }
        return cards(cat.f[2], "", b);
    }

    private Answer year(Site s, String cat, String year) {
        Node y = s.nodes.get("cat:" + cat).kids.stream().filter(k -> k.f[1].equals(year)).findFirst().orElseThrow();
        StringBuilder b = new StringBuilder();
        for (Node issue : y.kids) b.append(card(s.pre("publication") + "/" + issue.f[1], issue.f[2], null, "/img/" + issue.f[1] + ".jpg"));
        return cards(y.up.f[2] + " " + year, "", b);
    }

    private Answer toc(Site s, String id) {
        Node pub = s.nodes.get("pub:" + id);
        StringBuilder b = new StringBuilder();
        for (Node d : pub.kids) b.append(card(s.pre("d") + "/" + d.f[1], d.f[2], null, null));
        return cards(pub.f[2], "", b);
    }

    private Answer chapter(Site s, String id) {
        Node d = s.nodes.get("doc:" + id);
        StringBuilder b = new StringBuilder("<div id=\"content\"><article id=\"article\" class=\"document\"><header><h1 data-pid=\"1\">")
                .append(esc(d.f[2])).append("</h1></header><div class=\"bodyTxt\">");
        List<String> footnotes = new ArrayList<>();
        int[] link = {0};
        int pid = 1, num = 0;
        // printed pages: doc k of a publication starts page 2k+1 at its first paragraph, page 2k+2 begins at its third
        int page = 2 * d.up.kids.indexOf(d) + 3;
        for (Node c : d.kids) {
            pid = Math.max(pid, c.pid);
            switch (c.f[0]) {
                case "h" -> b.append("<h2 data-pid=\"").append(c.pid).append("\">").append(inline(s, d, c.f[1], footnotes, link)).append("</h2>");
                case "p" -> b.append("<p data-pid=\"").append(c.pid).append("\" class=\"sb\">").append(++num == 1 || num == 3 ? pageNum(page + num / 3) : "")
                        .append("<span class=\"parNum\" data-pnum=\"").append(num)
                        .append("\">").append(num).append("</span> ").append(inline(s, d, c.f[1], footnotes, link)).append("</p>");
                case "img" -> b.append("<figure><img src=\"/img/").append(c.f[1]).append(".png\" alt=\"\"/><figcaption><p>")
                        .append(esc(c.f[2])).append("</p></figcaption></figure>");
                default -> { }
            }
        }
        b.append("</div><div class=\"groupFootnote\">");
        for (int i = 0; i < footnotes.size(); i++) {
            b.append("<div class=\"fn-ref\" data-fnid=\"").append(i + 1).append("\"><p data-pid=\"").append(pid + i + 1).append("\">* ")
                    .append(esc(footnotes.get(i))).append("</p></div>");
        }
        String header = "<ul class=\"nav\"><li class=\"navPublications\"><a href=\"" + s.pre("publication") + "/" + d.up.f[1] + "\">"
                + esc(d.up.f[2]) + "</a></li></ul>";
        return html(page(d.f[2], header, b.append("</div></article></div>")));
    }

    private static String pageNum(int page) {
        return "<span class=\"pageNum\" data-no=\"" + page + "\" data-before-text=\"" + page + "\"></span>";
    }

    /** Paragraph text with its marks as links: Bible and publication links count on per doc. */
    private static String inline(Site s, Node doc, String text, List<String> footnotes, int[] link) {
        Matcher m = MARK.matcher(text);
        StringBuilder b = new StringBuilder();
        int last = 0;
        while (m.find()) {
            b.append(esc(text.substring(last, m.start())));
            last = m.end();
            if (m.group(1).equals("fn")) {
                footnotes.add(m.group(2));
                b.append("<a class=\"fn\" data-fnid=\"").append(footnotes.size()).append("\" href=\"#fn").append(footnotes.size()).append("\">*</a>");
            } else {
                b.append("<a href=\"").append(s.pre(m.group(1).equals("b") ? "bc" : "pc")).append("/").append(doc.f[1]).append("/")
                        .append(link[0]++).append("/0\">").append(esc(m.group(3) == null ? "" : m.group(3))).append("</a>");
            }
        }
        return b.append(esc(text.substring(last))).toString();
    }

    private static String plain(String text) {
        return MARK.matcher(text).replaceAll(m -> m.group(1).equals("fn") || m.group(3) == null ? "" : Matcher.quoteReplacement(m.group(3)));
    }

    /** Link N of a doc: a redirect to its target; a publication link with several targets is a sub page. */
    private Answer link(Site s, String kind, String[] a) {
        Node d = s.nodes.get("doc:" + a[0]);
        int i = Integer.parseInt(a[1]);
        String[] l = d != null && i < d.links.size() ? d.links.get(i) : null;
        if (kind.equals("bc")) {
            // a Bible link of a document not in the data leads to the default Bible
            return redirect(l != null && l[0].equals("b") ? verseUrl(s, l[1]) : s.pre("b") + "/" + s.bible[1] + "/1/1");
        }
        String[] targets = l[1].split(",");
        if (targets.length == 1) return redirect(docUrl(s, targets[0]));
        StringBuilder b = new StringBuilder("<div id=\"content\"><ul class=\"results\">");
        for (String t : targets) {
            b.append("<li><a class=\"lnk cardLine1Prominent\" href=\"").append(docUrl(s, t)).append("\"><div class=\"cardTitleBlock\"><div class=\"cardLine1\">")
                    .append(esc(s.nodes.get("doc:" + t.split(":")[0]).f[2])).append("</div></div></a></li>");
        }
        return html(page(d.f[2], "", b.append("</ul></div>")));
    }

    /** "DOC:PAR" to /LANG/wol/d/R/lp-X/DOC#h=PAR:0-PAR:0 */
    private static String docUrl(Site s, String target) {
        String[] t = target.split(":");
        return s.pre("d") + "/" + t[0] + (t.length > 1 ? "#h=" + t[1] + ":0-" + t[1] + ":0" : "");
    }

    /** "BOOK:CHAPTER:VERSE(-VERSE)" to /LANG/wol/b/R/lp-X/BIBLE/BOOK/CHAPTER#v=BOOK:CHAPTER:VERSE(-BOOK:CHAPTER:VERSE) */
    private static String verseUrl(Site s, String target) {
        String[] v = target.split("[:-]");
        String bc = v[0] + ":" + v[1] + ":";
        return s.pre("b") + "/" + s.bible[1] + "/" + v[0] + "/" + v[1] + "#v=" + bc + v[2] + (v.length > 3 ? "-" + bc + v[3] : "");
    }

    private Answer finder(Map<String, String> q) {
        Site s = sites.values().stream().filter(x -> x.site[2].equalsIgnoreCase(q.get("wtlocale"))).findFirst().orElseThrow();
        if (q.containsKey("docid")) return redirect(s.pre("d") + "/" + q.get("docid") + (q.containsKey("par") ? "#h=" + q.get("par") : ""));
        String b = q.get("bible"); // BBCCCVVV(-BBCCCVVV)
        int book = Integer.parseInt(b.substring(0, 2)), chapter = Integer.parseInt(b.substring(2, 5)), verse = Integer.parseInt(b.substring(5, 8));
        return redirect(s.pre("b") + "/" + s.bible[1] + "/" + book + "/" + chapter + (verse > 0 ? "#v=" + book + ":" + chapter + ":" + verse : ""));
    }

    private Answer search(Site s, String query) {
        String[] words = query.strip().toLowerCase(Locale.ROOT).split("\\s+");
        StringBuilder b = new StringBuilder("<div id=\"content\"><div class=\"resultsContainer\"><ul class=\"searchResults\">");
        int found = 0;
        for (Node d : s.docs) {
            for (Node p : d.kids) {
                String text = p.pid > 0 ? plain(p.f[1]) : "";
                String lower = text.toLowerCase(Locale.ROOT);
                if (query.isBlank() || found >= 25 || !Arrays.stream(words).allMatch(lower::contains)) continue;
                found++;
                b.append("<li class=\"searchResult\"><div class=\"caption\"><a class=\"lnk\" href=\"").append(s.pre("d")).append("/").append(d.f[1])
                        .append("\">").append(esc(d.f[2])).append("</a></div><div class=\"document\"><p data-pid=\"").append(p.pid).append("\">")
                        .append(esc(text)).append("</p></div><ul class=\"refs\"><li class=\"ref\">").append(esc(d.up.f[2])).append("</li></ul></li>");
            }
        }
        return html(page(query, "", b.append("</ul></div></div>")));
    }

    // ---------------------------------------------------------------- Bible

    private String bookName(Site s, int book) {
        return books.get(book - 1)[2 + langs.indexOf(s.lang)];
    }

    /** Verse counts of a book's chapters from a spec like "22x5,6". */
    private int[] verseCounts(int book) {
        List<Integer> counts = new ArrayList<>();
        for (String part : books.get(book - 1)[1].split(",")) {
            String[] x = part.split("x");
            for (int i = x.length > 1 ? Integer.parseInt(x[0]) : 1; i > 0; i--) counts.add(Integer.parseInt(x[x.length - 1]));
        }
        return counts.stream().mapToInt(Integer::intValue).toArray();
    }

    /** The Bible of the site named in a path, the default one for another name. */
    private static String[] bible(Site s, String name) {
        return s.bibles.stream().filter(b -> b[1].equals(name)).findFirst().orElse(s.bible);
    }

    /** A verse's text in Bible bi: its verse line (default Bible only), else the Bible's text pattern. */
    private static String verse(Site s, String[] bi, String bookName, int book, int chapter, int verse) {
        String text = bi == s.bible ? s.verses.get(book + ":" + chapter + ":" + verse) : null;
        return text != null ? text : String.format(bi[4], bookName, chapter, verse);
    }

    /** data-pid of a chapter's first paragraph: the paragraphs (two verses each) count on through the book. */
    private int firstPid(int book, int chapter) {
        int pid = 1;
        for (int c = 1; c < chapter; c++) pid += (verseCounts(book)[c - 1] + 1) / 2;
        return pid;
    }

    private static String bibleNav(Site s, String[] bi) {
        return "<nav class=\"bibleNav\"><h1><a class=\"backNav\" href=\"" + s.pre("bibles") + "\"><span>" + esc(s.site[5])
                + "</span></a></h1></nav><ul class=\"mediaNav\"><li class=\"bibleMediaGallery\"><a href=\"" + s.pre("mg") + "/" + bi[1]
                + "\"><span>" + esc(s.site[6]) + "</span></a></li></ul>";
    }

    private Answer bibleBooks(Site s, String[] bi) {
        StringBuilder b = new StringBuilder("<div id=\"content\"><div class=\"bible\"><ul class=\"books\">");
        for (int i = 1; i <= books.size(); i++) {
            b.append("<li class=\"book\"><a href=\"").append(s.pre("binav")).append("/").append(bi[1]).append("/").append(i)
                    .append("\"><span class=\"name\">").append(esc(bookName(s, i))).append("</span></a></li>");
        }
        return html(page(bi[2], bibleNav(s, bi), b.append("</ul></div></div>")));
    }

    private Answer bibleChapters(Site s, String[] bi, int book) {
        StringBuilder b = new StringBuilder("<div id=\"content\"><div class=\"chapterList\"><h2>" + esc(bookName(s, book)) + "</h2><ul class=\"chapters\">");
        for (int c = 1; c <= verseCounts(book).length; c++) {
            b.append("<li class=\"chapter\"><a href=\"").append(s.pre("b")).append("/").append(bi[1]).append("/").append(book).append("/")
                    .append(c).append("\">").append(c).append("</a></li>");
        }
        return html(page(bookName(s, book), bibleNav(s, bi), b.append("</ul></div></div>")));
    }

    /** A chapter is text paragraphs of two verse spans each (data-pid counting on through the book), after its study notes. */
    private Answer bibleChapter(Site s, String[] bi, int book, int chapter) {
        int verses = verseCounts(book)[chapter - 1];
        String name = bookName(s, book);
        StringBuilder b = new StringBuilder("<div id=\"study\"><div id=\"studyDiscover\">");
        int notePid = 0;
        for (String[] n : s.notes) {
            if (!n[1].startsWith(book + ":" + chapter + ":")) continue;
            b.append("<div data-key=\"").append(n[1].replace(':', '-')).append("\"><ul><li class=\"studyNote\"><p data-pid=\"").append(++notePid)
                    .append("\">").append(esc(n[2])).append("</p></li></ul></div>");
        }
        // the pane's marginal references block (here: of the last verse, empty) follows the notes, as on the site
        b.append("<div data-key=\"").append(book).append("-").append(chapter).append("-").append(verses).append("\" class=\"marginal\"><ul class=\"content\"></ul></div>");
        b.append("</div></div><div id=\"content\"><article id=\"article\"><div id=\"bibleText\">");
        for (int v = 1, pid = firstPid(book, chapter); v <= verses; v++) {
            if (v % 2 == 1) b.append(v > 1 ? "</p>" : "").append("<p data-pid=\"").append(pid++).append("\" class=\"sb\">");
            b.append("<span class=\"v\" id=\"v").append(book).append("-").append(chapter).append("-").append(v).append("-1\"><a class=\"vl\" href=\"")
                    .append(verseUrl(s, book + ":" + chapter + ":" + v)).append("\">").append(v).append("</a> ")
                    .append(esc(verse(s, bi, name, book, chapter, v))).append(" </span>");
        }
        return html(page(name + " " + chapter, bibleNav(s, bi), b.append("</p></div></article></div>")));
    }

    /**
     * The structure file (data/bible_info/structure_KEY.dat) of the pages above: per book its chapter
     * paragraphs with each verse's chapter and start offset in the paragraph text, as the parser counts it.
     */
    private byte[] structure(Site s, String[] bi) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        ints(d, -10, books.size(), 1, 0); // list marker, book count, data version
        for (int book = 1; book <= books.size(); book++) {
            int[] counts = verseCounts(book);
            ints(d, -20, book - 1, -10, firstPid(book, counts.length + 1) - 1); // book marker and index, paragraph count
            for (int c = 1, pid = 1; c <= counts.length; c++) {
                for (int v = 1, start = 0; v <= counts[c - 1]; v++) {
                    // paragraph marker and data-pid, verse count; verse offsets count from the paragraph's start
                    if (v % 2 == 1) {
                        ints(d, -21, pid++, -10, Math.min(2, counts[c - 1] - v + 1));
                        start = 0;
                    }
                    ints(d, v, c, start);
                    // verse number, then " text "
                    start += String.valueOf(v).length() + verse(s, bi, bookName(s, book), book, c, v).length() + 2;
                }
            }
        }
        return out.toByteArray();
    }

    private static void ints(DataOutputStream d, int... values) throws IOException {
        for (int v : values) d.writeInt(v);
    }

    private Answer gallery(Site s, String book) {
        StringBuilder b = new StringBuilder("<div id=\"content\"><div class=\"gallery\"><ul class=\"grid\">");
        Set<String> done = new HashSet<>();
        for (String[] m : s.media) {
            if (book == null && done.add(m[1])) {
                // the books having media
                b.append("<li class=\"tile\"><a href=\"").append(s.pre("mg")).append("/").append(s.bible[1]).append("/").append(m[1])
                        .append("\"><div class=\"title\">").append(esc(bookName(s, Integer.parseInt(m[1])))).append("</div></a></li>");
            } else if (m[1].equals(book)) {
                b.append("<li class=\"tile\"><a href=\"").append(s.pre("mp")).append("/").append(s.bible[1]).append("/").append(book).append("/")
                        .append(m[2]).append("\"></a><span class=\"title\">").append(esc(m[3])).append("</span></li>");
            }
        }
        return html(page(s.site[6], "", b.append("</ul></div></div>")));
    }

    private Answer mediaItem(Site s, String id) {
        String[] m = s.media.stream().filter(x -> x[2].equals(id)).findFirst().orElseThrow();
        return html(page(m[3], "", "<div id=\"content\"><div id=\"galleryModal\"><div class=\"gallerySelectedItem\"><div class=\"mediaTitle wide\">" + esc(m[3])
                + "</div><div class=\"mediaContent\"><img src=\"/img/" + m[5] + ".png\" alt=\"\"/></div><div class=\"mediaCaption\"><p data-pid=\"1\">"
                + esc(m[4]) + "</p></div></div></div></div>"));
    }

    /** A small PNG (a JPEG for NAME.jpg, as the site's cover thumbnails) whose colour is computed from its name. */
    private static Answer image(String name) throws IOException {
        boolean jpg = name.endsWith(".jpg");
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        // The picture is generated here, a flat colour taken from the name's hash with a white
        // bar, rather than being the site's real image.
        g.setColor(new Color(name.hashCode() | 0x404040));
        g.fillRect(0, 0, 64, 48);
        g.setColor(Color.WHITE);
        g.fillRect(8, 32, 48, 8);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, jpg ? "jpg" : "png", out);
        return new Answer(200, jpg ? "image/jpeg" : "image/png", out.toByteArray(), null);
    }

    // ---------------------------------------------------------------- the app's data server

    private Answer appData(String path, Map<String, String> q) throws IOException {
        String loc = q.getOrDefault("loc", "en");
        switch (path) {
            case "update_check.php": {
                // answered after half a second, as over a network: the app must wait for the download
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                boolean newer = Integer.parseInt(q.getOrDefault("app_vers", "0")) < Integer.parseInt(app.getProperty("versionCode"));
                return appXml("updateData", !newer ? "<upToDate/>" : "<upgradeTo><versionCode>" + app.getProperty("versionCode")
                        + "</versionCode><versionString>" + esc(app.getProperty("versionString")) + "</versionString><versionDate>"
                        + esc(app.getProperty("versionDate")) + "</versionDate><message>" + esc(text("message", loc)) + "</message><upgradeFile>"
                        + esc(app.getProperty("file")) + "</upgradeFile></upgradeTo>");
            }
            case "inapp_infos.php":
                return appXml("extraInfo", "<chglognext><htmltext>" + esc(text("changelog", loc)) + "</htmltext></chglognext><tips><htmltext>"
                        + esc(text("tips", loc)) + "</htmltext></tips>");
            case "changelog.php":
                return html(page("Changelog", "", "<div id=\"content\">" + text("changelog", loc) + "</div>"));
            default:
        }
        if (path.startsWith("bible_info/structure_") && path.endsWith(".dat")) {
            String[] key = path.substring(21, path.length() - 4).split("-"); // name-LOCALE-year
            for (Site s : sites.values()) {
                for (String[] bi : s.bibles) {
                    if (s.site[2].equalsIgnoreCase(key[1]) && bi[1].equals(key[0])) return new Answer(200, "application/octet-stream", structure(s, bi), null);
                }
            }
        }
        if (("app_data/" + path).equals(app.getProperty("file"))) {
            // The download is a short UTF-8 text labelled as an Android package, unlike a real
            // Android package, which is a ZIP archive.
            return new Answer(200, "application/vnd.android.package-archive", ("JW Helper update " + app.getProperty("versionString")).getBytes(UTF_8), null);
        }
        return NOT_FOUND;
    }

    private String text(String key, String loc) {
        return app.getProperty(key + "." + loc, app.getProperty(key + ".en"));
    }

    private static Answer appXml(String content, String xml) {
        return new Answer(200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><file_content>" + content
                + "</file_content><file_version>1.0</file_version><content>" + xml + "</content></root>").getBytes(UTF_8), null);
    }

    // ---------------------------------------------------------------- html

    private static Answer html(String page) {
        return new Answer(200, "text/html; charset=utf-8", page.getBytes(UTF_8), null);
    }

    private static Answer redirect(String absolutePath) {
        return new Answer(302, null, new byte[0], absolutePath);
    }

    private static String page(String title, String header, CharSequence main) {
        return "<html><head><meta charset=\"utf-8\"/><title>" + esc(title) + "</title></head><body><div id=\"regionHeader\">" + header
                + "</div><div id=\"regionMain\">" + main + "</div></body></html>";
    }

    private static Answer cards(String title, String header, CharSequence items) {
        return html(page(title, header, "<div id=\"content\"><div class=\"cardList\"><h1>" + esc(title) + "</h1><nav><ul class=\"directory\">"
                + items + "</ul></nav></div></div>"));
    }

    private static String card(String href, String title, String detail, String thumbnail) {
        return "<li role=\"presentation\"><a href=\"" + href + "\">"
                + (thumbnail == null ? "" : "<div class=\"cardThumbnail\"><img src=\"" + thumbnail + "\" alt=\"\"/></div>")
                + "<div class=\"cardTitleBlock\"><div class=\"cardLine1\">" + esc(title) + "</div></div>"
                + (detail == null ? "" : "<div class=\"cardTitleDetail\">" + esc(detail) + "</div>") + "</a></li>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }
        return m;
    }
}
