package com.velvovik.mediation.bidding

import com.velvovik.mediation.core.MediationAdBidRequest

/**
 * The request a bidding unit bids for.
 */
interface BidRequest : MediationAdBidRequest
