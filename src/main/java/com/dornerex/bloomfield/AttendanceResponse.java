/*
 * Serializable holder for attendance records; it starts as an empty mutable list, and setData
 * replaces it wholesale.
 */
package com.dornerex.bloomfield;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AttendanceResponse implements Serializable {
    private List<Attendance> Data=new ArrayList<>();

    public List<Attendance> getData() {
        return Data;
    }

    public void setData(List<Attendance> data) {
        Data = data;
    }
}
