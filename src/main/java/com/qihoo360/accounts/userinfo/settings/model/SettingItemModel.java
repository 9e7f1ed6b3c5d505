package com.qihoo360.accounts.userinfo.settings.model;

import java.util.ArrayList;

/** One row of the settings list: its item id (1 avatar ... 19 sign out), title, shown value and tap action. */
public class SettingItemModel {
    private final int mId;
    private final int mTitleResId;
    private String mContent;
    private boolean mHideRightArrow;
    private ArrayList<String> mAvatars = new ArrayList<>();
    private SettingItemClickListener mListener;

    public SettingItemModel(int id, int titleResId) {
        mId = id;
        mTitleResId = titleResId;
    }

    public int getId() {
        return mId;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void isHideRightArrow(boolean hide) {
        mHideRightArrow = hide;
    }

    public boolean isRightArrowHidden() {
        return mHideRightArrow;
    }

    /** The avatar URLs the row shows (the account manager's accounts). */
    public void setAvatars(ArrayList<String> avatars) {
        mAvatars = avatars;
    }

    public ArrayList<String> getAvatars() {
        return mAvatars;
    }

    public void setOnClickListener(SettingItemClickListener listener) {
        mListener = listener;
    }

    public SettingItemClickListener getOnClickListener() {
        return mListener;
    }
}
