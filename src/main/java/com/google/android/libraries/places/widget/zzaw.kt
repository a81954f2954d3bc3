package com.google.android.libraries.places.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.libraries.places.R
import com.google.android.libraries.places.widget.model.AttributionPosition
import com.google.android.libraries.places.widget.model.Orientation

/**
 * Hides the bottom border once the [RecyclerView] can no longer scroll down, and shows it again
 * while it can, for vertical layouts with the attribution at the bottom.
 */
class zzaw internal constructor(
        internal val zza: PlaceSearchFragment) : RecyclerView.OnScrollListener() {

    override fun onScrolled(
            recyclerView: RecyclerView,
            dx: Int,
            dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Direction 1 checks scrolling toward the bottom; once the end is reached the border is
        // always hidden, whatever the orientation.
        if (!recyclerView.canScrollVertically(1 /* down */)) {
            // findViewById may return null if the layout lacks this border, so that case is
            // skipped.
            val border = zza.requireView().findViewById<View>(R.id.place_search_border_bottom)
            if (border != null) {
                border.visibility = View.GONE
            }
        } else if (PlaceSearchFragment.zzc(zza) == Orientation.VERTICAL
                && zza.zza() == AttributionPosition.BOTTOM) {
            val border = zza.requireView().findViewById<View>(R.id.place_search_border_bottom)
            if (border != null) {
                border.visibility = View.VISIBLE
            }
        }
    }
}
