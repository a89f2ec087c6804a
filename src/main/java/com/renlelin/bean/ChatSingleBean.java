/*
 * Mutable record for a single chat entry, holding ids, names, faces, content, a date, a layout and
 * some int codes, each behind a getter and a setter. No setter validates or converts, and no field
 * is derived from another, so callers fill and read each one on its own. Numbers start at 0 and
 * strings at null until set.
 */
package com.renlelin.bean;

public class ChatSingleBean {
    /**
     * sendid, objectid, itemid and userid are long while c_id is int; comparing or storing them
     * together needs an explicit widening.
     */
    private long sendid;
    private long objectid;
    private String chatname;
    private String chatcontent;
    private String chatdate;
    private String chatface;
    /**
     * A plain int; no unit or range is enforced here.
     */
    private int during;
    private int c_id;
    private String objectname;
    private String objectface;
    private long itemid;
    /**
     * A free string; nothing here limits it to a fixed set of values.
     */
    private String layout;
    private long userid;
    /**
     * objecttype and success are raw ints, and this class defines no named values for them.
     */
    private int objecttype;
    private int success;

    public String getObjectface() {
        return objectface;
    }

    public void setObjectface(String objectface) {
        this.objectface = objectface;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public int getObjecttype() {
        return objecttype;
    }

    public void setObjecttype(int objecttype) {
        this.objecttype = objecttype;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getObjectname() {
        return objectname;
    }

    public void setObjectname(String objectname) {
        this.objectname = objectname;
    }

    public long getItemid() {
        return itemid;
    }

    public void setItemid(long itemid) {
        this.itemid = itemid;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public int getC_id() {
        return c_id;
    }

    public void setC_id(int c_id) {
        this.c_id = c_id;
    }

    public long getSendid() {
        return sendid;
    }

    public void setSendid(long sendid) {
        this.sendid = sendid;
    }

    public long getObjectid() {
        return objectid;
    }

    public void setObjectid(long objectid) {
        this.objectid = objectid;
    }

    public String getChatname() {
        return chatname;
    }

    public void setChatname(String chatname) {
        this.chatname = chatname;
    }

    public String getChatcontent() {
        return chatcontent;
    }

    public void setChatcontent(String chatcontent) {
        this.chatcontent = chatcontent;
    }

    public String getChatdate() {
        return chatdate;
    }

    public void setChatdate(String chatdate) {
        this.chatdate = chatdate;
    }

    public String getChatface() {
        return chatface;
    }

    public void setChatface(String chatface) {
        this.chatface = chatface;
    }

    public int getDuring() {
        return during;
    }

    public void setDuring(int during) {
        this.during = during;
    }
}
