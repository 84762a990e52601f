/*
 * Serializable wrapper holding a list of FeeDetail items behind a getter and setter.
 */
package com.dornerex.bloomfield;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeeDetailResponse implements Serializable{
    /**
     * Starts empty, so getData returns a list unless setData is given null.
     */
    private List<FeeDetail> Data=new ArrayList<>();

    public List<FeeDetail> getData() {
        return Data;
    }

    public void setData(List<FeeDetail> data) {
        Data = data;
    }
}
