package br.com.ixnorio.igreja.eventos.eventopagamento;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import br.com.ixnorio.igreja.utils.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Injects the subclass once, as soon as the activity gets a context and before it uses its
 * injected fields.
 */
public abstract class Hilt_EventoPagamentoActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_EventoPagamentoActivity() {
    // Registered in the constructor so the listener exists before any lifecycle callback can fire.
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    // The flag makes repeated calls harmless, whether they come from the listener or an override.
    if (!injected) {
      injected = true;
      ((EventoPagamentoActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<Object>unsafeCast(this)).generatedComponent()).injectEventoPagamentoActivity((EventoPagamentoActivity) UnsafeCasts.<Object>unsafeCast(this));
    }
  }
}
