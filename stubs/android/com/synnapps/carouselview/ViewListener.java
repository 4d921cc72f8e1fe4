// Stand-in for the CarouselView library, which is not served here: only the members this app calls.
package com.synnapps.carouselview;

import android.view.View;

/** Builds the view of one carousel page. */
public interface ViewListener {
    View setViewForPosition(int position);
}
