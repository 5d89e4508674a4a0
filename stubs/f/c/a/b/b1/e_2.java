package f.c.a.b.b1;

/** Stand-in under the shrunk name of ExoPlayer's MetadataOutput. */
public interface e_2 {

    void x(a metadata);
}
