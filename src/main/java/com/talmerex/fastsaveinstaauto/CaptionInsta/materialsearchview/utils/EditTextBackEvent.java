/*
 * An EditText that reports the Back key to a listener before the input method handles it. When
 * Back is released, the registered listener, if one is set, receives this view and its current
 * text. The event is then passed on to the normal key dispatch.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.materialsearchview.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextBackEvent extends AppCompatEditText {
    /**
     * Only one listener is kept; a later call to setOnEditTextImeBackListener replaces it, and
     * null stops the reports.
     */
    private OnEditTextImeBackListener imeBackListener;
    public EditTextBackEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release (ACTION_UP) fires the listener, so one press of Back reaches it once,
        // not twice for down and up.
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP){
            OnEditTextImeBackListener listener=this.imeBackListener;
            if(listener!=null){
                listener.onBack(this,getText().toString());
            }
        }
        return super.dispatchKeyEvent(event);

    }
    public interface OnEditTextImeBackListener {
        void onBack(EditTextBackEvent ctrl, String text);
    }

    public void setOnEditTextImeBackListener(final OnEditTextImeBackListener listener) {
        imeBackListener = listener;
    }
}
