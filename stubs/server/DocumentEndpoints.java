/*
 * Stand-in server (the app's backend is not available): the document and literature detail
 * endpoints of the posts part (DocumentDetailService.getAttachmentDetail, DocumentsService's
 * pubmed_info, get_appeal_state, appeal_user). Documents and literatures come from
 * server/data/postdetail.json; a document's status is its download state for the one user here.
 * A post's attachments ("postAttachments", listed in its post info): view_attachment hands the
 * signed-in user a download address, a priced one once paid out of their ding-dang (each paid
 * download kept in "attachmentDownloads"); favorite_file saves it to the user's documents
 * ("favoriteAttachments", which favorite_file_list lists).
 */
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class DocumentEndpoints implements Endpoints {

    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store();

        // DocumentDetailService.getAttachmentDetail: {"item": the attachment}, no item when unknown
        server.get("/bbs/bbsapi/mobile?s=search_file_details", request ->
                item(store.find("attachments", "id", request.intParam("id", 0))));

        // DocumentsService.getLiteraturesDetail: the literature with that PubMed id
        server.get("/api/pubmed_info", request ->
                item(store.find("literatures", "pmid", request.intParam("pmid", 0))));

        // DocumentsService.getDocumentStatus: the appeal (request for the full text) of that entry
        server.get("/api/get_appeal_state", request -> {
            int id = request.intParam("pmid", 0);
            JsonObject status = store.find("appeals", "aid", id);
            if (status == null) {
                status = new JsonObject();
                status.addProperty("state", 0);
                status.addProperty("aid", id);
                status.addProperty("fileformat", "pdf");
                status.addProperty("download", "");
                status.addProperty("downloadStatus", 0);
            }
            return item(status);
        });

        // AcademicCircleService.getAttachmentURL (view_attachment): the download address of the
        // post's attachment (or one the user saved); a priced one not yet bought is paid first
        server.get("/bbs/bbsapi/mobile?s=view_attachment", request -> {
            int attaId = request.intParam("attaId", 0);
            long postId = request.longParam("postId", 0);
            JsonObject attachment = attachment(postId, attaId);
            if (attachment == null) {
                return state(false, "附件不存在");
            }
            JsonObject download = paidDownload(attaId);
            if (download == null) {
                int price = attachment.has("filePrice") ? attachment.get("filePrice").getAsInt() : 0;
                JsonObject profile = store.find("userProfiles", "userId", store.sessionUserId());
                if (price > 0 && saved(store, attaId) == null) {
                    if (profile == null || profile.get("money").getAsInt() < price) {
                        return state(false, "你的丁当余额不足");
                    }
                    profile.addProperty("money", profile.get("money").getAsInt() - price);
                }
                download = new JsonObject();
                download.addProperty("userId", store.sessionUserId());
                download.addProperty("postId", postId);
                download.addProperty("attaId", attaId);
                store.insert("attachmentDownloads", download);
            }
            JsonObject reply = state(true, "");
            reply.addProperty("attaId", attaId);
            reply.addProperty("downloadAddress", server.url(request.host()) + "/bbs/attachment/file/"
                    + download.get("id").getAsLong());
            return reply;
        });

        // the file behind a download address handed out above
        server.get("/bbs/attachment/file/{id}", request -> {
            JsonObject download = store.find("attachmentDownloads", "id", Long.parseLong(request.pathParam("id")));
            if (download == null) {
                return new Reply(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            }
            return new Reply(200, "application/octet-stream",
                    ("attachment " + download.get("attaId").getAsInt() + "\n").getBytes(StandardCharsets.UTF_8));
        });

        // favorite_file: saves the attachment to the user's documents, once it is free or paid
        server.get("/bbs/bbsapi/mobile?s=favorite_file", request -> {
            int attaId = request.intParam("attaId", 0);
            long postId = request.longParam("postId", 0);
            JsonObject attachment = attachment(postId, attaId);
            if (attachment == null) {
                return state(false, "附件不存在");
            }
            if (saved(store, attaId) == null) {
                if (attachment.get("filePrice").getAsInt() > 0 && paidDownload(attaId) == null) {
                    return state(false, "附件尚未购买");
                }
                JsonObject file = new JsonObject();
                file.addProperty("name", attachment.get("attaName").getAsString());
                for (String field : new String[]{"attaId", "extension", "length", "lengthString", "filePrice"}) {
                    file.add(field, attachment.get(field));
                }
                file.addProperty("embed", false);
                JsonObject entry = new JsonObject();
                entry.addProperty("userId", store.sessionUserId());
                entry.addProperty("postId", postId);
                entry.addProperty("favoriteFileTime",
                        LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                entry.add("attachment", file);
                store.insert("favoriteAttachments", entry);
            }
            return state(true, "");
        });

        // DocumentsService.getUserStatus: the user may ask for documents
        server.get("/api/appeal_user", request -> {
            JsonObject status = new JsonObject();
            status.addProperty("state", 1);
            status.addProperty("msg", "");
            return item(status);
        });
    }

    /** the post's attachment, else the one the user saved (as favorite_file_list holds it) */
    private JsonObject attachment(long postId, int attaId) {
        for (JsonObject a : store.where("postAttachments", "postId", postId)) {
            if (a.get("attaId").getAsInt() == attaId) {
                return a;
            }
        }
        JsonObject saved = saved(store, attaId);
        if (saved == null) {
            return null;
        }
        JsonObject file = saved.getAsJsonObject("attachment").deepCopy();
        file.add("attaName", file.get("name"));
        return file;
    }

    /** the signed-in user's paid (or free) download of the attachment */
    private JsonObject paidDownload(int attaId) {
        for (JsonObject d : store.where("attachmentDownloads", "attaId", attaId)) {
            if (d.get("userId").getAsLong() == store.sessionUserId()) {
                return d;
            }
        }
        return null;
    }

    /** the signed-in user's saved entry of the attachment (favoriteAttachments), or null */
    static JsonObject saved(Store store, int attaId) {
        for (JsonObject f : store.where("favoriteAttachments", "userId", store.sessionUserId())) {
            if (f.getAsJsonObject("attachment").get("attaId").getAsInt() == attaId) {
                return f;
            }
        }
        return null;
    }

    /** the old BBS API's state: {"success", "message"} */
    private static JsonObject state(boolean success, String message) {
        JsonObject state = new JsonObject();
        state.addProperty("success", success);
        state.addProperty("message", message);
        return state;
    }

    private static JsonObject item(JsonObject value) {
        JsonObject response = new JsonObject();
        if (value != null) {
            response.add("item", value.deepCopy());
        }
        return response;
    }
}
