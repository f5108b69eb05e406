/*
 * Builds the menu rows in one of two modes chosen once in the constructor. Online rows load an
 * icon URL through the shared ImageLoader and open a store page on tap; offline rows read the
 * parallel icons and labels arrays and only show a toast. getItemCount and onBindViewHolder branch
 * on the same flag, so the row count and the bound data come from one source.
 */
package telmevel.com.blurapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tklinksys.imageblur.R;

import telmevel.com.blurapp.util.AppInfo;
import telmevel.com.blurapp.util.Logger;

import java.util.ArrayList;

/**
 * Shows the remote app list when a network is active and the list is non-empty as the adapter is
 * made. Otherwise it shows the fixed local set built from icons and labels.
 */
public class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.MainMenuViewHolder>{
    private ArrayList<AppInfo> items = new ArrayList<>();
    private Context context = null;
    /**
     * icons and labels are read at the same position, so they must stay the same length and order;
     * getItemCount uses icons.length, giving 6 rows, and position 3 shows ic_eraser with the
     * Eraser label.
     */
    private final int[] icons = {R.drawable.ic_final, R.drawable.ic_mp3, R.drawable.ic_sticker_noel, R.drawable.ic_eraser, R.drawable.ic_lockscreen1, R.drawable.icon_video_collage};
    private final int[] labels = {R.string.Photo, R.string.Mp3, R.string.StickerNoel, R.string.Eraser, R.string.Lock, R.string.ViewCollage};
    /**
     * Taken once, so the count RecyclerView was given and the rows it binds stay on the same list
     * when the network drops afterwards.
     */
    private final boolean online;

    public MainMenuAdapter(Context context, ArrayList<AppInfo> items) {
        this.context = context;
        this.items = items;
        // getActiveNetworkInfo returns null when no network is active; items must not be null,
        // because isEmpty is called on it here.
        ConnectivityManager mConnMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = mConnMgr.getActiveNetworkInfo();
        online = networkInfo != null && !items.isEmpty();
    }

    @Override
    public MainMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.icon_main_item, parent, false);
        return new MainMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MainMenuViewHolder holder, final int position) {
        if (online) {
            Logger.log("!isEmpty !!!!! isEmpty");
            // position stays below items.size() because getItemCount used the same online flag.
            ImageLoader.getInstance().displayImage(items.get(position).getIconUrl(), holder.icon);
            holder.title.setText(items.get(position).getTitle());
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is the fixed details path followed by the item id; items is read
                    // when the tap happens, using the position captured at bind time.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + items.get(position).getId())));
                }
            });

            Animation animation = AnimationUtils.loadAnimation(context, R.anim.item_main_anim);
            holder.icon.setAnimation(animation);

        }else{
            Logger.log("isEmpty isEmpty");
            holder.icon.setImageResource(icons[position]);
            holder.title.setText(labels[position]);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline rows lead nowhere; each tap only shows the conn string as a short
                    // toast.
                    Toast.makeText(context, R.string.conn, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // items.size() is read on every call, while the offline count is always the icons array
        // length.
        return online ? items.size() : icons.length;
    }

    public class MainMenuViewHolder extends RecyclerView.ViewHolder {
        private LinearLayoutCompat container;
        private ImageView icon;
        private TextView title;

        public MainMenuViewHolder(View view) {
            super(view);
            // The casts require btn_main, img_main and tv_main in icon_main_item to be these view
            // types, or a ClassCastException is thrown when a row is created.
            container = (LinearLayoutCompat) view.findViewById(R.id.btn_main);
            icon = (ImageView) view.findViewById(R.id.img_main);
            title = (TextView) view.findViewById(R.id.tv_main);
        }

    }
}
