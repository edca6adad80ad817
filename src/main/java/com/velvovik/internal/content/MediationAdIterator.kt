/*
 * Walks the config's units and yields each unit of one network that has a positive weight in at
 * least one weight list. The next match is found ahead of time, first from init and again after
 * each next(), so hasNext() only checks the buffered unit.
 */
package com.velvovik.internal.content

import com.velvovik.internal.AdConfig
import com.velvovik.internal.mediation.MediationInfoImpl

class MediationAdIterator(val source: AdConfig?,
                          val networkId: Int,
                          val sourceName: String?)
    : Iterator<MediationInfoImpl> {

    /**
     * This only moves forward, so each unit is yielded at most once.
     */
    var index = 0

    var nextAd: MediationInfoImpl? = null

    init {
        advance()
    }

    override fun hasNext(): Boolean {
        return nextAd != null
    }

    override fun next(): MediationInfoImpl {
        // This throws when nothing is buffered, that is, when hasNext() is false.
        val ad = nextAd!!
        nextAd = null
        advance()
        return ad
    }

    // Network ids below 32 are matched by id, others by network name
    fun advance() {
        // With a null config nothing is ever buffered, so the iterator is empty.
        val source = source ?: return
        if (networkId < 32) {
            while (index < source.units.size) {
                val index = this.index++
                val ad = source.units[index]
                if (ad.sourceId == networkId) {
                    for (weights in source.weights) {
                        // Null or too-short weight lists are skipped; for example, weights [[0,
                        // 2]] make unit 1 eligible but not unit 0.
                        val weight = weights?.getOrNull(index) ?: continue

                        if (weight > 0f) {
                            nextAd = ad
                            return
                        }
                    }
                }
            }
            return
        } else {
            while (index < source.units.size) {
                val index = this.index++
                val ad = source.units[index]
                if (ad.net == sourceName) {
                    for (weights in source.weights) {
                        val weight = weights?.getOrNull(index) ?: continue

                        if (weight > 0f) {
                            nextAd = ad
                            return
                        }
                    }
                }
            }
            return
        }
    }
}
