/*
 * Shows a list of strings, one TextView row each, supplied once through the constructor; there is
 * no setter, so the list passed in is the one displayed. A listener placed in the public
 * itemClickListener field is attached to rows as they bind and receives the row view and its
 * layout position.
 */
package com.lanrirex.saa.ui.identify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrirex.saa.R;

import java.util.ArrayList;

/**
 * 上传情况列表适配器
 */
public class UploadAdapter  extends RecyclerView.Adapter<UploadAdapter.UploadViewHolder> {

    public Context context;
    public ArrayList<String> items;

    /**
     * 构造器
     */
    public UploadAdapter(Context c,  ArrayList<String> items) {
        super();
        this.context = c;
        // Stored by reference; a null list gives zero rows through getItemCount.
        this.items = items;
    }

    public OnItemClickLitener itemClickListener;//RecyclerView Item点击的监听器

    /**
     * itemView
     */
    public class UploadViewHolder extends RecyclerView.ViewHolder {
        public final TextView itemText;

        public UploadViewHolder(View itemView) {
            super(itemView);
            itemText = (TextView) itemView.findViewById(2131231330);
        }
    }

    @Override
    public UploadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.activity_upload_recycleview_item, null);
        UploadViewHolder ivh = new UploadViewHolder(v);
        return ivh;
    }

    @Override
    public void onBindViewHolder(final UploadViewHolder holder, final int position) {
        holder.itemText.setText(items.get(position));

        //注册点击事件
        if(itemClickListener != null){
            // Attached only if the field is already set when the row binds, so the listener must
            // be assigned before the list is shown for the first rows to be clickable.
            holder.itemView.setOnClickListener(v -> dispatchItemClick(holder, v));
        }
    }

    private void dispatchItemClick(@NonNull UploadViewHolder holder, View v) {
        // Taken when the row is clicked, so the position matches the row's current layout place
        // rather than the one it had at bind time.
        int position = holder.getLayoutPosition();
        itemClickListener.onItemClick(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        if(items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Listener
     */
    public interface OnItemClickLitener{
        void onItemClick(View view, int position);
    }
}
