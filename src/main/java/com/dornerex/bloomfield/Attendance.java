/*
 * Holds one attendance entry, a status and a date, both as strings, and is Serializable so it can
 * be carried in Intent extras between screens.
 */
package com.dornerex.bloomfield;

import java.io.Serializable;

public class Attendance implements Serializable {
    private String status;
    private String date;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
