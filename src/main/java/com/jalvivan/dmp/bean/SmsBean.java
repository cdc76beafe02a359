/*
 * Mirrors the sendsms columns plus two fields with no column, count and isChecked. Serializable
 * with a fixed serialVersionUID, so instances can be put in an Intent or Bundle.
 */
package com.jalvivan.dmp.bean;

import java.io.Serializable;

/** One row of the sendsms table; type 2 sent, 4 received; count is the rows of its thread. */
public class SmsBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String name;
    private String content;
    private String time;
    private int type;
    /**
     * Text, matching the TEXT column in sendsms.
     */
    private String thread_id;
    private int count;
    /**
     * Boxed but starts false, so getIsChecked is non-null unless setIsChecked(null) is called;
     * unboxing a null in a condition throws NullPointerException.
     */
    private Boolean isChecked = false;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getThread_id() { return thread_id; }
    public void setThread_id(String thread_id) { this.thread_id = thread_id; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public Boolean getIsChecked() { return isChecked; }
    public void setIsChecked(Boolean isChecked) { this.isChecked = isChecked; }
}
