// Stand-in for FBReader's ZLibrary (org.geometerplus.zlibrary.core.options.ZLStringOption): a
// reader setting holding text, kept in memory for the life of the process.
package org.geometerplus.zlibrary.core.options;

public class ZLStringOption {

    private String value;

    public ZLStringOption(String group, String optionName, String defaultValue) {
        value = defaultValue;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
