/*
 * Shows subjects as a list of names and sends each tap back through OnItemClickListener, with the
 * tapped subject and its current position. setItems replaces the whole list; RecyclerView then
 * reads the count and binds each row from it.
 */
package com.elrivo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivo.R;
import com.elrivo.model.Subject;

import java.util.ArrayList;

/**
 * The grid of subjects; a tap reports the subject.
 */
public class SyllabusCoveredAdapter extends RecyclerView.Adapter<SyllabusCoveredAdapter.ViewHolder> {

    private final ArrayList<Subject> subjects = new ArrayList<>();
    private final OnItemClickListener listener;

    public SyllabusCoveredAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the contents while keeping the adapter's own ArrayList. It does not notify, so the
     * rows on screen change only after the adapter is notified; e.g. 8 subjects replaced by 3
     * gives a count of 3 at the next layout.
     */
    public void setItems(ArrayList<Subject> list) {
        subjects.clear();
        subjects.addAll(list);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Subject subject = subjects.get(position);
        holder.txtSubjectName.setText(subject.getSubjectName());
        // The listener is set on every bind, so a recycled row reports the subject it now shows.
        // The position is read at tap time and is -1 (NO_POSITION) if the row has been removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, subject, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Subject item, int position);
    }

    /**
     * Holds the name view, found once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtSubjectName;

        ViewHolder(View itemView) {
            super(itemView);
            txtSubjectName = itemView.findViewById(R.id.txtSubjectName);
        }
    }
}
