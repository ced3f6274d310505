/*
 * Adapter for a class's periods, each row showing time range, subject and teacher. Every event
 * goes to one ActionListener.onAction, so the caller tells them apart by the view's id. Row and
 * button taps carry the adapter position, while a view that is btn_dot always means a menu pick,
 * and the int is then an option number. setItems does not notify, so the caller redraws after it;
 * clear empties and redraws at once.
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
import com.elrivo.model.TimetableEntry;

import java.util.ArrayList;

/**
 * Periods of a class's day. A tap on the row, img_category or a row button is reported with the
 * tapped view; a pick in the btn_dot menu is reported with btn_dot as the view and the option
 * number as the position (1 notice, 2 gallery, 3 diary, 4 attendance, 5 warning card, 6 leave,
 * 7 performance, 8 appreciation card).
 */
public class AdminTecherTimeTableAdapter extends RecyclerView.Adapter<AdminTecherTimeTableAdapter.ViewHolder> {

    private final ArrayList<TimetableEntry> entries = new ArrayList<>();
    private final ActionListener listener;

    public AdminTecherTimeTableAdapter(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike setItems, redraws at once.
     */
    public void clear() {
        entries.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows without notifying, so the list shows nothing new until the caller calls
     * notifyDataSetChanged or similar.
     */
    public void setItems(ArrayList<TimetableEntry> list) {
        entries.clear();
        entries.addAll(list);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_admin_timetable, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final TimetableEntry entry = entries.get(position);
        holder.txtTime.setText(entry.getTimeRange());
        holder.txtSubject.setText(entry.getSubjectName());
        holder.txtTeacher.setText(entry.getTeacherName());

        // One listener shared by the row and three of its views; the view argument is the only way
        // to tell which was tapped.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAction(view, entry, holder.getAdapterPosition());
            }
        };
        holder.itemView.setOnClickListener(clickListener);
        holder.imgCategory.setOnClickListener(clickListener);
        holder.btnSyllabus.setOnClickListener(clickListener);
        holder.btnHomework.setOnClickListener(clickListener);
        holder.btnDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A new popup is built on every tap, anchored to btn_dot.
                PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
                // Item id and order are the same number, so the menu lists options 1 to 8 in that
                // order.
                popupMenu.getMenu().add(Menu.NONE, 1, 1, "Notice");
                popupMenu.getMenu().add(Menu.NONE, 2, 2, "Gallery");
                popupMenu.getMenu().add(Menu.NONE, 3, 3, "Diary");
                popupMenu.getMenu().add(Menu.NONE, 4, 4, "Attendance");
                popupMenu.getMenu().add(Menu.NONE, 5, 5, "Warning Card");
                popupMenu.getMenu().add(Menu.NONE, 6, 6, "Leave");
                popupMenu.getMenu().add(Menu.NONE, 7, 7, "Performance");
                popupMenu.getMenu().add(Menu.NONE, 8, 8, "Appreciation Card");
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Passes the item id where other taps pass a position: choosing Leave
                        // sends 6 whatever row was used. A caller must check for btn_dot before
                        // treating the number as a row index.
                        listener.onAction(view, entry, item.getItemId());
                        // Returning true marks the pick as handled.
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

    public interface ActionListener {
        void onAction(View view, TimetableEntry entry, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTime, txtSubject, txtTeacher;
        /**
         * Plain Views, because only their click listeners are used.
         */
        View btnDot, btnSyllabus, btnHomework, imgCategory;

        ViewHolder(View itemView) {
            super(itemView);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtSubject = itemView.findViewById(R.id.txtSubject);
            txtTeacher = itemView.findViewById(R.id.txtTeacher);
            btnDot = itemView.findViewById(R.id.btn_dot);
            btnSyllabus = itemView.findViewById(R.id.btn_syllabus);
            btnHomework = itemView.findViewById(R.id.btn_homework);
            imgCategory = itemView.findViewById(R.id.img_category);
        }
    }
}
