package com.ap.gdpr.core;

/*
 * Интерфейс хранения согласий (условно "файловая система")
 */
public interface ConsentStorage {

	/**
	 * Loads the state stored for this provider and region.
	 */
	ConsentState loadConsent(ConsentProvider provider, Region region);

	/**
	 * The region to store under comes from the state itself.
	 */
	void saveConsent(ConsentProvider consentProvider, ConsentState state);
}
