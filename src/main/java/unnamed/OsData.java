/*
 * Stores only whether the device is rooted. equals, hashCode and toString read the OS release and
 * codename live from Build rather than from fields, so every instance sees the same values.
 */
package unnamed;

import android.os.Build;

public final class OsData {
    public final boolean isRooted;

    /**
     * Only isRooted is stored. The release and codename are read from Build again on every call and are
     * only checked for null here.
     */
    public OsData(boolean isRooted) {
        String osRelease = Build.VERSION.RELEASE;
        String osCodeName = Build.VERSION.CODENAME;
        if (osRelease == null) {
            NullChecks.throwNull("Null osRelease");
            throw null;
        }
        if (osCodeName == null) {
            NullChecks.throwNull("Null osCodeName");
            throw null;
        }
        this.isRooted = isRooted;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof OsData) {
            OsData osData = (OsData) obj;
            String osRelease = Build.VERSION.RELEASE;
            // Both sides of each Build comparison read the same static value, so two OsData
            // objects are equal exactly when isRooted matches.
            if (osRelease.equals(osRelease) && Build.VERSION.CODENAME.equals(Build.VERSION.CODENAME) && this.isRooted == osData.isRooted) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are Boolean.hashCode's values for true and false; the release and codename
        // hashes are mixed in with the 1000003 multiplier.
        return (this.isRooted ? 1231 : 1237) ^ ((((Build.VERSION.RELEASE.hashCode() ^ 1000003) * 1000003) ^ Build.VERSION.CODENAME.hashCode()) * 1000003);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("OsData{osRelease=");
        sb.append(Build.VERSION.RELEASE);
        sb.append(", osCodeName=");
        sb.append(Build.VERSION.CODENAME);
        sb.append(", isRooted=");
        // The rooted flag and the closing brace end the text begun above.
        return StringHelper.appendAndBuild(sb, this.isRooted, "}");
    }
}
