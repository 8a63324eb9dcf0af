/*
 * Adapts a song list for a RecyclerView, with one text header row before the songs, so every song
 * position is shifted by one. getItemViewType and onCreateViewHolder pick the header or the song
 * layout. onBindViewHolder fills each row, loads its image through Picasso and routes taps to the
 * listener with the tapped Song.
 */
package com.fast.mp3.music.download;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The song list: a header row, then one row for each song.
 */
public class RVSongListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(Song song);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_SONG = 1;

    private final Context context;
    private final List<Song> songs;
    private final String header;
    private final OnItemClickListener listener;

    public RVSongListAdapter(Context context, List<Song> songs, String header, OnItemClickListener listener) {
        this.context = context;
        this.songs = songs;
        this.header = header;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_SONG;
    }

    @Override
    public int getItemCount() {
        // The header always counts, so a null or empty list still yields one row.
        return 1 + (songs == null ? 0 : songs.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the header
            // view.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.song_list_header, parent, false)) {};
        }
        return new SongViewHolder(inflater.inflate(R.layout.song_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            ((TextView) holder.itemView).setText(header);
            return;
        }
        // Row positions are one ahead of the list: position 3 shows songs.get(2).
        final Song song = songs.get(position - 1);
        SongViewHolder songHolder = (SongViewHolder) holder;
        songHolder.title.setText(song.getTitle());
        songHolder.description.setText(song.getDescription());
        Picasso.with(context).load(song.getImage()).into(songHolder.image);
        // A new listener is set on every bind, so a recycled row always reports the song it
        // currently shows.
        songHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(song);
            }
        });
    }

    /**
     * Looks up the song row's image, title and description views once, when the row is created.
     */
    static class SongViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView description;

        SongViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
        }
    }
}
