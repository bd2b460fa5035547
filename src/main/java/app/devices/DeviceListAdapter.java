/*
 * Shows paired Bluetooth devices as rows with the name, or the null_value string when the name is
 * null, the address, and a fixed paired label. It uses the same row layout as the bonded-device
 * list but never checks bond state. A row click creates a DeviceOptionsListener holding this
 * adapter and position. That listener reads devices and host and casts host to
 * PairedDevicesFragment, which then owns the dialog it shows.
 */
package app.devices;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;

import java.util.List;

import app.callback.PairedDeviceCallback;

/**
 * BluetoothDevice adapter for recycler view
 */

public final class DeviceListAdapter extends RecyclerView.Adapter{
    public final Context context;
    public final List<BluetoothDevice> devices;
    /**
     * Only used by DeviceOptionsListener, which requires it to be a PairedDevicesFragment.
     */
    public final PairedDeviceCallback host;

    public DeviceListAdapter(Context context, List<BluetoothDevice> devices, PairedDeviceCallback host) {
        this.context = context;
        this.devices = devices;
        this.host = host;
    }

    @Override
    public final int getItemCount() {
        return devices.size();
    }

    /**
     * getName needs Bluetooth permission on newer Android, so the caller must hold it before the
     * list is bound.
     */
    @SuppressLint("MissingPermission")
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        final DeviceViewHolder holder = (DeviceViewHolder) viewHolder;
        if(devices.get(position).getName() != null) {
            holder.nameView.setText(devices.get(position).getName());
        }else {
            holder.nameView.setText(context.getResources().getString(R.string.null_value));
        }
        holder.macView.setText(devices.get(position).getAddress());
        // Set unconditionally, so every row reads paired whatever the device's actual bond state.
        holder.pairView.setText(context.getResources().getString(R.string.paired));
        // The listener keeps the bind-time position and looks the device up by it when clicked.
        holder.itemView.setOnClickListener(new DeviceOptionsListener(this, position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int position) {
        // Parent is passed with attachToRoot false, so the row gets the parent's layout params but
        // RecyclerView attaches it.
        final View v = LayoutInflater.from(context).inflate(R.layout.lauout_devices,parent, false);
        return new DeviceViewHolder(v);
    }

    public static final class DeviceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView pairView;
        public TextView macView;

        public DeviceViewHolder(final View view) {
            super(view);
            nameView = view.findViewById(R.id.deviceName);
            pairView = view.findViewById(R.id.pairDevice);
            macView = view.findViewById(R.id.deviceMac);
        }
    }
}
