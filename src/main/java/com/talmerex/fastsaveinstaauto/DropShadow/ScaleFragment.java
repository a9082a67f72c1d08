/*
 * Mirrors the host's stored Scale factor on a 0..100 bar and reports every progress change, plus
 * the start and end of each drag, to the host. onAttach takes the host both as PaletteHost, to
 * read the config, and as ScaleListener, to report changes. onViewCreated binds the bar and label,
 * then refreshScale shows the stored value with the change listener detached.
 */
package com.talmerex.fastsaveinstaauto.DropShadow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talmerex.fastsaveinstaauto.DropShadow.provider.PaletteHost;
import com.talmerex.fastsaveinstaauto.R;

/**
 * Scale page: one bar, 0..100, for the picture's size in the square (the Scale factor in
 * percent; 100 fills the square). The host implements PaletteHost and ScaleListener.
 */
public class ScaleFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    private ScaleListener listener;
    private PaletteHost editorHost;
    private SeekBar scaleSeekBar;
    private TextView scaleText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException unless the host activity implements PaletteHost and
        // ScaleListener.
        this.editorHost = (PaletteHost) context;
        this.listener = (ScaleListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.drop_fragment_scale, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.scaleText = view.findViewById(R.id.txtScaleValue);
        this.scaleSeekBar = view.findViewById(R.id.scaleSeekBar);
        this.scaleSeekBar.setMax(100);
        // refreshScale needs the bar and label bound just above; called before onViewCreated it
        // throws.
        refreshScale();
    }

    /** Shows the stored scale without reporting it back as a change. */
    public void refreshScale() {
        // With the listener detached, setProgress does not reach onProgressChanged, so showing the
        // stored value is not reported as an edit.
        this.scaleSeekBar.setOnSeekBarChangeListener(null);
        // Factor 0.75 shows 75; the bar itself clamps progress to 0..100.
        int scale = Math.round(this.editorHost.getConfig().getScale().getFactor() * 100);
        this.scaleSeekBar.setProgress(scale);
        this.scaleText.setText(String.valueOf(scale));
        this.scaleSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every change is reported, whether or not the user made it (fromUser is ignored), and the
        // label is handed over for the host to update.
        this.listener.onScaleChanged(progress, this.scaleText);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.listener.onTrackingStarted();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.listener.onTrackingStopped();
    }

    public interface ScaleListener {
        void onScaleChanged(int scale, TextView textView);

        /** Before a drag: the host keeps the state for undo. */
        void onTrackingStarted();

        void onTrackingStopped();
    }
}
