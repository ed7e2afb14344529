// Stand-in for Bugtags (com.bugtags.library.obfuscated.SdkOptions): the SDK's log level.
package com.bugtags.library.obfuscated;

public class SdkOptions {

    private final int logLevel;

    public SdkOptions(int logLevel) {
        this.logLevel = logLevel;
    }

    public int getLogLevel() {
        return logLevel;
    }
}
