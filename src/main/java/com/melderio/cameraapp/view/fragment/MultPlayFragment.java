/*
 * Shows up to three live previews at once for devices whose product keys and device names are
 * saved in shared preferences under sp_preview_map. Each onResume builds fresh
 * MultPlayOneLiveFragment children with pk and dn arguments and adds them to three fixed
 * containers. onPause removes them and clears the references, so previews exist only while this
 * fragment is resumed. The group icon opens MultichannelActivity.
 */
package com.melderio.cameraapp.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.databinding.MultFragmentDataBinding;
import com.melderio.cameraapp.utils.SpUtils;
import com.melderio.cameraapp.view.activity.MultichannelActivity;

import java.util.ArrayList;

public class MultPlayFragment extends Fragment implements View.OnClickListener {

    private MultFragmentDataBinding fragmentDataBinding;
    private View root;
    /**
     * Product keys and device names re-read on each resume; entry i of both lists describes one
     * device.
     */
    private ArrayList<String> pList, dList;

    /**
     * One child per container slot, null when that slot is not filled.
     */
    private MultPlayOneLiveFragment multPlayOneLiveFragment1, multPlayOneLiveFragment2, multPlayOneLiveFragment3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentDataBinding = DataBindingUtil.inflate(inflater, R.layout.mult_fragment_holder, container, false);

        root = fragmentDataBinding.getRoot();
        fragmentDataBinding.ivGroup.setOnClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        //注意每次重新绘制三个布局的
        pList = SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).getListValue("sp_preview_map", "pk");
        dList = SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).getListValue("sp_preview_map", "dn");
        // Previews are added only when both lists have entries; otherwise the empty view shows and
        // no child is added.
        if (pList.size() > 0 && dList.size() > 0) {
            fragmentDataBinding.llNotData.setVisibility(View.GONE);
            // The loop runs over pList, but only indices 0 to 2 have slots, so with five entries
            // only the first three appear. dList.get(i) relies on dList being at least as long as
            // pList for those indices.
            for (int i = 0; i < pList.size(); i++) {
                if (i == 0) {
                    multPlayOneLiveFragment1 = new MultPlayOneLiveFragment();
                    multPlayOneLiveFragment1.setArguments(getBundle(pList.get(0), dList.get(0)));
                    beginTransaction.add(R.id.fragment_container_01, multPlayOneLiveFragment1);
                }
                if (i == 1) {
                    multPlayOneLiveFragment2 = new MultPlayOneLiveFragment();
                    multPlayOneLiveFragment2.setArguments(getBundle(pList.get(1), dList.get(1)));
                    beginTransaction.add(R.id.fragment_container_02, multPlayOneLiveFragment2);
                }
                if (i == 2) {
                    multPlayOneLiveFragment3 = new MultPlayOneLiveFragment();
                    multPlayOneLiveFragment3.setArguments(getBundle(pList.get(2), dList.get(2)));
                    beginTransaction.add(R.id.fragment_container_03, multPlayOneLiveFragment3);
                }
            }
            // commitAllowingStateLoss lets the transaction run even after the host has saved its
            // state.
            beginTransaction.commitAllowingStateLoss();
        } else {
            fragmentDataBinding.llNotData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        // Removal walks the same indices, and the null checks skip slots that were never filled;
        // with two entries, for example, the third slot stays null.
        for (int i = 0; i < pList.size(); i++) {
            if (i == 0 && multPlayOneLiveFragment1 != null) {
                beginTransaction.remove(multPlayOneLiveFragment1);
                multPlayOneLiveFragment1 = null;
            }
            if (i == 1 && multPlayOneLiveFragment2 != null) {
                beginTransaction.remove(multPlayOneLiveFragment2);
                multPlayOneLiveFragment2 = null;
            }
            if (i == 2 && multPlayOneLiveFragment3 != null) {
                beginTransaction.remove(multPlayOneLiveFragment3);
                multPlayOneLiveFragment3 = null;
            }
        }
        beginTransaction.commit();
    }

    /**
     * The child fragment receives the device under the keys "pk" and "dn".
     */
    private Bundle getBundle(String pk, String dn) {
        Bundle bundle = new Bundle();
        bundle.putString("pk", pk);
        bundle.putString("dn", dn);
        return bundle;
    }

    @Override
    public void onClick(View v) {
        // Only iv_group is registered with this listener in onCreateView.
        if (v.getId() == R.id.iv_group) {
            Intent intent = new Intent(getContext(), MultichannelActivity.class);
            startActivity(intent);
        }
    }
}
