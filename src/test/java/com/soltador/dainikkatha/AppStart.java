/*
 * Writes every document listed in a JSON file into Firestore, then launches whatever activity the
 * manifest marks as launcher and prints the texts that are on screen. The order in start matters.
 * Seeding comes first so the activity's first reads find the documents. The main looper is drained
 * before printing so queued callbacks have already filled the views. print walks the view tree
 * depth first, so texts come out in layout order.
 */
package com.soltador.dainikkatha;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test: Robolectric, the app's host here, starts the manifest's launcher
 * activity with the Firestore stand-in holding stubs/seed.json, and prints the screen's visible
 * texts. Surefire runs it only when named: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The path is relative to the working directory, so the run must start from the project
        // root.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8));
        // Each top-level key names a collection and a document, and its object holds that
        // document's fields.
        for (Iterator<String> paths = seed.keys(); paths.hasNext(); ) {
            String path = paths.next();
            JSONObject fields = seed.getJSONObject(path);
            Map<String, Object> document = new HashMap<>();
            for (Iterator<String> names = fields.keys(); names.hasNext(); ) {
                String name = names.next();
                document.put(name, fields.get(name));
            }
            // Only the first two segments are used. "stories/1" writes document 1 of stories,
            // extra segments are ignored, and a key without a slash throws
            // ArrayIndexOutOfBoundsException.
            String[] parts = path.split("/");
            FirebaseFirestore.getInstance().collection(parts[0]).document(parts[1]).set(document);
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and becoming visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * A view that is not shown also hides all its children, so returning early skips whole hidden
     * subtrees.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, so empty input fields still print their
            // placeholder.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
