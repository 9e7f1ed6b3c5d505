/*
 * Builds ViewModelProviders that use the application's AndroidViewModelFactory and are scoped to a
 * FragmentActivity. The Fragment overload also scopes to the host activity, so ViewModels obtained
 * through it are shared with that activity and its other fragments and outlive the fragment.
 */
package com.q360.fastconnect.api.helper;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

public class ViewModelUtils {

    public static ViewModelProvider createProvider(FragmentActivity activity) {
        Application application = activity.getApplication();
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory
                .getInstance(application);
        return new ViewModelProvider(activity, factory);
    }

    public static ViewModelProvider createProvider(Fragment fragment) {
        // The fragment must be attached; otherwise getActivity returns null and the next line
        // throws.
        FragmentActivity activity = fragment.getActivity();
        Application application = activity.getApplication();
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory
                .getInstance(application);
        return new ViewModelProvider(activity, factory);
    }
}
