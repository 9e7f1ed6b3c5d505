/*
 * Keeps each account as a JSON string in shared preferences under the key "group_slot". Under
 * "front_group" it keeps the key of that group's front account. There is no cache: every query
 * calls getAccountList, which rebuilds the models from preferences. As a result, a group counts as
 * free whenever none of its slots holds a readable account. The singleton holds only the
 * application context.
 */
package com.qihoo360.accounts.userinfo.settings.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.userinfo.settings.model.AccountModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The accounts signed in on this device that the user switches between, kept in shared
 * preferences: up to MAX_GROUPS groups of up to MAX_ACCOUNTS accounts, each stored under the key
 * "group_slot", and per group the key of its front (current) account. Adding an account makes it
 * the front one.
 */
public class AccountManageHelper {
    /**
     * These bounds drive every loop, so the possible keys run from "0_0" to "4_2".
     */
    private static final int MAX_GROUPS = 5;
    private static final int MAX_ACCOUNTS = 3;
    private static AccountManageHelper sInstance;
    private final SharedPreferences mPrefs;

    private AccountManageHelper(Context context) {
        // The application context is used so the singleton never keeps an Activity alive.
        mPrefs = context.getApplicationContext().getSharedPreferences("qihoo_accounts_setting_accounts", Context.MODE_PRIVATE);
    }

    public static synchronized AccountManageHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AccountManageHelper(context);
        }
        return sInstance;
    }

    /**
     * Example: group 2, slot 1 gives "2_1".
     */
    private static String key(int group, int slot) {
        return group + "_" + slot;
    }

    /**
     * The account is stored before it is marked front. model.mAccountKey must already be a slot
     * key, for example one taken from getFreeAccountKey.
     */
    public void addAccount(AccountModel model) {
        replaceAccount(model.mAccountKey, model);
        setFrontAccount(model);
    }

    public void replaceAccount(String key, AccountModel model) {
        QihooAccount a = model.mAccount;
        try {
            // These JSON names must match the ones getAccountList reads back, or the stored field
            // comes back as "".
            JSONObject json = new JSONObject().put("account", a.getAccount()).put("qid", a.mQID).put("q", a.mQ).put("t", a.mT)
                    .put("nickname", a.getNickName()).put("avatar", a.getAvatorUrl()).put("email", a.getLoginEmail());
            // apply writes to disk in the background, but the new value is visible to reads in
            // memory at once.
            mPrefs.edit().putString(key, json.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void delAccount(AccountModel model) {
        // The "front_" key is left in place, so after deleting the front account getFrontAccount
        // gives null until another account is set front.
        mPrefs.edit().remove(model.mAccountKey).apply();
    }

    public void clearGroupByIndex(int group) {
        // Clears the front key and every slot of the group in a single edit.
        SharedPreferences.Editor editor = mPrefs.edit().remove("front_" + group);
        for (int slot = 0; slot < MAX_ACCOUNTS; slot++) {
            editor.remove(key(group, slot));
        }
        editor.apply();
    }

    /** The group's accounts by slot; empty for no group (-1). */
    public ArrayList<AccountModel> getAccountList(int group) {
        ArrayList<AccountModel> list = new ArrayList<>();
        // A negative group skips the loop and gives an empty list. Empty slots are skipped, so
        // slots 0 and 2 filled give two models with keys "g_0" and "g_2".
        for (int slot = 0; group >= 0 && slot < MAX_ACCOUNTS; slot++) {
            String json = mPrefs.getString(key(group, slot), null);
            if (json == null) {
                continue;
            }
            try {
                JSONObject o = new JSONObject(json);
                QihooAccount a = new QihooAccount(o.optString("account"), o.optString("qid"), o.optString("q"), o.optString("t"),
                        o.optString("nickname"), o.optString("avatar"), o.optString("email"));
                list.add(new AccountModel(a, group, key(group, slot)));
            } catch (JSONException e) {
                // An entry that cannot be parsed is deleted, so later reads no longer meet it.
                mPrefs.edit().remove(key(group, slot)).apply();
            }
        }
        return list;
    }

    public int getAccountCount(int group) {
        return getAccountList(group).size();
    }

    public int getRemainAddCount(int group) {
        // Example: 2 stored accounts leave 1 more that can be added.
        return MAX_ACCOUNTS - getAccountCount(group);
    }

    /** A free storage key of the group, or null when it is full. */
    public String getFreeAccountKey(int group) {
        for (int slot = 0; group >= 0 && slot < MAX_ACCOUNTS; slot++) {
            // This checks only whether the key exists, so an unparseable entry counts as taken
            // until getAccountList deletes it.
            if (!mPrefs.contains(key(group, slot))) {
                return key(group, slot);
            }
        }
        return null;
    }

    /** The first group that holds no account, or -1. */
    public int getFreeGroupIndex() {
        for (int group = 0; group < MAX_GROUPS; group++) {
            // Each check parses up to three entries, so a full scan reads up to fifteen of them.
            if (getAccountCount(group) == 0) {
                return group;
            }
        }
        return -1;
    }

    public boolean isGroupFull() {
        return getFreeGroupIndex() == -1;
    }

    /** The group that holds the account, or -1. */
    public int getGroupIndexByQihooAccount(QihooAccount account) {
        for (int group = 0; account != null && group < MAX_GROUPS; group++) {
            if (getAccountModelByQihooAccount(group, account) != null) {
                return group;
            }
        }
        return -1;
    }

    public AccountModel getAccountModelByQihooAccount(int group, QihooAccount account) {
        for (AccountModel model : getAccountList(group)) {
            // The match depends on QihooAccount.equals.
            if (model.mAccount.equals(account)) {
                return model;
            }
        }
        return null;
    }

    public void setFrontAccount(AccountModel model) {
        mPrefs.edit().putString("front_" + model.mGroupIndex, model.mAccountKey).apply();
    }

    public boolean isFrontAccount(AccountModel model) {
        // False when the group has no front key.
        return model.mAccountKey.equals(mPrefs.getString("front_" + model.mGroupIndex, null));
    }

    /** The group's front account, or null. */
    public AccountModel getFrontAccount(int group) {
        // Gives null when the front key names a slot that has since been removed or could not be
        // parsed.
        for (AccountModel model : getAccountList(group)) {
            if (isFrontAccount(model)) {
                return model;
            }
        }
        return null;
    }
}
