/*
 * Keeps the id-to-row mapping used by the settings screen. parseItems walks each group of ids and
 * makes one SettingItemModel per valid, first-seen id. It records every model in an id map, and
 * also in an update list when its id is in UPDATED. Groups left empty are dropped. Each call
 * clears both collections first, and the getters return those same live collections, so their
 * contents follow the latest parse.
 */
package com.qihoo360.accounts.userinfo.settings;

import com.qihoo360.accounts.userinfo.settings.model.SettingItemModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Turns the caller's list of item groups (each an ArrayList of item ids, see
 * QihooAccountSettingUtils) into rows: 1 avatar, 2 user name, 3 nickname, 4 sex, 5 birthday,
 * 6 area, 7 signature, 8 nation, 9 mobile, 10 login e-mail, 11 WeChat, 12 QQ, 13 Weibo,
 * 14 password, 15 login records, 16 security check, 17 close account, 18 account manager,
 * 19 sign out. Unknown ids are left out.
 */
public class SettingListHelper {
    /**
     * The title ids are indexed directly by item id. Index 0 is a placeholder, so valid ids run
     * from 1 to 19.
     */
    private static final int[] TITLES = {0, R.string.qihoo_accounts_setting_item_avatar, R.string.qihoo_accounts_setting_item_username,
            R.string.qihoo_accounts_setting_item_nickname, R.string.qihoo_accounts_setting_item_sex,
            R.string.qihoo_accounts_setting_item_birthday, R.string.qihoo_accounts_setting_item_area,
            R.string.qihoo_accounts_setting_item_signature, R.string.qihoo_accounts_setting_item_nation,
            R.string.qihoo_accounts_setting_item_mobile, R.string.qihoo_accounts_setting_item_login_email,
            R.string.qihoo_accounts_setting_item_wechat, R.string.qihoo_accounts_setting_item_qq,
            R.string.qihoo_accounts_setting_item_sina, R.string.qihoo_accounts_setting_modify_password,
            R.string.qihoo_accounts_setting_login_records, R.string.qihoo_accounts_setting_security_check,
            R.string.qihoo_accounts_setting_close_account, R.string.qihoo_accounts_setting_account_manager,
            R.string.qihoo_accounts_setting_item_logout};
    /** The rows whose value comes from the user info. */
    private static final int[] UPDATED = {1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 12, 13, 18};

    /**
     * Hands back this same map to callers, so a later parseItems call also clears what they hold.
     */
    private final HashMap<Integer, SettingItemModel> mItemsMap = new HashMap<>();
    private final ArrayList<SettingItemModel> mUpdateItems = new ArrayList<>();

    public ArrayList<ArrayList<SettingItemModel>> parseItems(ArrayList<?> groups) {
        ArrayList<ArrayList<SettingItemModel>> result = new ArrayList<>();
        // Clearing first means duplicates are judged within this call only, not against earlier
        // parses.
        mItemsMap.clear();
        mUpdateItems.clear();
        // A null groups list gives an empty result. Each group must be an ArrayList, and each id
        // an Integer, or the casts throw ClassCastException.
        for (Object group : groups == null ? new ArrayList<>() : groups) {
            ArrayList<SettingItemModel> items = new ArrayList<>();
            for (Object id : (ArrayList<?>) group) {
                int i = (Integer) id;
                // Skips ids outside 1..19 and any id already placed, even one placed in an earlier
                // group. For example, [[1, 1, 25], [1]] yields only [[avatar]].
                if (i < 1 || i >= TITLES.length || mItemsMap.containsKey(i)) {
                    continue;
                }
                SettingItemModel item = new SettingItemModel(i, TITLES[i]);
                items.add(item);
                mItemsMap.put(i, item);
                // A linear scan of UPDATED decides whether the row's value is refreshed from user
                // info. Ids 8, 14-17 and 19 never are.
                for (int u : UPDATED) {
                    if (u == i) {
                        mUpdateItems.add(item);
                    }
                }
            }
            // A group whose ids were all skipped produces no empty section.
            if (!items.isEmpty()) {
                result.add(items);
            }
        }
        return result;
    }

    public HashMap<Integer, SettingItemModel> getSettingItemsMap() {
        return mItemsMap;
    }

    public ArrayList<SettingItemModel> getUpdateItemsList() {
        return mUpdateItems;
    }
}
