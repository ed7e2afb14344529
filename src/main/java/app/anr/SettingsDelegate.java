/*
 * Answers every boolean, integer and string setting lookup by forwarding the same key to the
 * wrapped Settings instance, adding no behaviour of its own.
 */
package app.anr;

import com.bugtags.library.obfuscated.Settings;

public class SettingsDelegate extends Settings {

    private Settings delegate;

    public SettingsDelegate(Settings delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean getBoolean(String key) {
        return delegate.getBoolean(key);
    }

    @Override
    public int getInteger(String key) {
        return delegate.getInteger(key);
    }

    @Override
    public String getString(String key) {
        return delegate.getString(key);
    }
}
