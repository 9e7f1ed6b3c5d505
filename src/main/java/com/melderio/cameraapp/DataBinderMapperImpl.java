/*
 * Turns the root of a freshly inflated binding layout into its binding object. The static block
 * fills two maps keyed by the root's tag: one maps the tag to a layout id, the other to a
 * constructor of an Impl class. getDataBinder looks up the tag, checks that the requested layout
 * id matches the registered one, and calls the constructor. getLayoutId answers the reverse
 * question from the same map. Both maps are filled once at class load and only read afterwards.
 */
package com.melderio.cameraapp;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melderio.cameraapp.databinding.AddActivityDataBindingImpl;
import com.melderio.cameraapp.databinding.AlarmActivityDataBindingImpl;
import com.melderio.cameraapp.databinding.AlarmDetailedActivityDataBindingImpl;
import com.melderio.cameraapp.databinding.DataDataBindingImpl;
import com.melderio.cameraapp.databinding.EmailActivityDataBindingImpl;
import com.melderio.cameraapp.databinding.EquManagerActivityDataBindingImpl;
import com.melderio.cameraapp.databinding.AreaActivityDataBindingImpl;
import com.melderio.cameraapp.databinding.LiveActivityDataBindingImpl;
import com.melderio.cameraapp.databinding.LiveActivityDataBindingLandImpl;
import com.melderio.cameraapp.databinding.MultFragmentDataBindingImpl;
import com.melderio.cameraapp.databinding.MultPlayFragmentDataBindingImpl;
import com.melderio.cameraapp.databinding.PreviewFragmentDataBindingImpl;
import com.melderio.cameraapp.databinding.GroupAddActivityDataBindingImpl;
import com.melderio.cameraapp.databinding.GroupSwitchActivityDataBindingImpl;
import com.melderio.cameraapp.databinding.InformationActivityDataBindingImpl;
import com.melderio.cameraapp.databinding.LoginActivityDataBindingImpl;
import com.melderio.cameraapp.databinding.MainActivityDataBindingImpl;
import com.melderio.cameraapp.databinding.ManagerDataBindingImpl;
import com.melderio.cameraapp.databinding.MyDataBindingImpl;
import com.melderio.cameraapp.databinding.MyHomeDataBindingImpl;
import com.melderio.cameraapp.databinding.PrivacyActivityDataBindingImpl;
import com.melderio.cameraapp.databinding.RecordActivityDataBindingImpl;
import com.melderio.cameraapp.databinding.RecordActivityDataBindingLandImpl;
import com.melderio.cameraapp.databinding.SetSwitchActivityDataBindingImpl;
import com.melderio.cameraapp.databinding.SettingDataBindingImpl;
import com.melderio.cameraapp.databinding.SortActivityDataBindingImpl;
import com.melderio.cameraapp.databinding.WebViewActivityDataBindingImpl;

import java.util.HashMap;

