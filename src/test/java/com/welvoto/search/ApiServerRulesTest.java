package com.welvoto.search;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the stand-in API server that the Search tab rests on, over HTTP: the key/signature pair,
 * the page tokens, and the empty and error replies.
 */
public class ApiServerRulesTest {
    private String base;
    private int code;

    @Before
    public void start() throws Exception {
        HttpServer server = (HttpServer) Class.forName("ApiServer").getMethod("start", int.class).invoke(null, 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() throws Exception {
        Class.forName("ApiServer").getMethod("stop").invoke(null);
    }

    private byte[] fetch(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        code = connection.getResponseCode();
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private String text(String path) throws Exception {
        return new String(fetch(path), StandardCharsets.UTF_8);
    }

    /** A call signed as RestClientUtils signs it: signature = hex HMAC-SHA1 of the key under the app's secret. */
    private String signed(String path, String query) throws Exception {
        String key = "k3y0fthec4ll";
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("YOUR_HMAC_SECRET".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder signature = new StringBuilder();
        for (byte b : mac.doFinal(key.getBytes(StandardCharsets.UTF_8))) {
            signature.append(String.format("%02x", b));
        }
        return text(path + "?" + query + "&key=" + key + "&signature=" + signature);
    }

    private JSONArray page(String path, String query) throws Exception {
        String body = signed(path, query);
        assertEquals(body, 200, code);
        return new JSONArray(body);
    }

    @Test
    public void onlyTheSignatureOfTheKeyIsLetIn() throws Exception {
        fetch("search_video.php?q=rain&key=abc&signature=0123456789abcdef0123456789abcdef01234567");
        assertEquals(403, code);
        assertTrue(new JSONObject(text("search_video.php?q=rain")).has("error"));
        assertEquals(403, code);
        assertEquals(2, page("search_video.php", "q=rain").length());
    }

    @Test
    public void pageTokensOnTheFirstRowLeadThroughTheListAndPastItsEndComesNothing() throws Exception {
        JSONArray first = page("search_video.php", "q=love&limit=15&page_token=");
        assertEquals(15, first.length());
        assertEquals("", first.getJSONObject(0).getString("prev_page_token"));
        assertEquals("", first.getJSONObject(1).getString("next_page_token"));

        String next = URLEncoder.encode(first.getJSONObject(0).getString("next_page_token"), "UTF-8");
        JSONArray second = page("search_video.php", "q=love&limit=15&page_token=" + next);
        assertEquals(3, second.length());
        assertEquals("Ari Stone - Love Remains", second.getJSONObject(2).getString("title"));
        assertEquals(first.getJSONObject(0).getString("id"), page("search_video.php",
                "q=love&limit=15&page_token=" + URLEncoder.encode(second.getJSONObject(0).getString("prev_page_token"), "UTF-8"))
                .getJSONObject(0).getString("id"));
        next = URLEncoder.encode(second.getJSONObject(0).getString("next_page_token"), "UTF-8");
        assertEquals(0, page("search_video.php", "q=love&limit=15&page_token=" + next).length());

        // trending: the region's songs; a region no song lists gives all of them
        JSONArray vn = page("trending_music.php", "limit=15&page_token=&region_code=vn");
        assertEquals(4, vn.length());
        assertEquals("Linh Tran - Silver Moon", vn.getJSONObject(0).getString("title"));
        assertEquals("Nora Vale - Morning Lights", page("trending_music.php", "limit=5&page_token=&region_code=zz").getJSONObject(0).getString("title"));
        assertEquals(5, page("trending_music.php", "limit=5&page_token=").length());
    }

    @Test
    public void emptyAndErrorReplies() throws Exception {
        assertEquals(0, page("search_video.php", "q=zzz&limit=15&page_token=").length());
        assertEquals(0, page("search_suggestion.php", "q=zzz&type=video").length());
        assertEquals("Rafa Lima", page("search_suggestion.php", "q=raf&type=video").getString(0));

        JSONObject unknown = new JSONObject(signed("get_song_file.php", "video_id=v999&type=audio"));
        assertEquals(0, unknown.getJSONArray("data").length());
        assertTrue(unknown.has("error"));
        signed("search_video.php", "q=love&page_token=nonsense");
        assertEquals(400, code);

        JSONObject song = new JSONObject(signed("get_song_file.php", "video_id=v004&type=audio"));
        assertEquals("Kai Brooks - City Rain", song.getString("title"));
        String audio = song.getJSONArray("data").getJSONObject(0).getString("id");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/audio/tone-c.wav")), fetch(audio.substring(base.length())));
        fetch("audio/nothing.wav");
        assertEquals(404, code);
    }
}
