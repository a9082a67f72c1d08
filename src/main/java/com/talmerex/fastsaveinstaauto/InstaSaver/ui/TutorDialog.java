/*
 * Shows a tutorial dialog of four images with captions, closed by one button. onCreate clears the
 * window background so only the layout's own drawing shows, inflates the layout, loads four
 * drawables through Glide, sets two captions from a string resource and makes the tvGotIt view
 * dismiss the dialog.
 */
package com.talmerex.fastsaveinstaauto.InstaSaver.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talmerex.fastsaveinstaauto.R;

public class TutorDialog extends Dialog
{
    public TutorDialog(Context context)
    {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.insta_tutor_dialog);

        // Drawable numbers do not follow view numbers, so changing an image means editing the pair
        // on its own line.
        Glide.with(getContext()).load(R.drawable.tutor3).into((ImageView) findViewById(R.id.im_howto1));
        Glide.with(getContext()).load(R.drawable.tutor4).into((ImageView) findViewById(R.id.im_howto2));
        Glide.with(getContext()).load(R.drawable.tutor1).into((ImageView) findViewById(R.id.im_howto3));
        Glide.with(getContext()).load(R.drawable.tutor2).into((ImageView) findViewById(R.id.im_howto4));

        ((TextView) findViewById(R.id.tvHowTo1)).setText(getContext().getResources().getString(R.string.open_tiktok));
        ((TextView) findViewById(R.id.tvHowTo3)).setText(getContext().getResources().getString(R.string.open_tiktok));

        findViewById(R.id.tvGotIt).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }
}
