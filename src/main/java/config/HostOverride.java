package config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 域名重定向设置：系统属性 {@value #PROPERTY} 为 "host=baseUrl" 的逗号分隔列表，
 * 例如 "bbsapi.medsite.example=http://127.0.0.1:40123,class.medsite.cn.example=http://127.0.0.1:40124"。
 * 列出的域名（连同协议和端口）换成对应的地址，路径不变；未设置时地址原样返回。
 */
public final class HostOverride {

    public static final String PROPERTY = "idxyer.hosts";

    private HostOverride() {
    }

    public static String apply(String url) {
        String setting = System.getProperty(PROPERTY);
        if (url == null || setting == null || setting.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        hostStart += 3;
        int hostEnd = hostStart;
        while (hostEnd < url.length() && url.charAt(hostEnd) != '/' && url.charAt(hostEnd) != ':'
                && url.charAt(hostEnd) != '?' && url.charAt(hostEnd) != '#') {
            hostEnd++;
        }
        int rest = hostEnd;
        if (rest < url.length() && url.charAt(rest) == ':') {
            while (rest < url.length() && url.charAt(rest) != '/' && url.charAt(rest) != '?') {
                rest++;
            }
        }
        String host = url.substring(hostStart, hostEnd);
        for (String pair : setting.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equalsIgnoreCase(host)) {
                return pair.substring(eq + 1).trim() + url.substring(rest);
            }
        }
        return url;
    }

    /**
     * 对类里所有 public static String 字段（如 UrlConfig 的域名）做 {@link #apply}
     */
    public static void applyToFields(Class<?> holder) {
        if (System.getProperty(PROPERTY) == null) {
            return;
        }
        for (Field field : holder.getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == String.class) {
                try {
                    field.set(null, apply((String) field.get(null)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
