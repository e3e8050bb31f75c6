package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for Google's User Messaging Platform (consent for ads), which can't be had here. With no
 * server, a consent update decides locally, by the rule the real service applies: consent and
 * privacy options are required where the GDPR applies (the device's country is in the EEA, the UK
 * or Switzerland), not elsewhere. The consent form is never shown: dismissing it obtains consent.
 */
public final class UserMessagingPlatform {
	private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
			"AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT",
			"LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"));

	private static final Info info = new Info();

	private UserMessagingPlatform() {
	}

	public static ConsentInformation getConsentInformation(Context context) {
		return info;
	}

	public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
		if (info.status == ConsentInformation.CONSENT_STATUS_REQUIRED) {
			info.status = ConsentInformation.CONSENT_STATUS_OBTAINED;
		}
		listener.onConsentFormDismissed(null);
	}

	public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
		listener.onConsentFormDismissed(null);
	}

	private static final class Info implements ConsentInformation {
		/**
		 * This is held in memory only, so a new process starts at unknown, whereas the real SDK
		 * keeps consent on the device.
		 */
		int status = CONSENT_STATUS_UNKNOWN;
		PrivacyOptionsRequirementStatus privacy = PrivacyOptionsRequirementStatus.UNKNOWN;

		@Override
		public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
				OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
			// The answer is decided from the device locale and given at once, never through
			// onFailure; the real service asks its server asynchronously.
			boolean gdpr = GDPR_COUNTRIES.contains(Locale.getDefault().getCountry().toUpperCase(Locale.ROOT));
			if (status != CONSENT_STATUS_OBTAINED) {
				status = gdpr ? CONSENT_STATUS_REQUIRED : CONSENT_STATUS_NOT_REQUIRED;
			}
			privacy = gdpr ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
			onSuccess.onConsentInfoUpdateSuccess();
		}

		@Override
		public int getConsentStatus() {
			return status;
		}

		@Override
		public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
			return privacy;
		}

		@Override
		public boolean canRequestAds() {
			return status == CONSENT_STATUS_OBTAINED || status == CONSENT_STATUS_NOT_REQUIRED;
		}
	}
}
