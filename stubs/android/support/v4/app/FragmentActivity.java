// Stand-in for the old support-library FragmentActivity (not served; the app uses androidx): only so that
// Glide 3's Glide.with(...) overloads, which name this type, resolve. Nothing in the app extends it.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
