package app.callback;

/**
 * Host of the paired-device list; DeviceListAdapter hands it to DeviceOptionsListener.
 */
public interface PairedDeviceCallback {
}
