/*
 * Feeds a RecyclerView from three parallel lists that addItem keeps in step: each row's group
 * name, view type and model. Callers register a layout and a holder class for each view type
 * before any row of that type is created. onCreateViewHolder inflates that layout and builds the
 * holder by reflection. onBindViewHolder shows the gap view only where a row's group differs from
 * the row before it, lets the holder fill the row, and sends taps to the model's listener.
 */
package com.qihoo360.accounts.userinfo.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo360.accounts.userinfo.settings.model.SettingItemModel;

import java.util.ArrayList;
import java.util.HashMap;

/** The settings rows, group after group; each view type has its layout and holder class. */
public class SettingMenuAdapter extends RecyclerView.Adapter<SettingMenuAdapter.ItemHolder> {

    /** Shows one row; the first row of a group is set off from the group before. */
    public abstract static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }

        protected abstract void bind(SettingItemModel item);
    }

    private final Context mContext;
    /**
     * View type to layout resource, and below it view type to holder class. registerViewHolder
     * fills both together, so a type is either in both maps or in neither.
     */
    private final HashMap<Integer, Integer> mLayouts = new HashMap<>();
    private final HashMap<Integer, Class<? extends ItemHolder>> mHolders = new HashMap<>();
    private final ArrayList<SettingItemModel> mItems = new ArrayList<>();
    private final ArrayList<Integer> mTypes = new ArrayList<>();
    private final ArrayList<String> mGroups = new ArrayList<>();

    public SettingMenuAdapter(Context context) {
        mContext = context;
    }

    public void registerViewHolder(int viewType, int layoutResId, Class<? extends ItemHolder> holder) {
        mLayouts.put(viewType, layoutResId);
        mHolders.put(viewType, holder);
    }

    public void addItem(String group, int viewType, SettingItemModel item) {
        // The three lists must grow together, because index i in each of them describes the same
        // row.
        mGroups.add(group);
        mTypes.add(viewType);
        mItems.add(item);
        notifyItemInserted(mItems.size() - 1);
    }

    public void clearAllGroupItems() {
        mGroups.clear();
        mTypes.clear();
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mTypes.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type must have been registered first, since mLayouts.get gives null for an
        // unknown type and unboxing that to an int throws.
        View view = LayoutInflater.from(mContext).inflate(mLayouts.get(viewType), parent, false);
        try {
            // The holder class needs a public constructor taking exactly one View, because
            // getConstructor finds only public constructors. Any reflective failure comes out as
            // an IllegalStateException.
            return mHolders.get(viewType).getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        final SettingItemModel item = mItems.get(position);
        // Example: with groups ["a", "a", "b"], only row 2 shows the gap. Row 0 never shows it,
        // because it has no group before it.
        boolean groupStart = position > 0 && !mGroups.get(position).equals(mGroups.get(position - 1));
        holder.itemView.findViewById(R.id.setting_item_group_gap).setVisibility(groupStart ? View.VISIBLE : View.GONE);
        holder.bind(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getOnClickListener() != null) {
                    // The position is read when the tap happens rather than at bind time, so rows
                    // inserted since binding are counted. RecyclerView gives -1 (NO_POSITION) when
                    // the holder is no longer in the adapter.
                    item.getOnClickListener().onItemClicked(holder.getAdapterPosition());
                }
            }
        });
    }
}
