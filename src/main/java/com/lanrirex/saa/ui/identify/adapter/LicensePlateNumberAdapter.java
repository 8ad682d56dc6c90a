/*
 * Shows a list of plate-recognition results, one TextView row per LPRRESULT, with the plate
 * characters passed through StringFormats.stripColorPrefix before display. Callers replace the
 * whole list with setResults, which redraws every row. They may also register a click listener
 * typed by UploadAdapter's interface, and rows report their layout position to it. Results are
 * held in a raw ArrayList and cast to LPRRESULT on bind.
 */
package com.lanrirex.saa.ui.identify.adapter;

import android.KTLPR.LPRRESULT;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrirex.saa.R;

import java.util.ArrayList;

import app.util2.StringFormats;

/**
 * 车牌号码列表适配器
 */
public class LicensePlateNumberAdapter extends RecyclerView.Adapter<LicensePlateNumberAdapter.LicensePlateViewHolder> {
    public Context context;
    public UploadAdapter.OnItemClickLitener itemClickListener;

    /**
     * Starts empty so getItemCount returns 0 before the first setResults; every element must be an
     * LPRRESULT or binding throws a ClassCastException.
     */
    public ArrayList results = new ArrayList();

    /**
     * 构造器
     */
    public LicensePlateNumberAdapter(Context c) {
        super();
        this.context = c;
    }

    public class LicensePlateViewHolder  extends RecyclerView.ViewHolder {
        public final TextView plateText;

        public LicensePlateViewHolder(View itemView) {
            super(itemView);
            this.plateText = (TextView)itemView.findViewById(R.id.tv_license_plate_number);
        }
    }

    @Override
    public LicensePlateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_liences_plate_item, null);
        LicensePlateViewHolder ivh = new LicensePlateViewHolder(v);
        return ivh;
    }

    @Override
    public void onBindViewHolder(LicensePlateViewHolder holder, int pos) {
        // pos indexes results directly, so the list must not change behind the adapter's back
        // without a notify call.
        holder.plateText.setText(
                StringFormats.stripColorPrefix(
                        ((LPRRESULT)results.get(pos)).getPlateCharacters())
        );

        //注册点击事件
        if(itemClickListener!=null){
            // The handler is attached only if a listener is set when the row binds; rows bound
            // before setOnItemClickListener stay unclickable until they are rebound.
            holder.itemView.setOnClickListener(v -> dispatchItemClick(holder, v));
        }

    }

    private void dispatchItemClick(@NonNull LicensePlateViewHolder holder, View v) {
        // The layout position is read at click time rather than captured at bind, so the reported
        // index follows the row's current place in the list.
        itemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
    }

    @Override
    public int getItemCount() {
        // A null list, possible after setResults(null), counts as zero rows.
        if(results != null) return results.size();
        return 0;
    }

    /**
     * Set results.
     */
    public void setResults(ArrayList al) {
        // The caller's list is kept by reference; later changes to it show only after another
        // setResults or notify call.
        this.results = al;

        notifyDataSetChanged();
    }

    /**
     * 设置列表元素的点击监听器.
     */
    public void setOnItemClickListener(UploadAdapter.OnItemClickLitener onItemClickLitener){
        this.itemClickListener = onItemClickLitener;
    }

    public interface OnItemClickLitener{
        void onItemClick(View view, int position);
    }


}
