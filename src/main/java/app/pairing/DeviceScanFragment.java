/*
 * Runs a Bluetooth discovery scan and lists each device it finds. On Android 12 and later,
 * onViewCreated asks for the scan and connect permissions, and ScanPermissionsListener calls
 * startScan once both are granted; earlier versions call startScan directly. startScan starts
 * discovery and registers ScanReceiver. The receiver shows the progress bar, appends each new
 * device to foundDevices and binds a fresh adapter; when discovery finishes it hides the bar and
 * shows the empty-state animation if nothing was found. onDestroy undoes the scan only if scanning
 * was set.
 */
package app.pairing;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.karumi.dexter.Dexter;

import app.callback.ScannedDeviceCallback;
import app.devices.BondedDeviceAdapter;
import app.permission.ToastErrorListener;

import java.util.ArrayList;

public class DeviceScanFragment extends Fragment implements ScannedDeviceCallback {
    public static final int STATE_IDLE;
    static {
        STATE_IDLE = 0;
    }
    public BluetoothAdapter bluetoothAdapter;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public LottieAnimationView animationView;
    /**
     * Replaced with a new instance for every newly found device, and again by BondActionCallback
     * after a bond is removed.
     */
    public BondedDeviceAdapter adapter;
    /**
     * Raw list of BluetoothDevice objects in the order they were found; this class only appends to
     * it, so it keeps every device seen during this fragment's life.
     */
    public final ArrayList foundDevices = new ArrayList();
    /**
     * A single receiver instance per fragment, so onDestroy unregisters the same object that
     * startScan registered.
     */
    public final DeviceScanFragment.ScanReceiver receiver = new DeviceScanFragment.ScanReceiver();
    /**
     * Set once startScan has started discovery and registered the receiver.
     */
    public boolean scanning;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R.layout.fragment_scn, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R.id.recyclerView);
        progressBar = view.findViewById(com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R.id.scanProgress);
        animationView = view.findViewById(com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R.id.animationView);
        RecyclerView list = recyclerView;
        list.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // startScan, the receiver and onDestroy all use this adapter.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Android 12+ needs runtime Bluetooth permissions before scanning
        if (Build.VERSION.SDK_INT >= 31) {
            // ToastErrorListener handles errors raised by Dexter itself; onSameThread delivers the
            // listener callbacks on the thread that called check.
            Dexter.withContext(requireContext())
                    .withPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN")
                    .withListener(new ScanPermissionsListener(this))
                    .withErrorListener(new ToastErrorListener(this, 2))
                    .onSameThread()
                    .check();
        } else {
            startScan();
        }
    }
    @SuppressLint({"MissingPermission"})
    public final void startScan() {
        // startDiscovery returns at once; results arrive later as broadcasts to the receiver
        // registered below.
        bluetoothAdapter.startDiscovery();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.device.action.FOUND");
        intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
        intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
        // The receiver is registered on the activity. onDestroy() cancels discovery and unregisters
        // it only once this has run: refused permissions never get here.
        requireActivity().registerReceiver(receiver, intentFilter);
        scanning = true;
    }

    @Override
    @SuppressLint({"MissingPermission"})
    public final void onDestroy() {
        if (scanning) {
            bluetoothAdapter.cancelDiscovery();
            requireActivity().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    private class ScanReceiver extends BroadcastReceiver {
        @Override
        @SuppressLint({"MissingPermission"})
        public final void onReceive(Context context, Intent intent) {
            String str = intent.getAction();
            if ("android.bluetooth.adapter.action.DISCOVERY_STARTED".equals(str)) {
                progressBar.setVisibility(0);
            } else if ("android.bluetooth.device.action.FOUND".equals(str) && bluetoothAdapter.isDiscovering()) {
                BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                // BluetoothDevice equality compares the hardware address, so a device reported
                // more than once appears in the list once.
                if (!foundDevices.contains(device)) {
                    foundDevices.add(device);
                    adapter = new BondedDeviceAdapter(getActivity(), foundDevices, DeviceScanFragment.this);
                    Log.d("checking_value", device.getName() + "\n" + device.getAddress());
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            } else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(str)) {
                // Visibility 8 is View.GONE and 0 is View.VISIBLE: an empty result swaps the list
                // for the animation, and the progress bar is hidden in either case.
                if (foundDevices.size() == 0) {
                    recyclerView.setVisibility(8);
                    animationView.setVisibility(0);
                }
                progressBar.setVisibility(8);
            }

        }
    }
}
