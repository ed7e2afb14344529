/*
 * Holds a single total count and has no behaviour beyond the public field.
 */
package cn.sylatec.medtime.video.data.model;

public class LikeBean {

    public int total;
}
