/*
 * Plain holder of one activity's texts, image address and link, with no checks. Both int fields
 * are primitives, so a bean whose id or urlType was never set reads 0, which cannot be told apart
 * from an explicit 0.
 */
package com.jalvivan.dmp.bean;

/** A share/award activity of the services list; urlType 0 or 1 says how durl is opened. */
public class ShareBean {
    private int id;
    private String title;
    private String info;
    private String content;
    /**
     * Held as text, so no arithmetic is done on it here.
     */
    private String cost;
    private String imageurl;
    private String durl;
    /**
     * Any value other than 0 or 1 is stored as given; nothing here rejects it.
     */
    private int urlType;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getInfo() { return info; }
    public void setInfo(String info) { this.info = info; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCost() { return cost; }
    public void setCost(String cost) { this.cost = cost; }
    public String getImageurl() { return imageurl; }
    public void setImageurl(String imageurl) { this.imageurl = imageurl; }
    public String getDurl() { return durl; }
    public void setDurl(String durl) { this.durl = durl; }
    public int getUrlType() { return urlType; }
    public void setUrlType(int urlType) { this.urlType = urlType; }
}
