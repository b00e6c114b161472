package br.com.ixnorio.igreja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ixnorio.igreja.R;

/**
 * View binding of layout fragment_selciona_parcelas.
 */
public final class FragmentSelcionaParcelasBinding {
  private final LinearLayout rootView;

  public final Toolbar toolbar;

  public final RecyclerView recyclerViewParcelas;

  /**
   * Stores views already looked up in bind; the toolbar and list are null if their ids are
   * missing.
   */
  private FragmentSelcionaParcelasBinding(LinearLayout rootView, Toolbar toolbar,
      RecyclerView recyclerViewParcelas) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.recyclerViewParcelas = recyclerViewParcelas;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentSelcionaParcelasBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentSelcionaParcelasBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Unattached inflation returns this layout's root; attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_selciona_parcelas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSelcionaParcelasBinding bind(View rootView) {
    // The root must be a LinearLayout and the children must match these types, or bind throws
    // ClassCastException.
    return new FragmentSelcionaParcelasBinding((LinearLayout) rootView,
        (Toolbar) rootView.findViewById(R.id.toolbar),
        (RecyclerView) rootView.findViewById(R.id.recycler_view_parcelas));
  }
}
