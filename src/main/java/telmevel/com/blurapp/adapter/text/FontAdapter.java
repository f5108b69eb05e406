/*
 * Lists fonts in a RecyclerView, each row showing the font's name drawn in that font, and passes
 * the chosen Typeface to a listener when a row is tapped. The list is split by position: item 0 is
 * the system default, then fonts loaded from files on disk, and the last assetFontCount items load
 * from the app's assets.
 */
package telmevel.com.blurapp.adapter.text;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tklinksys.imageblur.R;

import telmevel.com.blurapp.model.font.FontItem;
import telmevel.com.blurapp.util.Logger;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder>{
    private Context context = null;
    private List<FontItem> fonts;
    /**
     * Number of asset fonts at the end of the list; positions from size minus this count onward
     * come from assets. Example: 10 fonts with 3 assets gives file fonts at positions 1 to 6 and
     * asset fonts at 7 to 9.
     */
    private int assetFontCount = 0;
    /**
     * Scratch value for the row being bound; it does not track the user's choice.
     */
    private Typeface currentTypeface;
    private final static String TAG = FontAdapter.class.getSimpleName();
    public  interface FontSelectionListener {
        public void onFontSelected(Typeface typeface);
    }

    private FontSelectionListener listener = null;

    public FontAdapter(Context context, List<FontItem> fonts, int assetFontCount) {
        this.context = context;
        this.fonts = fonts;
        this.assetFontCount = assetFontCount;
    }

    public FontAdapter setListener(FontSelectionListener listener) {
        this.listener = listener;
        return this;
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        TextView preview;
        LinearLayoutCompat button;

        public FontViewHolder(View itemView) {
            super(itemView);
            button = (LinearLayoutCompat) itemView.findViewById(R.id.btn_font);
            preview = (TextView) itemView.findViewById(R.id.preview_font);

        }
    }

    @Override
    public  FontAdapter.FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.text_font_item, null, false);
        return new FontAdapter.FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder( final FontAdapter.FontViewHolder holder, final int position) {
        final FontItem item = fonts.get(position);
        holder.preview.setText(item.name);
        // Position 0 is checked first, so it always shows the default face even if it falls inside
        // the asset range.
        if (position == 0) {
            currentTypeface = Typeface.DEFAULT;
        } else if (position < fonts.size() - assetFontCount) {
            currentTypeface = Typeface.createFromFile(item.path);
        } else {
            currentTypeface = Typeface.createFromAsset(context.getAssets(), item.path);
        }

        Logger.log("path", "=>>" +item.path);
        holder.preview.setTypeface(currentTypeface);
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    Typeface tmpTypeFace = null;
                    // The typeface is loaded again on click instead of reused from binding, using
                    // the same position rules.
                    if (position == 0) {
                        tmpTypeFace = Typeface.DEFAULT;
                    } else if (position < fonts.size() - assetFontCount) {
                        tmpTypeFace = Typeface.createFromFile(item.path);
                    } else {
                        tmpTypeFace = Typeface.createFromAsset(context.getAssets(), item.path);
                    }

                    Logger.log("tmpTypeFace", "=>>" +tmpTypeFace);
                    listener.onFontSelected(tmpTypeFace);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }


}
