/*
 * Checks three static rules in Utils against literal inputs: which address-bar text counts as a
 * URL, which loaded resource URLs count as music files, and which sites or HTML are refused for
 * downloading. Each test only asserts true or false on one call at a time, so the tests share no
 * state and can run in any order.
 */
package com.welvoto.explore;

import com.welvoto.AppTest;
import com.welvoto.utils.Utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the Explore tab's jobs rest on: what the address bar opens as a page, which loaded resources count as
 * music files, and on which sites downloading is refused.
 */
public class ExploreRulesTest extends AppTest {

    @Test
    public void addressesAreUrlsAndOtherTextIsNot() {
        // A bare host with no scheme must still count as a URL.
        assertTrue(Utils.isValidUrl("example.com"));
        assertTrue(Utils.isValidUrl("www.example.com/music?page=2"));
        assertTrue(Utils.isValidUrl("http://127.0.0.1:8765/site/tunebox"));
        // Plain words, whether with a space or with no dot, must not be taken as addresses.
        assertFalse(Utils.isValidUrl("nora vale"));
        assertFalse(Utils.isValidUrl("love"));
        // Null must give false rather than throw.
        assertFalse(Utils.isValidUrl(null));
    }

    @Test
    public void musicFilesAreKnownByExtensionOrByAMediaPath() {
        // The extension match must ignore case.
        assertTrue(Utils.isMusicFile("http://site.example/songs/track.MP3"));
        // A query string after the extension must not hide it.
        assertTrue(Utils.isMusicFile("http://site.example/songs/track.m4a?token=1"));
        // With no audio extension, an audio path segment alone must be enough.
        assertTrue(Utils.isMusicFile("http://site.example/audio/stream?id=7"));
        assertFalse(Utils.isMusicFile("http://site.example/index.html"));
        assertFalse(Utils.isMusicFile("http://site.example/js/app.js"));
        assertFalse(Utils.isMusicFile("http://site.example/img/cover.png"));
    }

    @Test
    public void videoSitesAndPagesEmbeddingThemAreRestricted() {
        assertTrue(Utils.isRestrictVideoSite("https://www.youtube.com/watch?v=abc"));
        assertTrue(Utils.isRestrictVideoSite("https://youtu.be/abc"));
        // A local site must not count as restricted, so the Explore tests' own pages can be
        // downloaded from.
        assertFalse(Utils.isRestrictVideoSite("http://127.0.0.1:8765/site/tunebox"));
        // Page HTML that embeds the video site counts as restricted, not only the site's own URLs.
        assertTrue(Utils.isRestrictHTMLContent("<iframe src=\"https://www.youtube.com/embed/abc\"></iframe>"));
        assertFalse(Utils.isRestrictHTMLContent("<audio src=\"/audio/tone-a.wav\"></audio>"));
    }
}
