/*
 * Stand-in server (the app's backend is not available): the sign-in service (sso.v2.http.SSOService),
 * a plain stand-in, not the real service. Users are kept in the collection ssoUsers (username,
 * password, phone, email, nickname, avatar; seeded from server/data/sso.json, a test may insert its
 * own): sign-in by account (username, phone or email) and password, or by phone and SMS code;
 * registration, password reset, changing the password, completing an account with a phone. Codes it
 * "sends" are random and kept in ssoCodes (phone, purpose, code), where a test reads them; a code
 * checks once. Sending a code answers a key (ssoKeys) that the sign-in and registration checks take
 * back with the code; the uplink SMS is taken as arrived once ssoUplinks holds its phone, and its key
 * then stands for a code in sign-in, registration and password reset. Sessions (token, username) are kept in ssoSessions. The captcha check always passes.
 */
package server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;

public class SSOEndpoints implements Endpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store();

        // the security check's settings; the check then hands the challenge back with the request
        server.post("/api/captcha/v2/init", request -> {
            JsonObject settings = new JsonObject();
            settings.addProperty("success", true);
            settings.addProperty("challenge", random(16));
            return settings;
        });

        // sign-in
        server.post("/api/login/v2/account", request -> {
            JsonObject user = findAccount(request.param("u"));
            if (user == null || !request.param("p", "").equals(text(user, "password"))) {
                return failure(1001, "用户名或密码错误");
            }
            return signIn(user);
        });
        server.post("/api/login/v2/phoneCode", request -> sendCode(request.param("phone"), "login"));
        server.post("/api/login/v2/phone", request -> {
            String phone = request.param("phone");
            boolean byCode = takeCode(phone, "login", request.param("phoneCode"))
                    && takeKey(phone, "loginSms", request.param("loginKey"));
            if (!byCode && !takeKey(phone, "uplink", request.param("upSmsKey"))) {
                return failure(1012, "验证码错误");
            }
            JsonObject user = store.find("ssoUsers", "phone", phone);
            if (user == null) {
                // not registered: the key registration takes
                JsonObject reply = failure(133, "手机号未注册");
                reply.addProperty("ext", newKey(phone, "register"));
                return reply;
            }
            return signIn(user);
        });

        // registration
        server.post("/api/register/v2/phoneCode", request -> {
            String phone = request.param("phone");
            if (store.find("ssoUsers", "phone", phone) != null) {
                return failure(1002, "手机号已注册");
            }
            return sendCode(phone, "register");
        });
        server.post("/api/register/v2/checkCode", request -> {
            String phone = request.param("phone");
            if (!takeCode(phone, "register", request.param("code")) || !takeKey(phone, "registerSms", request.param("key"))) {
                return failure(1012, "验证码错误");
            }
            return success(newKey(phone, "register"));
        });
        server.post("/api/register/v2/submit", request -> {
            String phone = request.param("phone");
            String password = request.param("password", "");
            if (password.isEmpty() || !takeKey(phone, "register", request.param("key"))
                    && !takeKey(phone, "uplink", request.param("key"))) {
                return failure(1013, "注册信息已失效");
            }
            if (store.find("ssoUsers", "phone", phone) != null) {
                return failure(1002, "手机号已注册");
            }
            JsonObject user = new JsonObject();
            user.addProperty("username", "u" + phone);
            user.addProperty("password", password);
            user.addProperty("phone", phone);
            user.addProperty("nickname", "u" + phone);
            store.insert("ssoUsers", user);
            return signIn(user);
        });

        // uplink SMS: the number to send to, and whether the message arrived (ssoUplinks: phone)
        server.post("/api/sms/v2/uplink", request -> {
            JsonObject reply = success("10690000");
            reply.addProperty("ext", random(6));
            return reply;
        });
        server.post("/api/sms/v2/uplinkStatus", request -> {
            String phone = request.param("phone");
            if (store.remove("ssoUplinks", "phone", phone) == 0) {
                return failure(1014, "未收到短信");
            }
            return success(newKey(phone, "uplink"));
        });

        // password reset
        server.post("/api/password/v2/lookup", request -> {
            JsonObject user = findAccount(request.param("account"));
            if (user == null) {
                return failure(1003, "账号不存在");
            }
            // an account with a phone is sent its reset code at once (SSOPwdPhoneActivity takes it)
            JsonObject reply = text(user, "phone").isEmpty() ? success(null) : sendCode(text(user, "phone"), "password");
            reply.addProperty("username", text(user, "username"));
            reply.addProperty("phone", text(user, "phone"));
            reply.addProperty("email", text(user, "email"));
            return reply;
        });
        server.post("/api/password/v2/phoneCode", request -> {
            JsonObject user = findAccount(request.param("phone"));
            if (user == null) {
                return failure(1003, "账号不存在");
            }
            JsonObject reply = sendCode(text(user, "phone"), "password");
            reply.addProperty("username", text(user, "username"));
            reply.addProperty("phone", text(user, "phone"));
            return reply;
        });
        server.post("/api/password/v2/checkCode", request -> {
            JsonObject user = findAccount(request.param("username"));
            if (user == null || !takeCode(text(user, "phone"), "password", request.param("code"))) {
                return failure(1012, "验证码错误");
            }
            JsonObject reply = success(null);
            reply.addProperty("token", newKey(text(user, "username"), "password"));
            return reply;
        });
        server.post("/api/password/v2/reset", request -> {
            JsonObject user = findAccount(request.param("username"));
            String password = request.param("password", "");
            if (password.isEmpty() || !password.equals(request.param("password2"))) {
                return failure(1004, "两次输入的密码不一致");
            }
            if (user == null || !takeKey(text(user, "username"), "password", request.param("token"))
                    && !takeKey(text(user, "phone"), "uplink", request.param("code"))) {
                return failure(1013, "重置信息已失效");
            }
            user.addProperty("password", password);
            return success(null);
        });

        // the signed-in account
        server.post("/api/account/v2/password", request -> {
            JsonObject user = sessionUser(request.param("token"));
            if (user == null) {
                return failure(1005, "请先登录");
            }
            if (!request.param("oldPassword", "").equals(text(user, "password"))) {
                return failure(1001, "原密码错误");
            }
            user.addProperty("password", request.param("newPassword"));
            return success(null);
        });

        // completing an account that signed in with a temporary token (tempToken: the username)
        server.post("/api/complete/v2/phoneCode", request -> {
            if (store.find("ssoUsers", "phone", request.param("phone")) != null) {
                return failure(1002, "手机号已绑定其他账号");
            }
            return sendCode(request.param("phone"), "complete");
        });
        server.post("/api/complete/v2/phone", request -> {
            JsonObject user = store.find("ssoUsers", "tempToken", request.param("tempToken"));
            String phone = request.param("phone");
            if (user == null) {
                return failure(1013, "登录信息已失效");
            }
            if (!takeCode(phone, "complete", request.param("code"))) {
                return failure(1012, "验证码错误");
            }
            user.addProperty("phone", phone);
            user.remove("tempToken");
            return signIn(user);
        });
    }

    private JsonObject findAccount(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (String field : new String[]{"username", "phone", "email"}) {
            JsonObject user = store.find("ssoUsers", field, account);
            if (user != null) {
                return user;
            }
        }
        return null;
    }

    private JsonObject sessionUser(String token) {
        JsonObject session = token == null ? null : store.find("ssoSessions", "token", token);
        return session == null ? null : store.find("ssoUsers", "username", text(session, "username"));
    }

    /** a session for the user; an account without a phone gets a temporary token to complete it */
    private JsonObject signIn(JsonObject user) {
        JsonObject reply = success(null);
        reply.addProperty("username", text(user, "username"));
        reply.addProperty("nickname", text(user, "nickname"));
        reply.addProperty("avatar", text(user, "avatar"));
        reply.addProperty("passwordSet", !text(user, "password").isEmpty());
        boolean phoneBound = !text(user, "phone").isEmpty();
        reply.addProperty("phoneBound", phoneBound);
        if (phoneBound) {
            String token = random(32);
            JsonObject session = new JsonObject();
            session.addProperty("token", token);
            session.addProperty("username", text(user, "username"));
            store.insert("ssoSessions", session);
            reply.addProperty("token", token);
        } else {
            String tempToken = random(32);
            user.addProperty("tempToken", tempToken);
            reply.addProperty("tempToken", tempToken);
        }
        return reply;
    }

    private JsonObject sendCode(String phone, String purpose) {
        if (phone == null || phone.isEmpty()) {
            return failure(1006, "请输入手机号");
        }
        store.remove("ssoCodes", "phone", phone);
        JsonObject code = new JsonObject();
        code.addProperty("phone", phone);
        code.addProperty("purpose", purpose);
        code.addProperty("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
        store.insert("ssoCodes", code);
        // the key that the check of the code takes with it
        return success(newKey(phone, purpose + "Sms"));
    }

    private boolean takeCode(String phone, String purpose, String value) {
        return take("ssoCodes", "code", phone, purpose, value);
    }

    private String newKey(String owner, String purpose) {
        String key = random(24);
        JsonObject entry = new JsonObject();
        entry.addProperty("phone", owner);
        entry.addProperty("purpose", purpose);
        entry.addProperty("key", key);
        store.insert("ssoKeys", entry);
        return key;
    }

    private boolean takeKey(String owner, String purpose, String value) {
        return take("ssoKeys", "key", owner, purpose, value);
    }

    /** whether the value was issued to the owner for the purpose; it is used up */
    private boolean take(String collection, String field, String owner, String purpose, String value) {
        if (owner == null || value == null || value.isEmpty()) {
            return false;
        }
        List<JsonObject> issued = store.where(collection, "phone", owner);
        for (JsonObject entry : issued) {
            if (purpose.equals(text(entry, "purpose")) && value.equals(text(entry, field))) {
                store.remove(collection, field, value);
                return true;
            }
        }
        return false;
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : "";
    }

    private static JsonObject success(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("message", message);
        reply.addProperty("error", 0);
        return reply;
    }

    private static JsonObject failure(int error, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("message", message);
        reply.addProperty("error", error);
        return reply;
    }

    private static String random(int length) {
        String letters = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            text.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        return text.toString();
    }
}
