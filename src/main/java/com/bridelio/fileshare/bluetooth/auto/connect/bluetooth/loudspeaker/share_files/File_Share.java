/*
 * Activity that picks several files and offers them to any app taking a multi-file send. onCreate
 * wires the select button to ShareClickListener with action 2, which starts a multi-select
 * GET_CONTENT picker under request 12. onActivityResult gathers the picked URIs into one list and
 * opens a chooser for ACTION_SEND_MULTIPLE.
 */
package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.share_files;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;

import java.util.ArrayList;

import app.permission.ShareClickListener;

/**
 * Wi-Fi share screen: its button picks files (request 12) and the picked files are sent together.
 */
public class File_Share extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_share);
        // Action 2 makes the listener start the picker for a result with request code 12 and
        // EXTRA_ALLOW_MULTIPLE set, as FileShareTest asserts.
        findViewById(R.id.selectFiles).setOnClickListener(new ShareClickListener(this, 2));
    }

    /**
     * One picked file comes as the data URI, several as clip data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests, cancelled picks and empty results end here without a chooser.
        if (requestCode != 12 || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<Uri> files = new ArrayList<>();
        ClipData clipData = data.getClipData();
        // Clip data wins over the data URI whenever it is set. Two picked items give the list
        // [first, second], in the clip's order.
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                files.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            files.add(data.getData());
        }
        // A result carrying neither clip data nor a data URI starts nothing.
        if (files.isEmpty()) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
        send.setType("*/*");
        send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        // The read grant lets the app chosen in the chooser open the content URIs this activity
        // received.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, "Share Files"));
    }
}
