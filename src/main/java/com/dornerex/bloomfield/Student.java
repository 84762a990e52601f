/*
 * Holds one child's id, name, class, section and picture URL as strings, and is Serializable so it
 * can be kept between screens and passed in extras.
 */
package com.dornerex.bloomfield;

import java.io.Serializable;

public class Student implements Serializable {
    /**
     * Sent as the studentid form field when HomeScreen requests homework, so it must be set before
     * a date is picked on the home screen.
     */
    private String studentid;
    private String sname;
    private String sclass;
    private String section;
    private String picUrl;

    public String getStudentid() {
        return studentid;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getSclass() {
        return sclass;
    }

    public void setSclass(String sclass) {
        this.sclass = sclass;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
