/*
 * Turns a configuration into an open helper by pulling out its name and callback fields; c()
 * builds its own result from the context alone.
 */
package app.ui.videopreview

import android.content.Context

/** Creates open helpers whose databases are kept in the no-backup directory. */
class NoBackupOpenHelperFactory(
    @JvmField val context: Context
) : h3.g_2, k5.b_2 {
    override fun a(configuration: ff.p_2): k5.c_2 {
        val name = configuration.d as String?
        val callback = configuration.e as a5.f0_2
        // Both a null and an empty name throw before any helper is built.
        if (name.isNullOrEmpty()) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        return l5.h_2(context, name, callback, true, true)
    }

    override fun c(): h3.h_2 =
        h3.e_2(context)
}
