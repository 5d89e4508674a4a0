package f.a.a;

import com.android.volley.VolleyError;

/** Stand-in under the shrunk name of VolleyError: carries the served library's error. */
public class t extends VolleyError {

    public t(VolleyError cause) {
        super(cause);
    }
}
