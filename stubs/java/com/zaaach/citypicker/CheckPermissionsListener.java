/* Stand-in for com.zaaach.citypicker.CheckPermissionsListener of the CityPicker library: the
 * outcome of a runtime permission request. */
package com.zaaach.citypicker;

import java.util.List;

public interface CheckPermissionsListener {

    void onGranted();

    void onDenied(List<String> permissions);
}
