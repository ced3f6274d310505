/*
 * Adapter for Notice rows built up page by page. clearItems empties and redraws, while addItems
 * appends without notifying, so the caller redraws after each page. Rows are inflated with the
 * Context given to the constructor, and a tap reports the bound notice with its position.
 */
package com.elrivo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivo.R;
import com.elrivo.model.Notice;

import java.util.ArrayList;

/**
 * The notices of a list, page after page: title, the start of the description and the notice
 * date (quotes the server may wrap it in are dropped).
 */
public class PreviousNoticeAdapter extends RecyclerView.Adapter<PreviousNoticeAdapter.ViewHolder> {

    /**
     * Used to inflate rows instead of the parent's context.
     */
    private final Context context;
    private final ArrayList<Notice> notices = new ArrayList<>();
    private final ItemClickListener listener;

    public PreviousNoticeAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void clearItems() {
        notices.clear();
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<Notice> list) {
        // No notify here; if the caller does not refresh after appending, the new notices stay
        // hidden.
        notices.addAll(list);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_notice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Notice notice = notices.get(position);
        holder.txtTitle.setText(notice.getTitle());
        holder.txtDescription.setText(notice.getDescription());
        // Every double quote is removed, not only an outer pair, so a quoted x becomes x and a
        // quote inside the text goes too. A null date leaves the text empty.
        holder.txtDate.setText(notice.getDate() == null ? null : notice.getDate().replace("\"", ""));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time and is -1 if the row is gone.
                listener.onItemClick(view, notice, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    public interface ItemClickListener {
        void onItemClick(View view, Notice item, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtDescription, txtDate;

        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtDate = itemView.findViewById(R.id.txtDate);
        }
    }
}
