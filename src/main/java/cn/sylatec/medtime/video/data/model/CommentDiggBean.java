package cn.sylatec.medtime.video.data.model;

/**
 * Holds the count returned after a digg action.
 */
public class CommentDiggBean {

    public int count;

}
