/*
 * Lays out ringtone items in a grid where every item takes exactly one column, so each row holds
 * spanCount items.
 */
package com.bravoza.hikayat_torat.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import com.bravoza.hikayat_torat.model.Ringtone;

import java.util.List;

/**
 * Gestion de la grille pour l'affichage des cards de l'application
 */
public class RingtoneGridLayoutManager extends GridLayoutManager {
    private List<Ringtone> objects;
    private int spanCount;

    /**
     * Returning 1 for every position keeps all cells the same width. For example, with spanCount
     * 2, five items fill rows of 2, 2 and 1.
     */
    public GridLayoutManager.SpanSizeLookup mySpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {

        @Override
        public int getSpanSize(int position) {
            return 1;
        }
    };

    public RingtoneGridLayoutManager(Context context, int spanCount, List<Ringtone> objects) {
        super(context, spanCount);
        this.spanCount = spanCount;
        this.objects = objects;

        setSpanSizeLookup(mySpanSizeLookup);
    }
}
