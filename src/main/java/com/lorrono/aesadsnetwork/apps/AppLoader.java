/*
 * Runs as a one-shot AsyncTask: the constructor keeps the listener and application context,
 * doInBackground reads the list and builds AppInfo objects, and onPostExecute delivers them. Rows
 * pass from the stream through parsing and filtering, then a sort, then mapping to AppInfo.
 */
package com.lorrono.aesadsnetwork.apps;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads the maker's apps from the cross-apps list, one JSON object a line
 * ({"prio","title","id","icon_url"}), highest prio first, without the caller's own package. The
 * address is the default preference "com.tklinksys.keys.URI". The listener is called on the main
 * thread; a list that cannot be read gives an empty list.
 */
public class AppLoader extends AsyncTask<Void, Void, List<AppInfo>> {
    public static final String KEY_URI = "com.tklinksys.keys.URI";
    public static final String DEFAULT_URI = "http://crossapps.example/bs/cross_apps.txt";

    private final LoadListener listener;
    private final Context context;

    public interface LoadListener {
        void onAppsLoaded(List<AppInfo> list);
    }

    public AppLoader(LoadListener listener, Context context) {
        this.listener = listener;
        // Keeps the application context, so a task that outlives an Activity does not hold on to
        // it.
        this.context = context.getApplicationContext();
    }

    @Override
    protected List<AppInfo> doInBackground(Void... params) {
        String uri = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_URI, DEFAULT_URI);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        try {
            // Any failure opening or reading the stream ends the loop, but rows parsed before it
            // stay in the list and are still sorted and returned.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(uri).openStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    JSONObject row = new JSONObject(line);
                    // getString throws when "id" is missing, so such a row is skipped and logged
                    // like a line that is not JSON.
                    if (!row.getString("id").equals(context.getPackageName())) {
                        rows.add(row);
                    }
                } catch (Exception e) {
                    Log.w("AppLoader", "skipped line: " + line);
                }
            }
            reader.close();
        } catch (Exception e) {
            Log.w("AppLoader", "cannot read " + uri, e);
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                // Higher prio sorts first: for prios 3 and 5 this gives 5 - 3 = 2, so 3 goes after
                // 5. A missing prio counts as 0, and equal prios keep their file order because the
                // sort is stable.
                return b.optInt("prio") - a.optInt("prio");
            }
        });
        List<AppInfo> apps = new ArrayList<AppInfo>();
        for (JSONObject row : rows) {
            AppInfo app = new AppInfo();
            app.packageName = row.optString("id");
            app.name = row.optString("title");
            app.iconUrl = row.optString("icon_url");
            apps.add(app);
        }
        return apps;
    }

    @Override
    protected void onPostExecute(List<AppInfo> apps) {
        // Runs on the main thread, so the listener may touch views directly.
        listener.onAppsLoaded(apps);
    }
}
