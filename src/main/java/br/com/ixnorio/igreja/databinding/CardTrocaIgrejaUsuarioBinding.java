package br.com.ixnorio.igreja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import br.com.ixnorio.igreja.R;

/**
 * View binding of layout card_troca_igreja_usuario.
 */
public final class CardTrocaIgrejaUsuarioBinding {
  /**
   * The root of this layout is a CardView, not a LinearLayout like most other bindings here, and
   * getRoot returns that type.
   */
  private final CardView rootView;

  public final TextView cardIgrejaNome;

  public final TextView cardIgrejaEnderecoTextview;

  public final ImageView cardTrocaIgrejaCheckIsIgrejaUsuario;

  public final LinearLayout localizacaoCardIgrejaHolder;

  public final TextView cardIgrejaKm;

  private CardTrocaIgrejaUsuarioBinding(CardView rootView, TextView cardIgrejaNome,
      TextView cardIgrejaEnderecoTextview, ImageView cardTrocaIgrejaCheckIsIgrejaUsuario,
      LinearLayout localizacaoCardIgrejaHolder, TextView cardIgrejaKm) {
    this.rootView = rootView;
    this.cardIgrejaNome = cardIgrejaNome;
    this.cardIgrejaEnderecoTextview = cardIgrejaEnderecoTextview;
    this.cardTrocaIgrejaCheckIsIgrejaUsuario = cardTrocaIgrejaCheckIsIgrejaUsuario;
    this.localizacaoCardIgrejaHolder = localizacaoCardIgrejaHolder;
    this.cardIgrejaKm = cardIgrejaKm;
  }

  public CardView getRoot() {
    return rootView;
  }

  public static CardTrocaIgrejaUsuarioBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CardTrocaIgrejaUsuarioBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attached to parent only on request; parent must then be non-null.
    View root = inflater.inflate(R.layout.card_troca_igreja_usuario, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CardTrocaIgrejaUsuarioBinding bind(View rootView) {
    // The root cast requires a CardView, and each child cast requires the declared type, or this
    // throws ClassCastException. A missing id yields a null field rather than an exception.
    return new CardTrocaIgrejaUsuarioBinding((CardView) rootView,
        (TextView) rootView.findViewById(R.id.card_igreja_nome),
        (TextView) rootView.findViewById(R.id.card_igreja_endereco_textview),
        (ImageView) rootView.findViewById(R.id.card_troca_igreja_check_is_igreja_usuario),
        (LinearLayout) rootView.findViewById(R.id.localizacao_card_igreja_holder),
        (TextView) rootView.findViewById(R.id.card_igreja_km));
  }
}
