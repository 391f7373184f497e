package com.lorradex.location;

/** Privacy settings of the mediation inside a network SDK; bridged whole by MediationPrivacyConfigProxy. */
public interface MediationPrivacyConfig {
}
