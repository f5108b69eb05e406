/*
 * Shows a fixed row of sticker editing actions, opacity, rotate both ways, move in four directions
 * and zoom in or out, and turns a tap on a row into the matching call on an OptionListener. Each
 * row's icon and label come from two parallel arrays indexed by position, and the switch in
 * onBindViewHolder relies on the same order.
 */
package telmevel.com.blurapp.sticker;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tklinksys.imageblur.R;

public class StickerOptionsAdapter extends RecyclerView.Adapter<StickerOptionsAdapter.OptionViewHolder> {
    /**
     * Entry i pairs with labels[i] and with case i in the click switch, so all three must be
     * reordered together. The item count is taken from this array.
     */
    private final int [] icons = {
            R.drawable.ic_opacity_black_24dp,
            R.drawable.ic_forward_5_black_24dp,
            R.drawable.ic_replay_5_black_24dp,
            R.drawable.ic_arrow_upward_black_24dp,
            R.drawable.ic_arrow_downward_black_24dp,
            R.drawable.ic_arrow_back_black_24dp,
            R.drawable.ic_arrow_forward_black_24dp,
            R.drawable.ic_zoom_in_black_24dp,
            R.drawable.ic_zoom_out_black_24dp,
    };

    private final int [] labels = {
            R.string.Opacity,
            R.string.Rotate,
            R.string.iRotate,
            R.string.Up,
            R.string.Down,
            R.string.Left,
            R.string.Right,
            R.string.ZoomIn,
            R.string.ZoomOut
    };

    /**
     * Starts at 10, outside the nine positions, so no action counts as chosen before the first
     * tap; each tap overwrites it and the switch then reads it.
     */
    private int selectedIndex = 10;
    private Context context = null;
    /**
     * May stay null; every case checks it, so taps do nothing until a listener is set.
     */
    private OptionListener listener = null;
    public StickerOptionsAdapter(Context context) {
        this.context = context;
    }

    public StickerOptionsAdapter setListener(OptionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * One callback per row, in row order: position 0 calls onOpacity and position 8 calls
     * onZoomOut.
     */
    public  interface OptionListener {
         void onOpacity();
         void onRotate();
         void onInvertRotate();
         void onMoveUp();
         void onMoveDown();
         void onMoveLeft();
         void onMoveRight();
         void onZoomIn();
         void onZoomOut();
    }

    public class OptionViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView label;

        private LinearLayoutCompat button;

        public OptionViewHolder(View itemView) {
            super(itemView);
            button = (LinearLayoutCompat) itemView.findViewById(R.id.eBtn_sticker);
            icon = (ImageView) itemView.findViewById(R.id.bImg_sticker);
            label = (TextView) itemView.findViewById(R.id.eTv_sticcker);
        }


    }

    @Override
    public  StickerOptionsAdapter.OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attach set to false gives the row the parent's layout
        // params without adding it, as RecyclerView expects.
        View view = LayoutInflater.from(context).inflate(R.layout.edit_sticker_item, parent, false);
        return new StickerOptionsAdapter.OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder( final StickerOptionsAdapter.OptionViewHolder holder, final int position) {
        holder.icon.setImageResource(icons[position]);
        holder.label.setText(labels[position]);
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound position is captured by the listener; for example a tap on row 3
                // stores 3 and calls onMoveUp.
                selectedIndex = position;
                switch (selectedIndex) {
                    case 0: 
                        if (listener != null)
                            listener.onOpacity();
                        break;
                    case 1:
                        if (listener != null)
                            listener.onRotate();
                        break;
                    case 2:
                        if (listener != null)
                            listener.onInvertRotate();
                        break;
                    case 3:
                        if (listener != null)
                            listener.onMoveUp();
                        break;
                    case 4:
                        if (listener != null)
                            listener.onMoveDown();
                        break;
                    case 5:
                        if (listener != null)
                            listener.onMoveLeft();
                        break;
                    case 6:
                        if (listener != null)
                            listener.onMoveRight();
                        break;
                    case 7:
                        if (listener != null)
                            listener.onZoomIn();
                        break;
                    case 8:
                        if (listener != null)
                            listener.onZoomOut();
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return icons.length;
    }
}
