/*
 * Sets up app-wide services when the process starts: Hilt dependency injection through the
 * annotated base class, then preferences, the local database and a font interceptor for inflated
 * views, in that order, before any screen runs.
 */
package br.com.ixnorio.igreja

import android.app.Application

import br.com.ixnorio.igreja.database.local.LocalDB
import br.com.ixnorio.igreja.utils.Prefs

import dagger.hilt.android.HiltAndroidApp

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

@HiltAndroidApp(Application::class)
class IgrejaApplication : Hilt_IgrejaApplication() {
    override fun onCreate() {
        super.onCreate()

        // Prefs is initialized first so later code, such as the token header in ApiCarteirinha,
        // can read stored values.
        Prefs.init(this)

        LocalDB.init(this)

        ViewPump.init(
            ViewPump.builder()
                .addInterceptor(
                    CalligraphyInterceptor(
                        CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/AvenirLTStd-Light.otf")
                            .setFontAttrId(R.attr.fontPath)
                            .build()
                    )
                )
                .build()
        )

    }
}
