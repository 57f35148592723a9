// Stand-in for the old support-library Fragment (not served; the app uses androidx): only so that
// Glide 3's Glide.with(...) overloads, which name this type, resolve. Nothing in the app creates one.
package android.support.v4.app;

public class Fragment {
}
