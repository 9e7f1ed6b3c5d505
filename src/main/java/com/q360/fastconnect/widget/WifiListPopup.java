/*
 * Drop-down popup that lists Wi-Fi networks under an anchor view, built on CustomPopupWindowMrg.
 * showList creates the window on first use and afterwards only refreshes the adapter;
 * createContentView stacks the list and a footer hint, bindWifiItem fills each row, and adapter
 * taps come back through onItemClick to onItemSelected. The static ODWifiFragment.is24GHz flag
 * drives both look and behavior: when it is false, 5G rows are dimmed with a tip, their taps are
 * not forwarded, and the footer hint is shown.
 */
package com.q360.fastconnect.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.q360.fastconnect.ap.aplibs.ApWifiManager;
import com.q360.fastconnect.ap.aplibs.WifiSecurity;
import com.q360.fastconnect.api.bean.WifiBean;
import com.q360.fastconnect.ui.fragment.ODWifiFragment;
import com.q360.fc.sdk.R;
import com.q360.voice.base.common.utils.DimensionUtils;
import com.q360.voice.base.common.widget.CustomPopupWindowMrg;
import com.almefen.q360.commonui.recycleradapter.base.RecyclerViewHolder;
import com.almefen.q360.commonui.recycleradapter.iface.OnItemClickListener;

import java.util.List;

public class WifiListPopup extends CustomPopupWindowMrg {


    /**
     * Background drawable for the list and the footer; 0 keeps the inflated layout's own
     * background and gives the footer none.
     */
    private int backgroundRes = 0;

    /**
     * The cast throws ClassCastException if the list holds anything but WifiBean items, the same
     * as in bindItem.
     */
    @Override
    public void onItemClick(RecyclerViewHolder recyclerViewHolder, Object obj, int i) {
        onItemSelected(recyclerViewHolder, (WifiBean) obj, i);
    }


    @Override
    protected void bindItem(RecyclerViewHolder recyclerViewHolder, Object obj, int i) {
        bindWifiItem(recyclerViewHolder, (WifiBean) obj, i);
    }

    public WifiListPopup(Context context, OnItemClickListener<WifiBean> listener, int backgroundRes) {
        super(context, R.drawable.module_home_wifi_list_bg, listener);
        this.backgroundRes = backgroundRes;
    }