/**
 * Maps each binding layout to its binding class by the tag that the layout's root carries,
 * "layout/&lt;name&gt;_0" (or "layout-land/&lt;name&gt;_0" for a landscape variant).
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Matches the public (component, root) constructor of every Impl class, so each is passed as
     * ClassName::new.
     */
    private interface Factory {
        ViewDataBinding create(DataBindingComponent component, View root);
    }

    /** Layout ids and binding classes by root tag. */
    private static final HashMap<String, Integer> LAYOUT_IDS = new HashMap<>();
    /**
     * Always holds the same keys as LAYOUT_IDS, because add is the only writer of either map.
     */
    private static final HashMap<String, Factory> BINDINGS = new HashMap<>();

    static {
        add("layout/activity_privacy_0", R.layout.activity_privacy, PrivacyActivityDataBindingImpl::new);
        add("layout/activity_login_0", R.layout.activity_login, LoginActivityDataBindingImpl::new);
        add("layout/activity_main_0", R.layout.activity_main, MainActivityDataBindingImpl::new);
        add("layout/activity_web_view_0", R.layout.activity_web_view, WebViewActivityDataBindingImpl::new);
        // groups
        add("layout/activity_group_switch_0", R.layout.activity_group_switch, GroupSwitchActivityDataBindingImpl::new);
        add("layout/activity_group_add_0", R.layout.activity_group_add, GroupAddActivityDataBindingImpl::new);
        add("layout/activity_sort_0", R.layout.activity_sort, SortActivityDataBindingImpl::new);
        // home and device management
        add("layout/fragment_home_0", R.layout.fragment_home, MyHomeDataBindingImpl::new);
        add("layout/fragment_data_0", R.layout.fragment_data, DataDataBindingImpl::new);
        add("layout/fragment_manager_data_0", R.layout.fragment_manager_data, ManagerDataBindingImpl::new);
        add("layout/activity_equ_manager_0", R.layout.activity_equ_manager, EquManagerActivityDataBindingImpl::new);
        add("layout/activity_equ_add_0", R.layout.activity_equ_add, AddActivityDataBindingImpl::new);
        // playback (RecordActivity)
        add("layout/activity_record_0", R.layout.activity_record, RecordActivityDataBindingImpl::new);
        // Both orientations share one layout id, and the tag on the inflated root decides which
        // class is built. A root tagged layout-land/activity_record_0 gets
        // RecordActivityDataBindingLandImpl.
        add("layout-land/activity_record_0", R.layout.activity_record, RecordActivityDataBindingLandImpl::new);
        // camera settings: SettingActivity, InformationActivity, SetSwitchActivity, AreaActivity
        add("layout/activity_setting_0", R.layout.activity_setting, SettingDataBindingImpl::new);
        add("layout/activity_set_switch_0", R.layout.activity_set_switch, SetSwitchActivityDataBindingImpl::new);
        add("layout/activity_information_0", R.layout.activity_information, InformationActivityDataBindingImpl::new);
        add("layout/activity_area_0", R.layout.activity_area, AreaActivityDataBindingImpl::new);
        // My tab, feedback, alarms
        add("layout/fragment_my_0", R.layout.fragment_my, MyDataBindingImpl::new);
        add("layout/activity_email_0", R.layout.activity_email, EmailActivityDataBindingImpl::new);
        add("layout/activity_alarm_0", R.layout.activity_alarm, AlarmActivityDataBindingImpl::new);
        add("layout/activity_alarm_detailed_0", R.layout.activity_alarm_detailed, AlarmDetailedActivityDataBindingImpl::new);
        // live view (LiveActivity)
        add("layout/activity_live_0", R.layout.activity_live, LiveActivityDataBindingImpl::new);
        // Same pairing as the record screen: one layout id, with the land class chosen by the
        // root's tag.
        add("layout-land/activity_live_0", R.layout.activity_live, LiveActivityDataBindingLandImpl::new);
        // preview wall: PreviewFragment, MultPlayFragment, MultPlayOneLiveFragment
        add("layout/fragment_preview_0", R.layout.fragment_preview, PreviewFragmentDataBindingImpl::new);
        add("layout/mult_fragment_holder_0", R.layout.mult_fragment_holder, MultFragmentDataBindingImpl::new);
        add("layout/mult_fragment_one_holder_0", R.layout.mult_fragment_one_holder, MultPlayFragmentDataBindingImpl::new);
    }

    /**
     * A repeated tag would replace both entries together, so the two maps stay in step.
     */
    private static void add(String tag, int layoutId, Factory factory) {
        LAYOUT_IDS.put(tag, layoutId);
        BINDINGS.put(tag, factory);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        if (tag == null) {
            // An untagged root throws here, while an unknown tag returns null below.
            throw new RuntimeException("view must have a tag");
        }
        Factory factory = BINDINGS.get(tag);
        if (factory == null) {
            // A tag listed nowhere here gives null, so this mapper supplies no binding for it.
            return null;
        }
        // get is never null here, since the factory lookup succeeded and both maps share keys.
        // Example: a root tagged layout/activity_alarm_0, asked for with R.layout.activity_live,
        // finds the alarm entry with R.layout.activity_alarm and throws.
        if (LAYOUT_IDS.get(tag) != layoutId) {
            throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
        }
        // The component and the tagged root go to the Impl constructor, which maps the root's
        // views.
        return factory.create(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Roots made of several views are never bound here; this returns null for every such
        // request.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null or unknown tag gives 0. Example: layout-land/activity_live_0 gives
        // R.layout.activity_live.
        Integer id = tag == null ? null : LAYOUT_IDS.get(tag);
        return id == null ? 0 : id;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0 has a name, _all; every other id gives null.
        return localId == 0 ? "_all" : null;
    }
}
