package com.elrivo.Fragment;

import androidx.fragment.app.Fragment;

/**
 * Named target: created by the code; its own screen is outside this code.
 */
public class ApprovedWorkFragment extends Fragment {
}
