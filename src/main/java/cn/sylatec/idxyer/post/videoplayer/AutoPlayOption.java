package cn.sylatec.idxyer.post.videoplayer;

/**
 * When list videos start by themselves: on any network, on Wi-Fi only, or never. The choice is
 * stored under "aca_auto_pl_op", as its index or as its {@link #option} text.
 */
public enum AutoPlayOption {
    MOBILE_WIFI("0"),
    ONLY_WIFI("1"),
    OFF("2");

    public final String option;

    AutoPlayOption(String option) {
        this.option = option;
    }

    /**
     * An unknown or unset value gives the default, Wi-Fi only.
     */
    public static AutoPlayOption getOption(int value) {
        for (AutoPlayOption o : values()) {
            if (o.ordinal() == value) return o;
        }
        return ONLY_WIFI;
    }

    public static AutoPlayOption getOption(String value) {
        for (AutoPlayOption o : values()) {
            if (o.option.equals(value)) return o;
        }
        return ONLY_WIFI;
    }

    public static AutoPlayOption fromValue(String value) {
        return getOption(value);
    }
}
