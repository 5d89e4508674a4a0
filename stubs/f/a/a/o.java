package f.a.a;

/** Stand-in under the shrunk name of Volley's Response: its listener interfaces. */
public class o {

    public interface b<T> {
        void a(T response);
    }

    public interface a {
        void a(t error);
    }
}
