/*
 * Builds base URLs for several backends. Each picks a host from AppCore's environment and passes
 * it through HostOverride.apply before returning it. The page URLs append fixed paths to the class
 * base URL. Results depend on AppCore.init having stored the environment.
 */
package app.urls;

import app.core.AppCore;
import config.HostOverride;

public class ServerUrls {

    /**
     * Test hosts are chosen only for DEV and TEST; PRE gets the production host. The image and
     * auth test hosts use plain http.
     */
    public static String getImageBaseUrl() {
        if (AppCore.getInstance().isTestEnv()) {
            return HostOverride.apply("http://i.internal.example");
        }

        return HostOverride.apply("https://i.service.example");
    }


    public static String getAuthBaseUrl() {
        if (AppCore.getInstance().isTestEnv()) {
            return HostOverride.apply("http://auth.internal.example");
        } else {
            return HostOverride.apply("https://auth.service.example");
        }
    }

    public static String getBbsBaseUrl() {
        if (AppCore.getInstance().isTestEnv()) {
            return HostOverride.apply("https://bbsapi.internal.example");
        } else {
            return HostOverride.apply("https://bbsapi.service.example");
        }
    }


    /**
     * A non-null session key wins and is returned exactly as stored, skipping both the environment
     * switch and HostOverride.
     */
    public static String getClassBaseUrl() {
        if (AppCore.getInstance().getSessionKey() != null) {
            return AppCore.getInstance().getSessionKey();
        }
        // Switching on a null enum throws NullPointerException. With all four constants listed,
        // the default branch is reached only if a new constant is added.
        switch (AppCore.env) {
            case ENV_PRD:
                return HostOverride.apply("https://class.service.example");
            case ENV_DEV:
                return HostOverride.apply("https://class-dev.internal.example");
            case ENV_TEST:
                return HostOverride.apply("https://class-test.internal.example");
            case ENV_PRE:
                return HostOverride.apply("https://class-uat.service.example");
            default:
                return HostOverride.apply("https://class.service.example");
        }
    }

    public static String getTodBaseUrl() {
        switch (AppCore.env) {
            case ENV_PRD:
                return HostOverride.apply("https://todpublic.service.example");
            case ENV_DEV:
                return HostOverride.apply("https://todpublic-dev.internal.example");
            case ENV_TEST:
                return HostOverride.apply("https://todpublic-test.internal.example");
            case ENV_PRE:
                return HostOverride.apply("https://todpublic-uat.service.example");
            default:
                return HostOverride.apply("https://todpublic.service.example");
        }
    }

    //到订单详情页
    public static String getOrderDetailUrl() {
        return getClassBaseUrl() + "/clazz/personal/orderDetail";
    }

    public static String getAddressUrl() {
        return getClassBaseUrl() + "/other/address";
    }

    /**
     * The id is appended in decimal, e.g. 42 gives ".../other/address?addresseeId=42".
     */
    public static String getAddressEditUrl(int id) {
        return getClassBaseUrl() + "/other/address?addresseeId=" + id;
    }

}
