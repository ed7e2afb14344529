/*
 * Turns feed entries into display text. allTemplates maps each numeric feed type to a description
 * template, an HTML display template, a body flag and a click action. getDisplay and
 * getTypeDescription fill those templates from a JSON string by replacing each "{key}" with the
 * JSON value of the same key. getDisplay routes names, paper lists, post ids and body text through
 * helpers that build escaped anchor tags, and isLinkContent picks out values that start with "!"
 * and carry URL-plus-quoted-title links. The hasTemplate, hasItemBody, hasComment and isBBS
 * predicates only read the static table, so a type can be tested before rendering.
 */
package cn.sylatec.idxyer.api.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.util.ApiUrls;
import cn.sylatec.idxyer.util.AppUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态类型
 */

public class DynamicType {

  /**
   * Click actions stored as element 3 of each allTemplates entry; getName looks up the action's
   * integer in valueMap.
   */
  public enum ActionType {
    static_page(0), // 静态消息
    profile_page(1), // 个人中心
    thread_page(2), // 查看帖子详情
    comment_page(3); // 评论页面

    int value;

    ActionType(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }

    public String getName() {
      return valueMap.get(value);
    }

    public static String getName(int value) {
      return valueMap.get(value);
    }

    /**
     * Filled by the static block below when the enum is initialized; getName returns null for any
     * integer not put here.
     */
    public static Map<Integer, String> valueMap = new HashMap<Integer, String>();

    static {
      valueMap.put(0, "静态消息");
      valueMap.put(1, "个人中心");
      valueMap.put(2, "查看帖子详情");
      valueMap.put(3, "评论页面");
    }
  }

  /* 动态type -> {类型描述模板, 显示模板, 是否带body, 点击动作} */
  public static SparseArray<Object[]> allTemplates = new SparseArray<Object[]>();

  static {
    // Braced placeholders name JSON keys, element 2 is either "body" or "", and element 3 is a
    // boxed ActionType value that hasComment and isBBS cast back to Integer. Keys are appended out
    // of order, which SparseArray.append accepts by falling back to a sorted insert.
    allTemplates.append(25, new Object[]{"",
        "", "body", ActionType.comment_page.getValue()});
    allTemplates.append(26, new Object[]{"", "", "body",
        ActionType.comment_page.getValue()});
    allTemplates.append(100, new Object[]{"的动态", "", "body",
        ActionType.comment_page.getValue()});
    allTemplates.append(101, new Object[]{"的动态", "", "body",
        ActionType.comment_page.getValue()});
    allTemplates.append(102,
        new Object[]{"", "", "body", ActionType.comment_page.getValue()});
    allTemplates.append(202, new Object[]{"的回复", "", "body",
        ActionType.comment_page.getValue()});
    allTemplates.append(23, new Object[]{"发表了评论", "{title}", "body",
        ActionType.comment_page.getValue()});

    allTemplates.append(18, new Object[]{"", "给 {orgname} 留言：",
        "body", ActionType.static_page.getValue()});
    allTemplates.append(20, new Object[]{"", "该动态已被删除", "",
        ActionType.static_page.getValue()});
    allTemplates.append(24, new Object[]{"{type}", "{title}", "body",
        ActionType.thread_page.getValue()});
    allTemplates.append(1, new Object[]{"的帖子", "{subject}", "body",
        ActionType.thread_page.getValue()});
    allTemplates.append(2, new Object[]{"的回复", "{subject}", "body",
        ActionType.thread_page.getValue()});
    allTemplates.append(6, new Object[]{"", "帖子被投了一票: {subject}", "",
        ActionType.thread_page.getValue()});
    allTemplates.append(7, new Object[]{"帖子被{value}分", "{subject}", "body",
        ActionType.thread_page.getValue()});
    allTemplates.append(13, new Object[]{"", "帖子被加为精华 {subject}", "",
        ActionType.thread_page.getValue()});
    allTemplates.append(16, new Object[]{"", "悬赏{value}丁当求助 {subject}", "",
        ActionType.thread_page.getValue()});
    allTemplates.append(11, new Object[]{"", "通过医师认证，获得了{money}个丁当", "",
        ActionType.static_page.getValue()});
    allTemplates.append(12, new Object[]{"", "通过专家认证，获得了{money}个丁当", "",
        ActionType.static_page.getValue()});

    allTemplates.append(3, new Object[]{"分享了", "{title}", "body",
        ActionType.thread_page.getValue()});

  }

