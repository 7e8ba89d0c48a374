/*
 * Implementers need only the two premium handlers. Purchase and failure reach them through these
 * defaults unless overridden.
 */
package com.belveren.kidsjumblewordsgame

/**
 * BillingManager reports purchases and failures here. A purchase turns ads off (onPremiumRevoked)
 * and a failure keeps them on (onPremiumGranted).
 */
interface BillingListener {
    fun onPremiumGranted()
    fun onPremiumRevoked()
    fun onPremiumPurchased() = onPremiumRevoked()
    fun onBillingFailed() = onPremiumGranted()
}
