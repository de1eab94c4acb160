package com.veldatra.base;

import android.os.Bundle;

public class BaseFragment extends androidx.fragment.app.Fragment{

    @Override
    public void c0(Bundle savedInstanceState) {
        super.c0(savedInstanceState);
    }

    @Override
    public void j0() {
        super.j0();
        // The base onResumeCallback throws, so every subclass has to override it.
        onResumeCallback();
    }

    public void onResumeCallback(){
        throw null;
    }
}
