/*
 * Declares the consent state and its update request; unlike the library's interface, it lacks
 * reset() and isConsentFormAvailable().
 */
package com.google.android.ump;

import android.app.Activity;

/** Stand-in for Google's User Messaging Platform (see UserMessagingPlatform): the user's consent state. */
public interface ConsentInformation {
	int CONSENT_STATUS_UNKNOWN = 0;
	int CONSENT_STATUS_NOT_REQUIRED = 1;
	int CONSENT_STATUS_REQUIRED = 2;
	int CONSENT_STATUS_OBTAINED = 3;

	enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

	interface OnConsentInfoUpdateSuccessListener {
		void onConsentInfoUpdateSuccess();
	}

	interface OnConsentInfoUpdateFailureListener {
		void onConsentInfoUpdateFailure(FormError formError);
	}

	void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
			OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure);

	int getConsentStatus();

	PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus();

	boolean canRequestAds();
}
