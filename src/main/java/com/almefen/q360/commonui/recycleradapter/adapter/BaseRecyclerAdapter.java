/*
 * A RecyclerView adapter that lays out rows as headers, then data items, then footer views, then
 * an optional load-more row. When the list is empty and an empty layout is set, one empty-layout
 * row stands in for data and load-more. getItemCount and getItemViewType work out each position's
 * kind from the header count, data size and footer count, and createRecyclerViewHolder builds the
 * matching holder. onBindViewHolder hands data rows to the subclass's convert with the header
 * offset removed, while a LoadMoreHelper built in the constructor supplies the load-more view and
 * scroll handling.
 */
package com.almefen.q360.commonui.recycleradapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.almefen.q360.commonui.recycleradapter.footer.EmptyItem;
import com.almefen.q360.commonui.recycleradapter.footer.LoadMoreHelper;
import com.almefen.q360.commonui.recycleradapter.base.RecyclerViewHolder;
import com.almefen.q360.commonui.recycleradapter.iface.ItemLayout;
import com.almefen.q360.commonui.recycleradapter.iface.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types are matched against header keys first, so a header key equal to any of these
     * constants would take over that type.
     */
    public static final int ITEM_TYPE_NORMAL = 100001;
    /**
     * Footer view types are position + this base - data size; e.g. one header, three items and a
     * footer at position 4 give 100003.
     */
    public static final int ITEM_TYPE_FOOTER_BEGIN = 100002;
    //数据为空时显示的空布局
    public static final int ITEM_TYPE_FOOTER_EMPTY = 100103;
    //加载更多的footer
    public static final int ITEM_TYPE_LOAD_MORE = 100106;
    public static final int ITEM_TYPE_EMPTY = 100104;

    private static final String TAG = "BaseRecyclerAdapter";
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();
    protected Context mContext;
    /**
     * Held by reference, not copied: getData returns this same list, and edits to it show after a
     * notify call.
     */
    protected List<T> dataList;
    private LoadMoreHelper loadMoreHelper;
    private ItemLayout footerItem;
    protected OnItemClickListener<T> itemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> lst) {
        this(context, lst, false);
    }

    public BaseRecyclerAdapter(Context context, List<T> lst, boolean ifLoadMore) {
        mContext = context;
        // A null list becomes an empty one, so dataList is never null for the size and isEmpty
        // checks.
        if (lst == null) {
            lst = new ArrayList<>();
        }
        dataList = lst;
        // Whether load-more is on is fixed here from ifLoadMore.
        loadMoreHelper = new LoadMoreHelper(context, this, ifLoadMore);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createRecyclerViewHolder(parent, viewType);
    }
    protected RecyclerViewHolder getHeaderViewHolder(int viewType) {
        if (headerViews.get(viewType) != null) {
            return (RecyclerViewHolder.create(headerViews.get(viewType)));
        }
        return null;
    }

    protected RecyclerViewHolder getFooterViewHolder(int viewType) {
        View footerView = footerViews.get(viewType);
        if (footerView != null) {
            return RecyclerViewHolder.create(footerView);
        }
        return null;
    }

    public RecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        //Header全部使用viewType的头
        RecyclerViewHolder headerHolder = getHeaderViewHolder(viewType);
        if (headerHolder != null) {
            return headerHolder;
        }

        RecyclerViewHolder footerHolder = getFooterViewHolder(viewType);
        if (footerHolder != null){
            return footerHolder;
        }

        RecyclerViewHolder holder;
        switch (viewType) {
            case ITEM_TYPE_NORMAL:
                holder = RecyclerViewHolder.create(LayoutInflater.from(mContext).inflate(getItemLayoutRes(), parent, false));
                break;
            case ITEM_TYPE_FOOTER_EMPTY: {
                // footerItem is set by setEmptyLayout, and this type is only produced while
                // isEmptyWithFooter is true, so it is non-null here.
                int resId = footerItem.getLayoutRes();
                View mView = LayoutInflater.from(mContext).inflate(resId, parent, false);
                holder = RecyclerViewHolder.create(mView);
                footerItem.onItemViewCreated(mView);
            }break;
            case ITEM_TYPE_LOAD_MORE:
                // Uses the helper's shared container when it exists, otherwise a new empty
                // RelativeLayout.
                holder = RecyclerViewHolder.create(loadMoreHelper.getFooterContainer());
                break;
            default:
                // Any other type, such as ITEM_TYPE_EMPTY, gets a blank View.
                View view = new View(mContext);
                holder = RecyclerViewHolder.create(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case ITEM_TYPE_NORMAL:
                // Header rows come before data, so their count is subtracted to get the index into
                // dataList.
                onBindItemViewHolder(holder,position - getHeaderViewsCount());
                break;
            case ITEM_TYPE_EMPTY:
                break;
            case ITEM_TYPE_FOOTER_EMPTY:
                onBindExtraViewHolder(holder, position - getHeaderViewsCount());
            default:
                break;
        }
    }

    protected void onBindExtraViewHolder(RecyclerView.ViewHolder holder, int adapterPosition){
    }

    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int dataPosition) {
        // Every holder is built through RecyclerViewHolder.create, so this cast holds.
        RecyclerViewHolder mHolder = (RecyclerViewHolder) holder;
        T data = getItem(dataPosition);
        convert(mHolder, data ,dataPosition);
        setItemClickListener(mHolder, dataPosition);
    }
    protected void setItemClickListener(final RecyclerViewHolder holder, final int position) {
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the data index captured at bind time. If the list has since shrunk,
                // or holds null there, getItem returns null and the adapter rebinds instead of
                // calling the listener.
                T data = getItem(position);
                if (data == null) {
                    notifyDataSetChanged();
                } else if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder, data, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the empty-layout row; getFooterViewsCount already drops the load-more row
        // in that case.
        return getDataSize() + getHeaderViewsCount() + getFooterViewsCount()
                + (isEmptyWithFooter()?1:0);
    }

    public int getDataSize(){
        return dataList.size();
    }
    protected boolean isEmptyWithFooter() {
        return dataList.isEmpty() && footerItem != null;
    }

    public void setEmptyLayout(int resId){
        // Does not notify, so the empty layout appears on the next refresh.
        this.footerItem = new EmptyItem<T>(resId);
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order: header, empty layout, footer, load-more, then data. E.g. one
        // header, three items and load-more on give a count of 5. Position 0 is the header key,
        // 1-3 are normal, and 4 is load-more because isFooterPosition excludes it.
        return
                isHeaderPosition(position) ? getHeaderType(position) :
                isEmptyFooterPosition(position) ? ITEM_TYPE_FOOTER_EMPTY :
                isFooterPosition(position)?position + ITEM_TYPE_FOOTER_BEGIN - getDataSize():
                isLoadMorePosition(position) ? ITEM_TYPE_LOAD_MORE:
                dataList.isEmpty() ? ITEM_TYPE_EMPTY : ITEM_TYPE_NORMAL;
    }

    protected int getHeaderType(int position){
        // Header keys are used directly as view types and looked up again in getHeaderViewHolder.
        return headerViews.keyAt(position);
    }
    private boolean isEmptyFooterPosition(int position) {
        //列表为空时，footerview作为emptyView
        return position == getHeaderViewsCount() && isEmptyWithFooter();
    }

    public T getItem(int position) {
        // Out-of-range indexes give null rather than throwing.
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    //如果当前位置是HeaderView
    protected boolean isHeaderPosition(int position){
        return position < getHeaderViewsCount();
    }
    //如果当前位置是FooterView
    protected boolean isFooterPosition(int position) {
        return position >= getDataSize() + getHeaderViewsCount()
                && !isLoadMorePosition(position)
                && getFooterViewsCount() > 0;
    }

    public boolean isLoadMorePosition(int position) {
        // Only the last position qualifies, and only when there are at least two rows.
        return loadMoreHelper.isEnabled() && getItemCount() > 1 && position >= getItemCount() - 1;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // In a staggered grid, the load-more row spans all columns, and so does every row while
        // the empty layout shows.
        if (isLoadMorePosition(holder.getLayoutPosition()) || isEmptyWithFooter()) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                lp.setFullSpan(true);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers, footers and the load-more row take the full span count, while data
                    // rows take one. While the empty layout shows, every row is full width. This
                    // replaces any lookup set before.
                    return isLoadMorePosition(position) || isEmptyWithFooter()
                            || isHeaderPosition(position) || isFooterPosition(position)?
                            gridLayoutManager.getSpanCount():1;
                }
            });
        }
        attachLoadMore(recyclerView, layoutManager);

    }


    protected void attachLoadMore(final RecyclerView recyclerView, final RecyclerView.LayoutManager layoutManager) {
        //在这里让recyclerView与滚动事件配合，加载更多
        loadMoreHelper.attachToRecyclerView(recyclerView, layoutManager);

    }

    protected abstract void convert(RecyclerViewHolder holder, T data, int position);
    protected abstract int getItemLayoutRes();


    public List<T> getData() {
        return dataList;
    }

    public void setData(List<T> list) {
        // A null list is ignored and the current data kept.
        if (list != null) {
            dataList = list;
            notifyDataSetChanged();
        }
    }

    public int getFooterViewsCount() {
        boolean noData = isEmptyWithFooter();
        // The load-more row is counted only when enabled and the empty layout is not shown, so the
        // two never appear together.
        return footerViews.size() + (loadMoreHelper.isEnabled() && !noData ? 1 : 0);
    }
    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public void setOnItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
