/*
 * Shows attendance records in a RecyclerView, one row per record, each with a round letter badge
 * and a date. onCreateViewHolder inflates attendance_row and the holder caches its two views.
 * onBindViewHolder colors the badge by status and writes the date. The adapter keeps the list it
 * was given, and updateData replaces that list's contents in place, so the caller and the adapter
 * share one list object.
 */
package com.dornerex.bloomfield;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;

import java.util.List;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.ViewHolder> {

    /**
     * This is the list handed to the constructor; updateData clears and refills this same object
     * rather than swapping the reference, so it must be mutable.
     */
    private List<Attendance> sectionList;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView tv_date;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            image=((ImageView)itemLayoutView.findViewById(R.id.image));
            tv_date=((TextView)itemLayoutView.findViewById(R.id.tv_date));
        }
    }

    public AttendanceAdapter(List<Attendance> sectionList) {
        this.sectionList = sectionList;
    }

    @Override
    public AttendanceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
        View itemLayout = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.attendance_row, parent, false);

        return new ViewHolder(itemLayout);
    }

    /**
     * The argument must be a different list from the one held, because clear runs first;
     * notifyDataSetChanged then redraws every row.
     */
    public void updateData(List<Attendance> sectionList){

        this.sectionList.clear();
        this.sectionList.addAll(sectionList);
        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(AttendanceAdapter.ViewHolder holder, int position) {
        int c;

        // Status is matched ignoring case, with "present" green, "absent" pink and "late" purple;
        // any other status gets a white badge, and status must not be null.
        if(sectionList.get(holder.getAdapterPosition()).getStatus().equalsIgnoreCase("Present"))
            c=Color.parseColor("#00FF00");
        else if(sectionList.get(holder.getAdapterPosition()).getStatus().equalsIgnoreCase("Absent"))
            c=Color.parseColor("#FFC0CB");
        else if(sectionList.get(holder.getAdapterPosition()).getStatus().equalsIgnoreCase("Late"))
            c=Color.parseColor("#9932CC");
        else
            c=Color.parseColor("#FFFFFF");

        // The badge shows the status's first character as written, so "late" shows a lowercase
        // "l"; an empty status throws StringIndexOutOfBoundsException here.
        String firstLetter = String.valueOf(sectionList.get(holder.getAdapterPosition()).getStatus().charAt(0));

        TextDrawable drawable = TextDrawable.builder()
                .buildRound(firstLetter, c);

        holder.image.setImageDrawable(drawable);
        holder.tv_date.setText(sectionList.get(holder.getAdapterPosition()).getDate());
    }

    @Override
    public int getItemCount() {
        return sectionList.size();
    }
}
