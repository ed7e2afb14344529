/*
 * Envelope with a payload of type T in message, plus success, status and impresionId.
 */
package cn.sylatec.medtime.openclass.data.model;

public class OldApiBean<T> {

  public T message;
  public boolean success;
  public int status;
  public String impresionId;
}
