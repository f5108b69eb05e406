/*
 * Abstract start screen; subclasses supply onStartClicked(), which runs when the start image is
 * tapped. onCreate runs the SDK, analytics and config initializers, then shows a grid of other
 * apps that AppLoader fills asynchronously. Tapping a tile opens that app's store page. The apps
 * list is shared by the loader callback, the adapter and the click listener. The adapter reads it
 * directly, so each change must be followed by notifyDataSetChanged().
 */
package com.lorrono.aesadsnetwork;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.aesadsnetwork.apps.AppInfo;
import com.lorrono.aesadsnetwork.apps.AppLoader;
import com.lorrono.aesadsnetwork.config.ConfigInitializer;
import com.lorrono.aesadsnetwork.startup.AnalyticsInitializer;
import com.lorrono.aesadsnetwork.startup.SdkInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class StartActivity extends AppCompatActivity implements OnClickListener {

    public abstract void onStartClicked();

    /**
     * Starts empty; the grid shows nothing until AppLoader delivers its list.
     */
    List<AppInfo> apps = new ArrayList<AppInfo>();
    AppAdapter adapter;

    /**
     * Builds a market: URI from the package name and throws ActivityNotFoundException when no app
     * handles it.
     */
    public static void openMarket(Context context, String packageName) {
        Intent openMarket = new Intent(Intent.ACTION_VIEW);
        openMarket.setData(Uri.parse("market://details?id=" + packageName));
        context.startActivity(openMarket);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These three run before the layout is set, in this order, on every creation of the
        // activity.
        SdkInitializer.init(this);
        AnalyticsInitializer.init(this);
        ConfigInitializer.init(this);

        setContentView(R.layout.activity_start);

        GridView gridView = (GridView) findViewById(R.id.grid_apps);
        adapter = new AppAdapter();
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // pos indexes apps directly, which matches the grid because the adapter reads the
                // same list.
                AppInfo item = apps.get(pos);
                openMarket(StartActivity.this, item.packageName);

            }
        });

        // executeOnExecutor with the thread pool lets this task run alongside other AsyncTasks
        // instead of queuing behind them on the default serial executor.
        new AppLoader(new AppLoader.LoadListener() {

            @Override
            public void onAppsLoaded(final List<AppInfo> list) {
                // Appends rather than replaces, so each onAppsLoaded call adds to the apps already
                // shown.
                apps.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        ImageView startBtn = (ImageView) findViewById(R.id.start_btn);
        startBtn.setOnClickListener(this);

        // Moves the button up by half its own height (Y goes from 0 to -0.5 of itself) while X
        // stays fixed.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -0.5f);
        // One 1.5-second pass; with zero repeats the REVERSE mode never comes into play, and
        // fillAfter keeps the button at its raised position once the pass ends.
        anim.setDuration(1500);
        anim.setRepeatCount(0);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setFillAfter(true);
        startBtn.startAnimation(anim);
        // Redraws the grid with whatever apps holds now, which is empty unless the loader has
        // already delivered.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        onStartClicked();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int arg0) {
            return apps.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Inflates only when no recycled view is offered; the holder stored in the view's tag
            // avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.app_item, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.image);
                holder.label = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AppInfo item = apps.get(pos);
            holder.label.setText(item.name);
            // The placeholder is set when loading starts, so a recycled cell does not show the
            // previous app's icon while the new one loads. It is set again if the load fails.
            ImageLoader.getInstance().displayImage(item.iconUrl, holder.icon, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {

                    holder.icon.setImageResource(R.drawable.default_app);
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, com.nostra13.universalimageloader.core.assist.FailReason arg2) {

                    holder.icon.setImageResource(R.drawable.default_app);
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView label;
        }

    }
}
