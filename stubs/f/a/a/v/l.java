package f.a.a.v;

import com.android.volley.toolbox.StringRequest;

import f.a.a.o;
import f.a.a.t;

/** Stand-in under the shrunk name of Volley's StringRequest: hands on to the served library. */
public class l extends StringRequest {

    public l(int method, String url, o.b<String> listener, o.a errorListener) {
        super(method, url, listener::a, error -> errorListener.a(new t(error)));
    }
}
