/*
 * Pairs a card title with an Int image value, either of which may be null.
 */
package com.evmefen.vietradio_evmefen.model

class DataList {
    var card_image: Int? = 0
    var card_title : String? = null

    constructor(card_image: Int?, card_title: String?) {
        this.card_image = card_image
        this.card_title = card_title
    }
}
