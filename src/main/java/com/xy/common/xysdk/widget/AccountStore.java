/*
 * Keeps the locally remembered login records as one JSON array under a single key in a private
 * preferences file, newest first. Each change loads the whole list, edits it in memory and writes
 * it back. No copy is cached, so separate instances read the same stored list.
 */
package com.xy.common.xysdk.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.common.xysdk.LoginRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机记住的账号列表, newest first, kept as Gson JSON in SharedPreferences.
 */
public class AccountStore {
    private static final String PREFS = "xy_account_store";
    private static final String KEY = "accounts";

    private final SharedPreferences prefs;

    public AccountStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public List<LoginRecord> loadAccounts() {
        String json = prefs.getString(KEY, "");
        List<LoginRecord> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // A parse failure is printed and leaves list null, so broken JSON reads as no
                // accounts.
                list = new Gson().fromJson(json, new TypeToken<List<LoginRecord>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty or unparsable value yields an empty list, never null, and the copy is a mutable
        // ArrayList that saveRecord and removeAccount edit in place.
        return list == null ? new ArrayList<LoginRecord>() : new ArrayList<>(list);
    }

    /** Saves the record first in the list, replacing an older entry of the same account. */
    public void saveRecord(LoginRecord record) {
        List<LoginRecord> list = loadAccounts();
        // Every entry with the same account is removed before inserting, so each account appears
        // once. A null account matches other null accounts, because TextUtils.equals treats two
        // nulls as equal.
        removeFrom(list, record.getAccount());
        list.add(0, record);
        write(list);
    }

    public void removeAccount(String account) {
        List<LoginRecord> list = loadAccounts();
        // Writes only when something was removed, so removing an unknown account leaves the file
        // untouched.
        if (removeFrom(list, account)) {
            write(list);
        }
    }

    private static boolean removeFrom(List<LoginRecord> list, String account) {
        boolean removed = false;
        // Walks backwards so that removing index i does not shift the entries still to be checked.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).getAccount(), account)) {
                list.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    private void write(List<LoginRecord> list) {
        // The whole list is written back as JSON; apply() finishes the disk write in the
        // background.
        prefs.edit().putString(KEY, new Gson().toJson(list)).apply();
    }
}
