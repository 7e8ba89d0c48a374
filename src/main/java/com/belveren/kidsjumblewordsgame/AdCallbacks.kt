/*
 * Implementers supply four handlers. Overriding dismissDialog also changes the three defaulted
 * buttons, since each of them only calls it.
 */
package com.belveren.kidsjumblewordsgame

/**
 * Events of NativeAdDialogHelper: its loader and the buttons of its dialog. The buttons that have
 * no handler of their own close the dialog through dismissDialog.
 */
interface AdCallbacks {
    fun onExitConfirmed()
    fun dismissDialog()
    fun onAdClosed()
    fun onAdReady()
    fun onExitCancelled() = dismissDialog()
    fun onPositiveClick() = dismissDialog()
    fun onNegativeClick() = dismissDialog()
}
