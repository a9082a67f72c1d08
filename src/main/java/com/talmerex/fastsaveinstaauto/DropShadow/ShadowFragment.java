/*
 * Shows shadow controls: radius, X offset, Y offset and opacity seek bars, a direction spinner
 * with five presets, and two color grids. onAttach casts the host activity to both PaletteHost and
 * ShadowListener. onViewCreated seeds every control from the host's config, and user changes then
 * leave as ShadowListener callbacks. refreshViews re-syncs the bars and rebuilds both grids from
 * the config without firing callbacks. insertColorAt and removeColorAt only notify the palette
 * adapter, so the caller must already have changed the shared list.
 */
package com.talmerex.fastsaveinstaauto.DropShadow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.DropShadow.provider.PaletteHost;
import com.talmerex.fastsaveinstaauto.DropShadow.palette.ColorAdapter;
import com.talmerex.fastsaveinstaauto.R;

public class ShadowFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener {
    /**
     * Set in onAttach; every use below checks it for null before calling.
     */
    public ShadowListener listener;
    /**
     * Supplies the config read by onViewCreated and refreshViews, which dereference it unchecked,
     * so onAttach must run before either.
     */
    public PaletteHost editorHost;
    private TextView radiusText;
    private SeekBar radiusSeekBar;
    private TextView shadowXText;
    private SeekBar shadowXSeekBar;
    private TextView shadowYText;
    private SeekBar shadowYSeekBar;
    private TextView opacityText;
    private SeekBar opacitySeekBar;
    private Spinner directionSpinner;
    private RecyclerView paletteRecycler;
    private ColorAdapter paletteAdapter;
    /**
     * Built in onViewCreated and reused when refreshViews creates a fresh palette adapter.
     */
    private ColorAdapter.ColorListener paletteListener;
    private RecyclerView dominantRecycler;
    private ColorAdapter dominantAdapter;
    private ColorAdapter.ColorListener dominantListener;

    /**
     * The adapter holds the config's vertical steps list itself, so the color must already be in
     * that list at index before this is called.
     */
    public void insertColorAt(int index) {
        this.paletteAdapter.notifyItemInserted(index);
    }

    /**
     * The color at index must already be gone from the vertical steps list, or the adapter's count
     * and the notification disagree.
     */
    public void removeColorAt(int index) {
        this.paletteAdapter.notifyItemRemoved(index);
    }

