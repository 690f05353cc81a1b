/*
 * Thin subclass of the library's standard controller that adds a one-argument shortcut for
 * installing its default components.
 */
package com.telvonix.sdk.ugc.view;

import android.content.Context;

import xyz.doikki.videocontroller.StandardVideoController;

/**
 * Controller of a player that fills its own page (VideoActivity): the standard components with
 * the video's title.
 */
public class FullScreenVideoController extends StandardVideoController {

    public FullScreenVideoController(Context context) {
        super(context);
    }

    public void addDefaultControlComponent(String title) {
        // Always passes false as the second argument.
        addDefaultControlComponent(title, false);
    }
}
