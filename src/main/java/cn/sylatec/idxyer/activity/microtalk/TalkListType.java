package cn.sylatec.idxyer.activity.microtalk;

/**
 * Which list of a talk MicroTalkCommentOrAskListActivity shows; the server names them by kind.
 */
public enum TalkListType {
    COMMENT_LIST("comment"), ASK_LIST("ask"), ASK_ANSWER_LIST("answer");

    final String kind;

    TalkListType(String kind) {
        this.kind = kind;
    }
}
