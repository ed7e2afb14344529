// Stand-in for FBReader's ZLibrary (org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption):
// a number setting held within [minValue, maxValue], kept in memory for the life of the process.
package org.geometerplus.zlibrary.core.options;

public class ZLIntegerRangeOption {

    public final int MinValue;
    public final int MaxValue;
    private int value;

    public ZLIntegerRangeOption(String group, String optionName, int minValue, int maxValue,
            int defaultValue) {
        MinValue = minValue;
        MaxValue = maxValue;
        setValue(defaultValue);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = Math.max(MinValue, Math.min(MaxValue, value));
    }
}
