package g.a.c.a;

/** Stand-in under the shrunk name of Flutter's MethodChannel, on the messenger stand-in. */
public class j {

    /** Result: a success, b error, c not implemented. */
    public interface d_2 {
        void a(Object result);

        void b(String errorCode, String errorMessage, Object errorDetails);

        void c();
    }

    public interface MethodCallHandler {
        void onMethodCall(String method, Object arguments, d_2 result);
    }

    private final c messenger;
    private final String name;

    public j(c messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.handlers.put(name, handler);
    }

    /** invokeMethod: the other side's handler on this channel takes the call and answers the result; with none, c(). */
    public void d(String method, Object arguments, d_2 result) {
        MethodCallHandler handler = messenger.peer == null ? null : messenger.peer.handlers.get(name);
        if (handler != null) {
            // Called at once on this thread; MethodChannel's call reaches Dart asynchronously.
            handler.onMethodCall(method, arguments, result);
        } else if (result != null) {
            result.c();
        }
    }
}
