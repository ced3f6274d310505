/*
 * Shows students as search rows and turns every tap in a row into one callback, onStudentAction,
 * so the screen decides what each view or menu pick means. The caller fills the list with clear
 * and addStudents. RecyclerView then reads getItemCount, inflates rows in onCreateViewHolder and
 * fills them in onBindViewHolder. That bind step hooks the row's views and its dot menu to the
 * shared listener. The list belongs to the adapter, and only these methods change it.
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
import com.elrivo.model.Student;

import java.util.ArrayList;

/**
 * Rows of the student search. A tap on a row or one of its buttons is reported with the tapped
 * view; a pick in the row's dot menu is reported with btn_dot as the view and the option number
 * (1 performance, 2 gallery, 3 warning cards, 4 leaves, 5 fees, 6 call) as the position.
 */
public class SearchStudentAdapter extends RecyclerView.Adapter<SearchStudentAdapter.ViewHolder> {

    /**
     * Backing list in display order; adapter position n reads index n here.
     */
    private final ArrayList<Student> students = new ArrayList<>();
    private final OnStudentActionListener listener;

    public SearchStudentAdapter(OnStudentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Empties the list and redraws at once, so rows for old results are not shown while new ones
     * load.
     */
    public void clear() {
        students.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the end without notifying the RecyclerView, so added rows appear only once the
     * adapter is notified; e.g. 10 rows plus 5 added gives 15 from getItemCount at the next
     * layout.
     */
    public void addStudents(ArrayList<Student> list) {
        students.addAll(list);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params come from the list.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_student, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The student is captured at bind time, and every bind sets new listeners, so a recycled
        // row always reports the student it currently shows.
        final Student student = students.get(position);
        holder.txtName.setText(student.getName());
        holder.txtAdmissionCode.setText(student.getAdmissionCode());
        holder.txtContactNumber.setText(student.getPhone());

        // One listener serves the row, the three buttons and the phone number; the receiver tells
        // them apart by the view. The position is read at tap time and is RecyclerView.NO_POSITION
        // (-1) once the row has left the adapter.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onStudentAction(view, student, holder.getAdapterPosition());
            }
        };
        holder.itemView.setOnClickListener(clickListener);
        holder.btnHomework.setOnClickListener(clickListener);
        holder.btnNotice.setOnClickListener(clickListener);
        holder.btnAttendance.setOnClickListener(clickListener);
        holder.txtContactNumber.setOnClickListener(clickListener);
        holder.btnDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The menu is built fresh on each tap, anchored at the dot view. Each item's id
                // equals its order, so the id passed on is the option number; e.g. picking Fees
                // sends 5 in the position argument.
                PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
                popupMenu.getMenu().add(Menu.NONE, 1, 1, "Performance");
                popupMenu.getMenu().add(Menu.NONE, 2, 2, "Gallery");
                popupMenu.getMenu().add(Menu.NONE, 3, 3, "Warning Cards");
                popupMenu.getMenu().add(Menu.NONE, 4, 4, "Leaves");
                popupMenu.getMenu().add(Menu.NONE, 5, 5, "Fees");
                popupMenu.getMenu().add(Menu.NONE, 6, 6, "Call");
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        listener.onStudentAction(view, student, item.getItemId());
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
        return students.size();
    }

    public interface OnStudentActionListener {
        void onStudentAction(View view, Student student, int position);
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtAdmissionCode, txtContactNumber;
        View btnDot, btnHomework, btnNotice, btnAttendance;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtAdmissionCode = itemView.findViewById(R.id.txtAdmissionCode);
            txtContactNumber = itemView.findViewById(R.id.txt_contactNumber);
            btnDot = itemView.findViewById(R.id.btn_dot);
            btnHomework = itemView.findViewById(R.id.btn_homework);
            btnNotice = itemView.findViewById(R.id.btn_notice);
            btnAttendance = itemView.findViewById(R.id.btn_attandance);
        }
    }
}
