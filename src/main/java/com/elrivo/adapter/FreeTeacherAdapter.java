/*
 * Adapter listing FreeTeacher names. clearData empties and addData appends, and both redraw at
 * once. A tap hands the bound teacher to the OnTeacherClickListener without any position.
 */
package com.elrivo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivo.R;
import com.elrivo.model.FreeTeacher;

import java.util.ArrayList;

/**
 * Rows of the free teachers list, one name each.
 */
public class FreeTeacherAdapter extends RecyclerView.Adapter<FreeTeacherAdapter.ViewHolder> {

    /**
     * Rows keep the order in which the lists were added.
     */
    private final ArrayList<FreeTeacher> teachers = new ArrayList<>();
    private final OnTeacherClickListener listener;

    public FreeTeacherAdapter(OnTeacherClickListener listener) {
        this.listener = listener;
    }

    public void clearData() {
        teachers.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends, so the earlier rows stay unless clearData ran first; a teacher added twice shows
     * twice.
     */
    public void addData(ArrayList<FreeTeacher> list) {
        teachers.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_free_teacher, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final FreeTeacher teacher = teachers.get(position);
        holder.txtTeacherName.setText(teacher.getTeacherName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the object bound at bind time, so the caller needs no index into the
                // list.
                listener.onTeacherClick(view, teacher);
            }
        });
    }

    @Override
    public int getItemCount() {
        return teachers.size();
    }

    public interface OnTeacherClickListener {
        void onTeacherClick(View view, FreeTeacher freeTeacher);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTeacherName;

        ViewHolder(View itemView) {
            super(itemView);
            txtTeacherName = itemView.findViewById(R.id.txtTeacherName);
        }
    }
}
