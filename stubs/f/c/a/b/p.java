package f.c.a.b;

/** Stand-in under the shrunk name of ExoPlayer's ControlDispatcher. */
public interface p {

    boolean a(l0 player, boolean reset);

    boolean b(l0 player, boolean playWhenReady);

    boolean c(l0 player, int windowIndex, long positionMs);
}
