/*
 * A dialog in the device's no-action-bar dialog theme that shows a login notice; pressing its
 * login button calls the listener given at construction, if it is not null, and then always
 * dismisses the dialog.
 */
package com.talmerex.fastsaveinstaauto.InstaSaver.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.talmerex.fastsaveinstaauto.R;

public class LoginNoticeDialog extends Dialog {

  public OnLoginClickListener onLoginClickListener;

  public LoginNoticeDialog(Context context, OnLoginClickListener listener) {
    super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
    onLoginClickListener = listener;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.insta_activity_login_dialog);
    findViewById(R.id.btLogin).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (onLoginClickListener != null) {
          onLoginClickListener.onClick();
        }
        dismiss();
      }
    });
  }

  /**
   * Package-private, so only classes in this package can implement it.
   */
  interface OnLoginClickListener{
    void onClick();
  }
}
