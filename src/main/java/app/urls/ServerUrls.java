package app.urls;

import app.core.AppCore;

public class ServerUrls {

    public static String getImageBaseUrl() {
        if (AppCore.getInstance().isTestEnv()) {
            return "http://i.internal.example";
        }

        return "https://i.service.example";
    }


    public static String getAuthBaseUrl() {
        if (AppCore.getInstance().isTestEnv()) {
            return "http://auth.internal.example";
        } else {
            return "https://auth.service.example";
        }
    }

    public static String getBbsBaseUrl() {
        if (AppCore.getInstance().isTestEnv()) {
            return "https://bbsapi.internal.example";
        } else {
            return "https://bbsapi.service.example";
        }
    }


    public static String getClassBaseUrl() {
        // A non-null session key replaces the whole base URL for the class endpoints.
        if (AppCore.getInstance().getSessionKey() != null) {
            return AppCore.getInstance().getSessionKey();
        }
        // Each environment maps to its own host; unknown values use production.
        switch (AppCore.env) {
            case ENV_PRD:
                return "https://class.service.example";
            case ENV_DEV:
                return "https://class-dev.internal.example";
            case ENV_TEST:
                return "https://class-test.internal.example";
            case ENV_PRE:
                return "https://class-uat.service.example";
            default:
                return "https://class.service.example";
        }
    }

    public static String getTodBaseUrl() {
        switch (AppCore.env) {
            case ENV_PRD:
                return "https://todpublic.service.example";
            case ENV_DEV:
                return "https://todpublic-dev.internal.example";
            case ENV_TEST:
                return "https://todpublic-test.internal.example";
            case ENV_PRE:
                return "https://todpublic-uat.service.example";
            default:
                return "https://todpublic.service.example";
        }
    }

    //到订单详情页
    public static String getOrderDetailUrl() {
        return getClassBaseUrl() + "/clazz/personal/orderDetail";
    }

    public static String getAddressUrl() {
        return getClassBaseUrl() + "/other/address";
    }

    public static String getAddressEditUrl(int id) {
        // The id is appended unencoded as a query parameter.
        return getClassBaseUrl() + "/other/address?addresseeId=" + id;
    }

}
