/*
 * Parcel creator for GameEntity that reads GameEntity.CREATOR and calls two
 * DowngradeableSafeParcel static methods before delegating to the inherited createFromParcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.DowngradeableSafeParcel;
import com.google.android.gms.games.GameEntity;
import com.google.android.gms.games.zzf;

public final class GameEntityCreator extends zzf {
    @Override
    public final GameEntity createFromParcel(Parcel parcel) {
        Parcelable.Creator<GameEntity> creator = GameEntity.CREATOR;
        DowngradeableSafeParcel.x1();
        DowngradeableSafeParcel.w1();
        return super.createFromParcel(parcel);
    }
}
