/*
 * Handles a button press in a dialog about one scanned Bluetooth device: type 0 pairs with it by
 * opening and closing an RFCOMM socket on a worker thread, and any other type removes its bond
 * through the hidden removeBond method. The outcome is reported in a toast, and after a removal
 * the fragment's adapter is rebuilt over its foundDevices list. Each branch dismisses the dialog
 * before returning.
 */
package app.pairing;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.devices.BondedDeviceAdapter;
import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Objects;

public final class BondActionCallback implements AbstractDialog.OnClickListener {
    /**
     * Selects the action in onClick: 0 pairs, and every other value removes the bond.
     */
    public final int type;
    public final DeviceScanFragment fragment;
    public final BluetoothDevice device;

    public BondActionCallback(DeviceScanFragment fragment, BluetoothDevice device, int type) {
        this.type = type;
        this.fragment = fragment;
        this.device = device;
    }

    @Override
    public final void onClick(DialogInterface completion, int which) {
        int i = this.type;
        DeviceScanFragment deviceScanFragment = fragment;
        BluetoothDevice device = this.device;
        switch (i) {
            case 0:
                // Throws a NullPointerException before any work starts if the listener was built
                // without a fragment.
                Objects.requireNonNull(deviceScanFragment);
                // BluetoothSocket.connect blocks the calling thread until the link opens or fails,
                // so it runs on its own thread and the toasts go back to the UI thread.
                final FragmentActivity pairingActivity = deviceScanFragment.requireActivity();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothSocket socket = null;
                        try {
                            // createRfcommSocket is hidden API; open an RFCOMM socket on channel 2 to pair
                            Method method = device.getClass().getMethod("createRfcommSocket", Integer.TYPE);
                            // invoke returns Object, so the cast is needed; a null result skips
                            // connect and the success toast, and no message is shown at all.
                            socket = (BluetoothSocket) method.invoke(device, 2);
                            if (socket != null) {
                                socket.connect();
                                // Reached only if connect returned without throwing, so this toast
                                // stands for a completed link.
                                toast(pairingActivity, "Successfully paired with device " + device.getName() + "!");
                            }
                        } catch (Exception e) {
                            // Any failure, from a missing method to a refused connection, ends
                            // here and reports failure with the device name.
                            e.printStackTrace();
                            toast(pairingActivity, "Could not pair with device " + device.getName());
                        } finally {
                            // The bond stays once made; the socket was only opened to make it.
                            if (socket != null) {
                                try {
                                    socket.close();
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }).start();
                // Runs right after start(), so the dialog closes before the pairing attempt has
                // finished; its outcome arrives later as a toast.
                completion.dismiss();
                return;
            default:

                Objects.requireNonNull(deviceScanFragment);
                try {
                    Method method = device.getClass().getMethod("removeBond", new Class[0]);
                    // Unlike pairing, this runs on the calling thread; an exception thrown inside
                    // removeBond arrives wrapped by reflection and lands in the catch below.
                    method.invoke(device, new Object[0]);
                    Toast.makeText(deviceScanFragment.requireActivity(), device.getName() + " removed successfully", Toast.LENGTH_SHORT).show();
                    ArrayList<BluetoothDevice> foundDevices = deviceScanFragment.foundDevices;
                    FragmentActivity activity = deviceScanFragment.requireActivity();
                    // A fresh adapter over the same foundDevices list replaces the old one, then
                    // notifyDataSetChanged asks it to redraw.
                    deviceScanFragment.adapter = new BondedDeviceAdapter(activity, foundDevices, deviceScanFragment);
                    deviceScanFragment.adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    // The toast text is the exception's toString, which carries its class name and
                    // message.
                    Toast.makeText(deviceScanFragment.requireContext(), "" + ex, Toast.LENGTH_SHORT).show();
                }
                completion.dismiss();
                return;
        }
    }

    /**
     * Posts the toast to the activity's UI thread so the pairing worker thread can call it; when
     * called from the UI thread itself, runOnUiThread runs it at once.
     */
    public static void toast(final FragmentActivity activity, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
