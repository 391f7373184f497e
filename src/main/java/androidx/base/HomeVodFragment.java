package androidx.base;

import androidx.fragment.app.Fragment;

/** A home page of a site's videos; scores load for its latest request ({@link #scoreRequestId}). */
public class HomeVodFragment extends Fragment {
    public int scoreRequestId;
}
