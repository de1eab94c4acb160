package com.veldatra.base;

import android.os.Bundle;

public class BaseFragment extends androidx.fragment.app.Fragment{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The base onResumeCallback does nothing; a subclass may override it.
        onResumeCallback();
    }

    public void onResumeCallback(){
    }
}
