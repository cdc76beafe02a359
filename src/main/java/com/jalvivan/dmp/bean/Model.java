/*
 * Public fields only, no methods; each stays null until the code building the row assigns it.
 */
package com.jalvivan.dmp.bean;

/** A contact row of the dial pad's search list: name, number, pinyin and the matched parts. */
public class Model {
    public String name;
    public String telnum;
    public String pyname;
    public String group;
    public String group1;
}
