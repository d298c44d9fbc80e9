/*
 * A single shared player reached through getInstance. Callers hand in a Context, which is kept as
 * the application context, and then change the Queue or the play state. start turns the current
 * queue entry into a MediaPlayer with the saved effects applied. The completion listener feeds
 * advance, which picks the next entry by repeat mode and play order, or stops. Nearly every change
 * ends in changed(), so the UI and the service follow each call. initialize, or any call that
 * brings a Context, must come before clearPlaylist or a song completion, because both use the
 * remembered context.
 */
package com.lanbelix.musicplayer;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.widget.Toast;

import com.lanbelix.musicplayer.util.ActivityInitializer;
import com.lanbelix.musicplayer.util.NowPlayingView;
import com.lanbelix.musicplayer.util.StorageHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The process-wide player: the play queue, one MediaPlayer on audio session 1922, repeat and
 * shuffle. After each change of song, play state or queue it redraws the mini player and the now
 * playing screen and sends the service its NOTIFY action, so notification, widgets and lock screen
 * follow.
 */
public class PlaybackController {

    /**
     * PlayerMonitor sends the same action with the string written out in full, so the two must
     * stay equal.
     */
    private static final String NOTIFY = "com.lanbelix.musicplayer.NOTIFY";

    private static PlaybackController instance;

    /**
     * Only creation is synchronized; the instance is made on first use and lives for the whole
     * process.
     */
    public static synchronized PlaybackController getInstance() {
        if (instance == null) {
            instance = new PlaybackController();
        }
        return instance;
    }

    /**
     * The play queue.
     */
    public final Queue playlist = new Queue();

    /**
     * The application context of the last caller; song completion has no caller of its own.
     */
    private Context context;

    /**
     * Null when no song is prepared, otherwise playing or paused.
     */
    private MediaPlayer player;

    /**
     * Kept apart from the player so the service's monitor thread can read it safely.
     */
    private volatile boolean playing;
    /**
     * Set only around start's preparation and reset in its finally block, so it is never left true
     * after an exception.
     */
    private volatile boolean loading;

    /**
     * Where the next start of the current song begins, in ms, while no song is prepared.
     */
    private int resumePosition;

