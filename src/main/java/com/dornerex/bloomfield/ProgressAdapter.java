/*
 * Shows one Progress per RecyclerView row, with subject, percentage and grade labels on
 * alternating background colors. It keeps the list it was given and refreshes it in place through
 * updateData.
 */
package com.dornerex.bloomfield;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class ProgressAdapter extends RecyclerView.Adapter<ProgressAdapter.ViewHolder> {
    /**
     * The same list object the caller passed in; updateData mutates it, so it must support clear
     * and addAll.
     */
    private List<Progress> sectionList;

    public ProgressAdapter(List<Progress> sectionList) {
        this.sectionList = sectionList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_row, parent, false);
        return new ViewHolder(itemLayout);
    }

    /**
     * Copies into the held list rather than replacing it. Passing that same list back empties it
     * first, leaving zero rows.
     */
    public void updateData(List<Progress> sectionList) {
        this.sectionList.clear();
        this.sectionList.addAll(sectionList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Even positions get one color and odd positions the other, so rows 0, 2 and 4 match while
        // rows 1 and 3 share the second color.
        if (holder.getAdapterPosition() % 2 == 0) {
            holder.layout.setBackgroundColor(Color.parseColor("#ffffcc"));
        } else {
            holder.layout.setBackgroundColor(Color.parseColor("#ccffcc"));
        }
        holder.tv_one.setText("Subject  " + sectionList.get(holder.getAdapterPosition()).getSubject());
        holder.tv_two.setText("Percentage  " + sectionList.get(holder.getAdapterPosition()).getPercentage());
        holder.tv_three.setText("Grade  " + sectionList.get(holder.getAdapterPosition()).getGrade());
    }

    @Override
    public int getItemCount() {
        return sectionList.size();
    }

    /**
     * Caches the row's layout and three text views so that binding skips repeated lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public TextView tv_one;
        public TextView tv_two;
        public TextView tv_three;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            layout = (LinearLayout) itemLayoutView.findViewById(R.id.layout);
            tv_one = (TextView) itemLayoutView.findViewById(R.id.tv_one);
            tv_two = (TextView) itemLayoutView.findViewById(R.id.tv_two);
            tv_three = (TextView) itemLayoutView.findViewById(R.id.tv_three);
        }
    }
}
