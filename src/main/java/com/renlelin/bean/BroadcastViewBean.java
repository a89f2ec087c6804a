/*
 * Holds four strings (a name, a user id, a time and a county) behind plain accessors with no
 * checks or conversion; any field left unset stays null.
 */
package com.renlelin.bean;

public class BroadcastViewBean {
    private String fld_name;
    private String fld_userid;
    private String fld_time;
    private String county;

    public String getFld_name() {
        return fld_name;
    }

    public void setFld_name(String fld_name) {
        this.fld_name = fld_name;
    }

    public String getFld_userid() {
        return fld_userid;
    }

    public void setFld_userid(String fld_userid) {
        this.fld_userid = fld_userid;
    }

    public String getFld_time() {
        return fld_time;
    }

    public void setFld_time(String fld_time) {
        this.fld_time = fld_time;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }
}
