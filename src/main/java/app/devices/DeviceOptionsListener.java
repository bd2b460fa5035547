/*
 * Builds a confirmation dialog when a paired-device row is clicked. It inflates costom_dialog and
 * reuses its two button views as Yes and No. Yes gets a RemoveDeviceClickListener for the clicked
 * device, and No gets a FileChooserClickListener with 1. The dialog is stored in the fragment's
 * public dialog field and then shown.
 */
package app.devices;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;

import app.callback.PairedDeviceCallback;
import app.pairing.PairedDevicesFragment;
import app.pairing.RemoveDeviceClickListener;
import app.permission.FileChooserClickListener;

/**
 * Shows a Yes/No dialog for the clicked paired device.
 */
public final class DeviceOptionsListener implements View.OnClickListener {
    public final DeviceListAdapter adapter;
    public final int position;

    public DeviceOptionsListener(DeviceListAdapter this$0, int position) {
        adapter = this$0;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        final DeviceListAdapter this$ = adapter;
        final int index = position;
        PairedDeviceCallback host = this$.host;
        //设备
        BluetoothDevice device = this$.devices.get(index);
        // Precondition: the adapter's host must be a PairedDevicesFragment, whose context,
        // inflater and dialog field are all used below.
        PairedDevicesFragment f = (PairedDevicesFragment) host;
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(f.requireContext());
        LayoutInflater layoutInflater = f.getLayoutInflater();
        //布局构建
        View v = layoutInflater.inflate(R.layout.costom_dialog,null);
        aBuilder.setView(v);
        v.findViewById(R.id.unpred).setVisibility(View.VISIBLE);
        // INVISIBLE hides the image but keeps its space in the layout.
        v.findViewById(R.id.imageView).setVisibility(View.INVISIBLE);
        TextView incressVolume = v.findViewById(R.id.btnBluetooth);
        incressVolume.setText("Yes");
        TextView decressVolume = v.findViewById(R.id.btnWifi);
        decressVolume.setText("No");
        incressVolume.setOnClickListener(new RemoveDeviceClickListener(f, device));
        decressVolume.setOnClickListener(new FileChooserClickListener(f, 1));
        // Each click overwrites the fragment's reference, so only the latest dialog is reachable
        // through it.
        f.dialog = aBuilder.create();
        f.dialog.show();
    }
}
