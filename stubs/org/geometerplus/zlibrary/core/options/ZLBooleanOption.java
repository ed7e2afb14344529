// Stand-in for FBReader's ZLibrary (org.geometerplus.zlibrary.core.options.ZLBooleanOption): a
// yes/no reader setting, kept in memory for the life of the process.
package org.geometerplus.zlibrary.core.options;

public class ZLBooleanOption {

    private boolean value;

    public ZLBooleanOption(String group, String optionName, boolean defaultValue) {
        value = defaultValue;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
