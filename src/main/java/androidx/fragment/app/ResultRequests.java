package androidx.fragment.app;

/**
 * Lets an activity start a request of its result registry (registerForActivityResult, activity
 * 1.2): those request codes use more than 16 bits, which FragmentActivity 1.2 refuses unless the
 * request comes from one of its fragments.
 */
public final class ResultRequests {
    private ResultRequests() {
    }

    public static void setStartedFromFragment(FragmentActivity activity, boolean started) {
        activity.mStartedActivityFromFragment = started;
    }
}
