/*
 * Stand-in server (the app's backend is not available): one part's endpoints.
 * A class in package server whose name ends in "Endpoints" and that implements this interface is
 * found and registered by StandInServer.start(); it needs a public no-argument constructor.
 */
package server;

public interface Endpoints {

    void register(StandInServer server);
}
