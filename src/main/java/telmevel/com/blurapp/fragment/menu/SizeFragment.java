/*
 * Inflates the same layout as the blur menu but hides its intensity row, leaving only the
 * brush-size bar. That bar runs from 0 to 100 and starts at BlurFragment.brushWidth. Its value is
 * written back to that static only on release, the same field MenuBlurFragment writes, so both
 * panels share one width.
 */
package telmevel.com.blurapp.fragment.menu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.tklinksys.imageblur.R;

import telmevel.com.blurapp.editor.BlurFragment;

public class SizeFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    private AppCompatSeekBar sizeSeekBar;
    private LinearLayout intensityLayout;

    public static SizeFragment newInstance() {
        return new SizeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_blur, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        intensityLayout = (LinearLayout) getView().findViewById(R.id.llayout_intensity);
        // Hides the intensity row; its seek bar is never looked up or given a listener here.
        intensityLayout.setVisibility(View.GONE);

        sizeSeekBar = (AppCompatSeekBar) getView().findViewById(R.id.seekbar_size);
        sizeSeekBar.setMax(100);
        // Starts at the shared width, so a change made in MenuBlurFragment shows up here.
        sizeSeekBar.setProgress(BlurFragment.brushWidth);

        sizeSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Empty because the width is applied only in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The width is written only when the drag ends, not on every progress step, from the bar
     * itself, so a touch without a change keeps the width.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int id = seekBar.getId();
        if (id == R.id.seekbar_size) {
            BlurFragment.brushWidth = seekBar.getProgress();
        }
    }
}
