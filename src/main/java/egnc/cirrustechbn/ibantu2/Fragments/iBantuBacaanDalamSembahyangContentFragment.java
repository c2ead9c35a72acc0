package egnc.cirrustechbn.ibantu2.Fragments;

import android.media.MediaPlayer;

import androidx.fragment.app.Fragment;

/**
 * A recitation content fragment that owns its clip's MediaPlayer. BaseActivity stops and releases
 * the player on back, then calls clearMediaPlayer to let it go.
 */
public class iBantuBacaanDalamSembahyangContentFragment extends Fragment {

    private MediaPlayer mediaPlayer;

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void clearMediaPlayer() {
        mediaPlayer = null;
    }
}
