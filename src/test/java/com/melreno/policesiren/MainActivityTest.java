/*
 * Robolectric tests drive MainActivity through its lifecycle and check its buttons, looping sound
 * players, loading dialog and launch ad. Each test builds a fresh activity with setup(), works its
 * views by clicks or raw touch events, and reads the activity's MediaPlayer fields and shadow
 * state. Ad display is seen only through the "InterstitialAd" log tag, which InterstitialAd.show
 * writes with the ad unit id; loadAd marks an ad loaded at once and show clears that flag.
 */
package com.melreno.policesiren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * MediaInfo(500, 0) gives each source a 500 ms duration and no preparation delay, so players
     * prepare at once and can be started.
     */
    @Before
    public void describeEverySound() {
        // Robolectric decodes no sound: the host tells MediaPlayer what each source holds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /**
     * Returns the drawable resource id the background was inflated from, so tests compare it
     * against R.drawable.layer or layer2.
     */
    private static int background(View button) {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    /**
     * Builds an event at (1, 1) with zero down and event times and no meta state, and dispatches
     * it straight to the view so touch listeners see DOWN, MOVE or UP without any click.
     */
    private static void touch(View button, int action) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    @Test
    public void startsOfflineWithEightButtonsAndClosesTheLoadingDialog() {
        // Clearing the active network makes the device look offline before the activity is
        // created.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        int[] buttons = {R.id.button, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
                R.id.button5, R.id.button6, R.id.button7};
        for (int i = 0; i < buttons.length; i++) {
            View button = activity.findViewById(buttons[i]);
            assertTrue(button.isShown());
            // Only the six toggles are checked for the layer background; button6 and button7, the
            // held horns, are checked only for visibility.
            if (i < 6) {
                assertEquals(R.drawable.layer, background(button));
            }
        }
        // Offline, the dialog is already closed when setup returns, with no looper time passed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void showsTheLaunchAdOnceLoadedAtTheFirstCheck() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the default network the dialog is still open right after setup.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Running 500 ms of posted work is enough for the activity to close the dialog and show
        // the ad, which is ready because loadAd set it loaded.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<ShadowLog.LogItem> shown = ShadowLog.getLogsForTag("InterstitialAd");
        assertEquals(1, shown.size());
        // The logged message ends with the ad unit id string, proving the activity set that id
        // before showing.
        assertTrue(shown.get(0).msg.endsWith(activity.getString(R.string.interstitial_ad_unit_id)));
    }

    @Test
    public void hornsPlayWhileHeldAndPauseOnRelease() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index i of horns pairs with index i of players: button7 with pepPlayer1, button6 with
        // pepPlayer2.
        View[] horns = {activity.findViewById(R.id.button7), activity.findViewById(R.id.button6)};
        MediaPlayer[] players = {activity.pepPlayer1, activity.pepPlayer2};

        for (int i = 0; i < horns.length; i++) {
            touch(horns[i], MotionEvent.ACTION_DOWN);
            assertTrue(players[i].isPlaying());
            assertTrue(players[i].isLooping());
            // A move while held must not stop playback; only the release pauses.
            touch(horns[i], MotionEvent.ACTION_MOVE);
            assertTrue(players[i].isPlaying());
            touch(horns[i], MotionEvent.ACTION_UP);
            assertFalse(players[i].isPlaying());
        }
    }

    @Test
    public void eachToggleStartsAndPausesItsOwnSound() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.button, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
                R.id.button5};
        // Index i of buttons pairs with index i of players.
        MediaPlayer[] players = {activity.sirenPlayer1, activity.sirenPlayer2, activity.sirenPlayer3,
                activity.mixPlayer1, activity.mixPlayer2, activity.mixPlayer3};

        for (int i = 0; i < buttons.length; i++) {
            View button = activity.findViewById(buttons[i]);
            button.performClick();
            assertTrue(players[i].isPlaying());
            assertTrue(players[i].isLooping());
            // layer2 marks a playing toggle and layer a paused one.
            assertEquals(R.drawable.layer2, background(button));
            button.performClick();
            assertFalse(players[i].isPlaying());
            assertEquals(R.drawable.layer, background(button));
        }

        // Starting two toggles leaves both playing, so one toggle never stops another's sound.
        activity.findViewById(R.id.button).performClick();
        activity.findViewById(R.id.button5).performClick();
        assertTrue(activity.sirenPlayer1.isPlaying());
        assertTrue(activity.mixPlayer3.isPlaying());
    }

    @Test
    public void asksForANewAdOnReturnAfterTheLaunchAdWasShown() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        InterstitialAd ad = ReflectionHelpers.getField(controller.get(), "mInterstitialAd");
        // Showing the launch ad cleared the loaded flag on this same instance.
        assertFalse(ad.isLoaded());

        controller.pause().stop().restart();

        // Returning through restart must call loadAd again on that instance.
        assertTrue(ad.isLoaded());
    }

    @Test
    public void leavingDuringTheAdChecksReleasesTheSoundsAndClosesTheDialog() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.button).performClick();

        // The activity is destroyed before any looper time passes, so its ad checks are still
        // pending.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        for (MediaPlayer player : new MediaPlayer[] {activity.pepPlayer1, activity.pepPlayer2,
                activity.sirenPlayer1, activity.sirenPlayer2, activity.sirenPlayer3,
                activity.mixPlayer1, activity.mixPlayer2, activity.mixPlayer3}) {
            // State END means release() was called on every player, including the siren started by
            // the click.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }
}
