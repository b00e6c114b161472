package br.com.ixnorio.igreja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ixnorio.igreja.R;

/**
 * View binding of layout dialog_alert_inpeace.
 */
public final class DialogAlertInpeaceBinding {
  private final LinearLayout rootView;

  public final TextView alertTitleTextview;

  /**
   * Field names follow the layout's ids exactly, so renaming an id in the layout renames the
   * field.
   */
  public final TextView aletTextviewMessage;

  public final Button alertOkButton;

  private DialogAlertInpeaceBinding(LinearLayout rootView, TextView alertTitleTextview,
      TextView aletTextviewMessage, Button alertOkButton) {
    this.rootView = rootView;
    this.alertTitleTextview = alertTitleTextview;
    this.aletTextviewMessage = aletTextviewMessage;
    this.alertOkButton = alertOkButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogAlertInpeaceBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogAlertInpeaceBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated unattached; attaching with attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_alert_inpeace, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogAlertInpeaceBinding bind(View rootView) {
    // Casts throw ClassCastException if a view type in the layout differs; missing ids give null
    // fields.
    return new DialogAlertInpeaceBinding((LinearLayout) rootView,
        (TextView) rootView.findViewById(R.id.alert_title_textview),
        (TextView) rootView.findViewById(R.id.alet_textview_message),
        (Button) rootView.findViewById(R.id.alert_ok_button));
  }
}
