package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import q.rorbin.verticaltablayout.adapter.TabAdapter;

/**
 * Plain replacement of the VerticalTabLayout library: a scrolling column of text tabs. The tabs
 * come from the tab adapter, or else from the page titles of the view pager it is set up with;
 * they follow that pager's adapter as it changes. A tap on a tab turns the pager to its page, and
 * the tab of the pager's page shows in its title's selected colour.
 */
public class VerticalTabLayout extends ScrollView {
    private final LinearLayout tabs;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private TabAdapter tabAdapter;
    private int selected;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.VERTICAL);
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        if (pagerAdapter != null) {
            pagerAdapter.unregisterDataSetObserver(observer);
        }
        this.viewPager = viewPager;
        pagerAdapter = viewPager == null ? null : viewPager.getAdapter();
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageListener);
        }
        if (pagerAdapter != null) {
            pagerAdapter.registerDataSetObserver(observer);
        }
        populate();
    }

    public void setTabAdapter(TabAdapter adapter) {
        tabAdapter = adapter;
        populate();
    }

    /**
     * Each tab is a plain TextView: unlike the library, no indicator bar marks the selected tab,
     * and the adapter's getBadge and getIcon are never called.
     */
    private void populate() {
        tabs.removeAllViews();
        int count = tabAdapter != null ? tabAdapter.getCount() : pagerAdapter != null ? pagerAdapter.getCount() : 0;
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ITabView.TabTitle title = tabAdapter != null ? tabAdapter.getTitle(i)
                    : new ITabView.TabTitle.Builder().setContent(String.valueOf(pagerAdapter.getPageTitle(i))).build();
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setText(title.getContent());
            tab.setTag(title);
            if (tabAdapter != null && tabAdapter.getBackground(i) != 0) {
                tab.setBackgroundResource(tabAdapter.getBackground(i));
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position);
                    }
                    select(position);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        select(viewPager != null ? viewPager.getCurrentItem() : Math.max(0, Math.min(selected, count - 1)));
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(((ITabView.TabTitle) tab.getTag()).getColor(i == position));
        }
    }
}
