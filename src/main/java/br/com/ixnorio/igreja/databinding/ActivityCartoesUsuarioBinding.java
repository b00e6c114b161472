package br.com.ixnorio.igreja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.ixnorio.igreja.R;

/**
 * View binding of layout activity_cartoes_usuario.
 */
public final class ActivityCartoesUsuarioBinding {
  private final android.widget.LinearLayout rootView;

  public final androidx.appcompat.widget.Toolbar toolbar;

  public final androidx.recyclerview.widget.RecyclerView recyclerCartoes;

  public final android.widget.Button btnAddCartao;

  /**
   * Each field is null if its id is missing from the layout; a view of the wrong type throws
   * ClassCastException on assignment.
   */
  private ActivityCartoesUsuarioBinding(android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.toolbar = rootView.findViewById(R.id.toolbar);
    this.recyclerCartoes = rootView.findViewById(R.id.recyclerCartoes);
    this.btnAddCartao = rootView.findViewById(R.id.btnAddCartao);
  }

  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityCartoesUsuarioBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityCartoesUsuarioBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned root is always this layout's LinearLayout, never
    // the parent.
    View root = inflater.inflate(R.layout.activity_cartoes_usuario, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityCartoesUsuarioBinding bind(View rootView) {
    // Requires a LinearLayout root, or this throws ClassCastException.
    return new ActivityCartoesUsuarioBinding((android.widget.LinearLayout) rootView);
  }
}
