/*
 * Passes a bound int straight to ImageView.setImageResource, with no caching or checks here.
 */
package com.briverex.ticker.databinding;

import android.widget.ImageView;

/** Binding adapter: an image view shows a drawable resource (0 shows none). */
public class ImageResourceAdapter {
    public static void setImageResource(ImageView view, int resource) {
        view.setImageResource(resource);
    }
}
