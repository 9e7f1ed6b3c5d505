/*
 * Lists the feedback images chosen for upload, followed by one add tile. Rows 0 to size-1 decode a
 * file into a thumbnail with a delete button, and the row at index size shows only the add frame.
 * Taps report the row's position to OnCliListener, with code 0 for delete and 1 for add.
 */
package com.melderio.cameraapp.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.cameraapp.R;
import com.melderio.cameraapp.callback.OnCliListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * 上传服务的意见图片适配器
 */

public class OpinionAdapter extends RecyclerView.Adapter<OpinionAdapter.Holder> {

    private Context context;
    /**
     * Held by reference; each file maps to the row at its index, and the add tile always follows
     * the last one.
     */
    private List<File> list;

    /**
     * Receives delete and add taps as codes 0 and 1.
     */
    private OnCliListener listener;

    public OpinionAdapter(Context context, List<File> list) {
        this.context = context;
        this.list = list;
    }

    public void setListener(OnCliListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_opinion, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        try {
            // Both are hidden first because a recycled holder keeps the visibility set by its
            // previous row.
            holder.flAdd.setVisibility(View.GONE);
            holder.groupIv.setVisibility(View.GONE);
            // With 3 files, positions 0 to 2 show images and position 3 shows the add tile.
            if (position == list.size()) {
                holder.flAdd.setVisibility(View.VISIBLE);
            } else {
                holder.groupIv.setVisibility(View.VISIBLE);
                File file = list.get(position);

                // Decodes the whole file at full size. A missing or unreadable file leaves the
                // thumbnail empty.
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    Bitmap bitmap = BitmapFactory.decodeStream(fis);
                    holder.ivOpinion.setImageBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    holder.ivOpinion.setImageBitmap(null);
                }
                // An IOException from close goes to the outer catch, which skips the click setup
                // below for this bind.
                if (fis != null) {
                    fis.close();
                }
            }
            // Both listeners are set on every row; only the visible one can be tapped.
            holder.ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(position, 0);
                }
            });
            holder.flAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(position, 1);
                }
            });
        } catch (IOException e) {
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so not even the add tile is shown.
        try {
            // 末尾多一项用于添加图片
            return list.size() + 1;
        } catch (NullPointerException exception) {
            return 0;
        }
    }

    /**
     * groupIv shows or hides, as one unit, the views the layout places in that group.
     */
    public class Holder extends RecyclerView.ViewHolder {

        private ImageView ivOpinion;
        private ImageView ivDel;
        private FrameLayout flAdd;
        private Group groupIv;

        public Holder(@NonNull View itemView) {
            super(itemView);
            ivOpinion = itemView.findViewById(R.id.iv_opinion);
            ivDel = itemView.findViewById(R.id.iv_del);
            flAdd = itemView.findViewById(R.id.fl_add);
            groupIv = itemView.findViewById(R.id.group_iv);
        }
    }

}
