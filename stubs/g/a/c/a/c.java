package g.a.c.a;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in under the shrunk name of Flutter's BinaryMessenger. There is no Dart engine here: the
 * app's messenger and the Dart side's are paired, and a call sent on a channel of one goes to the
 * handler on the same channel of the other.
 */
public class c {

    final Map<String, j.MethodCallHandler> handlers = new HashMap<>();
    c peer;

    public c() {
    }

    /** The Dart side's messenger, paired with the app's. */
    public c(c app) {
        peer = app;
        app.peer = this;
    }
}
