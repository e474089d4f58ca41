/*
 * Re-exposes R.id.image as a constant inside a nested holder class that cannot be instantiated.
 */
package app.meta;

import com.obletia.doctor.R;

public final class ResourceIds {
  private ResourceIds() {}

  public static final class ResourceIdGroup {
    private ResourceIdGroup() {}

    public static final int resourceId = R.id.image;
  }
}
