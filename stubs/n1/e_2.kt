// Stand-in for the library interface that the app's LoginLauncher implements, known only by its obfuscated name
// `n1.e_2` (no library was found for it): a hook that starts the login screen from an Activity.
package n1

import android.app.Activity

interface e_2 {
    fun a(context: Activity)
}
