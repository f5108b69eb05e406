/*
 * Sends colour, size and transparency changes from the text menu's third tab to the editor
 * fragment, which getEditor looks up afresh on each event. Nothing is sent while the editor does
 * not implement OnTextChangeListener.
 */
package telmevel.com.blurapp.fragment.menu.text;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.tklinksys.imageblur.R;

import telmevel.com.blurapp.adapter.ColorAdapter;
import telmevel.com.blurapp.listener.OnColorSelectedListener;

/**
 * The third tab: a row of colours, a size bar (starting at the TEXT_SIZE argument) and a
 * transparency bar (0..255) for the selected text.
 */
public class DefaultTextFragment extends TextOptionFragment implements OnColorSelectedListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Implemented by the editor fragment in content_main; no reference to it is kept here.
     */
    public interface OnTextChangeListener {
        void onTextColorChanged(int color);

        void onTextSizeChanged(int size);

        void onTextAlphaChanged(int alpha);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_default, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        RecyclerView colors = (RecyclerView) view.findViewById(R.id.list_color);
        colors.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The colours come from the text_colors array resource, in its order.
        colors.setAdapter(new ColorAdapter(getActivity(), getResources().getIntArray(R.array.text_colors))
                .setListener(this));

        SeekBar size = (SeekBar) view.findViewById(R.id.seekbar_text_size);
        if (getArguments() != null) {
            // The float is truncated, so 24.7 becomes progress 24; without TEXT_SIZE the layout's
            // own progress stays. Setting it before the listener keeps this from being reported as
            // a change.
            size.setProgress((int) getArguments().getFloat("TEXT_SIZE", size.getProgress()));
        }
        size.setOnSeekBarChangeListener(this);
        ((SeekBar) view.findViewById(R.id.seekbar_text_alpha)).setOnSeekBarChangeListener(this);
    }

    private OnTextChangeListener listener() {
        // Null when no editor is shown or it does not implement the interface, since instanceof is
        // false for null.
        return getEditor() instanceof OnTextChangeListener ? (OnTextChangeListener) getEditor() : null;
    }

    @Override
    public void onColorSelected(int color) {
        if (listener() != null) {
            listener().onTextColorChanged(color);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener() == null) {
            return;
        }
        // Only the size bar is told apart by id; any other bar using this listener is treated as
        // the transparency bar.
        if (seekBar.getId() == R.id.seekbar_text_size) {
            // The raw progress is used as the new size, with no scaling.
            listener().onTextSizeChanged(progress);
        } else {
            listener().onTextAlphaChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
