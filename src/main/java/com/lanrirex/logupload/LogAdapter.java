/*
 * Binds a list of log file names to rows that show each name up to its first dot. Row taps go to a
 * single listener set from outside, together with the row's position at the time of the tap.
 */
package com.lanrirex.logupload;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import res.Ids;
import res.Layouts;

import java.util.ArrayList;
import java.util.List;

public class LogAdapter extends RecyclerView.Adapter<LogAdapter.LogViewHolder> {

    /**
     * Holds the displayed file names; the activity passes in its own list, so positions here match
     * its positions.
     */
    public List itemClickListener;

    public LogAdapter(ArrayList<String> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    public LogAdapter.LogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(Layouts.item_log, parent, false);
        return new LogViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull LogAdapter.LogViewHolder holder, int position) {
        // Shows the text before the first dot: app.log shows app, and a.b.log shows a.
        holder.nameView.setText(((String)itemClickListener.get(position)).split("\\.")[0]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (onItemClickListener != null){
                    // The position is read at tap time, so it reflects any moves since binding; it
                    // is NO_POSITION (-1) if the row is no longer bound.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class LogViewHolder extends RecyclerView.ViewHolder{

        public TextView nameView;

        public LogViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(Ids.tvLog);
        }
    }

    @Override
    public int getItemCount() {
        return itemClickListener.size();
    }

    public interface OnItemClickListener{
        void onItemClick(View v , int position);
    }
}
