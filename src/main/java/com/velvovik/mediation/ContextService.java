/*
 * Gives mediation code the app's context and current activity, each in a throwing form and a
 * nullable form; Session.ContextHolder implements it.
 */
package com.velvovik.mediation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * The app's context and its resumed activity. The non-null getters throw
 * android.content.ActivityNotFoundException when there is none.
 */
public interface ContextService {
    Context getContext();

    Context getContextOrNull();

    Activity getActivity();

    Activity getActivityOrNull();

    Application getApplication();
}
