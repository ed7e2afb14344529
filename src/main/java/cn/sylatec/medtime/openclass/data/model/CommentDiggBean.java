package cn.sylatec.medtime.openclass.data.model;

/**
 * Holds only the count value the response returns for this bean.
 */
public class CommentDiggBean {

  public int count;
}