    /**
     * A tap is forwarded only when 2.4GHz mode is on or the item is not 5G; the popup closes
     * either way, so tapping a dimmed 5G row just dismisses it.
     */
    public void onItemSelected(RecyclerViewHolder holder, WifiBean item, int position) {
        if (ODWifiFragment.is24GHz || !ApWifiManager.getInstance().is5G(item.getFrequency())) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(holder, item, position);
            }
        }
        dismiss();
    }

    @Override
    protected LinearLayout createContentView(Context context, List list) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout wifiListLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.module_fc_layout_wifi_list, null);

        if (backgroundRes != 0) {
            wifiListLayout.setBackground(ContextCompat.getDrawable(context, backgroundRes));
        }

        WifiList wifiList = wifiListLayout.findViewById(R.id.wifi_list);
        wifiList.setLayoutManager(new LinearLayoutManager(context));
        // Kept in listAdapter so later showList calls can refresh rows without rebuilding the
        // view; taps are reported back to this popup.
        listAdapter = new CustomPopupWindowMrg.ListAdapter(context, list, false);
        listAdapter.setOnItemClickListener(this);
        wifiList.setAdapter(listAdapter);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(context, 42.0f));
        TextView textView = new TextView(context);
        textView.setPadding(DimensionUtils.dpToPx(context, 20.0f), 0, 0, 0);
        // 16 is Gravity.CENTER_VERTICAL and text size unit 2 is sp, so the hint is 12sp text,
        // vertically centered in a 42dp-high row.
        textView.setGravity(16);
        if (backgroundRes != 0) {
            textView.setBackground(ContextCompat.getDrawable(context, backgroundRes));
        }
        textView.setTextColor(context.getResources().getColor(R.color.color_888888));
        textView.setTextSize(2, 12.0f);

        // The hint row appears only outside 2.4GHz mode, the same case in which 5G rows are
        // dimmed.
        if (ODWifiFragment.is24GHz) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(R.string.fc_bind_wifi_signal);
        }

        linearLayout.addView(wifiListLayout);
        linearLayout.addView(textView, layoutParams);
        return linearLayout;
    }


    @Override
    public void showList(View view, List list) {
        updateWifiList(list);
        // -2 is WRAP_CONTENT, so the window is as wide as the anchor and as tall as its content,
        // with the list part capped at 320dp by WifiList.
        this.popupWindow.setWidth(view.getWidth());
        this.popupWindow.setHeight(-2);
        this.popupWindow.showAsDropDown(view);

    }

    private void updateWifiList(List<WifiBean> list) {
        // The list given to the first call becomes the initial data; later calls pass the new list
        // to refreshData instead.
        if (this.popupWindow == null) {
            this.popupWindow = createPopupWindow(this.context, list);
        } else {
            this.listAdapter.refreshData(list);
        }
    }

    protected void bindWifiItem(RecyclerViewHolder recyclerViewHolder, WifiBean wifiBean, int i) {
        TextView textView = (TextView) recyclerViewHolder.getView(R.id.text1);
        textView.setText(wifiBean.getWifiName());
        TextView tipView = (TextView) recyclerViewHolder.getView(R.id.text2);
        ImageView lockImageView = (ImageView) recyclerViewHolder.getView(R.id.iv_wifi_need_psd);
        ImageView wifiLevelView = (ImageView) recyclerViewHolder.getView(R.id.iv_wifi_level);

        // Rows are recycled, so the normal branch restores every property the 5G branch changes:
        // max width, tip text and visibility, image alpha and text colors. 0x99 is 153 of 255
        // alpha.
        if (!ODWifiFragment.is24GHz && ApWifiManager.getInstance().is5G(wifiBean.getFrequency())) {
            textView.setTextColor(-1723579324);
            tipView.setTextColor(-1723579324);
            wifiLevelView.setImageAlpha(0x99);
            lockImageView.setImageAlpha(0x99);
            wifiLevelView.setImageResource(R.drawable.ic_wifi_s_gray_4);
            tipView.setText(R.string.fc_not_support_5g);
            tipView.setVisibility(View.VISIBLE);
            textView.setMaxWidth(DimensionUtils.dpToPx(context, 130.0f));
        } else {
            textView.setMaxWidth(Integer.MAX_VALUE);

            tipView.setVisibility(View.GONE);
            tipView.setText("");
            wifiLevelView.setImageAlpha(255);
            lockImageView.setImageAlpha(255);
            textView.setTextColor(-12303292);
            tipView.setTextColor(-12303292);
            lockImageView.setImageResource(R.drawable.ic_wifi_suo);
            // Any level other than 1, 2 or 3, including 0, shows the _4 icon.
            switch (ApWifiManager.rssiToLevel(wifiBean.getLevel())) {
                case 1:
                    wifiLevelView.setImageResource(R.drawable.ic_wifi_s_gray_1);
                    break;
                case 2:
                    wifiLevelView.setImageResource(R.drawable.ic_wifi_s_gray_2);
                    break;
                case 3:
                    wifiLevelView.setImageResource(R.drawable.ic_wifi_s_gray_3);
                    break;
                default:
                    wifiLevelView.setImageResource(R.drawable.ic_wifi_s_gray_4);
                    break;
            }
        }

        // The lock depends on the cipher type alone, for 5G rows too.
        if (ApWifiManager.getInstance().parseCipherType(wifiBean.getCapabilities()) == WifiSecurity.OPEN) {
            lockImageView.setVisibility(View.GONE);
        } else {
            lockImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.module_fc_wifi_list_item;
    }
}
