/*
 * Serializable holder for a list of Progress entries that starts empty, so callers can add to
 * getData() directly.
 */
package com.dornerex.bloomfield;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProgressResponse implements Serializable
{
    private List<Progress> Data = new ArrayList<Progress>();

    public List<Progress> getData() {
        return Data;
    }

    public void setData(List<Progress> Data) {
        this.Data = Data;
    }
}
