// Stand-in for the Facebook Audience Network's Ad, an ad service not rebuilt here.
package com.facebook.ads;

/**
 * Declares no methods, unlike the real Ad, which declares destroy.
 */
public interface Ad {
}
