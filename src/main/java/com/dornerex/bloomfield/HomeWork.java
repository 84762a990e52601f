/*
 * Holds one homework entry's text and date as strings, and is Serializable so a HomeWorkResponse
 * holding these can go into a Bundle.
 */
package com.dornerex.bloomfield;

import java.io.Serializable;

public class HomeWork implements Serializable {
    private String homework;
    private String date;

    public String getHomework() {
        return homework;
    }

    public void setHomework(String homework) {
        this.homework = homework;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
