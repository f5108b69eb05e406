/*
 * Bottom-menu panel with two seek bars, one for blur intensity and one for brush size, each 0 to
 * 100 and started from BlurFragment's static blurRadius and brushWidth. Values are applied only
 * when a bar is released. Intensity goes to the IntensityListener given to newInstance. Size is
 * written straight to BlurFragment.brushWidth, the same static that SizeFragment writes.
 */
package telmevel.com.blurapp.fragment.menu;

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
import telmevel.com.blurapp.util.Logger;

public class MenuBlurFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    private AppCompatSeekBar intensitySeekBar, sizeSeekBar;
    /**
     * Null when the no-argument newInstance is used or the fragment is recreated, and then
     * intensity changes are dropped.
     */
    private IntensityListener listener = null;

    public static MenuBlurFragment newInstance() {
        return new MenuBlurFragment();
    }

    public static MenuBlurFragment newInstance(IntensityListener listener) {
        MenuBlurFragment fragment = new MenuBlurFragment();
        fragment.listener = listener;
        Logger.log("MenuBlurFragment.newFragment: " + listener);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_blur, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        intensitySeekBar = (AppCompatSeekBar) getView().findViewById(R.id.seekbar_intensity);
        sizeSeekBar = (AppCompatSeekBar) getView().findViewById(R.id.seekbar_size);
        // Both bars span 0 to 100, and setProgress clamps a stored value outside that range to the
        // nearest end.
        intensitySeekBar.setMax(100);
        sizeSeekBar.setMax(100);

        // Intensity is read from blurRadius but written only through the listener, so what this
        // bar shows next time depends on the listener updating blurRadius.
        intensitySeekBar.setProgress(BlurFragment.blurRadius);
        sizeSeekBar.setProgress(BlurFragment.brushWidth);

        intensitySeekBar.setOnSeekBarChangeListener(this);
        sizeSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Left empty so that dragging applies nothing until the bar is released.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Each value is the released bar's own progress, so a bar touched without a change keeps it.
        int id = seekBar.getId();
        if (id == R.id.seekbar_intensity) {
            if (listener != null)
                listener.onIntensityChanged(seekBar.getProgress());
        } else if (id == R.id.seekbar_size) {
            BlurFragment.brushWidth = seekBar.getProgress();
        }
    }


    /**
     * Implemented by whoever passes itself to newInstance; it receives the intensity bar's
     * progress, 0 to 100, on release.
     */
    public interface IntensityListener {
        public void onIntensityChanged(int value);
    }
}
