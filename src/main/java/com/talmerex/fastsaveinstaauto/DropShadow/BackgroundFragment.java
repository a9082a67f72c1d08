/*
 * Runs the background page of the DropShadow editor: two eight-column colour grids whose taps pass
 * the colour to the host's onColorSelected. onAttach takes the host as both PaletteHost and
 * ColorSelectListener; onViewCreated builds the shared colorListener and the grids, and
 * setupAdapters fills them from the host's config. After changing the palette list, the host calls
 * onItemInserted or onItemRemoved so the grid redraws that row. setupAdapters can be called again
 * to rebuild both grids from the current config.
 */
package com.talmerex.fastsaveinstaauto.DropShadow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.DropShadow.model.ImageLayer;
import com.talmerex.fastsaveinstaauto.DropShadow.palette.ColorAdapter;
import com.talmerex.fastsaveinstaauto.DropShadow.provider.PaletteHost;
import com.talmerex.fastsaveinstaauto.R;

/**
 * Background page: the palette and the picture's dominant colours; a tap makes that colour the
 * background, "add colour" opens the hex colour dialog. The host implements PaletteHost and
 * ColorSelectListener.
 */
public class BackgroundFragment extends Fragment {
    /**
     * Set in onAttach from the host activity.
     */
    private ColorSelectListener listener;
    private PaletteHost editorHost;
    private RecyclerView paletteRecycler;
    private RecyclerView dominantRecycler;
    private ColorAdapter paletteAdapter;
    private ColorAdapter.ColorListener colorListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // These casts throw ClassCastException unless the host activity implements both
        // interfaces.
        this.editorHost = (PaletteHost) context;
        this.listener = (ColorSelectListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.drop_fragment_background, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One listener is shared by both grids, so a tap in either one sets the background the
        // same way.
        this.colorListener = new ColorAdapter.ColorListener() {
            @Override
            public void onColorClick(int color) {
                listener.onColorSelected(color);
            }

            @Override
            public void onColorRemove(int position) {
            }
        };
        // Assumes the host activity is MainActivity and opens that activity's colour dialog.
        view.findViewById(R.id.addBackgroundColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showFragmentDialog();
            }
        });
        this.paletteRecycler = view.findViewById(R.id.rvBackgroundPalette);
        // Both grids show eight swatches per row.
        this.paletteRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 8));
        this.dominantRecycler = view.findViewById(R.id.rvBackgroundDominant);
        this.dominantRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 8));
        // Runs after both recyclers are found, since setupAdapters uses them.
        setupAdapters();
    }

    /** New adapters over the lists the editor state holds now. */
    public void setupAdapters() {
        // Only paletteAdapter is kept in a field, so later insert and remove notices reach the
        // palette grid and never the dominant grid.
        this.paletteAdapter = new ColorAdapter(getActivity(), this.editorHost.getConfig().getVerticalSteps());
        this.paletteAdapter.setListener(this.colorListener);
        this.paletteRecycler.setAdapter(this.paletteAdapter);
        ColorAdapter dominantAdapter = new ColorAdapter(getActivity(), this.editorHost.getConfig().getHorizontalSteps());
        dominantAdapter.setListener(this.colorListener);
        this.dominantRecycler.setAdapter(dominantAdapter);
    }

    /**
     * Must follow a change to the list the palette adapter was built on, and setupAdapters must
     * have run first or paletteAdapter is null.
     */
    public void onItemInserted(int index) {
        this.paletteAdapter.notifyItemInserted(index);
    }

    public void onItemRemoved(int index) {
        this.paletteAdapter.notifyItemRemoved(index);
    }

    public interface ColorSelectListener {
        /** The new background colour. */
        void onColorSelected(int color);

        /** A whole state to take the image and shadow values from. */
        void onColorSelected(ImageLayer preset);
    }
}
