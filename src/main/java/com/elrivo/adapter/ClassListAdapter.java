/*
 * Adapter for a grid of ClassInfo cells with one selection, kept as an adapter position. A tap
 * records the position, redraws every cell so the old mark clears, then calls the
 * OnItemClickListener; resetSelection clears the mark. setClasses does not notify, so the caller
 * redraws after it.
 */
package com.elrivo.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivo.R;
import com.elrivo.model.ClassInfo;
import com.elrivo.utils.AppUtils;

import java.util.ArrayList;

/**
 * The grid of classes, each shown as "name-section" (just the name when there is no section). The
 * tapped class stays marked until resetSelection.
 */
public class ClassListAdapter extends RecyclerView.Adapter<ClassListAdapter.ViewHolder> {

    private final ArrayList<ClassInfo> classes = new ArrayList<>();
    private final OnItemClickListener listener;
    /**
     * NO_POSITION (-1) matches no cell, so nothing is marked at the start.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public ClassListAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Neither notifies nor resets selectedPosition, which then marks whichever class lands at that
     * index.
     */
    public void setClasses(ArrayList<ClassInfo> list) {
        classes.clear();
        classes.addAll(list);
    }

    public void resetSelection() {
        selectedPosition = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final ClassInfo classInfo = classes.get(position);
        // A null or empty section shows just the name; name 8 with section B shows 8-B.
        if (TextUtils.isEmpty(classInfo.getSection())) {
            holder.txtClassName.setText(classInfo.getName());
        } else {
            holder.txtClassName.setText(classInfo.getName() + "-" + classInfo.getSection());
        }
        // Both branches set both colours, because recycled cells keep their previous ones.
        if (position == selectedPosition) {
            holder.txtClassName.setTextColor(Color.WHITE);
            holder.txtClassName.setBackgroundColor(AppUtils.getColor(holder.itemView.getContext(), R.color.theme_primary));
        } else {
            holder.txtClassName.setTextColor(Color.BLACK);
            holder.txtClassName.setBackgroundColor(Color.parseColor("#E3F2FD"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before notifying, so the redraw already shows the new mark when the listener
                // runs; it is -1 if the cell was removed since binding.
                selectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
                // Gets the class bound to this cell and the newly stored position.
                listener.onItemClick(view, classInfo, selectedPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ClassInfo classObj, int pos);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtClassName;

        ViewHolder(View itemView) {
            super(itemView);
            txtClassName = itemView.findViewById(R.id.txtClassName);
        }
    }
}
