package app.callback;

/**
 * Host of the scanned-device list; BondedDeviceAdapter hands it to PairToggleListener.
 */
public interface ScannedDeviceCallback {
}