  /**
   * Result of isLinkContent: type is the text between the leading "!" and the first "http", body
   * the HTML links built from every match.
   */
  static class DiseaseType {
    String type;
    String body;
  }

  public final static String LINK_FEED_REGX = "(^|[^=\"'\\]>])(" +
      "(https?:\\/\\/[^\\s]+)\\s{1}" +
      "\"([^\"]+)\"" +
      ")";

  /**
   * 检测是否带疾病子类型。
   */
  public static DiseaseType isLinkContent(String data) {
    String links = "";
    DiseaseType dType = null;
    try {
      if (!TextUtils.isEmpty(data)) {
        Pattern p = Pattern.compile(LINK_FEED_REGX);
        Matcher m = p.matcher(data);
        // Only input starting with "!" builds a result; any other input returns null even when the
        // pattern matches.
        while (m.find()) {
          // type 类型
          if (data.startsWith("!")) {
            if (dType == null) {
              dType = new DiseaseType();
              if (data.contains("http")) {
                dType.type = data.substring(1, data.indexOf("http"));
              }
            }
            // Group 2 always contains a quote by the pattern, so every match adds a link.
            String link = m.group(2);
            if (!TextUtils.isEmpty(link) && link.contains("\"")) {
              if (!TextUtils.isEmpty(links)) {
                links += "<br/>";
              }
              links += String.format(" <a href=\"%s\">%s</a>",
                  TextUtils.htmlEncode(link.substring(0, link.indexOf("\""))),
                  TextUtils.htmlEncode(link.substring(link.indexOf("\"") + 1, link.length() - 1)));
            }
          }

        }
        // body链接
        if (dType != null) {
          dType.body = links;
        }
      }
    } catch (Exception e) {
      // If an exception is thrown after a DiseaseType was created, it is still returned, with body
      // left unset.
      e.printStackTrace();
    }
    return dType;
  }

