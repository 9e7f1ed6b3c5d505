/*
 * Lists MesTypeEntity names using the same row layout and the same checked-or-black colouring as
 * MesDeviceAdapter, but reports a tap to the OnCliListener with action code 0. The check flag is
 * only read here, so the highlight moves only after the entities change and the rows are bound
 * again.
 */
package com.melderio.cameraapp.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.cameraapp.R;
import com.melderio.cameraapp.callback.OnCliListener;
import com.melderio.cameraapp.entity.MesTypeEntity;

import java.util.List;

public class MesTypeAdapter extends RecyclerView.Adapter<MesTypeAdapter.Holder> {
    private Context context;
    private List<MesTypeEntity> list;
    /**
     * Must be set before the first tap, because the click handler calls it without a null check.
     */
    private OnCliListener listener;

    public MesTypeAdapter(Context context, List<MesTypeEntity> list) {
        this.context = context;
        this.list = list;
    }

    public void setListener(OnCliListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mLayout = LayoutInflater.from(context).inflate(R.layout.layout_item_mes_type, parent, false);
        return new Holder(mLayout);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull Holder holder, @SuppressLint("RecyclerView") final int position) {
        MesTypeEntity mesType = list.get(position);
        holder.textView.setText(mesType.getName());

        // Both branches set a color because rows are reused; without the else, a recycled row
        // would keep the highlight of an earlier checked item.
        if (mesType.isCheck()) {
            holder.textView.setTextColor(Color.parseColor("#5CA0F5"));
        } else {
            holder.textView.setTextColor(Color.BLACK);
        }

        holder.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time together with action code 0.
                listener.onClick(position, 0);
            }
        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView textView;//名称
        private FrameLayout frameLayout;//布局位置

        public Holder(@NonNull View itemView) {
            super(itemView);
            frameLayout = itemView.findViewById(R.id.fra);
            textView = itemView.findViewById(R.id.tex);
        }
    }
}
