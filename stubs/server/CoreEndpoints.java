/*
 * Stand-in server (the app's backend is not available): the core's own endpoints.
 * The app's host names (config.*UrlConfig production hosts, app.urls.ServerUrls, the libraries'
 * own clients), the server clock, the common switches the start reads, the share statistics, the
 * analytics log collection and the hot-fix patch check (no patch).
 */
package server;

import com.google.gson.JsonObject;

public class CoreEndpoints implements Endpoints {

    @Override
    public void register(StandInServer server) {
        for (String host : new String[]{
                // config.ProdUrlConfig
                "i.medsite.example", "www.medsite.example", "auth.medsite.example", "bbsapi.medsite.example",
                "event.medsite.example", "3g.jobsite.example", "paper.papersite.example",
                "appserver.medsite.example", "3g.medsite.example", "mall.medsite.example",
                "class.medsite.cn.example", "file.medsite.example",
                // app.urls.ServerUrls
                "i.service.example", "auth.service.example", "bbsapi.service.example",
                "class.service.example", "todpublic.service.example",
                // the libraries' own clients: analytics logs, ads, feedback and invite, hybrid
                // resources, jsbridge image upload, hot-fix patches
                "analytics.example", "ad.example", "service.example", "rds.example", "images.example",
                "patch.example"}) {
            server.host(host);
        }
        // the hosts the libraries pick instead for a user with a bound phone (feedback and invite,
        // image upload, analytics logs): the same service as the hosts above
        server.host("staging.example", "service.example");
        server.host("images-dev.example", "images.example");
        server.host("analytics-dev.example", "analytics.example");
        Store store = server.store();

        // BBSApiService.getServerTimestamp: {results:{item:<ms>}}
        server.get("/japi/platform/123110004", request -> Envelopes.resultItem(System.currentTimeMillis()));

        // InitService.getCommonStatusURL: a flat CommonStatus
        server.get("/server", request -> Envelopes.success(store.first("commonStatus")));

        // com.sylatec.PatchService.getPatchInfo (PatchManager's hot-fix check): no patch, a PatchInfoBean with empty fields
        server.route("patch.example", "GET", "/patch/info", request -> {
            JsonObject patchInfo = new JsonObject();
            patchInfo.addProperty("patchUrl", "");
            patchInfo.addProperty("patchMd5", "");
            JsonObject bean = new JsonObject();
            bean.add("patchInfo", patchInfo);
            return bean;
        });

        // StatisticsService.uploadShare
        server.post("/snsapi/statistics/share", request -> {
            JsonObject share = new JsonObject();
            share.addProperty("ids", request.param("ids"));
            share.addProperty("types", request.param("types"));
            share.addProperty("plans", request.param("plans"));
            share.addProperty("time", System.currentTimeMillis());
            store.insert("shares", share);
            return Envelopes.success(null);
        });

        // cn.sylatec.library.log.http.HttpService.uploadJson: the analytics events, kept as sent
        server.route("analytics.example", "POST", "/_da_app", request -> {
            JsonObject log = new JsonObject();
            log.addProperty("logType", request.intParam("logType", 0));
            log.addProperty("ls", request.param("ls"));
            log.addProperty("sid", request.param("sid"));
            log.addProperty("sign", request.param("sign"));
            store.insert("analyticsLogs", log);
            JsonObject reply = new JsonObject();
            reply.addProperty("success", true);
            reply.addProperty("msg", "");
            return reply;
        });
    }
}
