/*
 * Lists the phone's bonded Bluetooth devices and removes a bond on request. onViewCreated reads
 * the bonded set straight away when BLUETOOTH_CONNECT is already held or the OS is older than
 * Android 12. Otherwise it asks for the permission with BondedDevicesPermissionListener, which
 * fills bluetoothAdapter and devices on a grant. A non-empty list is shown through
 * DeviceListAdapter, and a null or empty one shows the animation instead. removeDevice, called by
 * the remove listeners, drops the bond and the list entry together.
 */
package app.pairing;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.karumi.dexter.Dexter;

import app.callback.PairedDeviceCallback;
import app.devices.DeviceListAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PairedDevicesFragment extends Fragment implements PairedDeviceCallback {
    /**
     * Static, so it holds the animation view of whichever instance last ran onViewCreated.
     */
    public static LottieAnimationView animationView;
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Stays null until the bonded set is read here or by BondedDevicesPermissionListener.
     */
    public List<BluetoothDevice> devices;
    public DeviceListAdapter adapter;
    /**
     * RemoveDeviceClickListener dismisses this dialog before removing a bond, so the dialog must
     * be set before that listener fires.
     */
    public AlertDialog dialog;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R.layout.fragment_paire, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R.id.pairedRec);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        PairedDevicesFragment.animationView = view.findViewById(com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R.id.animationView);
        PairedDevicesFragment.animationView.animate();
        // Android 12+ needs the runtime connect permission before reading bonded devices
        if (Build.VERSION.SDK_INT >= 31) {
            // Checking first skips the Dexter request when the permission is already held.
            if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                Dexter.withContext(requireContext())
                        .withPermission("android.permission.BLUETOOTH_CONNECT")
                        .withListener(new BondedDevicesPermissionListener(this))
                        .check();
            } else {
                this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                Set<BluetoothDevice> bondedDevices = this.bluetoothAdapter.getBondedDevices();
                this.devices = new ArrayList<BluetoothDevice>(bondedDevices);
            }
        } else {
            this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> bondedDevices = this.bluetoothAdapter.getBondedDevices();
            this.devices = new ArrayList<BluetoothDevice>(bondedDevices);
        }
        // A devices list not yet filled by the permission listener is null; both null and empty
        // show the animation, and the list gets no adapter.
        if (this.devices == null || this.devices.isEmpty()) {
            PairedDevicesFragment.animationView.setVisibility(0);
        } else {
            FragmentActivity activity = requireActivity();
            List<BluetoothDevice> deviceList = this.devices;
            // The adapter is built only here, and only on a non-empty list; this fragment is
            // passed in as its callback.
            this.adapter = new DeviceListAdapter(activity, deviceList, this);
            recyclerView.setAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();
        }
    }

    public final void removeDevice(BluetoothDevice btDevice) {
        try {
            // removeBond is not public API, so it is invoked reflectively
            Method method = btDevice.getClass().getMethod("removeBond", new Class[0]);
            method.invoke(btDevice, new Object[0]);
            Toast.makeText(requireActivity(), "Device removed successfully", Toast.LENGTH_SHORT).show();
            // The list and adapter change only if devices holds the device; the bond removal above
            // has already run either way.
            if (this.devices.contains(btDevice)) {
                this.devices.remove(btDevice);
                this.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any failure, such as a missing method or an exception from the invoked call, is only
            // shown in a toast, and the list stays unchanged.
            Toast.makeText(requireActivity(), "" + e, Toast.LENGTH_SHORT).show();
        }
    }
}
