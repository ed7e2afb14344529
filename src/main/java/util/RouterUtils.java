package util;

/**
 * 进程内路由（router.Router）的检查。
 */
public final class RouterUtils {

    private RouterUtils() {
    }

    /**
     * 路由服务必须是不继承其他接口的接口，它的每个方法才都能由 @Route 注解解析
     */
    public static <T> void validateServiceInterface(Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("Router service declarations must be interfaces.");
        }
        if (service.getInterfaces().length > 0) {
            throw new IllegalArgumentException("Router service interfaces must not extend other interfaces.");
        }
    }
}
