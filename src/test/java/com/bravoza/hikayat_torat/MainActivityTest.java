/*
 * Drives MainActivity under Robolectric through its own cards, menu items, dialogs and seek bar,
 * then checks the screen, the media player, notifications, storage and logs. Before each test,
 * launch() resets MainActivity's statics, installs Phone's decoder hook and MediaStore provider,
 * and builds a resumed activity with three bound cards. Time moves only through idle(), which runs
 * the main looper's due tasks, so playback, countdowns, ad answers and dialogs advance in steps
 * the test picks. Outside effects are read back from the log: ad requests by their AdMob or
 * FacebookAds tag, and analytics events by FirebaseAnalytics messages.
 */
package com.bravoza.hikayat_torat;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;


import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import phone.Phone;

/** Each job of MainActivity, run on the phone (Robolectric) through the app's own controls. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Rebuilt by launch() before every test, so no test sees another's activity or views.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView cards;
    private Toolbar toolbar;
    private SeekBar sbTime;

    /**
     * Phone.setUp must come before the activity is built: its file-descriptor hook gives each
     * sound a length read from its WAV header, and its provider answers MediaStore calls.
     */
    @Before
    public void launch() {
        // MainActivity keeps this state in statics, which outlive a test in the same JVM
        MainActivity.playlistActif = false;
        // ReflectionHelpers reaches these fields by name, so renaming one in MainActivity fails
        // here only at run time.
        ReflectionHelpers.setStaticField(MainActivity.class, "myRingtone", null);
        ReflectionHelpers.setStaticField(MainActivity.class, "count_click_to_show_ads_interstitiel", 0);
        ReflectionHelpers.setStaticField(MainActivity.class, "last_pub_is_admob", false);
        Phone.setUp();
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // RecyclerView has laid out its cards before any test looks at them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        cards = (RecyclerView) activity.findViewById(R.id.rvRingtones);
        toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        sbTime = (SeekBar) activity.findViewById(R.id.sbTime);
    }

    @Test
    public void launchShowsACardForEachTrackWithItsTitle() {
        assertEquals("hikayat torat", toolbar.getTitle());
        // Two columns at rest; the playlist test expects one column while the playlist runs.
        assertEquals(2, ((GridLayoutManager) cards.getLayoutManager()).getSpanCount());
        assertEquals(3, cards.getChildCount());
        assertEquals("Adam", text(0, R.id.tvTitle));
        assertEquals("Nuh", text(1, R.id.tvTitle));
        assertEquals("Story 3", text(2, R.id.tvTitle)); // no title: name_song_if_null and its number
        // The first card has a picture and the third has none.
        assertEquals(View.VISIBLE, card(0).findViewById(R.id.ivRingtone).getVisibility());
        assertEquals(View.INVISIBLE, card(2).findViewById(R.id.ivRingtone).getVisibility()); // no image
    }

    @Test
    public void playShowsTheTrackCountsDownAndIsRemembered() {
        // performClick is used here instead of click() so the title can be checked before the
        // looper runs; the title already reads "Story 3" when the click returns.
        card(2).findViewById(R.id.ibPlayer).performClick();
        assertEquals("Story 3", toolbar.getTitle());
        // idle(0) runs only the tasks already due, without moving the clock, so the player starts
        // but no time passes.
        idle(0);
        assertPlaying(2);
        // The third card's sound is 4000 ms long, shown as "00:04".
        assertEquals("00:04", text(2, R.id.tvDuration));
        assertEquals(ContextCompat.getColor(activity, R.color.title_ringtone_actif_background),
                ((ColorDrawable) card(2).findViewById(R.id.tvTitle).getBackground()).getColor());
        assertEquals(View.VISIBLE, sbTime.getVisibility());
        // The seek bar's maximum is the track length in milliseconds.
        assertEquals(4000, sbTime.getMax());
        assertTrue(menu(R.id.action_repeat) && menu(R.id.action_playlist));
        assertFalse(menu(R.id.action_about) || menu(R.id.action_other_apps));
        idle(500);
        // The expected titles match whole seconds left, rounded down: 4000 − 500 = 3500 gives 3s,
        // and 4000 − 1500 = 2500 gives 2s.
        assertEquals("(3s) Story 3", toolbar.getTitle());
        idle(1000);
        assertEquals("(2s) Story 3", toolbar.getTitle());

        // A second instance, built while the first is still playing, is expected to scroll so the
        // card last played, position 2, is the first one fully visible.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView againCards = (RecyclerView) again.findViewById(R.id.rvRingtones);
        assertEquals(2, ((GridLayoutManager) againCards.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
    }

    @Test
    public void stopAndPlayingAnotherCardStopsTheFirst() {
        // The first click plays and the second stops the same card.
        click(0, R.id.ibPlayer);
        click(0, R.id.ibPlayer);
        assertAtRest(0);
        click(0, R.id.ibPlayer);
        // Starting card 1 while card 0 plays must put card 0 back to its play icon and leave only
        // card 1 playing.
        click(1, R.id.ibPlayer);
        assertEquals(R.drawable.ic_play_arrow_72dp, icon(0));
        assertPlaying(1);
        assertEquals(2000, activity.mp.getDuration());
    }

    @Test
    public void touchingTheSeekBarMovesThePlayer() {
        click(0, R.id.ibPlayer);
        idle(100);
        // A down and an up at half the bar's width; the bar's maximum is the track length, so this
        // aims at about half the track.
        touch(sbTime, MotionEvent.ACTION_DOWN, sbTime.getWidth() / 2f);
        touch(sbTime, MotionEvent.ACTION_UP, sbTime.getWidth() / 2f);
        idle(0);
        // The player is about 100 ms in before the touch, so progress above 1000 shows the touch
        // moved it, and the next line shows the player followed the bar.
        assertTrue(sbTime.getProgress() > 1000);
        assertEquals(sbTime.getProgress(), activity.mp.getCurrentPosition());
    }

    @Test
    public void trackEndBringsEverythingBackToRest() {
        click(1, R.id.ibPlayer);
        // Card 1's sound lasts 2000 ms; the extra 100 ms lets the completion callback run.
        idle(2100);
        assertAtRest(1);
    }

    @Test
    public void repeatLoopsTheTrackUntilTurnedOff() {
        click(0, R.id.ibPlayer);
        selectMenu(R.id.action_repeat);
        assertEquals("Repeat on", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, card(0).findViewById(R.id.ivRepeat).getVisibility());
        assertEquals(R.drawable.ic_repeat_black_24dp,
                shadowOf(toolbar.getMenu().findItem(R.id.action_repeat).getIcon()).getCreatedFromResId());
        // With repeat on, track 0 is expected still playing after 4000 ms; once repeat is off, the
        // 3000 ms wait below is enough for it to end.
        idle(4000);
        assertPlaying(0);
        selectMenu(R.id.action_repeat);
        assertEquals(View.GONE, card(0).findViewById(R.id.ivRepeat).getVisibility());
        idle(3000);
        assertAtRest(0);
        assertLogged("repeat_play_clicked");
        assertLogged("repeat_stop_clicked");
    }

    @Test
    public void playlistPlaysTheNextTrackUntilBackLeavesIt() {
        click(0, R.id.ibPlayer);
        selectMenu(R.id.action_playlist);
        idle(100);
        assertEquals("Playlist on", ShadowToast.getTextOfLatestToast());
        // The playlist shows one column and hides each card's option button and the repeat item.
        assertEquals(1, ((GridLayoutManager) cards.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, card(0).findViewById(R.id.ibOption).getVisibility());
        assertFalse(menu(R.id.action_repeat));
        // After 3100 ms in all, track 0 has ended and Nuh plays with one whole second left.
        idle(3000);
        assertPlaying(1);
        assertEquals("(1s) Nuh", toolbar.getTitle());
        // Back here leaves the playlist and brings back two columns and the option buttons,
        // instead of asking to leave the app.
        activity.onBackPressed();
        idle(100);
        assertFalse(MainActivity.playlistActif);
        assertEquals(2, ((GridLayoutManager) cards.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, card(0).findViewById(R.id.ibOption).getVisibility());
        // The playlist item is only visible while a track plays, so this first selection works
        // because a track is still playing after Back left the playlist.
        selectMenu(R.id.action_playlist);
        selectMenu(R.id.action_playlist); // the menu item leaves it too
        assertFalse(MainActivity.playlistActif);
        assertEquals("Playlist off", ShadowToast.getTextOfLatestToast());
        selectMenu(R.id.action_playlist);
        idle(6000); // the playlist plays to its end; Back then offers no repeat, as nothing plays
        assertAtRest(2);
        // At rest the repeat item stays hidden even after Back, which at rest asks to leave the
        // app.
        activity.onBackPressed();
        assertFalse(menu(R.id.action_repeat));
        assertLogged("playlist_play_clicked");
        assertLogged("playlist_stop_clicked");
    }

    /**
     * pause().stop() takes the activity through onPause and onStop as leaving the app would;
     * "android.text" is the notification's text extra.
     */
    @Test
    public void leavingWhileATrackPlaysPostsANotificationThatStopCancels() {
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        click(0, R.id.ibPlayer);
        controller.pause().stop();
        assertEquals("Back to Adam", shadowOf(notifications).getNotification(MainActivity.NOTIFICATION_ID)
                .extras.getCharSequence("android.text").toString());
        controller.start().resume();
        click(0, R.id.ibPlayer);
        // Stopping the track after coming back must leave no notification posted.
        assertEquals(0, shadowOf(notifications).size());
    }

    /**
     * Native graphics mode gives real bitmaps, so pixels of pictures Picasso loads can be read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void optionsDialogShowsTheTrackAndExitCloses() throws InterruptedException {
        click(0, R.id.ibOption);
        Dialog options = ShadowDialog.getLatestDialog();
        assertEquals("Adam", ((TextView) options.findViewById(R.id.tvDialogTitle)).getText().toString());
        assertEquals("The story of Adam", ((TextView) options.findViewById(R.id.tvDialogContent)).getText().toString());
        assertEquals(Color.rgb(90, 140, 200), picture((ImageView) options.findViewById(R.id.ivRingtone)).getPixel(0, 0));
        // The native ad's load ends in no fill, so the container stays empty; NativeAdView.render
        // throws, so reaching it would fail the test.
        assertEquals(0, ((ViewGroup) options.findViewById(R.id.adsNatif)).getChildCount()); // no native ad came
        options.findViewById(R.id.bExit).performClick();
        assertFalse(options.isShowing());
        assertLogged("option_clicked");

        click(2, R.id.ibOption); // no image: nobackground
        // Card 2 has no picture, so its dialog is expected to show a different, grey picture.
        assertEquals(Color.rgb(200, 200, 200),
                picture((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.ivRingtone)).getPixel(0, 0));
    }

    @Test
    public void yesSetsTheTrackAsRingtoneNotificationOrAlarm() throws Exception {
        // The copy goes to external storage, which must read as mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The raw sound's bytes, kept to compare with each copy assertSetAs finds.
        byte[] track = activity.getResources().openRawResource(R.raw.hikaya_1).readAllBytes();
        // The three calls share the same storage and file name; each copy goes to its own folder,
        // with its own default type and MediaStore flag column.
        assertSetAs(R.id.ibRingtone, RingtoneManager.TYPE_RINGTONE, "_ringtones", MediaStore.Audio.Media.IS_RINGTONE,
                "Default ringtone set", track);
        assertSetAs(R.id.ibNotification, RingtoneManager.TYPE_NOTIFICATION, "_notifications",
                MediaStore.Audio.Media.IS_NOTIFICATION, "Default notification sound set", track);
        assertSetAs(R.id.ibAlarm, RingtoneManager.TYPE_ALARM, "_alarms", MediaStore.Audio.Media.IS_ALARM,
                "Default alarm sound set", track);
        assertLogged("option_ringtone_clicked");
        assertLogged("option_notification_clicked");
        assertLogged("option_alarm_clicked");
    }

    @Test
    public void noOrATrackThatCannotBeCopiedSetsNothing() throws IOException {
        click(0, R.id.ibOption);
        ShadowDialog.getLatestDialog().findViewById(R.id.ibRingtone).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // No closes the confirmation, and no default ringtone may be set.
        confirm.findViewById(R.id.ibNo).performClick();
        assertFalse(confirm.isShowing());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a file stands where the folder goes
        // createNewFile returns true only if nothing stood there, so the folder the app needs
        // cannot be made and the copy must fail.
        assertTrue(new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + "_ringtones").createNewFile());
        click(0, R.id.ibOption);
        ShadowDialog.getLatestDialog().findViewById(R.id.ibRingtone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ibYes).performClick();
        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast());
        // After the failure, no default ringtone is set either.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void aboutAndOtherAppsOpenTheStoreWhenABrowserCan() {
        // With no activity able to view an https link, the app shows the error toast and starts
        // nothing.
        selectMenu(R.id.action_about);
        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registers a browser activity with an https view filter, so the store links now resolve
        // and are started.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, links);
        selectMenu(R.id.action_about);
        assertEquals("https://play.google.com/store/apps/details?id=com.bravoza.hikayat_torat",
                shadowOf(activity).getNextStartedActivity().getDataString());
        selectMenu(R.id.action_other_apps);
        assertEquals("https://play.google.com/store/apps/developer?id=SampleStudio",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertLogged("about_clicked");
        assertLogged("other_apps_clicked");
    }

    @Test
    public void backAsksBeforeLeavingAndNoStays() {
        // Back at rest asks before leaving the app.
        activity.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to leave the application?",
                ((TextView) confirm.findViewById(R.id.tvDialogYesNoTitle)).getText().toString());
        confirm.findViewById(R.id.ibNo).performClick();
        assertFalse(confirm.isShowing());
        // No must keep the activity alive.
        assertFalse(activity.isFinishing());
        assertLogged("back_pressed");
    }

    @Test
    public void bannerContainerHidesWhenNoAdComes() {
        // Only create() runs, so the ad's no-fill answer, which AdRequest posts to the main
        // looper, has not arrived yet and the banner is still visible.
        View banner = Robolectric.buildActivity(MainActivity.class).create().get().findViewById(R.id.adsBanner);
        assertTrue(((ViewGroup) banner).getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Running the posted answer calls onAdFailedToLoad, after which the container is expected
        // to be hidden.
        idle(0);
        assertEquals(View.GONE, banner.getVisibility());
    }

    /**
     * Each click on the play button counts, whether it plays or stops: requests go up on clicks 1,
     * 5 and 9, and their tags alternate starting with AdMob because launch() reset
     * last_pub_is_admob to false.
     */
    @Test
    public void everyFourthClickRequestsAnInterstitialAdMobAndFacebookInTurn() {
        int[] requestsAfterEachClick = {1, 1, 1, 1, 2, 2, 2, 2, 3};
        for (int requests : requestsAfterEachClick) {
            click(0, R.id.ibPlayer);
            assertEquals(requests, interstitialRequests().size());
        }
        assertEquals(Arrays.asList("AdMob", "FacebookAds", "AdMob"), interstitialRequests());
        assertLogged("play_clicked");
        assertLogged("stop_clicked");
    }

    /**
     * Both ad libraries log their loads as "interstitial <id>: no fill" under their own tag, so
     * the tags here list each interstitial request in order, while banner and native loads are
     * left out.
     */
    private static List<String> interstitialRequests() {
        List<String> tags = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("interstitial")) {
                tags.add(item.tag);
            }
        }
        return tags;
    }

    /**
     * FirebaseAnalytics logs the name, a space and the params, so matching with the space checks
     * the whole name: "play" alone would not match "playlist_play_clicked".
     */
    private static void assertLogged(String event) {
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            logged |= item.msg.startsWith(event + " ");
        }
        assertTrue(event, logged);
    }

    /**
     * Goes through the option dialog and a Yes, then finds the copy under the package name plus
     * directory and checks that the default sound of this type points at a MediaStore row for it.
     */
    private void assertSetAs(int button, int type, String directory, String column, String toast, byte[] track)
            throws IOException {
        click(0, R.id.ibOption);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ibYes).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());

        File copy = new File(new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + directory), "hikaya_1");
        assertArrayEquals(track, Files.readAllBytes(copy.toPath()));
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(activity, type);
        try (Cursor row = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            // MediaStoreProvider.query returns booleans as 1 or 0, so the flag column reads as an
            // int here.
            assertEquals(copy.getAbsolutePath(), row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)));
            assertEquals(1, row.getInt(row.getColumnIndex(column)));
        }
    }

    /**
     * Picasso decodes on its own threads, so each round sleeps real time for them and then runs
     * the main looper for the result; this gives up after 50 rounds.
     */
    private static Bitmap picture(ImageView view) throws InterruptedException {
        for (int i = 0; i < 50 && view.getDrawable() == null; i++) { // Picasso loads on its own threads
            Thread.sleep(50);
            idle(300);
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private void assertPlaying(int position) {
        // The stop icon marks a playing card.
        assertEquals(R.drawable.ic_stop_black_72dp, icon(position));
        assertTrue(activity.mp.isPlaying());
    }

    private void assertAtRest(int position) {
        assertEquals(R.drawable.ic_play_arrow_72dp, icon(position));
        // At rest the duration is hidden, the title goes back to the app name, the seek bar is
        // gone, and about and other apps replace repeat and playlist.
        assertEquals(View.GONE, card(position).findViewById(R.id.tvDuration).getVisibility());
        assertEquals("hikayat torat", toolbar.getTitle());
        assertEquals(View.GONE, sbTime.getVisibility());
        assertTrue(menu(R.id.action_about) && menu(R.id.action_other_apps));
        assertFalse(menu(R.id.action_repeat) || menu(R.id.action_playlist));
    }

    private void click(int position, int id) {
        card(position).findViewById(id).performClick();
        // Lets tasks the click posted run before the test looks.
        idle(0);
    }

    private void selectMenu(int id) {
        // Triggers the item as a tap would, through the toolbar's menu listener.
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle(0);
    }

    private boolean menu(int id) {
        return toolbar.getMenu().findItem(id).isVisible();
    }

    private int icon(int position) {
        // Robolectric records the resource a drawable was made from, so the icon shown can be
        // compared with a drawable id.
        return shadowOf(((ImageButton) card(position).findViewById(R.id.ibPlayer)).getDrawable()).getCreatedFromResId();
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // The event starts and happens now, at height middle, so the seek bar takes it as a tap at
        // x.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward by millis, running every task due on the way; zero
        // runs only what is due now.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View card(int position) {
        // All three cards are laid out at launch, so their holders are found by adapter position.
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) card(position).findViewById(id)).getText().toString();
    }
}
