// Stand-in for Bugtags (com.bugtags.library.obfuscated.Settings): typed settings by key.
package com.bugtags.library.obfuscated;

public abstract class Settings {

    public abstract boolean getBoolean(String key);

    public abstract int getInteger(String key);

    public abstract String getString(String key);
}
