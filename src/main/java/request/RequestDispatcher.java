package request;

import handler.Handler2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import registry.HandlerRegistry;

import rx.Observable;

/**
 * 进程内路由的分发：按请求的 group 找到注册的 {@link HandlerRegistry}，按 path 找到 {@link Handler2} 执行。
 */
public class RequestDispatcher {

    /** 没有对应的 group 或 path */
    public static final int CODE_NOT_FOUND = 404;

    private static final RequestDispatcher INSTANCE = new RequestDispatcher();

    private final Map<String, HandlerRegistry> registries = new ConcurrentHashMap<>();

    public static RequestDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * 注册一组处理器，同名 group 后注册的替换先注册的
     */
    public void register(String group, HandlerRegistry registry) {
        registries.put(group, registry);
    }

    @SuppressWarnings("unchecked")
    public ActionResult dispatch(RequestBuilder builder) {
        HandlerRegistry registry = registries.get(builder.getGroup());
        Handler2 handler = registry == null ? null : registry.lookup(builder.getPath());
        if (handler == null) {
            return new ActionResult.Builder<>()
                    .setCode(CODE_NOT_FOUND)
                    .setMsg("no handler for " + builder.getGroup() + "/" + builder.getPath())
                    .build();
        }
        return handler.execute(builder);
    }

    public Observable<ActionResult> dispatchObservable(final RequestBuilder builder) {
        return Observable.fromCallable(() -> dispatch(builder));
    }
}
