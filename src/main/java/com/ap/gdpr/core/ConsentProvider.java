/*
 * Contract each consent provider implements: record a decision, fetch state through a callback,
 * list regions, give an id.
 */
package com.ap.gdpr.core;

/*
 * Интерфейс-разработчика провайдера согласий
 */
public interface ConsentProvider {

	void setConsent(Region region, long timestamp, boolean agreed);

	void fetchConsent(Region region, ResultCallback callback);

	Region[] getRegions();

	String getProviderId();
}
