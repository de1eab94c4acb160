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
        // The base clearViewCache does nothing; a subclass that caches its views overrides it.
        clearViewCache();
    }

    public void clearViewCache(){
    }
}
