/*
 * Deprecated mutable box holding one public int given to the constructor.
 */
package sso.legacy;

@Deprecated
public class LegacyValue {

    public int value;

    public LegacyValue(int value) {
        this.value = value;
    }
}
