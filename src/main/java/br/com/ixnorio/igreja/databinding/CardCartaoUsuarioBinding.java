package br.com.ixnorio.igreja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.ixnorio.igreja.R;

/**
 * View binding of layout card_cartao_usuario.
 */
public final class CardCartaoUsuarioBinding {
  private final android.widget.LinearLayout rootView;

  public final android.widget.TextView numeroCartao;

  public final android.widget.TextView nomeCartao;

  public final android.widget.TextView validade;

  /**
   * Declared as ImageButton here, while ItemCartaoBinding's field of the same name is an
   * ImageView; each must match its own layout.
   */
  public final android.widget.ImageButton deleteButtonCreditCard;

  /**
   * A missing id leaves its field null; a type mismatch throws on assignment.
   */
  private CardCartaoUsuarioBinding(android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.numeroCartao = rootView.findViewById(R.id.numeroCartao);
    this.nomeCartao = rootView.findViewById(R.id.nomeCartao);
    this.validade = rootView.findViewById(R.id.validade);
    this.deleteButtonCreditCard = rootView.findViewById(R.id.deleteButtonCreditCard);
  }

  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  public static CardCartaoUsuarioBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CardCartaoUsuarioBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The root is returned detached unless attachToParent is true, in which case parent must be
    // non-null.
    View root = inflater.inflate(R.layout.card_cartao_usuario, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CardCartaoUsuarioBinding bind(View rootView) {
    // A root of any other type than LinearLayout throws ClassCastException.
    return new CardCartaoUsuarioBinding((android.widget.LinearLayout) rootView);
  }
}
