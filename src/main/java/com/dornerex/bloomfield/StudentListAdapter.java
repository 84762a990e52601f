/*
 * Renders each Student as a list row showing name, class and section, and starts a DownloadTask
 * with the row's ImageView, picture URL and name.
 */
package com.dornerex.bloomfield;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class StudentListAdapter extends ArrayAdapter<Student> {

    /**
     * Kept so getView can inflate the same row layout the constructor was given.
     */
    private int resource;

    public StudentListAdapter(Context context, int resource, List<Student> studentList) {
        super(context, resource, studentList);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Inflates only when no recycled row is offered; a reused row has its texts overwritten
        // below.
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        Student student = getItem(position);
        ((TextView) v.findViewById(R.id.tv_name)).setText(student.getSname());
        ((TextView) v.findViewById(R.id.tv_class)).setText(student.getSclass());
        ((TextView) v.findViewById(R.id.tv_section)).setText(student.getSection());
        // A new task starts on every call, including for recycled rows.
        new DownloadTask((ImageView) v.findViewById(R.id.image), student.getPicUrl(), student.getSname()).execute();
        return v;
    }
}
