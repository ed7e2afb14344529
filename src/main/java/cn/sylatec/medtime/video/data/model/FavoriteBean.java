/*
 * Plain holder for a favorite entry's title, author, date, type, image path and links, with no
 * parcel support.
 */
package cn.sylatec.medtime.video.data.model;

public class FavoriteBean {

    public String channelName;
    public String imgpath;
    public String publicDate;
    public int type;
    public String author;
    public String description;
    public int id;
    public String channelUrl;
    public String articleUrl;
    public String title;

}
