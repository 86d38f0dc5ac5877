/*
 * Declares a single scrollToTop operation for implementing classes to provide.
 */
package com.xy.kalaichefu

interface ScrollToTop {
    fun scrollToTop()
}
