package br.com.ixnorio.igreja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ixnorio.igreja.R;

/**
 * View binding of layout dialog_atencao.
 */
public final class DialogAtencaoBinding {
  private final LinearLayout rootView;

  public final TextView aletTextviewNomeTroca;

  public final Button alertNoButton;

  public final Button alertYesButton;

  /**
   * Receives views found in bind; a null argument means that id is absent from the layout.
   */
  private DialogAtencaoBinding(LinearLayout rootView, TextView aletTextviewNomeTroca,
      Button alertNoButton, Button alertYesButton) {
    this.rootView = rootView;
    this.aletTextviewNomeTroca = aletTextviewNomeTroca;
    this.alertNoButton = alertNoButton;
    this.alertYesButton = alertYesButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogAtencaoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogAtencaoBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent is used for LayoutParams; it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_atencao, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogAtencaoBinding bind(View rootView) {
    // Any view whose type differs from these casts makes bind throw ClassCastException.
    return new DialogAtencaoBinding((LinearLayout) rootView,
        (TextView) rootView.findViewById(R.id.alet_textview_nome_troca),
        (Button) rootView.findViewById(R.id.alert_no_button),
        (Button) rootView.findViewById(R.id.alert_yes_button));
  }
}
