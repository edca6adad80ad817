/*
 * Sort function for ad requests that can be passed wherever a two-argument Int comparison is
 * accepted.
 */
package com.velvovik.internal.mediation

import com.velvovik.internal.content.BaseAdRequest

// Orders requests by descending floor
internal object BidPriceComparator : (BaseAdRequest, BaseAdRequest) -> Int {
    override fun invoke(o1: BaseAdRequest, o2: BaseAdRequest): Int {
        // Comparing o2 against o1 reverses the natural order: floors 2.0 and 1.5 give a negative
        // result, so 2.0 sorts first.
        return o2.floor.compareTo(o1.floor)
    }
}
