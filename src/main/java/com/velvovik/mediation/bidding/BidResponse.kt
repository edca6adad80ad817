package com.velvovik.mediation.bidding

/**
 * A bid of a network.
 *
 * @param winUrl notice URL of a win, with the macro ${AUCTION_PRICE} for the clearing price
 * @param lossUrl notice URL of a loss
 */
class BidResponse(
    val price: Double,
    val adMarkup: String? = null,
    val winUrl: String? = null,
    val lossUrl: String? = null
)
