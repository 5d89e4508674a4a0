package f.c.a.b;

/** Stand-in under the shrunk name of ExoPlayer's PlaybackParameters: a type only. */
public class u {
}
