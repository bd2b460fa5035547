/*
 * Main screen: it applies the saved language, may start the notification service and wires the
 * menu rows to click listeners. onActivityResult does two jobs. For request 223 it turns a picked
 * file's Uri into a filesystem path, stores it in sharedFile and shows a Share/Cancel dialog. For
 * request 232 it sends that same sharedFile through the system Bluetooth app. So a 232 result must
 * come after a successful 223 result, or sharedFile is still null.
 */
package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import app.permission.DismissDialogClickListener;
import app.permission.MainMenuClickListener;
import app.permission.OpenSettingsClickListener;
import app.permission.SettingsClickListener;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.Utils.TestingServiceClass;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import util.FilePathHelper;
import util.PreferenceHelper;

public class MainActivity extends AppCompatActivity {
    /**
     * Set only by a successful request-223 result, and read when request 232 builds the share
     * intent.
     */
    public File sharedFile;
    public WifiManager wifiManager;
    public AlertDialog dialog;

    /**
     * Used both as a listener code and as the flags argument of queryIntentActivities.
     */
    public static final int ZERO = 0;


    /**
     * Positive button opens settings through OpenSettingsClickListener; negative uses the shared
     * DismissDialogClickListener instance.
     */
    public static void showPermissionDialog(MainActivity MainActivityRef) {
        Objects.requireNonNull(MainActivityRef);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityRef);
        builder.setTitle("Need Permissions");
        builder.setMessage("Navigate to settings to allow permissions");

        OpenSettingsClickListener openSettingsClickListener = new OpenSettingsClickListener(MainActivityRef);
        builder.setPositiveButton("GOTO SETTINGS", openSettingsClickListener);

        DismissDialogClickListener dismissDialogClickListener = DismissDialogClickListener.INSTANCE;
        builder.setNegativeButton("Cancel", dismissDialogClickListener);

