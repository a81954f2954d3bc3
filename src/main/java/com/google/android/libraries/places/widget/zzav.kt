/*
 * Supplies horizontal offsets for place search list items. It reads the medium spacing from the
 * fragment's themed attributes and falls back to a dimension resource.
 */
package com.google.android.libraries.places.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.libraries.places.R

/** Adds medium spacing to the right of each search item, except after the last item (or the first one in RTL). */
class zzav internal constructor(private val zza: PlaceSearchFragment) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val direction = parent.getLayoutDirection()
        val position = parent.getChildAdapterPosition(view)
        val itemCount = state.getItemCount()
        val isRtl = direction == View.LAYOUT_DIRECTION_RTL
        // The edge item is the last one in LTR and the first in RTL. For example, with 5 items in
        // LTR, position 4 gets no offset.
        if ((position == itemCount - 1 && !isRtl) || (position == 0 && isRtl)) {
            outRect.set(0, 0, 0, 0)
        } else {
            val typedArray =
                    zza.requireContext()
                            .obtainStyledAttributes(
                                    PlaceSearchFragment.zzb(zza), R.styleable.PlacesMaterialThemeAttrs)
            // Only the right edge gets spacing. getDimension returns pixels as a float, and toInt
            // truncates them.
            outRect.set(
                    0,
                    0,
                    typedArray
                            .getDimension(
                                    R.styleable.PlacesMaterialThemeAttrs_placesSpacingMedium,
                                    zza.requireContext()
                                            .getResources()
                                            .getDimensionPixelSize(R.dimen.gmp_sys_measurement_spacing_medium)
                                            .toFloat())
                            .toInt(),
                    0)
            // Returns the TypedArray to its pool; it must not be read after this call.
            typedArray.recycle()
        }
    }
}
