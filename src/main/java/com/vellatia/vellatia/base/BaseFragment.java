package com.vellatia.vellatia.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
