package f.c.a.b;

import f.c.a.b.c1.a0;
import f.c.a.b.e1.j;

/** Stand-in under the shrunk name of ExoPlayer's Player. */
public interface l0 {

    /** EventListener: each event does nothing unless overridden. */
    interface a {
        default void d(boolean playWhenReady, int playbackState) {
        }

        default void c(i0 error) {
        }

        default void B() {
        }

        default void v(u0 timeline, Object manifest, int reason) {
        }

        default void r(a0 trackGroups, j trackSelections) {
        }

        default void j(int reason) {
        }

        default void h(boolean isLoading) {
        }

        default void y(u playbackParameters) {
        }
    }
}
