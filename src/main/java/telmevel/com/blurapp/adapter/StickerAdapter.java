/*
 * Lists sticker images read from the app's assets by relative path and tracks one selected
 * position. A tap records the new position and hands it, with the one selected before, to the
 * listener. The highlight is drawn only in onBindViewHolder, so it changes on screen only when the
 * affected rows are bound again.
 */
package telmevel.com.blurapp.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tklinksys.imageblur.R;

import java.util.ArrayList;

public class StickerAdapter  extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    public interface OnStickerSelectedListener {
        void onSelected(int position, int previousPosition);
    }

    private ArrayList<String> paths = new ArrayList<>();
    private Context context = null;
    /**
     * -1 means nothing is selected yet, so the first tap reports previousPosition as -1 and no row
     * starts highlighted.
     */
    private int selectedPosition = -1;
    private OnStickerSelectedListener listener = null;

    public StickerAdapter(Context context, ArrayList<String> paths) {
        this.paths = paths;
        this.context = context;
    }

    public StickerAdapter setListener(OnStickerSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_menu_sticker, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, final int position) {
        ImageLoader.getInstance().displayImage("assets://" + paths.get(position), holder.image);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old value is saved before being overwritten so the listener receives both
                // the old and the new position.
                int previousPosition = selectedPosition;
                selectedPosition = position;
                if (null != listener) {
                    listener.onSelected(position, previousPosition);
                }
            }
        });

        // Every bind sets the background in both cases, so a recycled view never keeps the
        // highlight of a row it showed before.
        if (position == selectedPosition) {
            // Highlight the selected sticker in the menu
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.highlighted_sticker));
        } else {
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        private LinearLayoutCompat container;
        ImageView image;
        private View rootView;

        public StickerViewHolder(View view) {
            super(view);
            container = (LinearLayoutCompat) view.findViewById(R.id.btn_menu_sticker);
            image = (ImageView) view.findViewById(R.id.sticker_img);
            rootView = view.findViewById(R.id.root_view);
        }

    }





}
