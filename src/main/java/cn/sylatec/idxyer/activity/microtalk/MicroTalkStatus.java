package cn.sylatec.idxyer.activity.microtalk;

/**
 * The states of a micro talk as the server numbers them (MicroTalk.Item.getStatus).
 */
public enum MicroTalkStatus {
    NOTSTART(0), ONGOING(1), FINISHED(2);

    private final int value;

    MicroTalkStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
