/*
 * Shows each int in the colors array as one row whose button is painted that color. A tap passes
 * that same color to the listener given through setListener, if one is set. The adapter keeps the
 * array it was given, so the row count and colors follow that array.
 */
package telmevel.com.blurapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tklinksys.imageblur.R;

import telmevel.com.blurapp.listener.OnColorSelectedListener;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    private Context context = null;
    private int[] colors = null;
    private OnColorSelectedListener listener = null;

    public ColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    public ColorAdapter setListener(OnColorSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.menu_item_color_bg, null, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, final int position) {
        holder.button.setBackgroundColor(colors[position]);
        // The listener field is read when the tap happens, not at bind time, so a listener set
        // after rows are shown still receives their taps.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onColorSelected(colors[position]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // colors must not be null; an empty array shows no rows.
        return colors.length;
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        private View button;
        public ColorViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.btn_color);
        }

    }

}
