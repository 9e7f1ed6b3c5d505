/*
 * Static helpers for starting activities and finding fragments by tag.
 */
package com.q360.voice.base.navigation.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.q360.fastconnect.ui.FCCommonActivity;

public abstract class ActivityNavigator {

    /**
     * Opens FCCommonActivity with the bundle's extras plus the fragment name; the name is added
     * after the bundle, so it replaces any extra_fragment_name already in it.
     */
    public static void startFragmentActivity(Activity activity, String fragmentName, Bundle bundle) {
        Intent intent = new Intent(activity, FCCommonActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("extra_fragment_name", fragmentName);
        activity.startActivity(intent);
    }

    public static Fragment findFragment(FragmentActivity activity, String fragmentTag) {
        // Returns null when no fragment carries the tag.
        return activity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
    }

    public static void startActivity(Activity activity, Class clazz, Bundle bundle) {
        Intent intent = new Intent(activity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

}
