/*
 * Thin subclass of the library's standard controller that adds a no-argument shortcut for
 * installing its default components.
 */
package com.telvonix.sdk.ugc.view;

import android.content.Context;

import xyz.doikki.videocontroller.StandardVideoController;

/**
 * Controller of a player shown in a window of its page (the recording preview): the standard
 * components without a title.
 */
public class WindowVideoController extends StandardVideoController {

    public WindowVideoController(Context context) {
        super(context);
    }

    public void addDefaultControlComponent() {
        // Passes an empty title and false as the second argument.
        addDefaultControlComponent("", false);
    }
}
