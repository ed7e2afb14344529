/*
 * Maps string keys to handlers; registering a key again replaces the earlier handler, and lookup
 * returns null for unknown keys.
 */
package registry;

import handler.Handler2;

import java.util.HashMap;

public abstract class HandlerRegistry {

    private HashMap<String, Handler2> handlers = new HashMap<String, Handler2>();

    public void register(String key, Handler2 handler2) {
        handlers.put(key, handler2);
    }

    public Handler2 lookup(String key){
        return handlers.get(key);
    }
}
