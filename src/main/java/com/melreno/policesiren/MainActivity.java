/*
 * Plays eight looping sound clips from the buttons of one screen: two play only while their button
 * is held, and six switch on and off with each tap. Each toggled clip keeps a 0/1 flag, and its
 * button background switches between the layer and layer2 drawables to match. At launch the
 * activity shows a borderless loading dialog and starts loading an interstitial ad. If a network
 * is up, it polls every 500 ms until the ad can be shown or the polling gives up; with no network
 * it closes the dialog at once. onDestroy stops the polling and releases every player.
 */
package com.melreno.policesiren;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity {


    private InterstitialAd mInterstitialAd;
    /**
     * Each xxxActive field is 0 while its clip is paused and 1 while it loops; the matching toggle
     * method flips it.
     */
    int show, mixActive3, mixActive2, mixActive1, sirenActive3, sirenActive2, sirenActive1;
    MediaPlayer pepPlayer1, pepPlayer2, sirenPlayer1, sirenPlayer2, sirenPlayer3, mixPlayer1, mixPlayer2, mixPlayer3;
    Button pepButton1, pepButton2, sirenButton1, sirenButton2, sirenButton3, mixButton1, mixButton2, mixButton3;
    Dialog alertDialog;
    boolean isConnected;
    /**
     * Counts failed ad checks in showInterstitial from 0 up to 6. 100 marks the polling as
     * finished, whether the ad was shown, the checks gave up, or the activity was destroyed.
     */
    int flag=0;
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        alertDialog = new Dialog(this);
        pepButton1 = findViewById(R.id.button7);
        pepButton2 = findViewById(R.id.button6);
        sirenButton1 = findViewById(R.id.button);
        sirenButton2 = findViewById(R.id.button1);
        sirenButton3 = findViewById(R.id.button2);
        mixButton1 = findViewById(R.id.button3);
        mixButton2 = findViewById(R.id.button4);
        mixButton3 = findViewById(R.id.button5);
        // Each player is created once here and reused for every press or toggle until onDestroy
        // releases it.
        pepPlayer1 = MediaPlayer.create(this, R.raw.pep2);
        pepPlayer2 = MediaPlayer.create(this, R.raw.pep1);
        sirenPlayer1 = MediaPlayer.create(this, R.raw.num1long);
        sirenPlayer2 = MediaPlayer.create(this, R.raw.num2long);
        sirenPlayer3 = MediaPlayer.create(this, R.raw.num3long);
        mixPlayer1 = MediaPlayer.create(this, R.raw.mix1);
        mixPlayer2 = MediaPlayer.create(this, R.raw.mix2);
        mixPlayer3 = MediaPlayer.create(this, R.raw.mix3);
        show = 1;
        // init needs the buttons, so it has to run after the findViewById calls above.
        init();
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
        // The sound plays only while the button is held. Pausing rather than stopping keeps the
        // position, so the next press resumes mid-clip.
        pepButton1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pepPlayer1.start();
                        pepPlayer1.setLooping(true);
                        // Consuming ACTION_DOWN is what makes Android deliver the later ACTION_UP
                        // or ACTION_CANCEL to this listener. Without it the sound would never
                        // pause.
                        return true;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        pepPlayer1.pause();
                        return true;
                }
                // Other actions, such as ACTION_MOVE, are left unconsumed and do not change
                // playback.
                return false;
            }
        });
        pepButton2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pepPlayer2.start();
                        pepPlayer2.setLooping(true);
                        return true;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        pepPlayer2.pause();
                        return true;
                }
                return false;
            }
        });


        // The dialog is shown before the network check, so with no connection it appears and is
        // dismissed in the same call.
        openDialog();

        ConnectivityManager cm =

                (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // A null NetworkInfo means there is no active network, which counts as not connected.
        isConnected = activeNetwork != null &&

                activeNetwork.isConnectedOrConnecting();


        if (isConnected){
            showInterstitial();
        }
        else
        {
            alertDialog.dismiss();
        }

    }

    public void openDialog()
    {
        // A window feature must be requested before content is set, so this line has to stay ahead
        // of setContentView.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.loading);
        // With a transparent window background, only the loading layout itself is visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }
    /**
     * Puts all six toggled clips into the off state, both their flags and their button
     * backgrounds. It does not pause any player, so it only matches reality before playback
     * starts.
     */
    public void init() {
        mixActive3 = 0;
        mixActive2 = 0;
        mixActive1 = 0;
        sirenActive3 = 0;
        sirenActive2 = 0;
        sirenActive1 = 0;
        // Backgrounds are only changed at JELLY_BEAN or later. On older versions the buttons keep
        // their layout look, while the flags and sounds still toggle.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sirenButton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.layer));
            sirenButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.layer));
            sirenButton3.setBackgroundDrawable(getResources().getDrawable(R.drawable.layer));
            mixButton3.setBackgroundDrawable(getResources().getDrawable(R.drawable.layer));
            mixButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.layer));
            mixButton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.layer));
        }
    }
    /**
     * Taps alternate between starting and pausing the clip, so an odd number of taps leaves it
     * playing. Each toggle is independent, and any of the six can loop at the same time. The View
     * argument is not read.
     */
    public void siren1(View v) {
        if (sirenActive1==0){
            sirenPlayer1.start();
            sirenPlayer1.setLooping(true);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                sirenButton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.layer2));
            }
            sirenActive1=1;
        }
        else if (sirenActive1!=0)
        {
            sirenPlayer1.pause();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                sirenButton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.layer));
            }
            sirenActive1=0;
        }
    }
    public void siren2(View v) {
        if (sirenActive2==0){
            sirenPlayer2.start();
            sirenPlayer2.setLooping(true);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                sirenButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.layer2));
            }
            sirenActive2=1;
        }
        else if (sirenActive2!=0)
        {
            sirenPlayer2.pause();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                sirenButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.layer));
            }
            sirenActive2=0;
        }
    }
    public void siren3(View v) {
        if (sirenActive3==0) {
            sirenPlayer3.start();
            sirenPlayer3.setLooping(true);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                sirenButton3.setBackgroundDrawable(getResources().getDrawable(R.drawable.layer2));
            }
            sirenActive3=1;
        }
        else if (sirenActive3!=0)
        {
            sirenPlayer3.pause();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                sirenButton3.setBackgroundDrawable(getResources().getDrawable(R.drawable.layer));
            }
            sirenActive3=0;
        }
    }
    public void mix1(View v) {
        if (mixActive1==0) {
            mixPlayer1.start();
            mixPlayer1.setLooping(true);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mixButton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.layer2));
            }
            mixActive1=1;
        }
        else if (mixActive1!=0)
        {
            mixPlayer1.pause();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mixButton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.layer));
            }
            mixActive1=0;
        }
    }
    public void mix2(View v) {
        if (mixActive2==0){
            mixPlayer2.start();
            mixPlayer2.setLooping(true);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mixButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.layer2));
            }
            mixActive2=1;
        }
        else if (mixActive2!=0)
        {
            mixPlayer2.pause();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mixButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.layer));
            }
            mixActive2=0;
        }
    }
    public void mix3(View v) {
        if (mixActive3==0){
            mixPlayer3.start();
            mixPlayer3.setLooping(true);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mixButton3.setBackgroundDrawable(getResources().getDrawable(R.drawable.layer2));
            }
            mixActive3=1;
        }
        else if (mixActive3!=0)
        {
            mixPlayer3.pause();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mixButton3.setBackgroundDrawable(getResources().getDrawable(R.drawable.layer));
            }
            mixActive3=0;
        }
    }
    /**
     * The ad unit id comes from a string resource, so changing it needs no code change.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        return interstitialAd;
    }
    protected void loadInterstitial() {
        // Loading runs in the background. isLoaded stays false until it finishes, which is why
        // showInterstitial polls.
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd.loadAd(adRequest);
    }




    /**
     * Shows the {@see InterstitialAd} once it is loaded, checking every 500 ms.
     * Gives up and closes the loading dialog after several failed checks.
     */
    public void showInterstitial() {

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The null test matters after onDestroy clears the field while a check is still
                // posted.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {

                    alertDialog.dismiss();
                    mInterstitialAd.show();
                    // Setting 100 stops the retry branch and the give-up branch on any run still
                    // pending.
                    flag=100;

                } else {
                    if (flag<6) {
                        showInterstitial();
                        flag++;
                    }
                }
                if (flag>=6&&flag!=100)
                {
                    alertDialog.dismiss();
                    flag=100;
                }
            }
        }, 500);

    }




    @Override
    protected void onStop() {
        // show is set to 0 whenever the activity pauses or stops. onCreate sets it to 1.
        show = 0;
        super.onStop();
    }

    @Override
    protected void onStart() {
        // Starts another load whenever the activity becomes visible and no ad is ready yet. On
        // first launch this follows the load from onCreate and runs while that load may still be
        // in progress.
        if (mInterstitialAd != null && !mInterstitialAd.isLoaded()) {
            loadInterstitial();
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        if (mInterstitialAd != null && !mInterstitialAd.isLoaded()) {
            loadInterstitial();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        show = 0;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Ends the ad checks and closes the loading dialog, so neither outlives this activity,
        // and frees the sounds, which a new instance creates again.
        flag = 100;
        // Any check still posted then sees null and, with flag at 100, neither retries nor
        // dismisses again.
        mInterstitialAd = null;
        alertDialog.dismiss();
        // Released players must not be started or paused again, so nothing in this instance may
        // touch them after this point.
        pepPlayer1.release();
        pepPlayer2.release();
        sirenPlayer1.release();
        sirenPlayer2.release();
        sirenPlayer3.release();
        mixPlayer1.release();
        mixPlayer2.release();
        mixPlayer3.release();
        super.onDestroy();
    }
}
