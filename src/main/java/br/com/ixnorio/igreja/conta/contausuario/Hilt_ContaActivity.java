package br.com.ixnorio.igreja.conta.contausuario;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import br.com.ixnorio.igreja.utils.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Injection runs when the context becomes available, before the subclass can use its injected
 * fields.
 */
public abstract class Hilt_ContaActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_ContaActivity() {
    // Registered in the constructor so the listener is in place before the activity is attached to
    // a context.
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
    // The flag makes injection run only once, whether inject() is called by the listener or
    // elsewhere.
    if (!injected) {
      injected = true;
      ((ContaActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) this).generatedComponent())
          .injectContaActivity(UnsafeCasts.<ContaActivity>unsafeCast(this));
    }
  }
}
