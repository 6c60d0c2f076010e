/*
 * Holds one card's image, title and description as nullable mutable strings, all three set
 * together by the only constructor.
 */
package com.evmefen.vietradio_evmefen.model

class DataDetailList {
    var card_image: String? = null
    var card_title: String? = null
    var card_description: String? = null

    constructor(card_image: String?, card_title: String?, card_description: String?) {
        this.card_image = card_image
        this.card_title = card_title
        this.card_description = card_description
    }
}