    /**
     * Re-reads radius, offsets and opacity from the config and rebuilds both color grids, for when
     * the config changed outside this fragment.
     */
    public void refreshViews() {
        // Listeners are detached first so the setProgress calls below do not reach
        // onProgressChanged and echo the config back to the ShadowListener.
        this.radiusSeekBar.setOnSeekBarChangeListener(null);
        this.shadowXSeekBar.setOnSeekBarChangeListener(null);
        this.shadowYSeekBar.setOnSeekBarChangeListener(null);
        this.opacitySeekBar.setOnSeekBarChangeListener(null);
        // Settings are fractions scaled to percent and truncated by the int cast, e.g. radius 0.35
        // gives progress 35 and the label "35%".
        this.radiusSeekBar.setProgress((int) (this.editorHost.getConfig().getSettings().getRadius() * 100.0f));
        this.radiusText.setText(String.valueOf((int) (this.editorHost.getConfig().getSettings().getRadius() * 100.0f)) + "%");
        // Offsets are shifted by 100 onto the 0..200 bar, e.g. dx 0.5 gives progress 150 and label
        // "50%", and dx -0.5 gives progress 50 and label "-50%".
        this.shadowXSeekBar.setProgress((int) ((this.editorHost.getConfig().getSettings().getOffset().getDx() * 100.0f) + 100.0f));
        this.shadowXText.setText(String.valueOf((int) (this.editorHost.getConfig().getSettings().getOffset().getDx() * 100.0f)) + "%");
        this.shadowYSeekBar.setProgress((int) ((this.editorHost.getConfig().getSettings().getOffset().getDy() * 100.0f) + 100.0f));
        this.shadowYText.setText(String.valueOf((int) (this.editorHost.getConfig().getSettings().getOffset().getDy() * 100.0f)) + "%");
        this.opacitySeekBar.setProgress((int) (this.editorHost.getConfig().getSettings().getOpacity() * 100.0f));
        this.opacityText.setText(String.valueOf((int) (this.editorHost.getConfig().getSettings().getOpacity() * 100.0f)) + "%");
        this.radiusSeekBar.setOnSeekBarChangeListener(this);
        this.shadowXSeekBar.setOnSeekBarChangeListener(this);
        this.shadowYSeekBar.setOnSeekBarChangeListener(this);
        this.opacitySeekBar.setOnSeekBarChangeListener(this);
        // Fresh adapters pick up whatever lists the config returns now; long press is enabled
        // before setAdapter because the adapter reads that flag only when it creates each holder.
        this.paletteAdapter = new ColorAdapter(getActivity(), this.editorHost.getConfig().getVerticalSteps());
        this.paletteAdapter.setListener(this.paletteListener);
        this.paletteAdapter.setLongPressEnabled(true);
        this.paletteRecycler.setAdapter(this.paletteAdapter);
        this.paletteAdapter.notifyDataSetChanged();
        this.dominantAdapter = new ColorAdapter(getActivity(), this.editorHost.getConfig().getHorizontalSteps());
        this.dominantAdapter.setListener(this.dominantListener);
        this.dominantRecycler.setAdapter(this.dominantAdapter);
        this.dominantAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Either cast throws ClassCastException if the host activity lacks that interface.
        this.editorHost = (PaletteHost) context;
        this.listener = (ShadowListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.drop_fragment_shadow, container, false);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        ShadowListener shadowListener = this.listener;
        // onDirectionChangeStarted and onTrackingStopped bracket the programmatic setProgress
        // calls. The bar listeners stay attached, so each setProgress that changes the value fires
        // onProgressChanged and reaches the listener as an offset change.
        if (shadowListener != null && position > 0) {
            shadowListener.onDirectionChangeStarted();
        }
        // Position 0 sets nothing and sends no callbacks; 1 to 5 set fixed offsets: 1 gives X -12
        // and Y -12, 2 gives X +12 and Y -12, 3 centres both at 0, 4 gives X -12 and Y +12, 5
        // gives X +12 and Y +12. Progress 88 and 112 are those offsets after the +100 shift.
        if (position == 1) {
            this.shadowXSeekBar.setProgress(88);
            this.shadowXText.setText(String.valueOf(-12) + "%");
            this.shadowYSeekBar.setProgress(88);
            this.shadowYText.setText(String.valueOf(-12) + "%");
        } else if (position == 2) {
            this.shadowXSeekBar.setProgress(112);
            this.shadowXText.setText(String.valueOf(12) + "%");
            this.shadowYSeekBar.setProgress(88);
            this.shadowYText.setText(String.valueOf(-12) + "%");
        } else if (position == 3) {
            this.shadowXSeekBar.setProgress(100);
            this.shadowXText.setText("0%");
            this.shadowYSeekBar.setProgress(100);
            this.shadowYText.setText("0%");
        } else if (position == 4) {
            this.shadowXSeekBar.setProgress(88);
            this.shadowXText.setText(String.valueOf(-12) + "%");
            this.shadowYSeekBar.setProgress(112);
            this.shadowYText.setText(String.valueOf(12) + "%");
        } else if (position == 5) {
            this.shadowXSeekBar.setProgress(112);
            this.shadowXText.setText(String.valueOf(12) + "%");
            this.shadowYSeekBar.setProgress(112);
            this.shadowYText.setText(String.valueOf(12) + "%");
        }
        ShadowListener shadowListener2 = this.listener;
        if (shadowListener2 != null && position > 0) {
            shadowListener2.onTrackingStopped();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Dispatches on the bar's view id; fromUser is ignored, so programmatic setProgress calls
        // report just as drags do.
        switch (seekBar.getId()) {
            // Opacity and radius arrive unshifted, in 0..100, matching their setMax(100).
            case R.id.shadowOpacity:
                ShadowListener shadowListener = this.listener;
                if (shadowListener != null) {
                    shadowListener.onOpacityChanged(progress, this.opacityText);
                    return;
                }
                return;
            case R.id.shadowRadius:
                ShadowListener shadowListener2 = this.listener;
                if (shadowListener2 != null) {
                    shadowListener2.onRadiusChanged(progress, this.radiusText);
                    return;
                }
                return;
            // e.g. progress 30 reaches the listener as -70, and progress 200 as 100.
            case R.id.shadowX:
                ShadowListener shadowListener3 = this.listener;
                if (shadowListener3 != null) {
                    // offset bars run 0..200, centred on 100
                    shadowListener3.onShadowXChanged(progress + -100, this.shadowXText);
                    return;
                }
                return;
            case R.id.shadowY:
                ShadowListener shadowListener4 = this.listener;
                if (shadowListener4 != null) {
                    shadowListener4.onShadowYChanged(progress + -100, this.shadowYText);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Together with onStopTrackingTouch this brackets a user drag; spinner presets use
        // onDirectionChangeStarted instead of onTrackingStarted.
        ShadowListener shadowListener = this.listener;
        if (shadowListener != null) {
            shadowListener.onTrackingStarted();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ShadowListener shadowListener = this.listener;
        if (shadowListener != null) {
            shadowListener.onTrackingStopped();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taps in either grid report the color value; only the palette grid handles removal.
        this.paletteListener = new ColorAdapter.ColorListener() {
            @Override
            public void onColorClick(int color) {
                if (listener != null) {
                    listener.onShadowColorSelected(color);
                }
            }

            @Override
            public void onColorRemove(int position) {
                if (editorHost != null) {
                    // List.remove(int) removes by index, not by value, because position is a
                    // primitive int; the item is removed from the config list before the activity
                    // is told.
                    editorHost.getConfig().getVerticalSteps().remove(position);
                    ((MainActivity) getActivity()).notifyPaletteRemoved(position);
                }
            }
        };
        // Removal does nothing here, and the dominant adapter never enables long press, so the
        // removal dialog is never offered for these colors.
        this.dominantListener = new ColorAdapter.ColorListener() {
            @Override
            public void onColorClick(int color) {
                if (listener != null) {
                    listener.onShadowColorSelected(color);
                }
            }

            @Override
            public void onColorRemove(int position) {
            }
        };
        ((TextView) view.findViewById(R.id.addColorPalette)).setOnClickListener(new View.OnClickListener() {
            // Adding colors is delegated to the hosting activity, which is cast to MainActivity.
            @Override
            public void onClick(View v) {
                ((MainActivity) ShadowFragment.this.getActivity()).showFragmentDialog();
            }
        });
        this.directionSpinner = (Spinner) view.findViewById(R.id.shadowDirection);
        // Position 0 is the spinner's resting state; onItemSelected ignores it, so the initial
        // selection callback changes nothing.
        this.directionSpinner.setSelection(0, false);
        this.directionSpinner.setOnItemSelectedListener(this);
        this.radiusText = (TextView) view.findViewById(R.id.txtShadowRadiusValue);
        this.radiusSeekBar = (SeekBar) view.findViewById(R.id.shadowRadius);
        this.shadowXText = (TextView) view.findViewById(R.id.txtShadowXValue);
        this.shadowXSeekBar = (SeekBar) view.findViewById(R.id.shadowX);
        this.shadowYText = (TextView) view.findViewById(R.id.txtShadowYValue);
        this.shadowYSeekBar = (SeekBar) view.findViewById(R.id.shadowY);
        this.opacityText = (TextView) view.findViewById(R.id.txtShadowOpacityValue);
        this.opacitySeekBar = (SeekBar) view.findViewById(R.id.shadowOpacity);
        // setMax comes before setProgress in each block so the value is not clamped to the old
        // maximum; an offset of 150 set before setMax(200) would be clamped to the default 100.
        this.radiusSeekBar.setMax(100);
        this.radiusSeekBar.setProgress((int) (this.editorHost.getConfig().getSettings().getRadius() * 100.0f));
        // The listener is attached after the initial setProgress, so seeding the bar sends no
        // callback.
        this.radiusSeekBar.setOnSeekBarChangeListener(this);
        this.radiusText.setText(String.valueOf((int) (this.editorHost.getConfig().getSettings().getRadius() * 100.0f)) + "%");
        this.shadowXSeekBar.setMax(200);
        this.shadowXSeekBar.setProgress((int) ((this.editorHost.getConfig().getSettings().getOffset().getDx() * 100.0f) + 100.0f));
        this.shadowXSeekBar.setOnSeekBarChangeListener(this);
        this.shadowXText.setText(String.valueOf((int) (this.editorHost.getConfig().getSettings().getOffset().getDx() * 100.0f)) + "%");
        this.shadowYSeekBar.setMax(200);
        this.shadowYSeekBar.setProgress((int) ((this.editorHost.getConfig().getSettings().getOffset().getDy() * 100.0f) + 100.0f));
        this.shadowYSeekBar.setOnSeekBarChangeListener(this);
        this.shadowYText.setText(String.valueOf((int) (this.editorHost.getConfig().getSettings().getOffset().getDy() * 100.0f)) + "%");
        this.opacitySeekBar.setMax(100);
        this.opacitySeekBar.setProgress((int) (this.editorHost.getConfig().getSettings().getOpacity() * 100.0f));
        this.opacitySeekBar.setOnSeekBarChangeListener(this);
        this.opacityText.setText(String.valueOf((int) (this.editorHost.getConfig().getSettings().getOpacity() * 100.0f)) + "%");
        this.paletteRecycler = (RecyclerView) view.findViewById(R.id.rvColorPalette);
        // Eight swatches per row in both grids.
        this.paletteRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 8));
        this.paletteRecycler.setHasFixedSize(true);
        this.paletteAdapter = new ColorAdapter(getActivity(), this.editorHost.getConfig().getVerticalSteps());
        this.paletteAdapter.setListener(this.paletteListener);
        this.paletteAdapter.setLongPressEnabled(true);
        this.paletteRecycler.setAdapter(this.paletteAdapter);
        this.dominantRecycler = (RecyclerView) view.findViewById(R.id.rvColorDominant);
        this.dominantRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 8));
        this.dominantRecycler.setHasFixedSize(true);
        // The dominant grid shows the horizontal steps list with no long press, so its colors can
        // only be picked.
        this.dominantAdapter = new ColorAdapter(getActivity(), this.editorHost.getConfig().getHorizontalSteps());
        this.dominantAdapter.setListener(this.dominantListener);
        this.dominantRecycler.setAdapter(this.dominantAdapter);
    }

    /**
     * Values arrive as whole percentages: radius and opacity in 0..100, X and Y in -100..100. The
     * change callbacks also receive the matching label view.
     */
    public interface ShadowListener {
        void onTrackingStarted();

        void onTrackingStopped();

        void onShadowYChanged(int i, TextView textView);

        void onShadowXChanged(int i, TextView textView);

        void onRadiusChanged(int i, TextView textView);

        void onDirectionChangeStarted();

        void onOpacityChanged(int i, TextView textView);

        void onShadowColorSelected(int i);
    }
}
