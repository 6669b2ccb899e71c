package com.valnonor.sdk.controller;

import android.view.LayoutInflater;
import android.view.View;

/** Base of the SDK's screen views: an inflater and the inflated root view. */
public abstract class BaseDialog implements View.OnClickListener {
    LayoutInflater inflater;
    View rootView;
}
