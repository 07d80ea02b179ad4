package com.ap.gdpr.core;

/*
 * Интерфейс хранения кода региона (условно "файловая система")
 */
public interface VersionStorage {

	/**
	 * Returns the stored region code.
	 */
	int getVersion();

	/**
	 * Stores a region code.
	 */
	void setVersion(int code);
}
