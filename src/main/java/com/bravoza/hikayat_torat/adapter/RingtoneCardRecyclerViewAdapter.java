/*
 * Binds a list of Ringtone objects to RecyclerView rows, using a compact list row when
 * MainActivity.playlistActif is true and a card row otherwise. onCreateViewHolder inflates the
 * layout that getItemViewType picks. onBindViewHolder fills in the title, an asset image, the
 * repeat marker, a play or stop icon and an mm:ss duration from each item's state. Taps on the
 * play and option buttons go, with the row position, to the ItemClickCallback, which must be
 * registered through setItemClickCallback before the user can tap.
 */
package com.bravoza.hikayat_torat.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoza.hikayat_torat.MainActivity;
import com.bravoza.hikayat_torat.R;
import com.bravoza.hikayat_torat.model.Ringtone;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Gestion des cards pour l'affichage des piste audio
 */
public class RingtoneCardRecyclerViewAdapter extends RecyclerView.Adapter<RingtoneCardRecyclerViewAdapter.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Kept by reference rather than copied, so items its owner adds or removes change getItemCount
     * directly.
     */
    private List<Ringtone> ringtoneList;
    private ItemClickCallback itemClickCallback;
    /**
     * Holds only the item most recently bound, because each onBindViewHolder call overwrites it.
     */
    private Ringtone ringtone;
    private Context context;

    public RingtoneCardRecyclerViewAdapter(ArrayList<Ringtone> objects, Context context) {
        this.ringtoneList = objects;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type at a given moment: 1 for the playlist list layout and 2 for
        // the card layout, read from the static flag whenever RecyclerView asks.
        return (MainActivity.playlistActif)?1:2;
    }

    @Override
    public int getItemCount() {
        return ringtoneList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View convertView;
        // Any type other than 1 falls back to the card layout.
        if (viewType==1) {
            convertView = inflater.inflate(R.layout.main_list_row, parent, false);
        } else {
            convertView = inflater.inflate(R.layout.main_card_row, parent, false);
        }
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ringtone = ringtoneList.get(position);
        holder.tvTitle.setText(ringtone.getTitle());

        // A null or empty image name hides the image with INVISIBLE, which still keeps its space
        // in the row, rather than GONE.
        if (ringtone.getImage()!=null && !ringtone.getImage().equals("")) {
            holder.ivRingtone.setVisibility(View.VISIBLE);
            // the image loads asynchronously, so keep the ringtone bound to this holder
            final Ringtone boundRingtone = ringtone;
            // Files are read from the app assets under images/, and the pop-in animation runs only
            // after the load succeeds and the item is playing.
            Picasso.with(context)
                    .load("file:///android_asset/images/"+ringtone.getImage())
                    .into(holder.ivRingtone, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (boundRingtone.isPlaying()) {
                                Animation animationScaleUp = AnimationUtils.loadAnimation(context, R.anim.popin);
                                AnimationSet animationSet = new AnimationSet(true);
                                animationSet.addAnimation(animationScaleUp);
                                holder.ivRingtone.startAnimation(animationSet);
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });
        } else {
            holder.ivRingtone.setVisibility(View.INVISIBLE);
        }

        // Playlist rows do not show the option button.
        if (MainActivity.playlistActif) {
            holder.ibOption.setVisibility(View.GONE);
        }
        if (ringtone.isRepeated()) {
            holder.ivRepeat.setVisibility(View.VISIBLE);
        } else {
            holder.ivRepeat.setVisibility(View.GONE);
        }

        // change le bouton de lecture suivant l'état de la ringtone
        if (ringtone.isPlaying()) {
            holder.ibPlayer.setImageResource(R.drawable.ic_stop_black_72dp);
            holder.tvTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.title_ringtone_actif_background));
        } else {
            holder.ibPlayer.setImageResource(R.drawable.ic_play_arrow_72dp);
            holder.tvTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.title_ringtone_background));
        }

        // Affichage de la durée de la piste audio
        if (ringtone.getDuration() > 0) {
            // Duration is in milliseconds: 125000 gives 125 % 60 = 5 seconds and 2 minutes, shown
            // as 02:05. Minutes wrap at 60, so 3725000 also shows 02:05.
            int seconds = (ringtone.getDuration() / 1000) % 60;
            int minutes = (ringtone.getDuration() / (60*1000)) % 60;

            holder.tvDuration.setVisibility(View.VISIBLE);
            // Locale.US keeps the digits Western whatever the device locale is.
            holder.tvDuration.setText(String.format(Locale.US, "%02d:%02d", minutes, seconds));
        } else {
            holder.tvDuration.setVisibility(View.GONE);
        }


    }

    public void setItemClickCallback(final ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivRepeat;
        private ImageView ivRingtone;
        private ImageButton ibPlayer;
        private ImageButton ibOption;
        private TextView tvTitle;
        private TextView tvDuration;
        private View rootView;

        /**
         * Both row layouts go through this constructor, so each must contain all six ids. The
         * click listeners are attached once per holder, not on every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;

            this.ivRepeat = (ImageView) itemView.findViewById(R.id.ivRepeat);
            this.ivRingtone = (ImageView) itemView.findViewById(R.id.ivRingtone);
            this.ibPlayer = (ImageButton) itemView.findViewById(R.id.ibPlayer);
            this.ibOption = (ImageButton) itemView.findViewById(R.id.ibOption);
            this.tvDuration = (TextView) itemView.findViewById(R.id.tvDuration);
            this.tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);

            this.ibPlayer.setOnClickListener(this);
            this.ibOption.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Both buttons make the same call, so the receiver tells them apart by the view's id.
            // getAdapterPosition can return RecyclerView.NO_POSITION while the row is being
            // removed.
            if (view.getId()==R.id.ibPlayer) {
                itemClickCallback.onItemClick(getAdapterPosition(), view);
            } else if (view.getId()==R.id.ibOption) {
                itemClickCallback.onItemClick(getAdapterPosition(), view);
            }

        }
    }

    /**
     * p is the adapter position of the tapped row, and v is the button that was tapped.
     */
    public interface ItemClickCallback {
        void onItemClick(int p,View v);
    }
}
