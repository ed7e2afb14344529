/*
 * Mutable record of one page event: event and page names, object id and name, the tp, rm and ot
 * strings, and a free-form ext map. Each field has a plain getter and setter. showData turns the
 * record into one line of text.
 */
package cn.sylatec.library.dxycore.model;

import java.util.Map;
import java.util.Set;

/**
 * @description: PageEventData.
 */
public class PageEventData {

  private String eventName; //事件名称
  private String pageName; //页面名称
  private String objId; //操作id
  private String objName; //操作名称
  private String tp; //操作类型
  private String rm; //推荐理由
  private String ot; //对象类型
  private Map<String, Object> ext; //事件数据，用于个性化事件类型的字段上报

  public String getEventName() {
    return eventName;
  }

  public void setEventName(String eventName) {
    this.eventName = eventName;
  }

  public String getPageName() {
    return pageName;
  }

  public void setPageName(String pageName) {
    this.pageName = pageName;
  }

  public String getObjId() {
    return objId;
  }

  public void setObjId(String objId) {
    this.objId = objId;
  }

  public String getObjName() {
    return objName;
  }

  public void setObjName(String objName) {
    this.objName = objName;
  }

  public String getTp() {
    return tp;
  }

  public void setTp(String tp) {
    this.tp = tp;
  }

  public String getRm() {
    return rm;
  }

  public void setRm(String rm) {
    this.rm = rm;
  }

  public String getOt() {
    return ot;
  }

  public void setOt(String ot) {
    this.ot = ot;
  }

  public Map<String, Object> getExt() {
    return ext;
  }

  /**
   * Stores the caller's map reference as it is, so later changes the caller makes to that map show
   * up in showData.
   */
  public void setExt(Map<String, Object> ext) {
    this.ext = ext;
  }


  /**
   * Null fields print as "null" because of string concatenation. Each ext entry with both key and
   * value non-null is appended as key, space, value, with no separator between entries and no
   * closing brace. For example, entries a=1 and b=2 add "a 1b 2", in the map's iteration order.
   */
  public String showData() {
    StringBuffer resultData = new StringBuffer("PageEventData{"
        + "eventName='" + eventName + '\''
        + ", pageName='" + pageName + '\''
        + ", objId='" + objId + '\''
        + ", objName='" + objName + '\''
        + ", tp='" + tp + '\''
        + ", rm='" + rm + '\''
        + ", ot='" + ot + '\''
        + ", ext=");
    // When ext is null, the text ends right after "ext=".
    if(ext != null ){
      Set<Map.Entry<String, Object>> entrys = ext.entrySet();
      for(Map.Entry<String, Object> entry : entrys) {
        Object _key = entry.getKey();
        Object _value = entry.getValue();
        // Entries with a null key or value are skipped rather than printed.
        if(_key != null && _value != null){
          resultData.append(_key).append(" ").append(_value.toString());
        }
      }
    }
    return resultData.toString();
  }
}
