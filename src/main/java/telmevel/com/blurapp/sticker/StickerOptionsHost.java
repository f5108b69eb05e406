/*
 * Adapts a list of asset file names to sticker icons for an AdapterView, loading each image from
 * the app's assets and telling a listener which name was tapped.
 */
package telmevel.com.blurapp.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tklinksys.imageblur.R;

import java.util.ArrayList;

public class StickerOptionsHost extends BaseAdapter {
    private Context context;
    private ArrayList<String> items = new ArrayList<String>();
    /**
     * Reassigned on every getView call, so it refers only to the icon of the most recently built
     * row.
     */
    private ImageView iconView;
    private StickerOptionsListener listener = null;

    public interface StickerOptionsListener {
        public void onStickerAdded(String itemId);
    }

    public StickerOptionsHost(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    public StickerOptionsHost setListener(StickerOptionsListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call; convertView is not reused.
        View v = vi.inflate(R.layout.icon_item, null);

        iconView = (ImageView) v.findViewById(R.id.img_icon);

        final String item = items.get(position);
        ImageLoader.getInstance().displayImage("assets://" +items.get(position), iconView);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The captured name, not the position, is passed back, so the listener
                    // receives the asset path as its id.
                    listener.onStickerAdded(item);
                }
            }
        });

        return v;
    }
}
