/*
 * Parses topic entries from server JSON into Serializable TopicItem objects holding text, an image
 * link, display flags, an integer value and a keyword. The list factory throws ApiException when
 * "items" is absent, and otherwise builds items in array order. It also refreshes a
 * caller-supplied PageBean when the reply includes "pageBean". Every field except serialVersionUID
 * has a setter, so items can be changed after parsing.
 */
package cn.sylatec.idxyer.api.model;

import exception.ApiException;
import cn.sylatec.idxyer.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;

	/**
	 * 话题的title
	 */
	private String title;

	/**
	 * 图片url
	 */
	private String imageUrl;

	/**
	 * 话题名称
	 */
	private String name;

	/**
	 * 话题摘要
	 */
	private String content;

	/**
	 * 话题时间
	 */
	private String createTime;

	/**
	 * 是否显示只有title
	 */
	private boolean onlyTitle;

	/**
	 * 是否显示详细页面
	 */
	private boolean detail;

	/**
	 * Copied as parsed from the "value" key; this class attaches no meaning to it.
	 */
	private int value;

	/**
	 * 话题关键词
	 */
	private String keyword;

	public static TopicItem constructTopicItem(JSONObject jsonObject) {

		// The local variable shares the class's name, so "TopicItem.title" below refers to this
		// instance's field, not a static member.
		TopicItem TopicItem = new TopicItem();
		TopicItem.title = AppUtils.getString(jsonObject, "title");
		TopicItem.url = AppUtils.getString(jsonObject, "url");
		TopicItem.imageUrl = AppUtils.getString(jsonObject, "imageUrl");
		TopicItem.name = AppUtils.getString(jsonObject, "name");
		TopicItem.content = AppUtils.getString(jsonObject, "content");
		// onlyTitle and detail are given false as their default.
		TopicItem.onlyTitle = AppUtils.getBoolean(jsonObject, "onlyTitle", false);
		TopicItem.detail = AppUtils.getBoolean(jsonObject, "detail", false);
		TopicItem.value = AppUtils.getInt(jsonObject, "value");
		// createTime is kept as the server's string, unlike the numeric timestamps in the message
		// classes, so no formatting happens here.
		TopicItem.createTime = AppUtils.getString(jsonObject, "createTime");
		TopicItem.keyword = AppUtils.getString(jsonObject, "keyword");

		return TopicItem;
	}

	/**
	 * ApiException is declared and thrown directly. An empty "items" array returns an empty list.
	 */
	public static List constructTopicItemList(JSONObject jsonObject,
			PageBean pageBean) throws ApiException {

		List TopicItemList = new ArrayList();

		// A reply without "items" is read as an error, and its body and code become the exception.
		if (!jsonObject.has("items")) {
			ErrorType et = ErrorType.constructErrorType(jsonObject);
			throw new ApiException(et.getErrorBody(), et.getErrorCode());
		}
		JSONArray TopicItemArray = AppUtils.getJSONArray(jsonObject, "items");

		for (int i = 0; i < TopicItemArray.length(); i++) {
			TopicItem TopicItem = constructTopicItem(AppUtils.getArrayObject(TopicItemArray, i));
			TopicItemList.add(TopicItem);
		}

		// The PageBean is updated in place. A null argument or a missing "pageBean" key leaves
		// paging untouched.
		if (pageBean != null) {
			if (jsonObject.has("pageBean")) {
				PageBean.constructPageBean(pageBean,
						AppUtils.getJSONObject(jsonObject, "pageBean"));
			}
		}
		return TopicItemList;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public int getValue() {
		return value;
	}

	public boolean isDetail() {
		return detail;
	}

	public boolean isOnlyTitle() {
		return onlyTitle;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDetail(boolean detail) {
		this.detail = detail;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOnlyTitle(boolean onlyTitle) {
		this.onlyTitle = onlyTitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setValue(int value) {
		this.value = value;
	}

}
