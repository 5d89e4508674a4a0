package f.c.a.b;

import android.os.Handler;
import android.os.Looper;

import f.c.a.b.b1.e_2;
import f.c.a.b.b1.h.c;
import f.c.a.b.c1.q;
import f.c.a.b.w0.i_2;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in under the shrunk name of SimpleExoPlayer. There is no codec and no audio device here:
 * prepare opens the source, reports buffering (2) then ready (3), reads the stream and hands each
 * ICY title to the metadata outputs, reports ended (4) at its end, and an error then idle (1) when
 * it can't read it. The audio bytes go nowhere. Events reach listeners on the main looper.
 */
public class t0 implements l0 {

    private static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';", Pattern.DOTALL);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<l0.a> listeners = new CopyOnWriteArrayList<>();
    private final List<e_2> metadataOutputs = new CopyOnWriteArrayList<>();
    private volatile boolean playWhenReady;
    /** The load under way; prepare replaces it and release clears it, which ends the old one. */
    private volatile Object loading;

    /**
     * Only stored and echoed in state events; reading goes on either way, whereas SimpleExoPlayer
     * does not play while it is false.
     */
    public void a(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void W(final q mediaSource) {
        final Object load = new Object();
        loading = load;
        Thread thread = new Thread(() -> load(mediaSource, load), "player");
        thread.setDaemon(true);
        thread.start();
    }

    public void Y() {
        loading = null;
    }

    /**
     * Volume is ignored in this stub; SimpleExoPlayer scales its audio output by it.
     */
    public void d0(float volume) {
    }

    /**
     * Ignored here, unlike SimpleExoPlayer, which applies the attributes and can take audio focus.
     */
    public void b0(i_2 audioAttributes, boolean handleAudioFocus) {
    }

    public void d(l0.a listener) {
        listeners.add(listener);
    }

    public void e(l0.a listener) {
        listeners.remove(listener);
    }

    public void U(e_2 output) {
        metadataOutputs.add(output);
    }

    private void load(q mediaSource, Object load) {
        state(load, 2);
        try {
            URLConnection connection = mediaSource.open();
            int metaInterval = connection.getHeaderFieldInt("icy-metaint", 0);
            try (DataInputStream in = new DataInputStream(connection.getInputStream())) {
                state(load, 3);
                byte[] audio = new byte[8192];
                int untilMetadata = metaInterval;
                while (loading == load) {
                    if (metaInterval > 0 && untilMetadata == 0) {
                        int length = in.read();
                        if (length < 0) {
                            break;
                        }
                        byte[] block = new byte[length * 16];
                        in.readFully(block);
                        metadata(load, new String(block, StandardCharsets.UTF_8));
                        untilMetadata = metaInterval;
                    }
                    int read = in.read(audio, 0, metaInterval > 0 ? Math.min(untilMetadata, audio.length) : audio.length);
                    if (read < 0) {
                        break;
                    }
                    untilMetadata -= read;
                }
            }
            state(load, 4);
        } catch (IOException e) {
            post(load, () -> {
                for (l0.a listener : listeners) {
                    listener.c(new i0(e));
                    listener.d(playWhenReady, 1);
                }
            });
        }
    }

    private void metadata(Object load, String block) {
        Matcher title = STREAM_TITLE.matcher(block);
        if (title.find()) {
            f.c.a.b.b1.a metadata = new f.c.a.b.b1.a(new c(title.group(1)));
            post(load, () -> {
                for (e_2 output : metadataOutputs) {
                    output.x(metadata);
                }
            });
        }
    }

    private void state(Object load, int state) {
        post(load, () -> {
            for (l0.a listener : listeners) {
                listener.d(playWhenReady, state);
            }
        });
    }

    /** Runs the event on the main looper, unless another load has begun or the player was released. */
    private void post(Object load, Runnable event) {
        mainHandler.post(() -> {
            if (loading == load) {
                event.run();
            }
        });
    }
}
