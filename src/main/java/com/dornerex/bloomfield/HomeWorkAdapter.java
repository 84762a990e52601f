/*
 * Lists homework entries in a RecyclerView, reusing the progress_row layout. Each row gets an
 * alternating background, the homework text in tv_two and a bold, underlined "Date: ..." heading
 * in tv_one, while tv_three is hidden. updateData refills the list given to the constructor in
 * place and then redraws every row.
 */
package com.dornerex.bloomfield;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class HomeWorkAdapter extends RecyclerView.Adapter<HomeWorkAdapter.ViewHolder> {

    private List<HomeWork> sectionList;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout layout;
        public TextView tv_one;
        public TextView tv_two;
        public TextView tv_three;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            layout=((LinearLayout)itemLayoutView.findViewById(R.id.layout));
            tv_one=((TextView)itemLayoutView.findViewById(R.id.tv_one));
            tv_two=((TextView)itemLayoutView.findViewById(R.id.tv_two));
            tv_three=((TextView)itemLayoutView.findViewById(R.id.tv_three));
        }
    }

    public HomeWorkAdapter(List<HomeWork> sectionList) {
        this.sectionList = sectionList;
    }

    @Override
    public HomeWorkAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                     int viewType) {
        // Because it uses progress_row, that layout must contain the layout, tv_one, tv_two and
        // tv_three ids the holder looks up.
        View itemLayout = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.progress_row, parent, false);

        return new HomeWorkAdapter.ViewHolder(itemLayout);
    }

    public void updateData(List<HomeWork> sectionList){

        // The held list is cleared before the copy, so it must be mutable and a different object
        // from the argument.
        this.sectionList.clear();
        this.sectionList.addAll(sectionList);
        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(HomeWorkAdapter.ViewHolder holder, int position) {

        // Even positions are pale yellow and odd ones pale green, so rows 0 and 2 are yellow and
        // row 1 is green.
        if(holder.getAdapterPosition()%2==0)holder.layout.setBackgroundColor(Color.parseColor("#ffffcc"));
        else holder.layout.setBackgroundColor(Color.parseColor("#ccffcc"));
        holder.tv_two.setText(sectionList.get(holder.getAdapterPosition()).getHomework());
        // Hidden on every bind, since a recycled row from this adapter must not show the third
        // field.
        holder.tv_three.setVisibility(View.GONE);
        // Both spans run from 0 to the full length, so the "Date: " prefix is bold and underlined
        // too; a null date prints as "Date: null".
        SpannableString content = new SpannableString("Date: "+sectionList.get(holder.getAdapterPosition()).getDate());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        content.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(), 0);
        holder.tv_one.setText(content);

    }

    @Override
    public int getItemCount() {
        return sectionList.size();
    }
}
