/*
 * Wraps a MIDP media Player for one audio resource, with start, stop, close and volume calls. The
 * constructor builds, realizes and prefetches the Player in one step. If any step throws, the
 * object keeps whatever was set, and start, stop, close and setVolume do nothing when the field
 * they use is null.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer implements PlayerListener
{
    private Player player;
    private VolumeControl volumeControl;

    public MusicPlayer(final String path, final String contentType, final boolean loop) 
    {
        try
        {
            this.player = Manager.createPlayer(this.getClass().getResourceAsStream(path), contentType);
            // The Player is realized and prefetched before setLoopCount and getControl run; with
            // loop set, a loop count of -1 repeats without end, else the track plays once.
            this.player.realize();
            this.player.prefetch();
            this.player.setLoopCount(loop ? -1 : 1);
            // VolumeControl is optional in MMAPI, so this may be null, and setVolume then does
            // nothing.
            this.volumeControl = (VolumeControl)this.player.getControl("VolumeControl");
            this.setVolume(100);
        }
        catch (Exception ex) {}
    }

    /**
     * MMAPI clamps the level to the range 0 through 100.
     */
    public final void setVolume(final int level) 
    {
        if (this.volumeControl != null) 
        {
            this.volumeControl.setLevel(level);
        }
    }

    public final void start() {
        if (this.player == null) {
            return;
        }
        try {
            this.player.start();
        }
        catch (Exception e) {
            e.printStackTrace();
            System.out.println("\u58f0\u97f3Start\u9519\u8bef");
        }
    }

    public final void stop() {
        if (this.player == null) {
            return;
        }
        try {
            // A failing stop, for example on a closed player, is swallowed silently.
            this.player.stop();
        }
        catch (Exception ex) {}
    }

    public final void close() {
        if (this.player == null) {
            return;
        }
        try {
            // After close the Player cannot be used again, so callers build a new MusicPlayer to
            // play again.
            if (this.player.getState() == Player.STARTED) {
                this.player.stop();
            }
            this.player.deallocate();
            this.player.close();
        }
        catch (Exception ex) {}
    }

    public final void playerUpdate(final Player player, final String event, final Object eventData) {
        // The reference comparison works because MMAPI passes its own VOLUME_CHANGED constant as
        // the event.
        if (event == PlayerListener.VOLUME_CHANGED) {
            System.out.println(new StringBuffer("Volume Changed : ").append(this.volumeControl.getLevel()).toString());
        }
    }
}
