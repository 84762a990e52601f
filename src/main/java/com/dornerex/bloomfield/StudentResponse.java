/*
 * Serializable holder for a list of students; the list starts empty, and setData replaces it by
 * reference.
 */
package com.dornerex.bloomfield;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudentResponse implements Serializable {

    private List<Student> Data = new ArrayList<Student>();

    public List<Student> getData() {
        return Data;
    }

    public void setData(List<Student> Data) {
        this.Data = Data;
    }
}
