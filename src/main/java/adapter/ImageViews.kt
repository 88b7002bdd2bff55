/*
 * Adds one call to ImageView that loads a picture through ImageLoader into that same view.
 */
package adapter

import android.widget.ImageView
import com.briverex.ticker.util.ImageLoader

/** Shows the picture at [path] (a file path or a URL). */
fun ImageView.loadImage(path: String) {
    ImageLoader.with(this).load(path).into(this)
}
