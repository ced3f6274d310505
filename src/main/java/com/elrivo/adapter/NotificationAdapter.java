/*
 * Adapter for notification rows styled by their read state. The list grows through setItems, which
 * only appends and does not notify, so the caller redraws after each page; clear empties and
 * redraws. updateItem swaps in a changed item by id and redraws that row alone, so a row's new
 * read state shows without rebinding the rest. Taps and long presses both go to the one
 * OnItemClickListener.
 */
package com.elrivo.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivo.R;
import com.elrivo.model.NotificationItem;

import java.util.ArrayList;

/**
 * The notifications, loaded a page at a time: setItems appends the page to the rows already
 * shown. Unread rows are bold on a tinted background. A tap reports isLongClick false, a long
 * press true.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private final ArrayList<NotificationItem> items = new ArrayList<>();
    private final OnItemClickListener listener;

    public NotificationAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Does not notify: unless the caller then calls notifyDataSetChanged or a range insert, the
     * new rows are not drawn.
     */
    public void setItems(ArrayList<NotificationItem> list) {
        items.addAll(list);
    }

    /**
     * Puts the item in place of the row with the same id.
     */
    public void updateItem(NotificationItem item) {
        // Only the first row with a matching id is replaced; with no match nothing changes and
        // nothing redraws.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == item.getId()) {
                items.set(i, item);
                // Redraws just that row, so its bold text and tint are worked out again from the
                // new isRead.
                notifyItemChanged(i);
                break;
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final NotificationItem item = items.get(position);
        holder.txtTitle.setText(item.getTitle());
        holder.txtMessage.setText(item.getMessage());
        holder.txtDate.setText(item.getDate());
        // Both branches set typeface and background, because recycled rows keep the last style.
        if (item.isRead()) {
            holder.txtTitle.setTypeface(null, Typeface.NORMAL);
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holder.txtTitle.setTypeface(null, Typeface.BOLD);
            holder.itemView.setBackgroundColor(Color.parseColor("#E3F2FD"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time and may be NO_POSITION (-1) if the row is being
                // removed.
                listener.onItemClick(view, item, holder.getAdapterPosition(), false);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onItemClick(view, item, holder.getAdapterPosition(), true);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, NotificationItem item, int pos, boolean isLongClick);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtMessage, txtDate;

        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtMessage = itemView.findViewById(R.id.txtMessage);
            txtDate = itemView.findViewById(R.id.txtDate);
        }
    }
}
