package com.evmefen.vietradio_evmefen.extension

import androidx.recyclerview.widget.GridLayoutManager

/**
 * Span sizes are returned as given with no check, so each should be between 1 and the grid's span
 * count, or GridLayoutManager will fail at layout.
 */
class SpanSizeManager(private val headerSpanSize: Int, private val itemSpanSize: Int) :
    GridLayoutManager.SpanSizeLookup() {

    // The first two items take headerSpanSize spans, every other item itemSpanSize.
    override fun getSpanSize(position: Int): Int {
        return when (position) {
            0, 1 -> headerSpanSize
            else -> itemSpanSize
        }
    }
}
