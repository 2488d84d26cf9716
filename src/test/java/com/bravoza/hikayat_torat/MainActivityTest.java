package com.bravoza.hikayat_torat;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import phone.Phone;

/** Each job of MainActivity, run on the phone (Robolectric) through the app's own controls. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private RecyclerView cards;

    @Before
    public void launch() {
        // MainActivity keeps this state in statics, which outlive a test in the same JVM
        MainActivity.playlistActif = false;
        ReflectionHelpers.setStaticField(MainActivity.class, "myRingtone", null);
        ReflectionHelpers.setStaticField(MainActivity.class, "count_click_to_show_ads_interstitiel", 0);
        ReflectionHelpers.setStaticField(MainActivity.class, "last_pub_is_admob", false);
        Phone.setUp();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        cards = (RecyclerView) activity.findViewById(R.id.rvRingtones);
    }

    @Test
    public void launchShowsACardForEachTrackWithItsTitle() {
        assertEquals("hikayat torat", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(2, ((GridLayoutManager) cards.getLayoutManager()).getSpanCount());
        assertEquals(3, cards.getChildCount());
        assertEquals("Adam", text(0, R.id.tvTitle));
        assertEquals("Nuh", text(1, R.id.tvTitle));
        assertEquals("Story 3", text(2, R.id.tvTitle)); // no title: name_song_if_null and its number
        assertEquals(View.VISIBLE, card(0).findViewById(R.id.ivRingtone).getVisibility());
        assertEquals(View.INVISIBLE, card(2).findViewById(R.id.ivRingtone).getVisibility()); // no image
    }

    private View card(int position) {
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) card(position).findViewById(id)).getText().toString();
    }
}