  /**
   * Expects papers as a JSON array of objects with subject and url; each entry with a non-empty
   * subject becomes a <br/>-prefixed escaped link, while {size} counts every entry, so two entries
   * where one lacks a subject give {size}=2 and a single link.
   */
  private static String processPapers(Context mContext, String item, String papers) {
    String paperLinks = "";

    if (!TextUtils.isEmpty(papers)) {
      JSONArray array;
      try {
        array = new JSONArray(papers);
        if (array.length() > 0) {
          for (int di = 0; di < array.length(); di++) {
            JSONObject paperJson = array.getJSONObject(di);
            String subject = AppUtil.getString(paperJson, "subject");
            if (!TextUtils.isEmpty(subject)) {
              paperLinks += String.format("<br/><a href=\"%s\">%s</a>",
                  TextUtils.htmlEncode(ApiUrls.getPaperUrl() + mContext.getString(R.string.api_doc_info, AppUtil.getString(paperJson, "url"))),
                  TextUtils.htmlEncode(subject));
            }
          }
          item = item.replace("{size}", array.length() + "");
          item = item.replace("{papers}", paperLinks);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    // Also runs after a parse failure or an empty array, so the result never keeps a raw {size} or
    // {papers} placeholder.
    if (item.contains("{size}")) {
      item = item.replace("{size}", "0");
    }
    if (item.contains("{papers}")) {
      item = item.replace("{papers}", "");
    }
    return item;
  }

  private static String processName(Context mContext, String item, String key, String name) {
    if (key.equals("fname") || key.equals("orgname")) {
      String[] names = name.split(",");
      String nameTmps = "";
      for (String userName : names) {
        if (userName.equals("...")) {
          if (nameTmps.endsWith("、")) {
            nameTmps = nameTmps.substring(0, nameTmps.length() - 1);
          }
          nameTmps += "...";
        } else {
          nameTmps += String.format(" <a href=\"%s\">@%s</a>", TextUtils.htmlEncode(ApiUrls.getUserUrl() + mContext.getString(R.string.api_user_info, userName)), TextUtils.htmlEncode(userName)) + "、";
        }
      }

      // Drops the separator left after the last name.
      name = nameTmps.endsWith("、") ? nameTmps.substring(0, nameTmps.length() - 1) : nameTmps;
      item = item.replace("{" + key + "}", name);
    }
    return item;
  }

  /**
   * 按动态type的显示模板,用json中的值替换占位符,生成显示内容
   */
  public static String getDisplay(Context mContext, int type, String comment, String body, String replyName) {
    String item = "";
    // Only type 22 reads placeholders from body; every other type takes them from comment.
    if (type != 22) {
      body = comment;
    }

    // An unknown type gets a fixed notice; a known type with an empty JSON source returns "".
    if (allTemplates.indexOfKey(type) < 0) {
      item = "无此类型动态";
    } else if (!TextUtils.isEmpty(body)) {
      // Element 1 of the entry is the display template.
      item = String.valueOf(allTemplates.get(type)[1]);
      try {
        JSONObject js = new JSONObject(body);
        Iterator<String> ite = js.keys();
        while (ite.hasNext()) {
          String key = ite.next();
          String value = AppUtil.getString(js, key);
          if (key.equals("name") || key.equals("orgname")) {
            item = processName(mContext, item, key, value);
          } else if (key.equals("papers")) {
            // 有多重相关论文信息
            item = processPapers(mContext, item, value);
          } else if (key.equals("pid")) {
            // 多个跳转帖子
            if (type == 2) {
              // Type 2 appends the api_reply resource to the post base URL, all others the
              // api_post resource.
              item = item.replace("{pid_url}", ApiUrls.getPostUrl() + mContext.getString(R.string.api_reply, value));
            } else {
              item = item.replace("{pid_url}", ApiUrls.getPostUrl() + mContext.getString(R.string.api_post, value));
            }
          } else if (key.equals("body")) {
            // 特殊处理带复杂body的
            DiseaseType dType = isLinkContent(value);
            if (dType != null) {
              // isLinkContent's body is already escaped HTML and goes in as is; a plain body is
              // also inserted without escaping, unlike the default branch.
              item = item.replace("{body}", dType.body);
            } else {
              item = item.replace("{" + key + "}", value);
            }
          } else {
            // All other values are HTML-escaped; a key with no matching placeholder leaves item
            // unchanged.
            item = item.replace("{" + key + "}", TextUtils.htmlEncode(value));
          }
        }
        if (!TextUtils.isEmpty(replyName)) {
          // Prepends an escaped @link to replyName ahead of the filled template.
          item = String.format("回复 <a href=\"%s\">@%s</a> :", TextUtils.htmlEncode(ApiUrls.getUserUrl() + mContext.getString(R.string.api_user_info, replyName)), TextUtils.htmlEncode(replyName)) + item;
        }
      } catch (JSONException e) {
        // On malformed JSON the template is returned with only the placeholders replaced before
        // the error.
        e.printStackTrace();
      }
    }
    return item;
  }

  /**
   * 通过动态type解析对应动态描述
   */
  public static String getTypeDescription(int type, String body) {
    String typeDescription = "";
    // An unknown type or an empty body gives "".
    if (allTemplates.indexOfKey(type) < 0) {
      typeDescription = "";
    } else if (!TextUtils.isEmpty(body)) {
      // Element 0 of the entry is the description template.
      typeDescription = String.valueOf(allTemplates.get(type)[0]);
      try {
        JSONObject js = new JSONObject(body);
        Iterator<String> ite = js.keys();
        while (ite.hasNext()) {
          String key = ite.next();
          String value = AppUtil.getString(js, key);

          // For type 7 the sign picks the verb: value 5 turns 帖子被{value}分 into 帖子被加了5分.
          if (key.equals("value") && type == 7) {
            // 有正负数的替换
            if (Integer.valueOf(value) >= 0) {
              typeDescription = typeDescription.replace("{value}", "加了" + value);
            } else {
              typeDescription = typeDescription.replace("{value}", "扣了" + value);
            }
          } else if (key.equals("type") && type == 24) {
            typeDescription = typeDescription.replace("{type}", value);
          }

          /* 判定内容存在疾病类型时,设定类型描述为疾病类型 */
          DiseaseType dType = isLinkContent(value);
          if (dType != null) {
            typeDescription = dType.type;
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return typeDescription;
  }

  public static boolean hasTemplate(int type) {

    return allTemplates.indexOfKey(type) > -1;

  }

  public static boolean hasItemBody(int type) {

    // True only when element 2 of the entry is "body".
    return allTemplates.indexOfKey(type) > -1
        && "body".equals((String) allTemplates.get(type)[2]);

  }

  public static boolean hasComment(int type) {
    // True only when the entry's click action is comment_page.
    return allTemplates.indexOfKey(type) > -1
        && (Integer) allTemplates.get(type)[3] == ActionType.comment_page
        .getValue();
  }

  /**
   * 动态点击动作-论坛-帖子
   */
  public static boolean isBBS(int type) {
    // True only when the entry's click action is thread_page.
    return allTemplates.indexOfKey(type) > -1
        && (Integer) allTemplates.get(type)[3] == ActionType.thread_page
        .getValue();
  }

}
