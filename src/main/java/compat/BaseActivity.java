package compat;

import android.os.Bundle;

import com.taldavo.android.app.PosApp;

import core.AppContainer;

/**
 * Base class of the screens that need the app's container: components is the container and
 * ready tells whether it finished starting (the screens check it before building their views).
 */
public class BaseActivity extends BaseCompatActivity {

    public AppContainer components;

    public boolean ready;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        components = ((PosApp) getApplicationContext()).components;
        ready = components != null && components.isReady();
    }
}
