/*
 * Runs the main screen of a bundled-audio player. It builds a track list from string-array
 * resources, shows it in a RecyclerView, and plays a tapped track's raw resource through one
 * MediaPlayer whose position drives a SeekBar and a countdown in the toolbar. Play state lives in
 * shared fields (mp, the static myRingtone, the static playlistActif flag and the index kept by
 * Setting_preference), and onItemClick, the completion listener, the menu handlers and
 * onBackPressed all change the same flags, menu items and adapter data. In playlist mode the list
 * becomes one column and each finished track starts the next one by index. A per-track options
 * dialog can copy the audio to storage and make it the system ringtone, notification or alarm
 * sound, while AdMob and Facebook interstitials alternate every few clicks.
 */
package com.bravoza.hikayat_torat;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bravoza.hikayat_torat.adapter.RingtoneCardRecyclerViewAdapter;
import com.bravoza.hikayat_torat.adapter.RingtoneGridLayoutManager;
import com.bravoza.hikayat_torat.config.AppConfig;
import com.bravoza.hikayat_torat.model.Ringtone;
import com.bravoza.hikayat_torat.util.Setting_preference;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter's click callback, so each tap on a card's buttons arrives in onItemClick
 * with the item position and the tapped view.
 */
public class MainActivity extends AppCompatActivity implements RingtoneCardRecyclerViewAdapter.ItemClickCallback {

    /**
     * One id is shared by the notify call in onPause and every cancel call, so a new notification
     * replaces the old one and any cancel removes it.
     */
    public  static final  int NOTIFICATION_ID =244412675;

