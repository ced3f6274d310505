/*
 * Shows a teacher's periods as rows of start time, class and subject, and sends every tap through
 * EntryClickListener.onItemClick. clearItems and addItems fill the list. onBindViewHolder wires
 * img_menu and the row's buttons to one shared listener, and img_dot to a popup of further
 * options; both paths end in the same callback. The receiver tells a menu pick from a button tap
 * by the view, since both pass an int in the position argument.
 */
package com.elrivo.adapter;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivo.R;
import com.elrivo.model.TimetableEntry2;

import java.util.ArrayList;

/**
 * Periods of a teacher's day. A tap on img_menu or a row button is reported with the tapped view;
 * a pick in the img_dot menu is reported with img_dot as the view and the option number as the
 * position (1 syllabus, 2 notice, 3 diary, 5 warning card, 6 performance, 7 appreciation card).
 */
public class TimetableAdapter extends RecyclerView.Adapter<TimetableAdapter.ViewHolder> {

    /**
     * Periods in display order; adapter position n reads index n.
     */
    private final ArrayList<TimetableEntry2> entries = new ArrayList<>();
    private final EntryClickListener listener;

    public TimetableAdapter(EntryClickListener listener) {
        this.listener = listener;
    }

    /**
     * Empties the list and redraws at once, so old periods disappear before the next load.
     */
    public void clearItems() {
        entries.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends without notifying; e.g. after clearItems, adding 6 periods shows them only once the
     * adapter is notified.
     */
    public void addItems(ArrayList<TimetableEntry2> list) {
        entries.addAll(list);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_timetable, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The entry is captured per bind, and listeners are replaced on every bind, so a recycled
        // row reports the period it shows now.
        final TimetableEntry2 entry = entries.get(position);
        holder.txtTime.setText(entry.getStartTime());
        holder.txtClass.setText(entry.getClassName());
        holder.txtSubject.setText(entry.getSubjectName());

        // Shared by img_menu and the four buttons. The position is read at tap time and is -1
        // (NO_POSITION) once the row has left the adapter.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, entry, holder.getAdapterPosition());
            }
        };
        holder.imgMenu.setOnClickListener(clickListener);
        holder.btnAttendance.setOnClickListener(clickListener);
        holder.btnSyllabus.setOnClickListener(clickListener);
        holder.btnNotice.setOnClickListener(clickListener);
        holder.btnHomework.setOnClickListener(clickListener);
        holder.imgDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Built on each tap and anchored at img_dot. Item ids equal their order and id 4
                // is not added, so the ids run 1, 2, 3, 5, 6, 7; picking Performance sends 6.
                PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
                popupMenu.getMenu().add(Menu.NONE, 1, 1, "Syllabus");
                popupMenu.getMenu().add(Menu.NONE, 2, 2, "Notice");
                popupMenu.getMenu().add(Menu.NONE, 3, 3, "Diary");
                popupMenu.getMenu().add(Menu.NONE, 5, 5, "Warning Card");
                popupMenu.getMenu().add(Menu.NONE, 6, 6, "Performance");
                popupMenu.getMenu().add(Menu.NONE, 7, 7, "Appreciation Card");
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        listener.onItemClick(view, entry, item.getItemId());
                        // Returning true marks the pick as handled, so the menu does nothing more
                        // with it.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public interface EntryClickListener {
        void onItemClick(View view, TimetableEntry2 entry, int position);
    }

    /**
     * Finds the row's views once per inflated row, so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTime, txtClass, txtSubject;
        View imgDot, imgMenu, btnAttendance, btnSyllabus, btnNotice, btnHomework;

        ViewHolder(View itemView) {
            super(itemView);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtClass = itemView.findViewById(R.id.txtClass);
            txtSubject = itemView.findViewById(R.id.txtSubject);
            imgDot = itemView.findViewById(R.id.img_dot);
            imgMenu = itemView.findViewById(R.id.img_menu);
            btnAttendance = itemView.findViewById(R.id.btn_attendance);
            btnSyllabus = itemView.findViewById(R.id.btn_syllabus);
            btnNotice = itemView.findViewById(R.id.btn_notice);
            btnHomework = itemView.findViewById(R.id.btn_homework);
        }
    }
}
