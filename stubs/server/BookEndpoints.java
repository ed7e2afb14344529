/*
 * Stand-in server (the app's backend is not available): the e-book part's endpoints.
 * The book service (IdxyerBookService, japi/platform/1450200xx): categories, lists by category and
 * by grade, detail and similar books, the bought list, Alipay orders, download addresses and the
 * book files, reading time, reading progress and bookmarks; and the book search (ebook/search).
 * Categories and books come from server/data/book.json. The user is the one the app names in its
 * common parameter "u" (empty when signed out). A book is bought only when the store holds a
 * purchase of it by that user: an Alipay order is kept unpaid, since no payment reaches this server.
 * A book is free when its price is 0, or when it is free from a grade ("freeLevel") that the
 * user's grade ("bookGrades") has reached. The files are EPUBs made from the book's chapters; a
 * trial holds the first chapter only.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BookEndpoints implements Endpoints {

    /** errorCode 100: the app reads it as "token expired", so it asks the user to sign in */
    private static final int NOT_SIGNED_IN = 100;

    private StandInServer server;
    private Store store;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        store = server.store();

        // getBookCategoryList: each category with its count of books and the first titles
        server.get("/japi/platform/145020006", request -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject category : store.all("bookCategories")) {
                List<JsonObject> books = store.where("books", "subjectId", category.get("subjectId").getAsInt());
                JsonObject item = category.deepCopy();
                item.addProperty("count", books.size());
                JsonArray names = new JsonArray();
                for (JsonObject book : books) {
                    if (names.size() < 3) {
                        names.add(book.get("title").getAsString());
                    }
                }
                item.add("bookNames", names);
                items.add(item);
            }
            return Envelopes.resultItems(items);
        });

        // bookListByCategoryIdUrl
        server.get("/japi/platform/145020007", request -> bookPage(
                store.where("books", "subjectId", request.intParam("subjectId", 0)), request));

        // getBookListByLevel: the books that are free from this grade on
        server.get("/japi/platform/145020031", request -> bookPage(
                store.where("books", "freeLevel", request.intParam("level", 0)), request));

        // getBookDetail
        server.get("/japi/platform/145020008", request -> {
            JsonObject book = store.find("books", "id", request.param("id", ""));
            if (book == null) {
                return Envelopes.failure(404, "图书不存在");
            }
            return Envelopes.resultItem(bookBean(book, user(request)));
        });

        // getSimilarBooks: the other books of its category
        server.get("/japi/platform/145020009", request -> {
            JsonObject book = store.find("books", "id", request.param("id", ""));
            List<JsonObject> similar = new ArrayList<>();
            if (book != null) {
                for (JsonObject other : store.where("books", "subjectId", book.get("subjectId").getAsInt())) {
                    if (!other.get("id").getAsString().equals(book.get("id").getAsString())) {
                        similar.add(other);
                    }
                }
            }
            return bookPage(similar, request);
        });

        // getBookBuyList: the user's purchases, newest first
        server.get("/japi/platform/145020003", request -> {
            String user = user(request);
            if (user.isEmpty()) {
                return Envelopes.failure(NOT_SIGNED_IN, "请先登录");
            }
            List<JsonObject> bought = new ArrayList<>();
            for (JsonObject purchase : store.where("bookPurchases", "username", user)) {
                JsonObject book = store.find("books", "id", purchase.get("bookId").getAsString());
                if (book != null) {
                    JsonObject bean = bookBean(book, user);
                    bean.addProperty("buyTime", purchase.get("buyTime").getAsString());
                    bought.add(0, bean);
                }
            }
            return Envelopes.resultPage(bought, Page.of(request));
        });

        // getBuyBookByAlipay: an unpaid order for a book the user may buy
        server.post("/japi/platform/145020010", request -> {
            String user = user(request);
            if (user.isEmpty()) {
                return Envelopes.failure(NOT_SIGNED_IN, "请先登录");
            }
            JsonObject book = store.find("books", "id", request.param("id", ""));
            if (book == null) {
                return Envelopes.failure(404, "图书不存在");
            }
            if (isBought(book, user) || isFree(book, user)) {
                return Envelopes.failure(409, "无需购买");
            }
            JsonObject order = new JsonObject();
            order.addProperty("username", user);
            order.addProperty("bookId", book.get("id").getAsString());
            order.addProperty("amount", book.get("currentPrice").getAsLong());
            order.addProperty("status", "unpaid");
            store.insert("bookOrders", order);
            JsonObject results = new JsonObject();
            results.addProperty("alipayAppOrderString", "out_trade_no=book" + order.get("id").getAsLong()
                    + "&total_amount=" + order.get("amount").getAsLong() / 100.0
                    + "&subject=" + encode(book.get("title").getAsString()));
            return Envelopes.results(results);
        });

        // downloadFreeBook: only a book that is free for this user
        server.get("/japi/platform/145020004", request -> {
            JsonObject book = store.find("books", "id", request.param("bookId", ""));
            if (book == null) {
                return Envelopes.failure(404, "图书不存在");
            }
            if (!isFree(book, user(request))) {
                return Envelopes.failure(403, "该书不是免费图书");
            }
            return download(request, book, "full");
        });

        // downloadPaidBook: type 2 is the trial, open to all; type 1 the whole book, once bought
        server.get("/japi/platform/145020005", request -> {
            JsonObject book = store.find("books", "id", request.param("bookId", ""));
            if (book == null) {
                return Envelopes.failure(404, "图书不存在");
            }
            if (request.intParam("type", 1) == 2) {
                return download(request, book, "trial");
            }
            String user = user(request);
            if (user.isEmpty()) {
                return Envelopes.failure(NOT_SIGNED_IN, "请先登录");
            }
            if (!isBought(book, user)) {
                return Envelopes.failure(403, "尚未购买该书");
            }
            return download(request, book, "full");
        });

        // the book file the download address points at
        server.get("/ebook/file/{bookId}/{part}", request -> {
            JsonObject book = store.find("books", "id", request.pathParam("bookId"));
            if (book == null) {
                return Reply.status(404, Envelopes.failure(404, "图书不存在"));
            }
            return new Reply(200, "application/epub+zip", epub(book, "trial".equals(request.pathParam("part"))));
        });

        // getBookReadTime: this week's reading, in the units the app reported
        server.get("/japi/platform/145020001", request -> {
            Calendar monday = Calendar.getInstance();
            monday.setFirstDayOfWeek(Calendar.MONDAY);
            monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            monday.set(Calendar.HOUR_OF_DAY, 0);
            monday.set(Calendar.MINUTE, 0);
            monday.set(Calendar.SECOND, 0);
            monday.set(Calendar.MILLISECOND, 0);
            long total = 0;
            for (JsonObject read : store.where("bookReadTimes", "username", user(request))) {
                if (read.get("time").getAsLong() >= monday.getTimeInMillis()) {
                    total += read.get("duration").getAsLong();
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("readTimeThisWeek", total);
            return Envelopes.resultItem(item);
        });

        // saveBookReadTime
        server.post("/japi/platform/145020002", request -> {
            JsonObject read = new JsonObject();
            read.addProperty("username", user(request));
            read.addProperty("bookId", request.param("bookId", ""));
            read.addProperty("duration", request.longParam("duration", 0));
            read.addProperty("time", System.currentTimeMillis());
            store.insert("bookReadTimes", read);
            return Envelopes.success(null);
        });

        // saveReadingNew: one reading position per user and book
        server.post("/japi/platform/145020014", request -> {
            String user = user(request);
            if (user.isEmpty()) {
                return Envelopes.failure(NOT_SIGNED_IN, "请先登录");
            }
            String bookId = request.param("bookId", "");
            JsonObject reading = readingOf(user, bookId);
            if (reading == null) {
                reading = new JsonObject();
                reading.addProperty("username", user);
                reading.addProperty("bookId", bookId);
                store.insert("bookReadings", reading);
            }
            position(reading, request);
            return Envelopes.success(null);
        });

        // readingNew
        server.get("/japi/platform/145020013", request -> {
            JsonObject reading = readingOf(user(request), request.param("bookId", ""));
            return Envelopes.resultItem(reading == null ? null : reading);
        });

        // addBookMarkNewUrl
        server.post("/japi/platform/145020016", request -> {
            String user = user(request);
            if (user.isEmpty()) {
                return Envelopes.failure(NOT_SIGNED_IN, "请先登录");
            }
            JsonObject mark = new JsonObject();
            mark.addProperty("username", user);
            mark.addProperty("bookId", request.param("bookId", ""));
            position(mark, request);
            mark.addProperty("sectionName", request.param("sectionName", ""));
            mark.addProperty("remark", request.param("remark", ""));
            mark.addProperty("createTime", System.currentTimeMillis());
            store.insert("bookMarks", mark);
            return Envelopes.resultItem(mark);
        });

        // deleteMarkNew: only the user's own bookmark
        server.post("/japi/platform/145020017", request -> {
            String user = user(request);
            for (JsonObject mark : store.where("bookMarks", "id", request.longParam("bookMarkId", -1))) {
                if (mark.get("username").getAsString().equals(user)) {
                    store.remove("bookMarks", "id", mark.get("id").getAsLong());
                    return Envelopes.success(null);
                }
            }
            return Envelopes.failure(404, "书签不存在");
        });

        // bookMarkNewList: the user's bookmarks of one book, oldest first
        server.get("/japi/platform/145020015", request -> {
            List<JsonObject> marks = new ArrayList<>();
            for (JsonObject mark : store.where("bookMarks", "bookId", request.param("bookId", ""))) {
                if (mark.get("username").getAsString().equals(user(request))) {
                    JsonObject bean = mark.deepCopy();
                    bean.addProperty("markId", mark.get("id").getAsLong());
                    marks.add(bean);
                }
            }
            return Envelopes.resultPage(marks, Page.of(request));
        });

        // IdxyerBookServiceUpdate.searchBookByName: title, author or description holding the keyword
        Handler search = request -> {
            String keyword = request.param("keyword", "").trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject book : store.all("books")) {
                String title = book.get("title").getAsString();
                if (!keyword.isEmpty() && (title.contains(keyword) || book.get("author").getAsString().contains(keyword)
                        || book.get("description").getAsString().contains(keyword))) {
                    JsonObject bean = new JsonObject();
                    bean.addProperty("id", book.get("id").getAsInt());
                    bean.addProperty("title", title.replace(keyword, "<em>" + keyword + "</em>"));
                    bean.addProperty("cover", book.get("cover").getAsString());
                    bean.addProperty("author", book.get("author").getAsString());
                    bean.addProperty("description", book.get("description").getAsString());
                    bean.addProperty("exact", title.equals(keyword));
                    found.add(bean);
                }
            }
            return Envelopes.data(Envelopes.dataList(found, Page.of(request)));
        };
        server.get("/newapi/ebook/search", search);
        server.get("/ebook/search", search);
    }

    private static String user(Request request) {
        return request.param("u", "");
    }

    private static String encode(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }

    private int grade(String user) {
        JsonObject grade = user.isEmpty() ? null : store.find("bookGrades", "username", user);
        return grade == null ? 0 : grade.get("grade").getAsInt();
    }

    private boolean isFree(JsonObject book, String user) {
        int freeLevel = book.get("freeLevel").getAsInt();
        return book.get("currentPrice").getAsLong() <= 0 || (freeLevel > 0 && grade(user) >= freeLevel);
    }

    private boolean isBought(JsonObject book, String user) {
        for (JsonObject purchase : store.where("bookPurchases", "bookId", book.get("id").getAsString())) {
            if (!user.isEmpty() && purchase.get("username").getAsString().equals(user)) {
                return true;
            }
        }
        return false;
    }

    /** BookBean as this user sees it: bought, free at the user's grade, the price at that grade */
    private JsonObject bookBean(JsonObject book, String user) {
        JsonObject bean = book.deepCopy();
        bean.remove("chapters");
        boolean freeAtGrade = book.get("currentPrice").getAsLong() > 0 && isFree(book, user);
        bean.addProperty("purchase", isBought(book, user));
        bean.addProperty("freeAtGrowthValue", freeAtGrade ? 1 : 0);
        bean.addProperty("currentPriceForGrowthValue", freeAtGrade ? 0 : book.get("currentPrice").getAsLong());
        return bean;
    }

    private JsonObject bookPage(List<JsonObject> books, Request request) {
        List<JsonObject> beans = new ArrayList<>();
        for (JsonObject book : books) {
            beans.add(bookBean(book, user(request)));
        }
        return Envelopes.resultPage(beans, Page.of(request));
    }

    /** DownloadBookResponse: where this server serves the file; the files here are not encrypted */
    private JsonObject download(Request request, JsonObject book, String part) {
        JsonObject item = new JsonObject();
        item.addProperty("success", true);
        item.addProperty("hot", false);
        item.addProperty("uid", "");
        item.addProperty("url", server.url(request.host()) + "/ebook/file/" + book.get("id").getAsString() + "/" + part);
        return Envelopes.resultItem(item);
    }

    private JsonObject readingOf(String user, String bookId) {
        for (JsonObject reading : store.where("bookReadings", "bookId", bookId)) {
            if (reading.get("username").getAsString().equals(user)) {
                return reading;
            }
        }
        return null;
    }

    private static void position(JsonObject target, Request request) {
        target.addProperty("sectionId", request.param("sectionId", ""));
        target.addProperty("paragraphIndex", request.intParam("paragraphIndex", 0));
        target.addProperty("elementIndex", request.intParam("elementIndex", 0));
        target.addProperty("charIndex", request.intParam("charIndex", 0));
    }

    /** An EPUB 2 of the book's chapters (the trial: the first one), with its NCX contents. */
    static byte[] epub(JsonObject book, boolean trial) throws IOException {
        JsonArray chapters = book.getAsJsonArray("chapters");
        int count = trial ? Math.min(1, chapters.size()) : chapters.size();
        String title = escape(book.get("title").getAsString());
        StringBuilder manifest = new StringBuilder();
        StringBuilder spine = new StringBuilder();
        StringBuilder nav = new StringBuilder();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry entry = new ZipEntry("mimetype");
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(mimetype);
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                    + "</rootfiles></container>");
            for (int i = 0; i < count; i++) {
                JsonObject chapter = chapters.get(i).getAsJsonObject();
                String name = "chapter" + (i + 1) + ".xhtml";
                String heading = escape(chapter.get("title").getAsString());
                StringBuilder body = new StringBuilder("<h2>").append(heading).append("</h2>");
                for (JsonElement paragraph : chapter.getAsJsonArray("paragraphs")) {
                    body.append("<p>").append(escape(paragraph.getAsString())).append("</p>");
                }
                put(zip, "OEBPS/" + name, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                        + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + heading + "</title></head>"
                        + "<body>" + body + "</body></html>");
                manifest.append("<item id=\"c").append(i + 1).append("\" href=\"").append(name)
                        .append("\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"c").append(i + 1).append("\"/>");
                nav.append("<navPoint id=\"n").append(i + 1).append("\" playOrder=\"").append(i + 1)
                        .append("\"><navLabel><text>").append(heading).append("</text></navLabel><content src=\"")
                        .append(name).append("\"/></navPoint>");
            }
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"bookid\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title + "</dc:title>"
                    + "<dc:identifier id=\"bookid\">book-" + escape(book.get("id").getAsString()) + "</dc:identifier>"
                    + "<dc:language>zh</dc:language></metadata>"
                    + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                    + manifest + "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>");
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"
                    + "<docTitle><text>" + title + "</text></docTitle><navMap>" + nav + "</navMap></ncx>");
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
