/*
 * Deprecated mutable wrapper around one public int set at construction.
 */
package sso.legacy;

@Deprecated
public class LegacyHolder {
    public int value;

    public LegacyHolder(int value) {
        this.value = value;
    }
}
