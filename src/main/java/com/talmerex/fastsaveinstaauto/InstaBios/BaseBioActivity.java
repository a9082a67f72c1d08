/*
 * Base for the bio screens' activities, adding three helpers: a short toast that cancels any toast
 * still showing before it shows the next, a color lookup by resource id through the application
 * context, and a lookup of the theme's selectableItemBackground as a drawable resource id.
 */
package com.talmerex.fastsaveinstaauto.InstaBios;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.talmerex.fastsaveinstaauto.R;

public class BaseBioActivity extends AppCompatActivity {

    Toast toast;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showToast(String message){
        // Keeping the last toast and cancelling it means rapid calls replace each other instead of
        // queueing.
        if (toast != null) {
            toast.cancel();
        }
        try
        {
            toast  = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
            toast.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public int getColorFromRes(@ColorRes int res)
    {
        return ContextCompat.getColor(getApplicationContext(), res);
    }

    public int getSelectableBackgroundRes(){
        TypedArray typedArray = obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
        int resourceId = typedArray.getResourceId(0, 0);
        // The TypedArray must be recycled after the read; the id is 0 if the theme lacks the
        // attribute.
        typedArray.recycle();
        return resourceId;
    }

}
