package br.com.ixnorio.igreja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ixnorio.igreja.R;

/**
 * View binding of layout item_cartao.
 */
public final class ItemCartaoBinding {
  /**
   * The root is a FrameLayout, so the card content and icCheck can be layered in it.
   */
  private final FrameLayout rootView;

  public final LinearLayout bgCartao;

  public final ImageView icCheck;

  public final TextView numeroCartao;

  public final TextView nomeCartao;

  public final TextView validade;

  public final ImageView deleteButtonCreditCard;

  /**
   * Receives the views found in bind; a null argument means the layout lacks that id.
   */
  private ItemCartaoBinding(FrameLayout rootView, LinearLayout bgCartao, ImageView icCheck,
      TextView numeroCartao, TextView nomeCartao, TextView validade,
      ImageView deleteButtonCreditCard) {
    this.rootView = rootView;
    this.bgCartao = bgCartao;
    this.icCheck = icCheck;
    this.numeroCartao = numeroCartao;
    this.nomeCartao = nomeCartao;
    this.validade = validade;
    this.deleteButtonCreditCard = deleteButtonCreditCard;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ItemCartaoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemCartaoBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching so the binding wraps this layout's root; attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_cartao, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemCartaoBinding bind(View rootView) {
    // The root must be a FrameLayout and each child must match its cast, or ClassCastException is
    // thrown; missing ids give null fields.
    return new ItemCartaoBinding((FrameLayout) rootView,
        (LinearLayout) rootView.findViewById(R.id.bg_cartao),
        (ImageView) rootView.findViewById(R.id.ic_check),
        (TextView) rootView.findViewById(R.id.numero_cartao),
        (TextView) rootView.findViewById(R.id.nome_cartao),
        (TextView) rootView.findViewById(R.id.validade),
        (ImageView) rootView.findViewById(R.id.delete_button_credit_card));
  }
}
