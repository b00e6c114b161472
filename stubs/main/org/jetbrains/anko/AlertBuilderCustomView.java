// Stand-in for part of Anko's AlertBuilder (org.jetbrains.anko, Anko 0.10): its customView. Declared
// in Java so that both call forms the app uses compile: the property `customView = view` and the
// call `setCustomView(view)`.
package org.jetbrains.anko;

import android.view.View;

public interface AlertBuilderCustomView {
    View getCustomView();

    void setCustomView(View view);
}
