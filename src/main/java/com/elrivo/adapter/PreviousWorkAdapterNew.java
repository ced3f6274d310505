/*
 * Adapter for HomeworkItem rows appended page by page. clearItems empties and redraws, while
 * addItems appends without notifying, so the caller redraws. Binding picks the type icon from the
 * item's type string. For every user type in SessionPrefs other than 2, it also picks the status
 * icon from the approval number. Taps go to the OnItemClickListener with the bound item and its
 * position.
 */
package com.elrivo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivo.R;
import com.elrivo.model.HomeworkItem;
import com.elrivo.utils.SessionPrefs;

import java.util.ArrayList;

/**
 * The works of a list, page after page. Each row shows the type icon (homework, test, assignment;
 * a teacher's previous works use the coloured test icon), and staff (user types other than 2) see
 * the approval icon: pending, approved or not approved. These are the icons the info legend of
 * the work screens explains.
 */
public class PreviousWorkAdapterNew extends RecyclerView.Adapter<PreviousWorkAdapterNew.ViewHolder> {

    /**
     * Rows keep the order in which the pages were added.
     */
    private final ArrayList<HomeworkItem> items = new ArrayList<>();
    private final OnItemClickListener listener;

    public PreviousWorkAdapterNew(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<HomeworkItem> list) {
        // No notify here; if the caller does not refresh after appending, the new works are not
        // drawn.
        items.addAll(list);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_work, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final HomeworkItem item = items.get(position);
        holder.txtTitle.setText(item.getTitle());
        holder.txtSubject.setText(item.getSubject());
        holder.txtDate.setText(item.getDate());

        // The match ignores case, so test and TEST take this branch as well.
        if ("Test".equalsIgnoreCase(item.getType())) {
            holder.imgType.setImageResource(item.isPreviousWork() ? R.drawable.ic_test_color : R.drawable.ic_test);
        } else if ("Assignment".equalsIgnoreCase(item.getType())) {
            holder.imgType.setImageResource(R.drawable.ic_assignment);
        } else {
            // Anything but Test or Assignment, including a null or unknown type, shows the
            // homework icon.
            holder.imgType.setImageResource(R.drawable.ic_homework);
        }

        // The user type is read on every bind, so a change in SessionPrefs shows on the next
        // redraw.
        if (SessionPrefs.getUserType(holder.itemView.getContext()) != 2) {
            // 1 shows approved and 2 not approved; 0 or any other number falls to waiting, so 3
            // also shows the waiting icon.
            switch (item.getApprovalStatus()) {
                case 1:
                    holder.imgStatus.setImageResource(R.drawable.ic_approved);
                    break;
                case 2:
                    holder.imgStatus.setImageResource(R.drawable.ic_not_approved);
                    break;
                default:
                    holder.imgStatus.setImageResource(R.drawable.ic_waiting);
                    break;
            }
            // Visibility is set in both branches so a recycled row never keeps the state set for
            // the other kind of user.
            holder.imgStatus.setVisibility(View.VISIBLE);
        } else {
            holder.imgStatus.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time and is -1 if the row changed since binding.
                listener.onItemClick(view, item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, HomeworkItem item, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgType, imgStatus;
        TextView txtTitle, txtSubject, txtDate;

        ViewHolder(View itemView) {
            super(itemView);
            imgType = itemView.findViewById(R.id.imgType);
            imgStatus = itemView.findViewById(R.id.imgStatus);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtSubject = itemView.findViewById(R.id.txtSubject);
            txtDate = itemView.findViewById(R.id.txtDate);
        }
    }
}
