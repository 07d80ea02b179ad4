package com.welvoto.push;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ap.gdpr.ApAgreement;
import com.ap.gdpr.ApGdpr;
import com.ap.gdpr.android.CountryDetectThread;
import com.welvoto.AppTest;
import com.welvoto.launcher.Touch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's consent box: asked where the region check found a country that needs consent,
 * answered on its page and not asked again.
 */
public class ConsentBoxTest extends AppTest {

    /** The region an earlier start's check stored, as CountryDetectThread keeps it. */
    private void regionFound(int code) {
        // commit() writes before returning, so the value is already stored when startMain reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("geo_cache", Context.MODE_PRIVATE)
                .edit().putInt("cv_code", code).commit();
    }

    /**
     * Searches depth-first and returns the first WebView under the view, or null.
     */
    private static WebView page(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = page(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown dialog that holds the consent pages, or null. */
    private static AlertDialog consentBox() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs lists every dialog shown during the test, so isShowing picks the
            // open one. The consent box is told apart by holding a WebView.
            if (dialog.isShowing() && page(dialog.getWindow().getDecorView()) != null) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void askedInACountryThatNeedsConsentAndNotElsewhere() throws Exception {
        regionFound(103);
        startMain();
        // Elsewhere the check runs again (the host has no network: "not determined").
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The threads are joined so the check has finished before the box is looked for.
            // Otherwise the null below could hold only because the check had not run yet.
            if (thread instanceof CountryDetectThread) {
                thread.join();
            }
        }
        idle();
        assertNull(consentBox());

        regionFound(102);
        startMain();
        assertNotNull(consentBox());
    }

    @Test
    public void anAnswerIsStoredAndNotAskedAgain() throws Exception {
        regionFound(102);
        startMain();
        AlertDialog box = consentBox();
        // Robolectric's WebView loads nothing: the page does its part.
        WebView page = page(box.getWindow().getDecorView());
        Touch.finish(page, page.getUrl());
        idle();
        // Once the page has finished loading, it stays visible and both buttons show.
        assertEquals(View.VISIBLE, page.getVisibility());
        assertTrue(box.getButton(AlertDialog.BUTTON_POSITIVE).isShown());
        assertTrue(box.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        Object bridge = shadowOf(page).getJavascriptInterface("GdprSdk");
        Method hide = bridge.getClass().getMethod("setDisagreeVisible", boolean.class);
        // The bridge's class need not be public, so the method is made accessible before it is
        // invoked.
        hide.setAccessible(true);
        hide.invoke(bridge, false);
        idle();
        // The page asking to hide Disagree removes the negative button.
        assertFalse(box.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());

        box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(consentBox());
        // Agreeing closes the box and stores 1 under "ap-eu".
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("gdpr_cache", Context.MODE_PRIVATE)
                .getInt("ap-eu", 0));

        // The next start of the app reads the stored answer.
        ApGdpr.init(RuntimeEnvironment.getApplication());
        ApGdpr.registerAgreement(ApAgreement.getAgreement(RuntimeEnvironment.getApplication()));
        startMain();
        assertNull(consentBox());
    }
}
