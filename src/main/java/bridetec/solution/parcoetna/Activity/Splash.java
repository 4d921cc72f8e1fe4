/*
 * Plays an intro video and, when it finishes, checks the device's Bluetooth adapter before moving
 * on to AfterSplash. A missing adapter or an enabled one leads straight on. A disabled adapter
 * first shows a prepared dialog, and its OK button continues the same way. Each path calls
 * finish(), so Splash leaves the back stack.
 */
package bridetec.solution.parcoetna.Activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import bridetec.solution.parcoetna.AfterSplash;
import bridetec.solution.parcoetna.R;

public class Splash extends AppCompatActivity {

    private static int SPLASH_TIME_OUT = 4000;

    Dialog dialog_no_bluetooth;
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // The dialog is built up front so the completion listener only has to show it. It has no
        // title and is not closed by touches outside it.
        dialog_no_bluetooth = new Dialog(Splash.this);
        dialog_no_bluetooth.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_no_bluetooth.setContentView(R.layout.diaolog_bluetooth);
        dialog_no_bluetooth.setCanceledOnTouchOutside(false);
        Button btnOK = dialog_no_bluetooth.findViewById(R.id.buttonOk);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before finish() means the dialog's window is not left attached to a
                // finishing activity.
                dialog_no_bluetooth.dismiss();
                Intent intent = new Intent(Splash.this, AfterSplash.class);
                startActivity(intent);
                finish();
            }
        });


        videoView = findViewById(R.id.videoView);
        // The URI combines the android.resource scheme, this app's package name and a fixed
        // numeric path segment, and it is handed to VideoView as given.
        Uri path = Uri.parse("android.resource://" + getPackageName() + "/2131623936");
        videoView.setVideoURI(path);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // getDefaultAdapter returns null on devices without Bluetooth, so there is nothing
                // to enable and the app moves on directly.
                if (mBluetoothAdapter == null) {
                    Intent intent = new Intent(Splash.this, AfterSplash.class);
                    startActivity(intent);
                    finish();
                }
                else {
                    if (! mBluetoothAdapter.isEnabled()) {
                        // The flow waits here until the user taps OK, whose listener does the same
                        // navigation as the other branches.
                        dialog_no_bluetooth.show();
                    } else {
                        Intent intent = new Intent(Splash.this, AfterSplash.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
        // Navigation starts only from the completion callback, so if playback never completes, the
        // screen stays.
        videoView.start();
    }
}
