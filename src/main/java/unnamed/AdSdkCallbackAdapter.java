/*
 * Public final subclass of vz0$a that hands its delegate straight to the superclass constructor.
 */
package unnamed;

import dramerex.vz0$a;

public final class AdSdkCallbackAdapter extends vz0$a {

  public AdSdkCallbackAdapter(dramerex.vz0 delegate) {
    super(delegate);
  }
}
