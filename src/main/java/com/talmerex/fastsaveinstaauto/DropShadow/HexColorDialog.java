/*
 * Wraps a single text field in an alert dialog; on the positive button the text is normalised,
 * checked and passed to the host activity, while cancel does nothing.
 */
package com.talmerex.fastsaveinstaauto.DropShadow;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.talmerex.fastsaveinstaauto.R;

/**
 * Asks for a colour as #RRGGBB or #AARRGGBB (the # may be left out) and adds it to the palette
 * through MainActivity.addHexColor. Anything else is handed on as "", which addHexColor rejects.
 */
public class HexColorDialog extends DialogFragment {

    public static HexColorDialog newInstance() {
        return new HexColorDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent, because setView hands the view to the dialog's own container.
        final View view = requireActivity().getLayoutInflater().inflate(R.layout.drop_dialog_hex_color, null);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.drop_hex_color_title)
                .setView(view)
                .setPositiveButton(R.string.drop_add, new DialogInterface.OnClickListener() {
                    // The host must be MainActivity; the cast on click fails otherwise.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed and given a leading # if it lacks one, so "ff8800"
                        // and "#ff8800" match; the pattern then takes exactly 6 or 8 hex digits,
                        // so "#fff" is sent on as "".
                        String hex = ((EditText) view.findViewById(R.id.hexColorInput)).getText().toString().trim();
                        if (!hex.startsWith("#")) {
                            hex = "#" + hex;
                        }
                        ((MainActivity) requireActivity()).addHexColor(hex.matches("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})") ? hex : "");
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
