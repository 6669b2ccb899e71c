/*
 * Keeps one SQLite helper per application context over a single account table keyed by username.
 * Saving stamps the current time, and reads return the newest account first. As a result,
 * getLastUser gives the most recently saved login.
 */
package com.valnonor.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valnonor.sdk.domain.ValnonorUserInfo;

import java.util.ArrayList;
import java.util.List;

/** The saved accounts (username, password, time) in SQLite. */
public class AccountStore extends SQLiteOpenHelper {
    private static AccountStore instance;
    private final Context app;

    private AccountStore(Context app) {
        super(app, "valnonor.db", null, 1);
        this.app = app;
    }

    public static synchronized AccountStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new helper is built only when none exists yet or the application context differs.
        if (instance == null || instance.app != app) {
            instance = new AccountStore(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because username is the primary key, saving an existing username replaces its row
        // instead of adding a second one.
        db.execSQL("CREATE TABLE account (username TEXT PRIMARY KEY, password TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ValnonorUserInfo getLastUser() {
        List<ValnonorUserInfo> users = getUsers();
        // Returns null when no account is stored.
        return users.isEmpty() ? null : users.get(0);
    }

    public List<ValnonorUserInfo> getUsers() {
        List<ValnonorUserInfo> users = new ArrayList<ValnonorUserInfo>();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT username, password FROM account ORDER BY time DESC, rowid DESC", null);
        while (cursor.moveToNext()) {
            ValnonorUserInfo user = new ValnonorUserInfo();
            user.username = cursor.getString(0);
            user.password = cursor.getString(1);
            users.add(user);
        }
        // The cursor is closed once every row has been copied into the list.
        cursor.close();
        return users;
    }

    public boolean contains(String username) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT 1 FROM account WHERE username = ?", new String[]{username});
        // moveToFirst is true when at least one row matched.
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    public void save(String username, String password) {
        // INSERT OR REPLACE with the current time moves a re-saved account to the top of getUsers.
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO account VALUES (?, ?, ?)",
                new Object[]{username, password, System.currentTimeMillis()});
    }

    public void delete(String username) {
        // Deleting a username that is not stored changes nothing.
        getWritableDatabase().execSQL("DELETE FROM account WHERE username = ?", new Object[]{username});
    }
}
