package f.c.a.b;

/** Stand-in under the shrunk name of ExoPlayer's Timeline: a type only. */
public class u0 {
}
