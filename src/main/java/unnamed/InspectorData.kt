/*
 * Holds one snapshot of app, device, ad and storage state, with every property tagged by a @g04
 * key string. The constructor takes most of the values. Five more properties are fixed when the
 * object is built: an empty plugin, two copies of sdkVersion, a constant platform and the device's
 * OS release. equals, hashCode and toString are written out by hand. They cover the constructor
 * values plus plugin and ignore the other four derived properties, so two snapshots built from the
 * same inputs compare equal.
 */
package unnamed

import android.os.Build

internal class InspectorData(
    @field:g04("appInfo") val appInfo: DataBlock,
    @field:g04("sdkVersion") val sdkVersion: String,
    @field:g04("gesture") val gesture: String,
    @field:g04("isGamRegisteredTestDevice") val isGamRegisteredTestDevice: Boolean,
    @field:g04("isSimulator") val isSimulator: Boolean,
    @field:g04("adapters") val adapterData: AdapterList,
    @field:g04("networkExtras") val networkExtras: String,
    @field:g04("serverData") val serverData: DataBlock,
    @field:g04("cld") val cldData: DataBlock,
    @field:g04("uiStorage") val uiStorage: DataBlock,
    @field:g04("userDisk") val userStorage: DataBlock,
    @field:g04("openAction") val openAction: String,
    @field:g04("adSlots") val adSlotData: DataBlock,
    @field:g04("applicationVolume") val applicationVolume: Float,
    @field:g04("applicationMuted") val applicationMuted: Boolean,
    @field:g04("maxAdContentRating") val maxAdContentRating: String,
    @field:g04("publisherFirstPartyIdEnabled") val publisherFirstPartyIdEnabled: Int,
    @field:g04("privacy") val privacy: DataBlock
) {
    /**
     * Always the empty string, so it never tells two instances apart, although equals, hashCode
     * and toString include it.
     */
    @field:g04("plugin")
    val plugin: String = ""

    /**
     * Copied from sdkVersion once at construction. It is left out of equals because it can only
     * differ when sdkVersion does.
     */
    @field:g04("internalSdkVersion")
    val internalSdkVersion: String = sdkVersion

    @field:g04("decagonVersion")
    val decagonVersion: String = sdkVersion

    @field:g04("platform")
    val platform: String = "ANDROID"

    /**
     * Read from the running device when the object is built. It is excluded from equals and
     * hashCode, so a copy made on another OS release still compares equal.
     */
    @field:g04("osVersion")
    val osVersion: String = Build.VERSION.RELEASE

    /**
     * Compares fields in declaration order and returns false at the first mismatch. The four
     * derived properties are skipped, which keeps equals consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null argument falls through to the final false, as does any object that is not an
        // InspectorData.
        if (other !== null) {
            if (other is InspectorData) {
                if (this.appInfo != other.appInfo) {
                    return false
                } else if (this.sdkVersion != other.sdkVersion) {
                    return false
                } else if (this.gesture != other.gesture) {
                    return false
                } else if (this.isGamRegisteredTestDevice != other.isGamRegisteredTestDevice) {
                    return false
                } else if (this.isSimulator != other.isSimulator) {
                    return false
                } else if (this.adapterData != other.adapterData) {
                    return false
                } else if (this.networkExtras != other.networkExtras) {
                    return false
                } else if (this.serverData != other.serverData) {
                    return false
                } else if (this.cldData != other.cldData) {
                    return false
                } else if (this.uiStorage != other.uiStorage) {
                    return false
                } else if (this.userStorage != other.userStorage) {
                    return false
                } else if (this.openAction != other.openAction) {
                    return false
                } else if (this.adSlotData != other.adSlotData) {
                    return false
                } else if (this.applicationVolume.compareTo(other.applicationVolume) != 0) {
                    return false
                } else if (this.applicationMuted != other.applicationMuted) {
                    return false
                } else if (this.maxAdContentRating != other.maxAdContentRating) {
                    return false
                } else if (this.publisherFirstPartyIdEnabled != other.publisherFirstPartyIdEnabled) {
                    return false
                } else if (this.privacy != other.privacy) {
                    return false
                } else if (this.plugin != other.plugin) {
                    return false
                } else {
                    return true
                }
            }
        }
        // Reached only for null or for an object of another type.
        return false
    }

    /**
     * Folds each field into a running total with multiplier 31, in the same order and over the
     * same set as equals, so equal objects hash alike. Int overflow simply wraps. For example, if
     * appInfo hashes to 2 and sdkVersion to 5, the total after the second step is 31*2+5 = 67.
     */
    override fun hashCode(): Int {
        var result = this.appInfo.hashCode()
        result = 31 * result + this.sdkVersion.hashCode()
        result = 31 * result + this.gesture.hashCode()
        // Booleans add 1 or 0 to the total.
        result = 31 * result + (if (this.isGamRegisteredTestDevice) 1 else 0)
        result = 31 * result + (if (this.isSimulator) 1 else 0)
        result = 31 * result + this.adapterData.hashCode()
        result = 31 * result + this.networkExtras.hashCode()
        result = 31 * result + this.serverData.hashCode()
        result = 31 * result + this.cldData.hashCode()
        result = 31 * result + this.uiStorage.hashCode()
        result = 31 * result + this.userStorage.hashCode()
        result = 31 * result + this.openAction.hashCode()
        result = 31 * result + this.adSlotData.hashCode()
        result = 31 * result + this.applicationVolume.hashCode()
        result = 31 * result + (if (this.applicationMuted) 1 else 0)
        result = 31 * result + this.maxAdContentRating.hashCode()
        // The Int value is added directly as its own hash.
        result = 31 * result + this.publisherFirstPartyIdEnabled
        result = 31 * result + this.privacy.hashCode()
        result = 31 * result + this.plugin.hashCode()
        return result
    }

    /**
     * Prints the constructor fields and plugin. internalSdkVersion, decagonVersion, platform and
     * osVersion do not appear.
     */
    override fun toString(): String {
        return "InspectorData(appInfo=" + this.appInfo + ", sdkVersion=" + this.sdkVersion + ", gesture=" + this.gesture + ", isGamRegisteredTestDevice=" + this.isGamRegisteredTestDevice + ", isSimulator=" + this.isSimulator + ", adapterData=" + this.adapterData + ", networkExtras=" + this.networkExtras + ", serverData=" + this.serverData + ", cldData=" + this.cldData + ", uiStorage=" + this.uiStorage + ", userStorage=" + this.userStorage + ", openAction=" + this.openAction + ", adSlotData=" + this.adSlotData + ", applicationVolume=" + this.applicationVolume + ", applicationMuted=" + this.applicationMuted + ", maxAdContentRating=" + this.maxAdContentRating + ", publisherFirstPartyIdEnabled=" + this.publisherFirstPartyIdEnabled + ", privacy=" + this.privacy + ", plugin=" + this.plugin + ')'
    }
}
