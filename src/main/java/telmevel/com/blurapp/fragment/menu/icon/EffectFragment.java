/*
 * Shows one seek bar that starts at BlurFragment's static mOpacity minus 25. Later moves of the
 * bar go straight to the listener given to newInstance.
 */
package telmevel.com.blurapp.fragment.menu.icon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.tklinksys.imageblur.R;

import telmevel.com.blurapp.editor.BlurFragment;

/**
 * Opacity bar of the selected sticker, 0 to 230; the listener adds 25, so the sticker's alpha
 * runs from 25 to 255.
 */
public class EffectFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Set only by newInstance. A fragment that Android recreates from its saved state has none,
     * and the bar's moves are then dropped.
     */
    private OnStickerSelectedListener listener;

    public interface OnStickerSelectedListener {
        void onOpacityChanged(int opacity);
    }

    public static EffectFragment newInstance(OnStickerSelectedListener listener) {
        EffectFragment fragment = new EffectFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_effect, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        AppCompatSeekBar opacitySeekBar = (AppCompatSeekBar) view.findViewById(R.id.seekbar_opacity);
        // A maximum of 230 plus the offset of 25 gives 255, the largest alpha.
        opacitySeekBar.setMax(230);
        // Set before the listener, so showing the bar reports nothing.
        opacitySeekBar.setProgress(BlurFragment.mOpacity - 25);
        opacitySeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) {
            // Passes the raw progress without the offset: with mOpacity at 255 the bar starts at
            // 230, and moving it to 100 sends 100.
            listener.onOpacityChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
