/*
 * Gson target for the ad list reply; data maps each key to its list of ads.
 */
package cn.sylatec.library.ad.model;

import java.util.List;
import java.util.Map;

public class AdvertisementListMessage {
    public boolean success;
    public String message;
    public Map<String, List<AdvertisementBean>> data;
}
