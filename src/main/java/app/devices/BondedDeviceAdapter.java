/*
 * Lists Bluetooth devices as rows with the device name, or the null_value string when the name is
 * null, the address, and a paired label. The label appears only when the device is in the default
 * adapter's bonded set at bind time. Each row click gets a new PairToggleListener holding this
 * adapter and the row position. That listener reads the devices and host fields directly and casts
 * host to DeviceScanFragment. The constructor stores the caller's list reference, so later changes
 * to that list appear after a notify call.
 */
package app.devices;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;

import java.util.List;

import app.callback.ScannedDeviceCallback;

/**
 * Device list adapter that marks bonded devices as paired.
 */

public final class BondedDeviceAdapter extends RecyclerView.Adapter {
    /**
     * Used to inflate rows and resolve the null_value and paired strings.
     */
    public final Context context;

    /**
     * Backs every row; the bind position indexes it directly, and the click listener reads it
     * again at click time.
     */
    public final List<BluetoothDevice> devices;

    /**
     * Never called here; PairToggleListener casts it to DeviceScanFragment, so any other
     * implementation fails with a ClassCastException on click.
     */
    public final ScannedDeviceCallback host;

    public BondedDeviceAdapter(final Context context, final List<BluetoothDevice> devices, ScannedDeviceCallback host) {
        this.context = context;
        this.devices = devices;
        this.host = host;
    }

    @Override
    public final int getItemCount() {
        return devices.size();
    }

    @SuppressLint("MissingPermission")
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final BondedDeviceViewHolder holder = (BondedDeviceViewHolder) viewHolder;
        // Fetched on each bind so the bonded set is read fresh for every row rather than cached.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(devices.get(position).getName() != null) {
            holder.nameView.setText(devices.get(position).getName());
        }else {
            holder.nameView.setText(context.getResources().getString(R.string.null_value));
        }
        // Only bonded devices get the paired label; a reused holder's label is cleared for others.
        if(bluetoothAdapter.getBondedDevices().contains(devices.get(position))){
            holder.pairView.setText(context.getResources().getString(R.string.paired));
        } else {
            holder.pairView.setText("");
        }
        holder.macView.setText(devices.get(position).getAddress());
        // A new listener is set on every bind, which replaces the one a reused holder carried from
        // its previous position.
        holder.itemView.setOnClickListener(new PairToggleListener(this, position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // Passing parent with attachToRoot false applies the parent's layout params and leaves
        // attaching the view to RecyclerView.
        final View v = LayoutInflater.from(context).inflate(R.layout.lauout_devices,parent, false);
        return new BondedDeviceViewHolder(v);
    }

    /**
     * Looks up the three TextViews once per inflated row so binds don't search the view tree
     * again.
     */
    public static final class BondedDeviceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView macView;
        public TextView pairView;

        public BondedDeviceViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.deviceName);
            macView = view.findViewById(R.id.deviceMac);
            pairView = view.findViewById(R.id.pairDevice);
        }
    }
}
