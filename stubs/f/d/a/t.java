package f.d.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

/** Stand-in under the shrunk name of Picasso: hands the load on to the served library. */
public class t {

    public enum e_2 { MEMORY, DISK, NETWORK }

    /** Picasso holds a target weakly; these are held until their load ends. */
    private static final Set<Target> loading = new HashSet<>();

    private final Picasso picasso;
    private RequestCreator request;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    public static t p(Context context) {
        return new t(Picasso.with(context));
    }

    public t k(String path) {
        request = picasso.load(path);
        return this;
    }

    public void d(final c0 target) {
        Target handOn = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                loading.remove(this);
                target.c(bitmap, e_2.valueOf(from.name()));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                loading.remove(this);
                target.a(errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                target.b(placeHolderDrawable);
            }
        };
        loading.add(handOn);
        request.into(handOn);
    }
}
