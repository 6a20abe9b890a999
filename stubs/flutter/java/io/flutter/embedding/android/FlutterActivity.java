// Stand-in for io.flutter.embedding.android.FlutterActivity (Flutter engine, not served here): an
// Activity that owns the engine's messenger. In onCreate it attaches the app's plugins (the list
// Flutter's generated plugin registrant would hold), and in onDestroy it detaches them.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.example.evralia_sdk_flutter.EvraliaSdkFlutterPlugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;

public class FlutterActivity extends Activity {

    private final BinaryMessenger binaryMessenger = new BinaryMessenger();
    private final FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(binaryMessenger);
    private FlutterPlugin[] plugins = {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        plugins = new FlutterPlugin[] {new EvraliaSdkFlutterPlugin()};
        for (FlutterPlugin plugin : plugins) {
            plugin.onAttachedToEngine(binding);
        }
    }

    @Override
    protected void onDestroy() {
        for (FlutterPlugin plugin : plugins) {
            plugin.onDetachedFromEngine(binding);
        }
        super.onDestroy();
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    /** The messenger the plugins' channels run over; a driver playing Dart sends on it. */
    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }
}
