/*
 * Stand-in server (the app's backend is not available): the article endpoints of the posts part
 * (ArticleDetailService: the article, its comments, writing a comment or a reply, likes and
 * favourites of an article, likes of a comment). Articles and comments come from
 * server/data/article.json; a like or favourite is kept per user name, article and kind (ctype 2
 * like, 1 favourite), and a new comment is listed from then on.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ArticleEndpoints implements Endpoints {

    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store();

        // getArticleContent: {"success":true,"results":the article}
        server.get("/webservices/cmsapi/article/detail4idxy", request -> {
            JsonObject article = store.find("articles", "id", request.longParam("id", 0));
            return article == null ? Envelopes.failure(404, "文章不存在") : Envelopes.results(article);
        });

        // getArticleComments: one page ("pge", "limit") of the comments on "dxy_article_<id>", oldest first
        server.get("/webservices/comment/list", request -> {
            List<JsonObject> comments = comments(articleId(request.param("identify", "")));
            Page page = new Page(request.intParam("pge", 1), request.intParam("limit", 10));
            JsonObject message = new JsonObject();
            message.addProperty("total", comments.size());
            message.addProperty("pge", page.pageNo);
            message.addProperty("limit", page.pageSize);
            JsonArray list = new JsonArray();
            for (JsonObject c : page.slice(comments)) {
                JsonObject comment = c.deepCopy();
                if (c.has("refId")) {
                    JsonObject ref = store.find("articleComments", "id", c.get("refId").getAsLong());
                    if (ref != null) comment.add("refComment", ref.deepCopy());
                }
                list.add(comment);
            }
            message.add("list", list);
            JsonObject answer = state(true, "");
            answer.addProperty("status", 200);
            answer.add("message", message);
            return answer;
        });

        // getCommentResult: a comment on the article, or a reply to one of its comments (cid)
        server.route(null, "PUT", "/webservices/comment/submit", request -> {
            long id = articleId(request.param("identify", ""));
            if (store.find("articles", "id", id) == null) {
                return state(false, "文章不存在");
            }
            String content = request.param("content", "").trim();
            if (content.isEmpty()) {
                return state(false, "评论内容不能为空");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("articleId", id);
            comment.addProperty("body", content);
            comment.addProperty("username", request.param("username", ""));
            comment.addProperty("nickname", request.param("username", ""));
            comment.addProperty("head", "");
            comment.addProperty("created", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            comment.addProperty("digg", 0);
            String cid = request.param("cid", "");
            if (!cid.isEmpty()) {
                if (store.find("articleComments", "id", Long.parseLong(cid)) == null) {
                    return state(false, "回复的评论不存在");
                }
                comment.addProperty("refId", Long.parseLong(cid));
            }
            store.insert("articleComments", comment);
            return state(true, "");
        });

        // getArticleLike / getArticleUnlike: a like (ctype 2) or favourite (ctype 1) of the article
        server.route(null, "PUT", "/webservices/like-shareV2/like", request -> like(request, true));
        server.route(null, "DELETE", "/webservices/like-shareV2/unlike", request -> like(request, false));

        // getLikeState: status 0 when the user holds that like or favourite, 1 when not
        server.get("/webservices/like-shareV2/isliked", request -> {
            JsonObject answer = state(true, "");
            answer.addProperty("status", store.find("articleLikes", "key", key(request)) != null ? 0 : 1);
            return answer;
        });

        // getCommentDig: ctype 1 adds a like to the comment, 2 takes one away
        server.route(null, "PUT", "/webservices/comment/dig", request -> {
            JsonObject comment = store.find("articleComments", "id", request.longParam("id", 0));
            if (comment == null) {
                return state(false, "评论不存在");
            }
            int digg = comment.get("digg").getAsInt() + (request.intParam("ctype", 1) == 1 ? 1 : -1);
            comment.addProperty("digg", Math.max(0, digg));
            return state(true, "");
        });
    }

    private JsonObject like(Request request, boolean add) {
        JsonObject article = store.find("articles", "id", request.longParam("id", 0));
        if (article == null) {
            return state(false, "文章不存在");
        }
        String key = key(request);
        boolean held = store.find("articleLikes", "key", key) != null;
        if (held == add) {
            return state(false, add ? "已经赞过" : "尚未赞过");
        }
        if (add) {
            JsonObject like = new JsonObject();
            like.addProperty("key", key);
            store.insert("articleLikes", like);
        } else {
            store.remove("articleLikes", "key", key);
        }
        if (request.intParam("ctype", 2) == 2) {
            article.addProperty("likes", article.get("likes").getAsInt() + (add ? 1 : -1));
        }
        return state(true, "");
    }

    private static String key(Request request) {
        return request.param("username", "") + "/" + request.longParam("id", 0) + "/" + request.intParam("ctype", 2);
    }

    private List<JsonObject> comments(long articleId) {
        return new ArrayList<>(store.where("articleComments", "articleId", articleId));
    }

    /** the article id of an identify value, "dxy_article_<id>" */
    private static long articleId(String identify) {
        try {
            return Long.parseLong(identify.substring(identify.lastIndexOf('_') + 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject state(boolean success, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", success ? 200 : 400);
        o.addProperty("success", success);
        o.addProperty("message", message);
        return o;
    }
}
