/*
 * Plain holder for one page or analytics event: strings for the event, page and object, three
 * short-coded strings tp, rm and ot, and an open ext map. It has getters and setters, plus a
 * showData method that renders everything as one line of text.
 */
package cn.sylatec.core.model;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PageEventData {
    private String eventName;
    private String pageName;
    private String objId;
    private String objName;
    private String tp;
    private String rm;
    private String ot;
    private Map<String, Object> ext;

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

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    /**
     * Builds the text in one pass. The fixed fields go in through string concatenation, then the
     * ext entries are appended after "ext="; the result ends right after the last entry.
     */
    public String showData() {
        StringBuffer stringBuffer = new StringBuffer("PageEventData{" +
                "eventName='" + eventName + '\'' +
                ", pageName='" + pageName + '\'' +
                ", objId='" + objId + '\'' +
                ", objName='" + objName + '\'' +
                ", tp='" + tp + '\'' +
                ", rm='" + rm + '\'' +
                ", ot='" + ot + '\'' +
                ", ext=");
        // A null ext leaves nothing after "ext=". Each entry is written as key, space, value, with
        // no separator between entries, so ext {a=1, b=2} gives "ext=a 1b 2" in the map's
        // iteration order.
        if (ext != null) {
            Set<Map.Entry<String, Object>> mapSet = ext.entrySet();
            Iterator iterator = mapSet.iterator();
            while (iterator.hasNext()) {
                Map.Entry mapEntry = (Map.Entry) iterator.next();
                Object key = mapEntry.getKey();
                Object value = mapEntry.getValue();
                // Entries with a null key or a null value are left out entirely rather than
                // printed as null.
                if (key != null && value != null)
                    stringBuffer.append(key).append(" ").append(value.toString());
            }
        }
        return stringBuffer.toString();
    }
}
