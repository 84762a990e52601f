/*
 * Renders fee installment rows in a RecyclerView with alternating background colors.
 * onCreateViewHolder inflates fee_row, and the holder caches the row layout and five text views.
 * onBindViewHolder fills those views from the FeeDetail at the holder's position. updateData
 * refills the list the adapter was built with, in place, and then redraws every row.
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

public class FeeDetailAdapter extends RecyclerView.Adapter<FeeDetailAdapter.ViewHolder> {

    private List<FeeDetail> sectionList;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout layout;
        public TextView tv_one;
        public TextView tv_two;
        public TextView tv_three;
        public TextView tv_four;
        public TextView tv_five;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            layout=((LinearLayout)itemLayoutView.findViewById(R.id.layout));
            tv_one=((TextView)itemLayoutView.findViewById(R.id.tv_one));
            tv_two=((TextView)itemLayoutView.findViewById(R.id.tv_two));
            tv_three=((TextView)itemLayoutView.findViewById(R.id.tv_three));
            tv_four=((TextView)itemLayoutView.findViewById(R.id.tv_four));
            tv_five=((TextView)itemLayoutView.findViewById(R.id.tv_five));
        }
    }

    public FeeDetailAdapter(List<FeeDetail> sectionList) {
        this.sectionList = sectionList;
    }

    @Override
    public FeeDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
        View itemLayout = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.fee_row, parent, false);

        return new ViewHolder(itemLayout);
    }

    public void updateData(List<FeeDetail> sectionList){

        // The held list must be mutable and distinct from the argument, since it is cleared before
        // the new items are copied in.
        this.sectionList.clear();
        this.sectionList.addAll(sectionList);
        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(FeeDetailAdapter.ViewHolder holder, int position) {

        // Even positions (0, 2, ...) get pale yellow and odd ones pale green; both branches set a
        // color, so a recycled row never keeps its previous row's background.
        if(holder.getAdapterPosition()%2==0)holder.layout.setBackgroundColor(Color.parseColor("#ffffcc"));
        else holder.layout.setBackgroundColor(Color.parseColor("#ccffcc"));
        holder.tv_one.setText(sectionList.get(holder.getAdapterPosition()).getInstallment());
        holder.tv_two.setText(sectionList.get(holder.getAdapterPosition()).getAmount());
        // Fine is written to tv_four and the date to tv_three; the order of these calls does not
        // matter, only the view each value lands in.
        holder.tv_four.setText(sectionList.get(holder.getAdapterPosition()).getFine());
        holder.tv_three.setText(sectionList.get(holder.getAdapterPosition()).getDate());
        holder.tv_five.setText(sectionList.get(holder.getAdapterPosition()).getReceived());
    }

    @Override
    public int getItemCount() {
        return sectionList.size();
    }
}
