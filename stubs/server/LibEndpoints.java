/*
 * Stand-in server (the app's backend is not available): the invite centre of the library part.
 * InviteService.getInvitePrepared on service.example: for the signed-in user ("u", the app's session id,
 * which is the username), how many people the user has invited (data/lib.json "invites", inviter by
 * username), the invite text of the project type asked for, and the user's own invite link; a request
 * without a user gets success false.
 */
package server;

import com.google.gson.JsonObject;

public class LibEndpoints implements Endpoints {

    @Override
    public void register(StandInServer server) {
        Store store = server.store();

        server.route("service.example", "GET", "/invitecenter/api/prepare", request -> {
            String username = request.param("u", "");
            JsonObject reply = new JsonObject();
            if (username.isEmpty()) {
                reply.addProperty("success", false);
                reply.addProperty("error", 401);
                reply.addProperty("message", "请先登录");
                return reply;
            }
            int invited = store.where("invites", "inviter", username).size();
            JsonObject project = store.find("inviteProjects", "projectType", request.intParam("projectType", 0));
            if (project == null) {
                project = store.find("inviteProjects", "projectType", 0);
            }
            reply.addProperty("success", true);
            reply.addProperty("message", "");
            reply.addProperty("error", 0);
            reply.addProperty("share_title", project.get("title").getAsString());
            reply.addProperty("share_desc", project.get("desc").getAsString());
            reply.addProperty("user_info", "已邀请 <b>" + invited + "</b> 人");
            reply.addProperty("invite_info", project.get("info").getAsString());
            reply.addProperty("inviteUrl", "https://service.example/invitecenter/i/" + username
                    + "?projectType=" + project.get("projectType").getAsInt());
            return reply;
        });
    }
}
