/*
 * Adapter for a horizontal RecyclerView of WeekDay cells. setItems replaces the days, redraws, and
 * scrolls the RecyclerView given to the constructor to the first selected day. onBindViewHolder
 * colours that day and forwards taps to the DayClickListener. The selection lives in each
 * WeekDay's selectedDay and not in the adapter, so moving it takes new items through setItems.
 */
package com.elrivo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivo.R;
import com.elrivo.model.WeekDay;
import com.elrivo.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The timetable's strip of seven days. The day whose "dd" equals the selected day is marked, and
 * the strip is scrolled to it. A tap reports the day's whole cell (it holds txtDate).
 */
public class AdapterHorizontalList extends RecyclerView.Adapter<AdapterHorizontalList.ViewHolder> {

    private final Context context;
    /**
     * The list this adapter feeds, held only so setItems can scroll it.
     */
    private final RecyclerView recyclerView;
    private final DayClickListener listener;
    private final List<WeekDay> days = new ArrayList<>();

    public AdapterHorizontalList(Context context, RecyclerView recyclerView, DayClickListener listener) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    public void setItems(List<WeekDay> list) {
        days.clear();
        // Copies into the adapter's own list, so later changes to the caller's list are not seen.
        days.addAll(list);
        notifyDataSetChanged();
        // Stops at the first day whose day equals its own selectedDay; if none matches, the scroll
        // position stays where it was.
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).day.equals(days.get(i).selectedDay)) {
                recyclerView.scrollToPosition(i);
                break;
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_week_day, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final WeekDay day = days.get(position);
        holder.txtDay.setText(day.dayName);
        holder.txtDate.setText(day.day);
        // Both branches set both colours, because a recycled holder keeps whatever colours it was
        // last given.
        if (day.day.equals(day.selectedDay)) {
            holder.txtDate.setTextColor(AppUtils.getColor(context, android.R.color.white));
            holder.txtDate.setBackgroundColor(AppUtils.getColor(context, R.color.theme_primary));
        } else {
            holder.txtDate.setTextColor(Color.BLACK);
            holder.txtDate.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time and may be NO_POSITION (-1) if the list changed
                // since binding; day is always the item bound to this cell.
                listener.onDayClick(view, day, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public interface DayClickListener {
        void onDayClick(View view, WeekDay day, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtDay, txtDate;

        ViewHolder(View itemView) {
            super(itemView);
            txtDay = itemView.findViewById(R.id.txtDay);
            txtDate = itemView.findViewById(R.id.txtDate);
        }
    }
}
