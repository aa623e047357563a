package com.zeus.core.api.policy;

/**
 * Told whether the player accepted or refused the privacy policy.
 */
public interface OnPrivacyPolicyListener {
    /**
     * Only accept and refuse are reported, with no callback for closing without a choice.
     */
    void onAccept();

    void onRefuse();
}
