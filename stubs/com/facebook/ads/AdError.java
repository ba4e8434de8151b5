/* Stand-in for the Facebook Audience Network ad SDK, an ad service not rebuilt here: the error
 * that every load reports, since this stand-in never fills. */
package com.facebook.ads;

/**
 * No code or message here, unlike the SDK's getErrorCode and getErrorMessage.
 */
public class AdError {
}
