/*
 * Carries a song id and a state, both ints, across Android Parcel boundaries. writeToParcel writes
 * songId and then state, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package com.welvoto.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SongState implements Parcelable {

    int songId, state;

    public SongState() {
    }

    public SongState(int songId, int state) {
        this.songId = songId;
        this.state = state;
    }

    /**
     * The reads must keep the write order of writeToParcel. Swapping them would load state into
     * songId.
     */
    protected SongState(Parcel in) {
        songId = in.readInt();
        state = in.readInt();
    }

    public static final Creator<SongState> CREATOR = new Creator<SongState>() {
        @Override
        public SongState createFromParcel(Parcel in) {
            return new SongState(in);
        }

        @Override
        public SongState[] newArray(int size) {
            return new SongState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(songId);
        parcel.writeInt(state);
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