    static {
        // Lets AppCompat inflate vector drawables from resources on older platform versions; it
        // runs once when the class loads, before any activity instance exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    // Declaration:
    public static boolean itsOKForPermissions = false;
    /**
     * Assigned only in onPause when a notification is posted, so it stays null until then and each
     * cancel checks it first.
     */
    private NotificationManager notificationManager;
    private FirebaseAnalytics mFirebaseAnalytics;
    private InterstitialAd interstitialAdmob;
    /**
     * Static, so the mode outlives one activity instance; onCreate reads it to choose one column
     * or AppConfig.NUMBER_COLUMN columns.
     */
    public static boolean playlistActif=false;
    private RingtoneGridLayoutManager layoutManager;
    /**
     * play() builds a player only when mp is null, so this first instance is never used for
     * playback; stop() must run and null it before play() can start a track.
     */
    public MediaPlayer mp = new MediaPlayer();
    /**
     * The track now selected or playing, shared by the click handler, the completion listener,
     * onPause and the menu handlers; static, so it is kept across activity instances.
     */
    private static Ringtone myRingtone;
    private RecyclerView rvRingtones;
    private Toolbar toolbar;
    private SeekBar sbTime;
    /**
     * Replaced in onCreate by the resource-built list; its indexes are the adapter positions and
     * the values stored through pref.
     */
    private ArrayList<Ringtone> listSong = new ArrayList<>();
    /**
     * Always holds the most recently posted progress task, so stop() can remove the pending one.
     */
    private Runnable runProgressUpdater;
    private com.facebook.ads.InterstitialAd interstitialFacebook;
    private RingtoneCardRecyclerViewAdapter ringtoneCardRecyclerViewAdapter;

    private NativeAd nativeAd;
    private Snackbar snackbar;
    private MenuItem actionAbout,actionOtherApps,actionPlaylist,actionRepeat;
    /**
     * Created on the main thread, so the posted progress tasks run there and may touch views.
     */
    private Handler handler = new Handler();
    private Bundle bundle;
    private AdView adsBannerAdmob;
    /**
     * Static click counter; with the modulo in interstitialFacebookOrAdmob it decides when an
     * interstitial loads, and it keeps counting across activity instances in the process.
     */
    private static int count_click_to_show_ads_interstitiel =0;
    /**
     * Static toggle that records which network was asked last, so the two networks alternate.
     */
    private static boolean last_pub_is_admob=false;
    /**
     * Stores the index of the last tapped or auto-advanced track; it restores the scroll position
     * and tells the completion listener which track comes next.
     */
    private Setting_preference pref;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage permission
     * result.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;


    /**
     * Finds the views, builds the track list and adapter, picks the layout from the playlist flag,
     * restores the scroll position, then loads the banner. The views must be found first because
     * the steps below use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        pref=new Setting_preference(this);

        sbTime = (SeekBar) findViewById(R.id.sbTime);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rvRingtones = (RecyclerView) findViewById(R.id.rvRingtones);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);

        // The adapter and the layout manager receive this same list object, so later setPlaying
        // and setDuration calls on its items appear after notifyDataSetChanged.
        listSong =getAllRingtones(this);
        rvRingtones.setHasFixedSize(false);
        ringtoneCardRecyclerViewAdapter = new RingtoneCardRecyclerViewAdapter(listSong, this);
        rvRingtones.setAdapter(ringtoneCardRecyclerViewAdapter);
        ringtoneCardRecyclerViewAdapter.setItemClickCallback(this);

        // A playlist mode still set from an earlier instance reopens as a single column.
        if (playlistActif) {
            layoutManager = new RingtoneGridLayoutManager(this, 1, listSong);
        } else {
            layoutManager = new RingtoneGridLayoutManager(this, AppConfig.NUMBER_COLUMN, listSong);
        }
        rvRingtones.setLayoutManager(layoutManager);

        // Returns to the stored track, e.g. to position 7 if track 7 was last played, so the
        // current card is in view after recreation.
        layoutManager.scrollToPosition(pref.getLastRingtone());

        // On any touch while playing, the player seeks to the bar's current progress, which is in
        // milliseconds because play() set the max to the duration. Returning false lets the
        // SeekBar still handle the drag, so the seek follows the thumb as move events arrive.
        sbTime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mp.isPlaying()) {
                    SeekBar sb = (SeekBar) v;
                    mp.seekTo(sb.getProgress());
                }
                return false;
            }
        });

        testPermissions();
        // The banner goes into the adsBanner container, whose visibility the banner listener then
        // switches.
        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adsBanner);
        loadBannerAdmob(adViewContainer,AppConfig.ADS_ADMOB_MAIN_BANNER_KEY);
    }

    /**
     * Pushes the player position into the SeekBar and schedules itself again every 100 ms while mp
     * reports playing. The chain ends when a check finds the player not playing, or when stop()
     * removes the pending task.
     */
    private void seekBarProgressUpdater() {
        if (mp.isPlaying()) {
            runProgressUpdater = new Runnable() {
                @Override
                public void run() {
                    // Re-arms the chain before updating the title, so the next tick is already
                    // posted.
                    seekBarProgressUpdater();
                    if (mp.getCurrentPosition() < mp.getDuration()) {
                        // The title shows whole seconds left. For example, a duration of 30000 and
                        // a position of 12500 leave 17500 ms, shown as "(17s) " plus the title;
                        // with under 1000 ms left the title is not changed.
                        if (mp.getDuration() - mp.getCurrentPosition() > 999)
                            toolbar.setTitle("(" + (mp.getDuration() - mp.getCurrentPosition()) / 1000 + "s) " + myRingtone.getTitle());
                    }

                }
            };
            // The progress is in milliseconds and matches the max set to the duration in play().
            sbTime.setProgress(mp.getCurrentPosition());
            handler.postDelayed(runProgressUpdater, 100);
        }
    }

    /**
     * Opens the raw resource named by myRingtone's file name, prepares it synchronously, records
     * the duration, sizes the SeekBar and starts playback. It does nothing unless mp is null, so
     * callers run stop() first, and myRingtone must already be set.
     */
    private void play() {
        if (mp == null) {
            mp = new MediaPlayer();
            try {
                // getIdentifier resolves the file name at runtime; an unknown name gives 0,
                // opening it throws, and the generic catch below shows the message as a toast.
                AssetFileDescriptor afd = getResources().openRawResourceFd(getResources().getIdentifier("raw/" + myRingtone.getFileName(), null, getPackageName()));
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // prepare() blocks until the player is ready, so getDuration is valid on the next
                // lines.
                mp.prepare();

                afd.close();

                // The adapter reads the duration from the model, and the SeekBar max uses the same
                // value, so the bar's progress maps directly to milliseconds.
                myRingtone.setDuration(mp.getDuration());
                sbTime.setVisibility(View.VISIBLE);
                sbTime.setMax(mp.getDuration());

                mp.start();

            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }

            // These listeners sit outside the try, so they are attached to the new player even
            // when setup threw.
            mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    sbTime.setSecondaryProgress(percent);
                }
            });

            // Resets the bar, the model, the title and the menu items, then in playlist mode
            // advances to the next index. For example, with 5 tracks and index 2 stored, track 3
            // plays and 3 is stored; at index 4, 5 is not below 5, so playback ends and the
            // notification is cancelled.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    sbTime.setProgress(0);sbTime.setVisibility(View.GONE);
                    myRingtone.setDuration(0);myRingtone.setPlaying(false);
                    ringtoneCardRecyclerViewAdapter.notifyDataSetChanged();
                    toolbar.setTitle(getString(R.string.app_name));
                    actionAbout.setVisible(true);
                    actionOtherApps.setVisible(true);

                    // Outside playlist mode the notification is cleared at once; in playlist mode
                    // it stays while a next track may start.
                    if (notificationManager != null&&!playlistActif) {notificationManager.cancel(NOTIFICATION_ID);}
                    actionRepeat.setVisible(false); actionPlaylist.setVisible(false);
                    // Cleared so that, when no next track follows, nothing points at the finished
                    // one.
                    myRingtone =null;


