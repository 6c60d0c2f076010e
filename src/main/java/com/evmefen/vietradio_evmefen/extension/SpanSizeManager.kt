package com.evmefen.vietradio_evmefen.extension

import androidx.recyclerview.widget.GridLayoutManager

/**
 * Span sizes are returned as given with no check, so each should be between 1 and the grid's span
 * count, or GridLayoutManager will fail at layout.
 */
class SpanSizeManager(private val spanCnt1: Int, private val spanCnt2: Int) :
    GridLayoutManager.SpanSizeLookup() {

    // The first two items take spanCnt1 spans, every other item spanCnt2.
    override fun getSpanSize(position: Int): Int {
        return when (position) {
            0, 1 -> spanCnt1
            else -> spanCnt2
        }
    }
}
