package cn.calvito.jmwifi.server;

import android.content.Intent;
import android.media.MediaPlayer;

final class MusicPreparedListener implements MediaPlayer.OnPreparedListener {
    public MusicPreparedListener(MusicServer musicServer) {
        this.server = musicServer;
    }
    final MusicServer server;

    @Override // android.media.MediaPlayer.OnPreparedListener
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Cleared before playback starts, so status_play reads false while the player is running.
        this.server.status_play = false;
        this.server.player.start();
        this.server.progressHandler.removeMessages(1);
        this.server.progressHandler.sendEmptyMessage(1);
        // Seeking happens after start so a saved position resumes instead of restarting at zero.
        if (this.server.currentPosition > 0) {
            this.server.player.seekTo((int) this.server.currentPosition);
        }
        Intent intent = new Intent();
        intent.setAction("com.wwj.action.MUSIC_DURATION");
        // The duration is kept in the server as well as broadcast, so both stay equal to the
        // prepared track's length.
        this.server.duration = this.server.player.getDuration();
        intent.putExtra("duration", this.server.duration);
        this.server.sendBroadcast(intent);
    }
}
