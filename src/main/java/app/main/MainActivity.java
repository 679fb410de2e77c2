package app.main;

import io.flutter.embedding.android.FlutterActivity;

/** The launcher activity: a Flutter activity whose engine registers the plug-ins through GeneratedPluginRegistrant. */
public class MainActivity extends FlutterActivity {
}
