package unnamed;

import android.os.Build;

public final class OsData {
    public final boolean isRooted;

    /**
     * Only z is stored. The release and codename are read from Build again on every call and are
     * only checked for null here.
     */
    public OsData(boolean z) {
        String str = Build.VERSION.RELEASE;
        String str2 = Build.VERSION.CODENAME;
        if (str == null) {
            NullChecks.throwNull("Null osRelease");
            throw null;
        }
        if (str2 == null) {
            NullChecks.throwNull("Null osCodeName");
            throw null;
        }
        this.isRooted = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof OsData) {
            OsData osData = (OsData) obj;
            String str = Build.VERSION.RELEASE;
            if (str.equals(str) && Build.VERSION.CODENAME.equals(Build.VERSION.CODENAME) && this.isRooted == osData.isRooted) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 match Boolean.hashCode, and 1000003 is the mixing multiplier.
        return (this.isRooted ? 1231 : 1237) ^ ((((Build.VERSION.RELEASE.hashCode() ^ 1000003) * 1000003) ^ Build.VERSION.CODENAME.hashCode()) * 1000003);
    }

    @Override
    public final String toString() {
        boolean z = this.isRooted;
        StringBuilder sb = new StringBuilder("OsData{osRelease=");
        sb.append(Build.VERSION.RELEASE);
        sb.append(", osCodeName=");
        sb.append(Build.VERSION.CODENAME);
        sb.append(", isRooted=");
        return StringHelper.appendAndBuild(sb, z, "}");
    }
}
