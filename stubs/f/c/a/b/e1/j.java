package f.c.a.b.e1;

/** Stand-in under the shrunk name of ExoPlayer's TrackSelectionArray: a type only. */
public class j {
}
