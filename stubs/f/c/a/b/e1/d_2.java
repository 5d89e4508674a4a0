package f.c.a.b.e1;

/** Stand-in under the shrunk name of ExoPlayer's DefaultTrackSelector: there are no tracks to select here. */
public class d_2 {
}