    /**
     * Starts OFF on every process start; nothing here stores it.
     */
    private RepeatMode repeatMode = RepeatMode.OFF;

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // A completion brings no Context, so advance works with the remembered one.
            advance();
        }
    };

    private PlaybackController() {
    }

    public void initialize(Context context) {
        remember(context);
    }

    private void remember(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * True while a song's player is being prepared.
     */
    public boolean isLoading() {
        return loading;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * True while a song is prepared, playing or paused.
     */
    public boolean isActive() {
        return player != null;
    }

    public boolean hasCurrentSong() {
        // An empty queue has current 0 and size 0, so this is false; a non-empty queue keeps
        // current below size.
        return playlist.current < playlist.size();
    }

    public boolean isPlaylistLoaded() {
        return playlist.size() > 0;
    }

    public boolean containsSong(int songId) {
        // A linear scan; passing -1 matches any song without a MediaStore row.
        for (int i = 0; i < playlist.size(); i++) {
            if (playlist.get(i).getId() == songId) {
                return true;
            }
        }
        return false;
    }

    public boolean isCurrentSong(int songId) {
        return hasCurrentSong() && playlist.get(playlist.current).getId() == songId;
    }

    /**
     * For lists without MediaStore ids; a null title or artist never matches.
     */
    public boolean isCurrentSong(String title, String artist) {
        if (!hasCurrentSong()) {
            return false;
        }
        Song song = playlist.get(playlist.current);
        return title != null && title.equals(song.getTitle()) && artist != null && artist.equals(song.getArtist());
    }

    /**
     * The queue index of the current song; 0 for an empty queue.
     */
    public int getCurrentIndex() {
        return playlist.current;
    }

    /**
     * The playback position in milliseconds.
     */
    public int getCurrentPosition() {
        // While nothing is prepared the saved resume point is reported, so a position display
        // shows where play will begin.
        return player != null ? player.getCurrentPosition() : resumePosition;
    }

    /**
     * The current song's length in milliseconds, 0 while no song is prepared.
     */
    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    /**
     * Remembers the position for a song that is not prepared yet; seekTo moves a prepared one.
     */
    public void setCurrentPositionSeconds(int seconds) {
        // For example, 75 seconds is stored as 75000 ms and used by the next play() that has to
        // prepare the song; any release() sets it back to 0.
        resumePosition = seconds * 1000;
    }

    public void seekTo(int milliseconds) {
        if (player != null) {
            player.seekTo(milliseconds);
        }
    }

    /**
     * Resumes the paused song, or starts the current one.
     */
    public void play(Context context) {
        remember(context);
        // A prepared player, paused or not, is started again and keeps its position.
        if (player != null) {
            player.start();
            playing = true;
        } else if (hasCurrentSong()) {
            // resumePosition is passed in before start's release() sets it to 0, so the saved
            // point survives. With an empty queue nothing starts, but changed still runs.
            start(context, resumePosition);
        }
        changed(context);
    }

    /**
     * Starts the song at this queue index from the beginning.
     */
    public void playAt(Context context, int index) {
        remember(context);
        // There is no bounds check: index must lie inside the queue, or start's get throws.
        selectPosition(index);
        start(context, 0);
        changed(context);
    }

    /**
     * Makes the song at this queue index the current one.
     */
    public void selectPosition(int position) {
        playlist.current = position;
    }

    public void pause(Context context) {
        remember(context);
        if (player != null) {
            player.pause();
        }
        // Cleared even when no player exists.
        playing = false;
        changed(context);
    }

    /**
     * Skips in play order; a skip past either end goes round to the other.
     */
    public void next(Context context) {
        if (playlist.size() > 0) {
            // step wraps, so it never returns -1 here. With 3 songs and current 2, position 3
            // becomes (3+3)%3 = 0.
            playAt(context, playlist.step(1, true));
        }
    }

    public void previous(Context context) {
        if (playlist.size() > 0) {
            // From current 0 of 3, position -1 becomes (-1+3)%3 = 2, the last song in play order.
            playAt(context, playlist.step(-1, true));
        }
    }

    /**
     * Releases the player, keeping the queue. The service calls this on QUIT right before it stops,
     * so no NOTIFY is sent: it would start the service again.
     */
    public void stop(Context context) {
        remember(context);
        release();
        // The external equalizer session is closed only when that switch is on, the same condition
        // under which applyEffects opened it.
        if (AppPreferences.isExternalEqualizerEnabled(context)) {
            disableExternalEqualizer(context);
        }
        // Only the mini player is redrawn here.
        NowPlayingView.refreshMiniPlayer(context);
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    public boolean isShuffling() {
        return playlist.order != null;
    }

    /**
     * Shuffles the play order, starting from the current song.
     */
    public void enableShuffle() {
        // The current song is moved to the front of the new order, so the next skip goes on
        // through the shuffled rest.
        playlist.shuffle(playlist.current);
    }

    /**
     * Back to queue order, continuing from the current song.
     */
    public void disableShuffle() {
        // step then counts from current in queue order; current already holds a queue index, so
        // nothing needs converting.
        playlist.order = null;
    }

    /**
     * A new shuffled play order that begins with the song at startIndex.
     */
    public void shuffle(int startIndex) {
        playlist.shuffle(startIndex);
    }

    public void addSong(Context context, Song song) {
        remember(context);
        playlist.add(song);
        changed(context);
    }

    public void addSongs(Context context, List<Song> songs) {
        remember(context);
        for (Song song : songs) {
            playlist.add(song);
        }
        // One refresh after the whole batch, not one per song.
        changed(context);
    }

    /**
     * Stops playback and empties the queue.
     */
    public void clearPlaylist() {
        // Releasing first stops a playing song before its entry disappears; Queue.clear keeps
        // shuffle on with an empty order.
        release();
        playlist.clear();
        changed(context);
    }

    public void removeAt(Context context, int position) {
        remember(context);
        // Read before removal because release() in afterRemoval clears playing.
        boolean wasPlaying = playing;
        afterRemoval(context, playlist.remove(position), wasPlaying);
    }

    /**
     * Drops every queue entry of this MediaStore song.
     */
    public void removeSongById(Context context, int songId) {
        remember(context);
        boolean wasPlaying = playing;
        boolean currentRemoved = false;
        // Walking from the end keeps the indices still to be checked valid as entries are removed;
        // |= stays true once the current song has been removed.
        for (int i = playlist.size() - 1; i >= 0; i--) {
            if (playlist.get(i).getId() == songId) {
                currentRemoved |= playlist.remove(i);
            }
        }
        afterRemoval(context, currentRemoved, wasPlaying);
    }

    /**
     * Drops every queue entry that was added by this file path.
     */
    public void removeSongByPath(Context context, String path) {
        remember(context);
        boolean wasPlaying = playing;
        boolean currentRemoved = false;
        for (int i = playlist.size() - 1; i >= 0; i--) {
            Song song = playlist.get(i);
            if (song.hasPath() && song.getPath().equals(path)) {
                currentRemoved |= playlist.remove(i);
            }
        }
        afterRemoval(context, currentRemoved, wasPlaying);
    }

    /**
     * When the current song left the queue, the song now current takes over if one was playing.
     */
    private void afterRemoval(Context context, boolean currentRemoved, boolean wasPlaying) {
        // Removing any other entry leaves the player untouched, since Queue.remove keeps current
        // on the same song.
        if (currentRemoved) {
            release();
            if (wasPlaying && hasCurrentSong()) {
                // The song now at current starts from the beginning; if the queue became empty,
                // nothing starts.
                start(context, 0);
            }
        }
        changed(context);
    }

    /**
     * Opens the player's session to the system's equalizer app.
     */
    public void enableExternalEqualizer(Context context) {
        context.sendBroadcast(effectSessionIntent(context, AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION));
    }

    public void disableExternalEqualizer(Context context) {
        context.sendBroadcast(effectSessionIntent(context, AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION));
    }

    private static Intent effectSessionIntent(Context context, String action) {
        // Both equalizer broadcasts use this builder, so open and close name the same session and
        // package.
        Intent intent = new Intent(action);
        intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, 1922);
        intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, context.getPackageName());
        intent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
        return intent;
    }

    /**
     * A finished song is followed as the repeat mode says: ONE plays it again, ALL goes on and
     * round, OFF goes on and after the last song stops with the first song current.
     */
    private void advance() {
        // With ONE, playAt restarts the same index from 0.
        int index = repeatMode == RepeatMode.ONE
            ? playlist.current
            : playlist.step(1, repeatMode == RepeatMode.ALL);
        // -1 comes only from OFF after the last song in play order. For example, with 3 songs, no
        // shuffle and current 2, position 3 is past the end, so the player is released and current
        // goes back to 0.
        if (index >= 0) {
            playAt(context, index);
        } else {
            release();
            // While shuffling, first() is the head of the play order, so a later play begins the
            // same shuffled run again.
            playlist.current = playlist.first();
            changed(context);
        }
    }

    /**
     * Prepares the current song and starts it at position ms, with the saved effects applied. A
     * song that can't be opened leaves nothing playing and says why.
     */
    private void start(Context context, int position) {
        // release() zeroes resumePosition and clears playing, which is why callers pass the
        // position in.
        release();
        Song song = playlist.get(playlist.current);
        loading = true;
        try {
            String path = song.hasPath() ? song.getPath() : ActivityInitializer.getSongPath(context, song.getId());
            if (path == null) {
                throw new FileNotFoundException("No file for song " + song.getId());
            }
            // Any exception from here on skips the assignments below, so a failed song leaves
            // player null and playing false.
            MediaPlayer mp = StorageHelper.createMediaPlayer(path);
            mp.setOnCompletionListener(completionListener);
            if (position > 0) {
                // Seeking before start makes playback begin at the requested point.
                mp.seekTo(position);
            }
            applyEffects(context);
            mp.start();
            player = mp;
            playing = true;
        } catch (FileNotFoundException e) {
            Toast.makeText(context, StringIds.play_error_song_not_found, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(context, StringIds.play_error_song_corrupt, Toast.LENGTH_SHORT).show();
        } finally {
            loading = false;
        }
    }

    /**
     * The equalizer screen changes effects at once only while playing, so the saved bass boost,
     * equalizer and external equalizer choices are applied here.
     */
    private void applyEffects(Context context) {
        if (AppPreferences.isBassBoostEnabled(context)) {
            BassBoostHelper.setEnabled(true);
            if (BassBoostHelper.isStrengthSupported()) {
                BassBoostHelper.setStrength(AppPreferences.getBassBoostStrength(context));
            }
        }
        if (AppPreferences.isEqualizerEnabled(context)) {
            AppPreferences.setEqualizerEnabled(true);
            int[] levels = {
                AppPreferences.getFirstBandLevel(context),
                AppPreferences.getSecondBandLevel(context),
                AppPreferences.getThirdBandLevel(context),
                AppPreferences.getFourthBandLevel(context),
                AppPreferences.getFifthBandLevel(context),
                AppPreferences.getSixthBandLevel(context)
            };
            // Only as many bands as both the device and the six stored levels allow. A 5-band
            // device gets the first five levels on bands 0 to 4, and the sixth level is ignored.
            int bands = Math.min(AppPreferences.getEqualizerPreset(), levels.length);
            for (int band = 0; band < bands; band++) {
                AppPreferences.applyBandLevel(band, levels[band]);
            }
        }
        if (AppPreferences.isExternalEqualizerEnabled(context)) {
            enableExternalEqualizer(context);
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        playing = false;
        // After any release the next play starts at the beginning, unless
        // setCurrentPositionSeconds is called again.
        resumePosition = 0;
    }

    private void changed(Context context) {
        // The mini player is redrawn first, then the service gets its action.
        NowPlayingView.refreshMiniPlayer(context);
        PlayerService.sendAction(context, NOTIFY);
    }

    /**
     * The play queue. Shuffle keeps its own play order of queue indices, so the queue itself is
     * never reordered: row i of the queue screen is always queue index i.
     */
    public static class Queue {

        /**
         * Queue order; current and the entries of order are indices into this list.
         */
        private final List<Song> songs = new ArrayList<Song>();

        /**
         * Queue indices in play order while shuffle is on, null while it is off.
         */
        private List<Integer> order;

        /**
         * Stays within the queue while it has songs.
         */
        private int current;

        public int size() {
            return songs.size();
        }

        public Song get(int index) {
            return songs.get(index);
        }

        /**
         * While shuffling, an added song is played after the ones already in the play order.
         */
        public void add(Song song) {
            songs.add(song);
            if (order != null) {
                // Example: order [2,0,1] with 3 songs becomes [2,0,1,3] when a fourth song is
                // added.
                order.add(songs.size() - 1);
            }
        }

        public void clear() {
            songs.clear();
            current = 0;
            // order is emptied but not set to null, so shuffle stays on for songs added later.
            if (order != null) {
                order.clear();
            }
        }

        /**
         * Takes the song out at from and puts it back in at to, like the queue screen's adapter;
         * the current song and the play order stay on the same songs.
         */
        public void move(int from, int to) {
            // The song is taken out before it is inserted, so to counts positions in the list
            // without it.
            songs.add(to, songs.remove(from));
            // current and each play-order entry are remapped by moved(), so they keep naming the
            // same songs.
            current = moved(current, from, to);
            if (order != null) {
                for (int i = 0; i < order.size(); i++) {
                    order.set(i, moved(order.get(i), from, to));
                }
            }
        }

        private static int moved(int index, int from, int to) {
            // Example, moving from 1 to 3 in [A,B,C,D,E]: B goes from 1 to 3, C from 2 to 1, D
            // from 3 to 2, and A and E keep their places, giving [A,C,D,B,E]. A move from 3 to 1
            // shifts 1 and 2 up by one instead.
            if (index == from) {
                return to;
            } else if (from < index && index <= to) {
                return index - 1;
            } else if (to <= index && index < from) {
                return index + 1;
            }
            return index;
        }

        /**
         * Returns whether it was the current song; the song after it, or else the one before,
         * becomes current.
         */
        private boolean remove(int index) {
            boolean wasCurrent = index == current;
            songs.remove(index);
            if (order != null) {
                // Integer.valueOf makes this remove by value, the queue index, rather than by
                // position in the order list.
                order.remove(Integer.valueOf(index));
                for (int i = 0; i < order.size(); i++) {
                    // Indices above the removed one shift down by one to match the shorter songs
                    // list.
                    if (order.get(i) > index) {
                        order.set(i, order.get(i) - 1);
                    }
                }
            }
            // Removing before current shifts current down onto the same song. Removing current
            // itself keeps the number, which now names the next song, unless it was the last:
            // current 2 of 3 becomes 1. Removing the only song leaves current 0 of 0.
            if (index < current || (current == songs.size() && current > 0)) {
                current--;
            }
            return wasCurrent;
        }

        private void shuffle(int first) {
            order = new ArrayList<Integer>();
            for (int i = 0; i < songs.size(); i++) {
                order.add(i);
            }
            // Uses the default random source, so each call gives a new order.
            Collections.shuffle(order);
            // If first is not a queue index, the order stays fully random.
            if (order.remove(Integer.valueOf(first))) {
                order.add(0, first);
            }
        }

        private int first() {
            // With shuffle off, the first song is queue index 0.
            return order == null || order.isEmpty() ? 0 : order.get(0);
        }

        /**
         * The queue index delta places from the current song in play order; past either end it
         * goes round if wrap is set, else it is -1. Needs a song in the queue.
         */
        private int step(int delta, boolean wrap) {
            int n = songs.size();
            // While shuffling, indexOf finds current's place in the order by a linear search, and
            // the step then moves along the order.
            int position = (order == null ? current : order.indexOf(current)) + delta;
            if (position < 0 || position >= n) {
                if (!wrap) {
                    return -1;
                }
                // Adding n once is enough for the one-place steps used here. Example with order
                // [2,0,1] and current 1: place 2 plus 1 is 3, which wraps to 0.
                position = (position + n) % n;
            }
            // Continuing the example, place 0 of the order gives queue index 2 as the next song.
            return order == null ? position : order.get(position);
        }
    }
}
