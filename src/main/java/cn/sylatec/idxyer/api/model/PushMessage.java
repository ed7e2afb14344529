/*
 * Parses a server reply into a list of PushMessage objects, each with an id, body, url, two
 * timestamps and a type. Only the list factory is public. It throws ApiException, built from
 * ErrorType, when "items" is missing, and otherwise builds one message per array element in order.
 * No paging data is read, and the objects have no setters.
 */
package cn.sylatec.idxyer.api.model;

import exception.ApiException;
import cn.sylatec.idxyer.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushMessage implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String body;
	private String url;
	private long createTime;
	private long modifyTime;
	private int type;
	
	/**
	 * Private, so messages can be built only through constructPushMessageList.
	 */
	private static PushMessage constructPushMessage(JSONObject jsonObject){
		
		PushMessage pm = new PushMessage();
		pm.id = AppUtils.getInt(jsonObject, "id");
		pm.body = AppUtils.getString(jsonObject, "body");
		pm.url = AppUtils.getString(jsonObject, "url");
		pm.createTime = AppUtils.getLong(jsonObject, "createTime");
		pm.modifyTime = AppUtils.getLong(jsonObject, "modifyTime");
		pm.type = AppUtils.getInt(jsonObject, "type");
		return pm;
	}
	
	/**
	 * Returns an ArrayList in server order. An empty "items" array gives an empty list.
	 */
	public static ArrayList constructPushMessageList(JSONObject jsonObject) {
		
		try {
			ArrayList pms = new ArrayList();
			// The absence of "items" marks an error reply, whose body and code go into the
			// ApiException.
			if(!jsonObject.has("items")){
				ErrorType et = ErrorType.constructErrorType(jsonObject);
				throw new ApiException(et.getErrorBody(), et.getErrorCode());
			}
			JSONArray itemArray = AppUtils.getJSONArray(jsonObject, "items");
			
			for(int i=0;i<itemArray.length();i++){
				pms.add(PushMessage.constructPushMessage(AppUtils.getArrayObject(itemArray, i)));
			}
			return pms;
		} catch (Throwable thrown) {
			// Rethrows the checked ApiException, or any other throwable, unchanged despite the
			// missing throws clause.
			throw sneakyThrow(thrown);
		}
	}
	
	public String getBody() {
		return body;
	}
	public long getCreateTime() {
		return createTime;
	}
	
	public int getId() {
		return id;
	}
	public long getModifyTime() {
		return modifyTime;
	}
	public int getType() {
		return type;
	}
	public String getUrl() {
		return url;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
