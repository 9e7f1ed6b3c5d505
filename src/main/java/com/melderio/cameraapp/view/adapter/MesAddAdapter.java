/*
 * Shows a list of strings as rows of layout_item_equ_add, with each string placed in the row's
 * type label.
 */
package com.melderio.cameraapp.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.cameraapp.R;

import java.util.List;

public class MesAddAdapter extends RecyclerView.Adapter<MesAddAdapter.Holder> {
    private Context context;
    private List<String> list;

    public MesAddAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mLayout = LayoutInflater.from(context).inflate(R.layout.layout_item_equ_add, parent, false);
        return new Holder(mLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, @SuppressLint("RecyclerView") final int position) {
        // Only the text is bound; the row gets no click handling and nothing else changes per
        // position.
        String name = list.get(position);
        holder.tvType.setText(name);

    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read directly.
        return list.size();
    }

    /**
     * Looks up the label and icon views once, when the row layout is inflated.
     */
    public class Holder extends RecyclerView.ViewHolder {
        private ImageView ivType;//图标
        private TextView tvType;//类型

        public Holder(@NonNull View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tv_type);
            ivType = itemView.findViewById(R.id.iv_type);
        }
    }


}
