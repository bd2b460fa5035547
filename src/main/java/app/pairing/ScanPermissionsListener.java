/*
 * Receives the combined result of DeviceScanFragment's scan and connect permission request and
 * starts the scan only when both are granted.
 */
package app.pairing;

import android.widget.Toast;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public final class ScanPermissionsListener implements MultiplePermissionsListener {

    public final DeviceScanFragment fragment;

    public ScanPermissionsListener(DeviceScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // The two checks are independent: a temporary denial of either permission meets neither,
        // so no scan starts and the fragment stays open with nothing found.
        if (report.areAllPermissionsGranted()) {
            fragment.startScan();
        }

        if (report.isAnyPermissionPermanentlyDenied()) {
            Toast.makeText(fragment.requireContext(), "Permission Required", Toast.LENGTH_SHORT).show();
            fragment.requireActivity().finish();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                   PermissionToken token) {
        // Resumes the request without showing an explanation.
        token.continuePermissionRequest();
    }
}
