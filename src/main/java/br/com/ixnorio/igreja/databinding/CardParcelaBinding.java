package br.com.ixnorio.igreja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ixnorio.igreja.R;

/**
 * View binding of layout card_parcela.
 */
public final class CardParcelaBinding {
  private final LinearLayout rootView;

  public final ImageView checkParcelaIconCard;

  public final TextView textParcelaCard;

  /**
   * Receives views already looked up in bind; a null argument means the id is missing from the
   * layout.
   */
  private CardParcelaBinding(LinearLayout rootView, ImageView checkParcelaIconCard,
      TextView textParcelaCard) {
    this.rootView = rootView;
    this.checkParcelaIconCard = checkParcelaIconCard;
    this.textParcelaCard = textParcelaCard;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static CardParcelaBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CardParcelaBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, supplies LayoutParams; attaching only happens when attachToParent is
    // true and parent is non-null.
    View root = inflater.inflate(R.layout.card_parcela, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CardParcelaBinding bind(View rootView) {
    // A type mismatch in the layout throws ClassCastException on these casts.
    return new CardParcelaBinding((LinearLayout) rootView,
        (ImageView) rootView.findViewById(R.id.check_parcela_icon_card),
        (TextView) rootView.findViewById(R.id.text_parcela_card));
  }
}
