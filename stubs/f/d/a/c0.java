package f.d.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** Stand-in under the shrunk name of Picasso's Target. */
public interface c0 {

    void a(Drawable errorDrawable);

    void b(Drawable placeHolderDrawable);

    void c(Bitmap bitmap, t.e_2 from);
}
