package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import g.a.c.a.c;

/**
 * Stand-in under the shrunk name of FlutterActivity. There is no Dart engine here: when created it
 * makes the engine's messenger and hands it to the app's activity; the Dart side pairs with it.
 */
public class e_2 extends Activity {

    public c messenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messenger = new c();
        // Given a messenger here, not a FlutterEngine.
        configureFlutterEngine(messenger);
    }

    public void configureFlutterEngine(c messenger) {
    }
}