                    // The next index must be inside the list; the end of the list ends the run.
                    if (playlistActif&&(pref.getLastRingtone()+1)<listSong.size()) {

                        myRingtone=listSong.get(pref.getLastRingtone()+1);
                        if (myRingtone != null) {
                            pref.updateLastRingtone(pref.getLastRingtone()+1);

                            // Releases the finished player and nulls mp so play() can build a new
                            // one. Because myRingtone already points at the next track, this also
                            // clears that track's repeat flag and duration.
                            stop();
                            actionAbout.setVisible(false);
                            actionOtherApps.setVisible(false);
                            actionRepeat.setVisible(true); actionPlaylist.setVisible(true);
                            myRingtone.setPlaying(true);
                            toolbar.setTitle(myRingtone.getTitle());
                            play();
                            // The repeat icon reflects the model's flag; in playlist mode the
                            // repeat item is hidden again and the playlist icon shows the active
                            // state.
                            if(myRingtone.isRepeated() == true) {actionRepeat.setIcon(R.drawable.ic_repeat_black_24dp);}else{actionRepeat.setIcon(R.drawable.ic_repeat_one_black_24dp);};
                            if(playlistActif) {actionRepeat.setVisible(false); actionPlaylist.setIcon(R.drawable.ic_playlist_play_black_24dp);}else{actionPlaylist.setIcon(R.drawable.ic_playlist_stop_black_24dp);};
                            // Only the new track keeps its playing state, so the adapter shows one
                            // active card.
                            for (int i = 0; i < listSong.size(); i++) {
                                if (i != pref.getLastRingtone()) {
                                    listSong.get(i).setPlaying(false);
                                    listSong.get(i).setDuration(0);
                                }
                            }

                            ringtoneCardRecyclerViewAdapter.notifyDataSetChanged();
                            // Keeps the newly started track in view.
                            layoutManager.scrollToPosition(pref.getLastRingtone());
                        }
                    }else{ if (notificationManager != null) {notificationManager.cancel(NOTIFICATION_ID);} }
                }
            });
            seekBarProgressUpdater();
        }
    }

    /**
     * Clears the current track's repeat flag, cancels the notification outside playlist mode,
     * resets the bar, stops and releases the player, nulls mp and removes the pending progress
     * task. With mp already null, only the flag, notification and task steps do anything.
     */
    private void stop() {
        if (myRingtone != null) {myRingtone.setRepeated(false);}
        if (notificationManager != null&&!playlistActif) {notificationManager.cancel(NOTIFICATION_ID);}
        // Nulling mp is what lets the next play() build a fresh player.
        if (mp != null) { sbTime.setProgress(0);sbTime.setVisibility(View.GONE); if (myRingtone != null) {myRingtone.setDuration(0);} mp.stop(); mp.release(); mp =null; }
        handler.removeCallbacks(runProgressUpdater);
    }

    /**
     * Handles a tap on a card's play or options button. The ad check runs before the counter
     * increments, so an ad loads on the first click (count 0) and then at every multiple of
     * AppConfig.REPEAT_ADS_INTERSTISTIEL, e.g. with 5 at counts 0, 5, 10.
     */
    @Override
    public void onItemClick(int p, View view) {
        interstitialFacebookOrAdmob();

        count_click_to_show_ads_interstitiel++;

        // Both buttons first make the tapped item the current track.
        myRingtone = listSong.get(p);
        if (myRingtone != null) {
            if (view.getId()==R.id.ibPlayer) {
                pref.updateLastRingtone(p);
                // Stops whatever is playing, even the tapped track. stop() does not touch the
                // model's playing flag, so the branch below still sees whether this card was
                // playing and acts as a toggle.
                stop();

                if (myRingtone.isPlaying() == true) {
                    bundle = new Bundle(); mFirebaseAnalytics.logEvent("stop_clicked", bundle);
                    myRingtone.setPlaying(false);toolbar.setTitle(getString(R.string.app_name));actionAbout.setVisible(true);actionOtherApps.setVisible(true);
                    actionRepeat.setVisible(false); actionPlaylist.setVisible(false);

                } else {
                    bundle = new Bundle(); mFirebaseAnalytics.logEvent("play_clicked", bundle);
                    actionAbout.setVisible(false);actionOtherApps.setVisible(false);
                    actionRepeat.setVisible(true); actionPlaylist.setVisible(true);
                    myRingtone.setPlaying(true);toolbar.setTitle(myRingtone.getTitle());
                    // play() builds a player here because stop() above nulled mp.
                    play();
                    if(myRingtone.isRepeated() == true) {actionRepeat.setIcon(R.drawable.ic_repeat_black_24dp);}else{actionRepeat.setIcon(R.drawable.ic_repeat_one_black_24dp);};
                    if(playlistActif) {actionRepeat.setVisible(false); actionPlaylist.setIcon(R.drawable.ic_playlist_play_black_24dp);}else{actionPlaylist.setIcon(R.drawable.ic_playlist_stop_black_24dp);};
                }
                // Clears repeat on every track, and clears playing and duration on every other
                // track, so at most one card shows as playing.
                for (int i = 0; i < listSong.size(); i++) {
                    listSong.get(i).setRepeated(false);
                    if(i!=p) {
                        listSong.get(i).setPlaying(false);
                        listSong.get(i).setDuration(0);
                    }
                }

                ringtoneCardRecyclerViewAdapter.notifyDataSetChanged();
            }else if (view.getId()==R.id.ibOption) {

                bundle = new Bundle(); mFirebaseAnalytics.logEvent("option_clicked", bundle);

                // The options dialog shows the track's title, content and image plus a native ad,
                // and offers three buttons that each ask for confirmation before calling
                // setRingtone with one flag.
                final Dialog myDialog = new Dialog(this);
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.setContentView(R.layout.dialog_ringtone);



                // A new native ad is requested for each dialog; once it loads, it is rendered with
                // the 120-height template into the dialog's adsNatif container.
                nativeAd = new NativeAd(this, AppConfig.ADS_FACEBOOK_MAIN_NATIF_KEY);
                nativeAd.setAdListener(new AbstractAdListener() {
                    @Override
                    public void onAdClicked(Ad ad) {
                        super.onAdClicked(ad);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        super.onAdLoaded(ad);

                        View adView = NativeAdView.render(MainActivity.this, nativeAd, NativeAdView.Type.HEIGHT_120);
                        LinearLayout nativeAdContainer = (LinearLayout) myDialog.findViewById(R.id.adsNatif);
                        nativeAdContainer.addView(adView);


                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        super.onError(ad, adError);
                    }
                });
                nativeAd.loadAd();

                Button bExit = (Button) myDialog.findViewById(R.id.bExit);
                LinearLayout llControl = (LinearLayout) myDialog.findViewById(R.id.llControl);

                TextView myDialogTvTitle = (TextView) myDialog.findViewById(R.id.tvDialogTitle);
                TextView myDialogTvContent = (TextView) myDialog.findViewById(R.id.tvDialogContent);

                ImageView myDialogIvRingtone = (ImageView) myDialog.findViewById(R.id.ivRingtone);
                ImageButton myDialogIbRingtone = (ImageButton) myDialog.findViewById(R.id.ibRingtone);
                ImageButton myDialogIbNotification = (ImageButton) myDialog.findViewById(R.id.ibNotification);
                ImageButton myDialogIbAlarm = (ImageButton) myDialog.findViewById(R.id.ibAlarm);

                if(itsOKForPermissions){


                }
                myDialogTvTitle.setText(myRingtone.getTitle());
                myDialogTvContent.setText(myRingtone.getContent());
                // Images are read from the assets images folder; a null or empty name falls back
                // to a bundled drawable.
                if(myRingtone.getImage()!=null&&!myRingtone.getImage().equals("")) {
                    Picasso.with(this).load("file:///android_asset/images/" + myRingtone.getImage()).into(
                            myDialogIvRingtone);
                }else{
                    Picasso.with(this).load(R.drawable.nobackground).into(
                            myDialogIvRingtone);
                }

                bExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
                // Each of the three buttons opens the same yes/no layout with its own message.
                // Only Yes calls setRingtone, and the success toast appears only when that call
                // returns true.
                myDialogIbRingtone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle(); mFirebaseAnalytics.logEvent("option_ringtone_clicked", bundle);
                        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(myDialog.getContext());
                        LayoutInflater inflater = getLayoutInflater();
                        final View dialogView = inflater.inflate(R.layout.dialog_yesno, null);
                        dialogBuilder.setView(dialogView);
                        ImageButton alertDialogIbYes = (ImageButton) dialogView.findViewById(R.id.ibYes);
                        final ImageButton alertDialogIbNo = (ImageButton) dialogView.findViewById(R.id.ibNo);
                        TextView alertDialogTvTitle = (TextView) dialogView.findViewById(R.id.tvDialogYesNoTitle);
                        alertDialogTvTitle.setText(R.string.messageDefaultRingtone);
                        final AlertDialog yesNoDialog = dialogBuilder.create();
                        alertDialogIbYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The arguments are ringtones, alarm, notifications, so only the
                                // first flag is set and the phone ringtone changes.
                                if (setRingtone(true, false, false)) {
                                    Toast.makeText(MainActivity.this, getString(R.string.default_ringtone_set_successfully), Toast.LENGTH_LONG).show();
                                }
                                yesNoDialog.dismiss();
                            }
                        });
                        alertDialogIbNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                yesNoDialog.dismiss();
                            }
                        });

                        yesNoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        yesNoDialog.show();

                    }
                });
                myDialogIbNotification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle(); mFirebaseAnalytics.logEvent("option_notification_clicked", bundle);
                        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(myDialog.getContext());
                        LayoutInflater inflater = getLayoutInflater();
                        final View dialogView = inflater.inflate(R.layout.dialog_yesno, null);
                        dialogBuilder.setView(dialogView);
                        ImageButton alertDialogIbYes = (ImageButton) dialogView.findViewById(R.id.ibYes);
                        final ImageButton alertDialogIbNo = (ImageButton) dialogView.findViewById(R.id.ibNo);
                        TextView alertDialogTvTitle = (TextView) dialogView.findViewById(R.id.tvDialogYesNoTitle);
                        alertDialogTvTitle.setText(R.string.messageDefaultNotification);
                        final AlertDialog yesNoDialog = dialogBuilder.create();
                        alertDialogIbYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the third flag is set, so the default notification sound
                                // changes.
                                if (setRingtone(false, false, true)) {
                                    Toast.makeText(MainActivity.this, getString(R.string.default_notification_set_successfully), Toast.LENGTH_LONG).show();
                                }
                                yesNoDialog.dismiss();
                            }
                        });
                        alertDialogIbNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                yesNoDialog.dismiss();
                            }
                        });

                        yesNoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        yesNoDialog.show();

                    }
                });
                myDialogIbAlarm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle(); mFirebaseAnalytics.logEvent("option_alarm_clicked", bundle);
                        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(myDialog.getContext());
                        LayoutInflater inflater = getLayoutInflater();
                        final View dialogView = inflater.inflate(R.layout.dialog_yesno, null);
                        dialogBuilder.setView(dialogView);
                        ImageButton alertDialogIbYes = (ImageButton) dialogView.findViewById(R.id.ibYes);
                        final ImageButton alertDialogIbNo = (ImageButton) dialogView.findViewById(R.id.ibNo);
                        TextView alertDialogTvTitle = (TextView) dialogView.findViewById(R.id.tvDialogYesNoTitle);
                        alertDialogTvTitle.setText(R.string.messageDefaultAlarm);
                        final AlertDialog yesNoDialog = dialogBuilder.create();
                        alertDialogIbYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the second flag is set, so the default alarm sound changes.
                                if (setRingtone(false, true, false)) {

                                    Toast.makeText(MainActivity.this, getString(R.string.default_alarm_set_successfully), Toast.LENGTH_LONG).show();
                                }
                                yesNoDialog.dismiss();
                            }
                        });
                        alertDialogIbNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                yesNoDialog.dismiss();
                            }
                        });

                        yesNoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        yesNoDialog.show();

                    }
                });

                // Lets the back key close the dialog as well as the Exit button.
                myDialog.setCancelable(true);
                myDialog.show();
            }


        }

    }

    /**
     * In playlist mode, back only leaves that mode: the grid returns, the flag clears, and the
     * playing track continues. Otherwise a yes/no dialog asks for confirmation, and Yes finishes
     * the activity and ends the process with System.exit(0).
     */
    @Override
    public void onBackPressed() {
        bundle = new Bundle(); mFirebaseAnalytics.logEvent("back_pressed", bundle);
        if (playlistActif) {
            layoutManager = new RingtoneGridLayoutManager(this, AppConfig.NUMBER_COLUMN, listSong);
            rvRingtones.setLayoutManager(layoutManager);
            playlistActif = false;
            // The playlist item is visible only while a track is active, so the repeat item
            // reappears exactly in that case.
            actionRepeat.setVisible(actionPlaylist.isVisible());
            actionPlaylist.setIcon(R.drawable.ic_playlist_stop_black_24dp);

            Toast.makeText(this, getString(R.string.not_playlist_ringtone), Toast.LENGTH_LONG).show();
        }else{

            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.dialog_yesno, null);
            dialogBuilder.setView(dialogView);
            ImageButton alertDialogIbYes = (ImageButton)dialogView.findViewById(R.id.ibYes);
            final ImageButton alertDialogIbNo = (ImageButton)dialogView.findViewById(R.id.ibNo);
            TextView alertDialogTvTitle = (TextView)dialogView.findViewById(R.id.tvDialogYesNoTitle);alertDialogTvTitle.setText(R.string.finish);
            final AlertDialog yesNoDialog = dialogBuilder.create();
            alertDialogIbYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { finish();System.exit(0); }});
            alertDialogIbNo.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { yesNoDialog.dismiss();}});yesNoDialog.show();


        }


    }

    /**
     * Posts a notification only while a track is playing; tapping it brings this activity back.
     * The text names either the playlist or the current track's title.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if(myRingtone!=null&&mp!=null&&mp.isPlaying()){
            // setFlags changes the activity's own launch intent; CLEAR_TOP with SINGLE_TOP brings
            // the existing instance forward instead of stacking a new one.
            Intent resumeMainActivity = getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0 before this
            // one is made.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
                    resumeMainActivity, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

            android.support.v7.app.NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(this);
            // setAutoCancel removes the notification when the user taps it.
            Notification notification = mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(getString(R.string.app_name))
                    .setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(getString(R.string.app_name))
                    .setStyle(inboxStyle)
                    .setContentIntent(resultPendingIntent)
                    .setContentText(playlistActif?getString(R.string.notification_back_to_playlist):String.format(getString(R.string.notification_back_to_piste), myRingtone.getTitle()))
                    .build();


            // Stored in the field so stop() and the completion listener can later cancel the
            // notification by NOTIFICATION_ID.
            notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID, notification);

        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again each time the activity returns to the foreground.
        testPermissions();
    }
    @Override
    public void onDestroy() { stop();super.onDestroy(); }

    /**
     * Builds one Ringtone for each entry of the ringtones_pistes array and reads the title, image
     * and content arrays at the same index, so those arrays must be at least as long. An empty
     * content or image leaves that field unset; an empty title becomes the name_song_if_null
     * string plus the 1-based position, e.g. index 2 gives that string followed by " 3".
     */
    private ArrayList<Ringtone> getAllRingtones(Context context) {
        ArrayList<Ringtone> listSong = new ArrayList<Ringtone>();
        String[] songPists = getResources().getStringArray(R.array.ringtones_pistes);
        String[] songNames = getResources().getStringArray(R.array.ringtones_titles);
        String[] songImages = getResources().getStringArray(R.array.ringtones_images);
        String[] songContents = getResources().getStringArray(R.array.ringtones_contents);

        for (int i = 0; i < songPists.length; i++) {
            Ringtone ringtone=new Ringtone();
            ringtone.setFileName(songPists[i]);
            if (songContents[i]!=null&&!songContents[i].equals("")) {ringtone.setContent(songContents[i]);}
            if (songImages[i]!=null&&!songImages[i].equals("")) {ringtone.setImage(songImages[i]);}
            if (songNames[i]!=null&&!songNames[i].equals("")) { ringtone.setTitle(songNames[i]); }else{ ringtone.setTitle(context.getString(R.string.name_song_if_null)+" "+(i+1)); }
            listSong.add(ringtone);
        }

        return listSong;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The four menu items are kept in fields because the click, completion, back and menu
        // handlers change their visibility and icons; those handlers rely on this having run.
        actionRepeat = menu.findItem(R.id.action_repeat);
        actionPlaylist = menu.findItem(R.id.action_playlist);
        actionAbout=menu.findItem(R.id.action_about);
        actionOtherApps=menu.findItem(R.id.action_other_apps);
        // Repeat and playlist stay hidden until a track starts playing.
        actionRepeat.setVisible(false); actionPlaylist.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {



        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {

            // Opens AppConfig.LINK_ABOUT only when some installed activity can handle it;
            // otherwise an error toast is shown.
            case R.id.action_about:
                bundle = new Bundle(); mFirebaseAnalytics.logEvent("about_clicked", bundle);
                Intent iAbout = new Intent(Intent.ACTION_VIEW);
                iAbout.setData(Uri.parse(AppConfig.LINK_ABOUT));
                PackageManager pm = getPackageManager();
                if (pm.queryIntentActivities(iAbout, 0).size() > 0) {
                    startActivity(iAbout);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                }
                return  true;


            // Applies the same resolvable-activity check to the store page before starting it.
            case R.id.action_other_apps:
                bundle = new Bundle(); mFirebaseAnalytics.logEvent("other_apps_clicked", bundle);
                Intent iApps = new Intent(Intent.ACTION_VIEW);
                iApps.setData(Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio"));
                PackageManager pmApps = getPackageManager();
                if (pmApps.queryIntentActivities(iApps, 0).size() > 0) {
                    startActivity(iApps);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                }
                return  true;

            // Toggles both the model's repeat flag and the player's looping, and swaps the icon to
            // match. The item is made visible on the play paths, which set myRingtone and mp
            // before it appears.
            case R.id.action_repeat:



                        if (myRingtone.isRepeated() == true) {
                            bundle = new Bundle(); mFirebaseAnalytics.logEvent("repeat_stop_clicked", bundle);
                            myRingtone.setRepeated(false);
                            actionRepeat.setIcon(R.drawable.ic_repeat_one_black_24dp);
                            mp.setLooping(false);
                            Toast.makeText(this, getString(R.string.not_repeat_ringtone), Toast.LENGTH_LONG).show();

                        } else {
                            bundle = new Bundle(); mFirebaseAnalytics.logEvent("repeat_play_clicked", bundle);
                            myRingtone.setRepeated(true);
                            Toast.makeText(this, getString(R.string.repeat_ringtone), Toast.LENGTH_LONG).show();
                            myRingtone.setRepeated(true);

                            actionRepeat.setIcon(R.drawable.ic_repeat_black_24dp);
                            mp.setLooping(true);
                        }

                // Redraws the cards so they reflect the changed repeat flag.
                ringtoneCardRecyclerViewAdapter.notifyDataSetChanged();

                break;

            // Turning playlist mode on switches to one column, clears repeat and looping, and
            // hides the repeat item; turning it off restores AppConfig.NUMBER_COLUMN columns and
            // shows repeat again. The current track keeps playing either way, and the next track
            // is started by the completion listener.
            case R.id.action_playlist:


                        if (playlistActif) {
                            bundle = new Bundle(); mFirebaseAnalytics.logEvent("playlist_stop_clicked", bundle);

                            layoutManager = new RingtoneGridLayoutManager(this, AppConfig.NUMBER_COLUMN, listSong);
                            rvRingtones.setLayoutManager(layoutManager);
                            playlistActif = false;
                            actionRepeat.setVisible(true);
                            actionPlaylist.setIcon(R.drawable.ic_playlist_stop_black_24dp);
                            Toast.makeText(this, getString(R.string.not_playlist_ringtone), Toast.LENGTH_LONG).show();
                        } else {
                            bundle = new Bundle(); mFirebaseAnalytics.logEvent("playlist_play_clicked", bundle);
                            layoutManager = new RingtoneGridLayoutManager(this, 1, listSong);
                            rvRingtones.setLayoutManager(layoutManager);
                            myRingtone.setRepeated(false);
                            playlistActif = true;
                            actionRepeat.setIcon(R.drawable.ic_repeat_one_black_24dp);
                            actionRepeat.setVisible(false);
                            mp.setLooping(false);
                            actionPlaylist.setIcon(R.drawable.ic_playlist_play_black_24dp);
                            Toast.makeText(this, getString(R.string.playlist_ringtone), Toast.LENGTH_LONG).show();
                        }

                // Redraws the cards under the newly set layout manager.
                ringtoneCardRecyclerViewAdapter.notifyDataSetChanged();


                break;

            default:
                break;
        }

        // The repeat and playlist cases break out to here, so the superclass also sees those
        // clicks; the about and other-apps cases return true first.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the current track's raw resource into a folder named after the package plus a suffix,
     * registers the copy in MediaStore with the matching IS_ flag, and makes it the system default
     * of that type. Callers pass exactly one true flag. It returns false only when the copy fails,
     * after deleting the partial file and showing an error toast.
     */
    private boolean setRingtone(boolean ringtones, boolean alarm, boolean notifications) {
        String ourAppDirectoryName = getPackageName();
        // The suffix is checked in the order ringtones, alarm, notifications; e.g. with only the
        // alarm flag set, the folder is the package name followed by "_alarms".
        if (ringtones) { ourAppDirectoryName += "_ringtones"; } else if(alarm){ ourAppDirectoryName += "_alarms"; }else if(notifications){ ourAppDirectoryName += "_notifications"; }

        File sdCardDir;
        String sdState = Environment.getExternalStorageState();
        // Uses the external storage root when it is mounted, and the app's cache directory
        // otherwise.
        if (sdState.equals(Environment.MEDIA_MOUNTED)) {
            File sdDir = Environment.getExternalStorageDirectory();
            sdCardDir = new File(sdDir, ourAppDirectoryName);
        } else {
            sdCardDir = getCacheDir();
        }

        // now create the sub-directory in the base SD card directory (or in the cache dir):
        if (!sdCardDir.exists()) {
            sdCardDir.mkdirs();
        }

        // now that the directory exists, copy the selected resource (song) to the new directory
        File ringtone = new File(sdCardDir, myRingtone.getFileName());// the copy's destination

        // copy only if the file doesn't exist yet
        if (!ringtone.exists()) {
            // Creates a new empty file on the file system according to the specified pathname
            try {
                // A createNewFile failure is only printed; the FileOutputStream below opens or
                // creates the file again, and any error there goes to the catch.
                ringtone.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // open the raw resource for reading
                InputStream inputStream = getResources().openRawResource(getResources().getIdentifier("raw/" + myRingtone.getFileName(), null, getPackageName()));
                OutputStream outputStream = new FileOutputStream(ringtone);
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                byte buf[] = new byte[1024];
                int len;
                while ((len = inputStream.read(buf)) > 0) {
                    outputStream.write(buf, 0, len);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
            } catch (Exception e) {
                // Removes the partial file, so the next attempt finds no file and copies again
                // instead of reusing a broken one.
                ringtone.delete();
                Toast.makeText(this, getString(R.string.error), Toast.LENGTH_LONG).show();
                return false;
            }
        }// end of if file doesn't exist

        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));

        // getContentUriForPath picks the internal or external audio table depending on where the
        // path lies.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtone.getAbsolutePath());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, ringtone.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, myRingtone.getFileName());
        values.put(MediaStore.MediaColumns.SIZE, ringtone.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");

        // Only one IS_ column is set, checked in the order ringtones, notifications, alarm.
        if (ringtones) values.put(MediaStore.Audio.Media.IS_RINGTONE, ringtones); else if (notifications) values.put(MediaStore.Audio.Media.IS_NOTIFICATION, notifications); else if (alarm)  values.put(MediaStore.Audio.Media.IS_ALARM, alarm);

        // delete the old media entry
        getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + " = ?", new String[]{ringtone.getAbsolutePath()});

        // insert the new one
        Uri newUri = getContentResolver().insert(uri, values);
        // Starts at TYPE_ALL, and the later checks overwrite it, so a single true flag selects its
        // own type.
        int rightRingtoneType = RingtoneManager.TYPE_ALL;

        if (ringtones) rightRingtoneType = RingtoneManager.TYPE_RINGTONE;
        if (alarm) rightRingtoneType = RingtoneManager.TYPE_ALARM;
        if (notifications) rightRingtoneType = RingtoneManager.TYPE_NOTIFICATION;

        // set as the default
        RingtoneManager.setActualDefaultRingtoneUri(this, rightRingtoneType, newUri);
        return true;
    }



    /**
     * Handles the storage permission result. The map starts with WRITE_EXTERNAL_STORAGE marked as
     * granted and is then overwritten by the returned results, so if the arrays leave that
     * permission out (e.g. empty arrays when the request is cancelled), it counts as granted. A
     * grant calls testPermissions again.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {

                Map<String, Integer> perms = new HashMap<String, Integer>();

                perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);


                // Check for WRITE_EXTERNAL_STORAGE
                if (perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    testPermissions();

                } else {
                    // Permission Denied
                    snackbar.setText(getString(R.string.some_permission_is_denied)).show();snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);

                }
            }
            break;
            // Any other request code goes to the superclass.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void permissionList() {

        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();

        if (!addPermission(permissionsList, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))

            permissionsNeeded.add("Write Storage");

        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = getString(R.string.you_need_to_grant_access_to) + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);

                message += "\n"+getString(R.string.message_you_need_to_grant_access_to);

                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        });
                return;
            }else{
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);}
            return;
        }

    }

    /**
     * Builds a message dialog where OK runs the given listener and Cancel only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    private void testPermissions(){
        itsOKForPermissions=true;
    }



    /**
     * Acts only when the counter is a multiple of AppConfig.REPEAT_ADS_INTERSTISTIEL, and then
     * asks the network not used last: AdMob while the flag is false, as at start, and Facebook
     * after AdMob. The flag flips when the load is requested, whether or not an ad arrives.
     */
    private void interstitialFacebookOrAdmob() {
        if(count_click_to_show_ads_interstitiel%AppConfig.REPEAT_ADS_INTERSTISTIEL==0){
            if(last_pub_is_admob){
                loadInterstitialFacebook();
                last_pub_is_admob=false;
            }else{
                loadInterstitialAdmob();
                last_pub_is_admob=true;
            }
        }
    }
    /**
     * Creates a new Facebook interstitial on each call and shows it as soon as it loads; on an
     * error nothing is shown.
     */
    private void loadInterstitialFacebook() {
        interstitialFacebook = new com.facebook.ads.InterstitialAd(this, AppConfig.ADS_FACEBOOK_MAIN_INTER_KEY);
        interstitialFacebook.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                interstitialFacebook.show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                super.onInterstitialDisplayed(ad);
            }
        });
        interstitialFacebook.loadAd();
    }
    /**
     * Creates a new AdMob interstitial on each call and shows it from onAdLoaded; a failed load
     * leaves nothing on screen.
     */
    private void loadInterstitialAdmob() {
        interstitialAdmob = new InterstitialAd(this);
        interstitialAdmob.setAdUnitId(AppConfig.ADS_ADMOB_MAIN_INTER_KEY);

        interstitialAdmob.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLoaded() {
                interstitialAdmob.show();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAdmob.loadAd(adRequest);
    }
    /**
     * Adds an AdMob smart banner to the given container and requests an ad. The container becomes
     * visible when an ad loads and is hidden when loading fails or the ad closes.
     */
    private void loadBannerAdmob(final RelativeLayout rl,String pub){
        adsBannerAdmob = new AdView(getApplicationContext());
        adsBannerAdmob.setAdUnitId(pub);
        adsBannerAdmob.setAdSize(AdSize.SMART_BANNER);
        rl.addView(adsBannerAdmob);
        AdRequest adRequest = new AdRequest.Builder().build();
        adsBannerAdmob.loadAd(adRequest);

        adsBannerAdmob.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                rl.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                rl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                rl.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }
}
