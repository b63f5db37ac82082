/*
 * Remembers which package names the user has clicked, kept in memory as a list and persisted in
 * SharedPreferences as one ampersand-joined string. loadPreferences must run first: it stores the
 * preferences that addClicked later writes to and fills the list from the saved string.
 */
package com.prisario.appwall.data;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.appwall.util.AppwallUtils;

import java.util.ArrayList;
import java.util.List;

public final class ClickModel
{
    /**
     * Kept in insertion order and without duplicates, because addClicked checks contains before
     * adding.
     */
    private final List clickedNames = new ArrayList();

    private SharedPreferences preferences;

    /**
     * Splits on '&' and drops empty pieces, so "a&&b&" gives [a, b]. Null or empty input leaves
     * the list empty.
     */
    private void parseClickedNames(String names)
    {
        this.clickedNames.clear();
        if (!TextUtils.isEmpty(names))
            for (String name : names.split("&"))
                if (!TextUtils.isEmpty(name))
                    this.clickedNames.add(name);
    }

    public final void addClicked(String packageName)
    {
        if (this.clickedNames.contains(packageName))
            return;
        this.clickedNames.add(packageName);
        // The whole list is rewritten on each new click, so [a, b] plus c is stored as "a&b&c".
        StringBuilder builder = new StringBuilder();
        int size = this.clickedNames.size();
        if (!this.clickedNames.isEmpty())
            for (int j = 0; j < size; j++)
            {
                builder.append((String)this.clickedNames.get(j));
                if (j != size - 1)
                    builder.append("&");
            }

        String string = null;
        if (!this.clickedNames.isEmpty())
            string = builder.toString();
        this.preferences.edit().putString("preference_clicked_packagenames", string).apply();
    }

    public final boolean isClicked(String packageName)
    {
        return this.clickedNames.contains(packageName);
    }

    public final void loadPreferences(SharedPreferences sharedPreferences)
    {
        this.preferences = sharedPreferences;
        String clickPkgs = this.preferences.getString("preference_clicked_packagenames", null);
        if (AppwallUtils.DEBUG)
            Log.d("ClickModel", "ClickPackages:" + clickPkgs);
        parseClickedNames(clickPkgs);
    }
}
