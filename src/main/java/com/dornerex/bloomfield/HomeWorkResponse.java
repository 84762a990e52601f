/*
 * Serializable wrapper around a list of homework entries, initialised empty; setData swaps in a
 * new list reference.
 */
package com.dornerex.bloomfield;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeWorkResponse implements Serializable{
    private List<HomeWork> Data=new ArrayList<>();

    public List<HomeWork> getData() {
        return Data;
    }

    public void setData(List<HomeWork> data) {
        Data = data;
    }
}
