package app.bridge;

import app.launcher.LaunchTarget;
import app.handler.BridgeHandler;

/**
 * Declares a bridge that creates handlers for given tags and exposes its launch target.
 */
public interface HybridBridge {

    BridgeHandler createHandler(String... tags);

    LaunchTarget getLaunchTarget();

}
