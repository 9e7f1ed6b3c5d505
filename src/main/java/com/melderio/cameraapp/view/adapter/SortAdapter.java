/*
 * Lists group names from groupEntity's data list for reordering and deletion. A long press on the
 * sort handle reports code 0 to the listener. The delete button asks the server to delete the
 * group and reports code 2 at once. A tap on the row opens GroupAddActivity in "update" mode with
 * the group bean. onMove swaps entries inside the same list object, so anything else that holds
 * groupEntity sees the new order. A group leaves the list only after the server reports success.
 */
package com.melderio.cameraapp.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.callback.OnCliListener;
import com.melderio.cameraapp.entity.GroupEntity;
import com.melderio.cameraapp.view.RecycleItemTouchHelper;
import com.melderio.cameraapp.view.activity.GroupAddActivity;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;

import java.util.Collections;
import java.util.List;

/**
 * 分组排序
 */

public class SortAdapter extends RecyclerView.Adapter<SortAdapter.CustomeViewHolder> implements RecycleItemTouchHelper.ItemTouchHelperCallback {

    private Context context;
    private OnCliListener listener;
    /**
     * Mutated in place by onMove and deleteGroup. getItemCount reads
     * groupEntity.getData().getList() with no catch, so the data and the list must be non-null
     * whenever RecyclerView asks for the count.
     */
    private GroupEntity groupEntity;//分组数据实体类

    public SortAdapter(Context context,GroupEntity groupEntity) {
        this.context = context;
        this.groupEntity = groupEntity;
    }

    public void setListener(OnCliListener listener){
        this.listener = listener;
    }

    @Override
    public CustomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_item_sort, parent, false);
        return new CustomeViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final CustomeViewHolder holder, final int position) {
        try {
            final List<GroupEntity.DataBean.ListBean> list = groupEntity.getData().getList();
            final GroupEntity.DataBean.ListBean bean = list.get(position);
            holder.tvName.setText(bean.getGroup_name());
            holder.ivSort.setOnLongClickListener(new View.OnLongClickListener() {//拖动排序
                @Override
                public boolean onLongClick(View v) {
                    // Position is the one captured at bind time. Returning false leaves the long
                    // click unconsumed.
                    listener.onClick(position,0);
                    return false;
                }
            });
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {//删除组
                @Override
                public void onClick(View v) {
                    // The group id is turned into a string for the request. The listener is told
                    // right away with code 2, before the server replies.
                    deleteGroup(""+bean.getGroup_id(),list,position);
                    listener.onClick(position,2);
                }
            });
            holder.clAll.setOnClickListener(new View.OnClickListener() {//修改组
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GroupAddActivity.class);
                    intent.putExtra("type","update");
                    // Passing the bean as an Intent extra requires ListBean to be Serializable or
                    // Parcelable.
                    intent.putExtra("bean",bean);
                    context.startActivity(intent);
                }
            });
        } catch (NullPointerException e){
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }

    }

    //删除分组
    public void deleteGroup(String quId,final List<GroupEntity.DataBean.ListBean> list, final int position) {
        // The list changes only in onSuccess. Failures and errors are ignored, so the row stays
        // when deletion fails.
        QilManager.getInstance().deleteGroup(quId, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {

            }

            @Override
            public void onSuccess(String response) {
                        // Removes the row whose group id was deleted. notifyDataSetChanged
                        // rebinds every row, so those captured positions are refreshed.
                        for (int i = 0; i < list.size(); i++) {
                            // Ids are compared in their string form, and only the first match is
                            // removed.
                            if (quId.equals("" + list.get(i).getGroup_id())) {
                                list.remove(i);
                                break;
                            }
                        }
                        notifyDataSetChanged();
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(String errorCode) {

            }

        });
    }

    @Override
    public int getItemCount() {
        // The count is read live from the shared list, so removals and swaps are reflected on the
        // next layout.
        return groupEntity.getData().getList().size();
    }

    public class CustomeViewHolder extends RecyclerView.ViewHolder {


        private ConstraintLayout clAll;
        private ImageView ivSort;
        private TextView tvName;
        private ImageView ivReName;
        private SwipeMenuLayout swipe;
        private Button btnDelete;

        public CustomeViewHolder(View itemView) {
            super(itemView);
            clAll = itemView.findViewById(R.id.cl_all);
            ivSort = itemView.findViewById(R.id.iv_sort);
            tvName = itemView.findViewById(R.id.tv_name);
            ivReName = itemView.findViewById(R.id.iv_rename);
            swipe = itemView.findViewById(R.id.swipe);
            btnDelete = itemView.findViewById(R.id.btnDelete);
        }

    }

    @Override
    public void onMove(int srcPosition, int targetPosition) {
        // Exchanges only the two entries. For example, [A,B,C] with onMove(0,1) becomes [B,A,C].
        // For adjacent positions a swap equals a move.
        Collections.swap(groupEntity.getData().getList(),srcPosition,targetPosition);
        notifyItemMoved(srcPosition,targetPosition);
    }

    @Override
    public void onItemDelete(int position) {

    }

}
