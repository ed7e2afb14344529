/*
 * Turns the "items" array of a server reply into a list of UserSearchSuggestion objects, each
 * holding one followingName string. A reply lacking "items" raises ApiException, built from
 * ErrorType, through the declared throws clause. Elements are converted in order by the public
 * single-item factory.
 */
package cn.sylatec.idxyer.api.model;

import exception.ApiException;
import cn.sylatec.idxyer.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSearchSuggestion implements Serializable {

	private static final long serialVersionUID = -880743429253708522L;
	private String followingName;

	/**
	 * Builds UserSearchSuggestion objects from "items"; no paging data is read.
	 */
	public static List constructUserSearchSuggestionList(JSONObject jsonObject)
			throws ApiException {

		// An empty "items" array yields an empty list.
		List suggestionList = new ArrayList();

		// Missing "items" means an error reply, whose body and code are carried by the thrown
		// ApiException.
		if (!jsonObject.has("items")) {
			ErrorType et = ErrorType.constructErrorType(jsonObject);
			throw new ApiException(et.getErrorBody(), et.getErrorCode());
		}
		JSONArray itemArray = AppUtils.getJSONArray(jsonObject, "items");

		for (int i = 0; i < itemArray.length(); i++) {
			UserSearchSuggestion suggestion = constructUserSearchSuggestionItem(
					AppUtils.getArrayObject(itemArray, i));
			suggestionList.add(suggestion);
		}

		return suggestionList;
	}

	/**
	 * Reads only the "followingName" key; any other keys in the element are ignored.
	 */
	public static UserSearchSuggestion constructUserSearchSuggestionItem(
			JSONObject jsonObject) {
		
		UserSearchSuggestion userSearchSuggestion = new UserSearchSuggestion();
		userSearchSuggestion.followingName = 
				AppUtils.getString(jsonObject, "followingName");
		
		return userSearchSuggestion;
	}

	/**
	 * Exposes the serialization constant through a static getter.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getFollowingName() {
		return followingName;
	}

	public void setFollowingName(String followingName) {
		this.followingName = followingName;
	}

}
