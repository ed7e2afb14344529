/*
 * Starts a new LaunchRequest on the held PermissionHost for each request code it is given.
 */
package app.launcher;

import app.permission.PermissionHost;

public class IntentLauncher implements LaunchTarget {

    private PermissionHost host;

    public IntentLauncher(PermissionHost host) {
        this.host = host;
    }

    @Override
    public void startRequest(int requestCode) {
        new LaunchRequest(host).start(requestCode);
    }
}
