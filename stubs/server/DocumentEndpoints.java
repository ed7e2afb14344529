/*
 * Stand-in server (the app's backend is not available): the document and literature detail
 * endpoints of the posts part (DocumentDetailService.getAttachmentDetail, DocumentsService's
 * pubmed_info, get_appeal_state, appeal_user). Documents and literatures come from
 * server/data/postdetail.json; a document's status is its download state for the one user here.
 */
package server;

import com.google.gson.JsonObject;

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

        // DocumentsService.getUserStatus: the user may ask for documents
        server.get("/api/appeal_user", request -> {
            JsonObject status = new JsonObject();
            status.addProperty("state", 1);
            status.addProperty("msg", "");
            return item(status);
        });
    }

    private static JsonObject item(JsonObject value) {
        JsonObject response = new JsonObject();
        if (value != null) {
            response.add("item", value.deepCopy());
        }
        return response;
    }
}
