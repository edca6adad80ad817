/*
 * Holds only the CAS ID of a mediation; Session.findManager reaches it through
 * MainAdAdapter.mediationManager.
 */
package com.velvovik.internal.impl

import com.cleversolutions.ads.MediationManager

class MediationManagerImpl(val casId: String) : MediationManager
