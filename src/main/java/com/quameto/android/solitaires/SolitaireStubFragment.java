/*
 * An empty Fragment subclass that adds nothing to android.app.Fragment.
 */
package com.quameto.android.solitaires;

import android.app.Fragment;

public class SolitaireStubFragment extends Fragment {
}
