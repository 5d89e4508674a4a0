package f.c.a.b.c1;

/** Stand-in under the shrunk name of ExoPlayer's TrackGroupArray: a type only. */
public class a0 {
}