        builder.create().show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Resolves a path by Uri kind: document Uris by provider authority, other content Uris
            // by query, file Uris directly. Each branch that can't decide leaves filePath null.
            case 223:
                if (resultCode == android.app.Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    String filePath = null;
                    if (DocumentsContract.isDocumentUri(this, uri)) {
                        String wholeID;
                        String[] documentIDSplitted;
                        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                            wholeID = DocumentsContract.getDocumentId(uri);
                            documentIDSplitted = wholeID.split(":");
                            // For an id such as "primary:Download/a.pdf" the path becomes the
                            // external storage directory plus "/Download/a.pdf". Ids on other
                            // volumes leave filePath null.
                            if ("primary".equalsIgnoreCase(documentIDSplitted[0]))
                                filePath = Environment.getExternalStorageDirectory() + "/" + documentIDSplitted[1];


                        } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                            // A "raw:" id holds the path itself; only a numeric id is looked up, and
                            // any other id leaves the path unknown.
                            String id = DocumentsContract.getDocumentId(uri);
                            if (id.startsWith("raw:")) {
                                filePath = id.substring(4);
                            } else if (id.matches("\\d+")) {
                                Uri documentURi = ContentUris.withAppendedId(
                                        Uri.parse("content://downloads/public_downloads")
                                        , Long.valueOf(id));
                                filePath = FilePathHelper.queryPath(this, documentURi, null, null);
                            }


                        } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {


                            // Media ids look like "image:42": the prefix picks the collection and
                            // 42 becomes the _id argument. Types other than image, video or audio
                            // query the files collection.
                            wholeID = DocumentsContract.getDocumentId(uri);
                            documentIDSplitted = wholeID.split(":");
                            String docType = documentIDSplitted[0];
                            Uri u;
                            if ("image".equals(docType)) {
                                u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            } else if ("video".equals(docType)) {
                                u = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            } else if ("audio".equals(docType)) {
                                u = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            } else {
                                u = MediaStore.Files.getContentUri("external");
                            }
                            String selection = "_id=?";
                            String[] selectionArgs = new String[]{
                                    documentIDSplitted[1]
                            };
                            filePath = FilePathHelper.queryPath(this, u, selection, selectionArgs);
                        }
                    } else if ("content".equalsIgnoreCase(uri.getScheme())) {


                        // For this authority the last path segment is taken as the path itself;
                        // other content Uris are looked up with FilePathHelper.
                        if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                            filePath = uri.getLastPathSegment();
                        } else {
                            filePath = FilePathHelper.queryPath(this, uri, null, null);
                        }
                    } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                        filePath = uri.getPath();
                    }
                    // A file whose path can't be found can't be shared.
                    if (filePath == null) {
                        Toast.makeText(this, "File not found", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Only a path string is kept; whether the file exists is not checked here.
                    sharedFile = new File(filePath);
                    Log.d("my_file", sharedFile.getAbsolutePath());
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.costom_dialog, null);
                    builder.setView(dialogView);

                    // The dialog reuses the Bluetooth/Wifi layout: the first button is relabelled
                    // Cancel and the second Share, and both listeners get code 2.
                    TextView btnBluetooth = (TextView) dialogView.findViewById(R.id.btnBluetooth);
                    btnBluetooth.setText("Cancel");
                    TextView btnWifi = (TextView) dialogView.findViewById(R.id.btnWifi);
                    btnWifi.setText("Share");
                    btnBluetooth.setOnClickListener(new SettingsClickListener(this, 2));

                    btnWifi.setOnClickListener(new MainMenuClickListener(this, 2));
                    dialog = builder.create();
                    dialog.show();


                }

                else {
                    break;
                }
                break;
            case 232:
                // Only result code 300 goes on to sharing; any other result shows the cancelled
                // toast.
                if (resultCode == 300) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("*/*");
                    Log.d("my_file", sharedFile.getAbsolutePath());
                    String authority = getPackageName() + ".provider";
                    // FileProvider.getUriForFile throws IllegalArgumentException when the file
                    // lies outside the paths set up for this authority.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, authority, sharedFile));
                    PackageManager pm = getPackageManager();
                    String targetPackageName = null;
                    List<ResolveInfo> resolvedInfoList = pm.queryIntentActivities(shareIntent, ZERO);
                    String targetAppName = null;
                    // With no activity able to take the send intent, nothing happens and no
                    // message is shown.
                    if (resolvedInfoList.size() <= 0) {
                        break;
                    }

                    boolean bluetoothFound = false;
                    // Takes the first resolved activity whose package is exactly
                    // "com.android.bluetooth" and keeps that activity's class name.
                    for (ResolveInfo resInfo : resolvedInfoList) {
                        targetPackageName = resInfo.activityInfo.packageName;
                        if (targetPackageName.equals("com.android.bluetooth")) {
                            bluetoothFound = true;
                            targetAppName = resInfo.activityInfo.name;
                            break;
                        }
                    }
                    if (!bluetoothFound) {
                        Toast.makeText(this, "Bluetooth not found", Toast.LENGTH_LONG).show();
                        break;
                    }

                    // An explicit component sends the file straight to the Bluetooth activity,
                    // with no chooser.
                    shareIntent.setClassName(targetPackageName, targetAppName);
                    startActivity(shareIntent);

                } else {
                    Toast.makeText(this, "Bluetooth is cancelled", Toast.LENGTH_LONG).show();
                }
                break;
            // Every request code other than 223 and 232 shows the cancelled toast.
            default:
                Toast.makeText(this, "Bluetooth is cancelled", Toast.LENGTH_LONG).show();
                break;

        }
    }

    /**
     * Sets both the JVM default Locale and the activity resources' configuration, so strings
     * loaded afterwards use the language.
     */
    public static void setLocale(Activity activity, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // The language is applied before super.onCreate and setContentView, so the first inflation
        // already uses it.
        applySavedLanguage(); // Apply saved language

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);


        // The static isRunning flag keeps a second start request from being sent while the service
        // reports itself as running.
        if (PreferenceHelper.isNotifyEnabled(this) && !TestingServiceClass.isRunning) {

            Intent intent = new Intent(this, TestingServiceClass.class);
            startService(intent);
        }

        // Taken from the application context, so the WifiManager isn't tied to this activity's
        // lifetime.
        wifiManager = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE));

        // The same listener classes serve several rows and tell them apart by the integer code:
        // settings and pairedDevices use SettingsClickListener 0 and 1, scanBluetooth and
        // shareFiles use MainMenuClickListener 0 and 1.
        findViewById(R.id.settings).setOnClickListener(new SettingsClickListener(this, ZERO));
        findViewById(R.id.scanBluetooth).setOnClickListener(new MainMenuClickListener(this, ZERO));
        findViewById(R.id.pairedDevices).setOnClickListener(new SettingsClickListener(this, 1));
        findViewById(R.id.shareFiles).setOnClickListener(new MainMenuClickListener(this, 1));



    }

    @Override
    public final void onResume() {
        applySavedLanguage(); // Reapply language when activity is resumed
        super.onResume();
    }

    /**
     * A null language throws NullPointerException. Any code other than the eight listed leaves the
     * current locale as it is.
     */
    public final void applySavedLanguage() {
        String language = PreferenceHelper.getLanguage(this);
        Objects.requireNonNull(language);
        switch (language) {
            case "en":
                setLocale(this, "en");
                break;
            case "ar":
                setLocale(this, "ar");
                break;
            case "ja":
                setLocale(this, "ja");
                break;
            case "zh":
                setLocale(this, "zh");
                break;
            case "es":
                setLocale(this, "es");
                break;
            case "it":
                setLocale(this, "it");
                break;
            case "fr":
                setLocale(this, "fr");
                break;
            case "nl":
                setLocale(this, "nl");
                break;
        }
    }



    /**
     * Sends "paired" so that Fragment_activity shows the paired-device list.
     */
    public final void openPairedDevices() {

        Intent intent = new Intent(MainActivity.this, Fragment_activity.class);
        intent.putExtra("whichFrag", "paired");
        startActivity(intent);
    }

}
