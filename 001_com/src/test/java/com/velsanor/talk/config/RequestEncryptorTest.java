package com.velsanor.talk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.velsanor.server.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.GeneralSecurityException;

/**
 * The message encryption between the app and the local backend, over the app's transport.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestEncryptorTest {

    /**
     * The whole query after '?' is the string RequestEncryptor makes.
     */
    private static final String URL = "http://" + AppConfig.DEFAULT_SERVER_ADDRESS + "/cx/accountExist?";

    @BeforeClass
    public static void startServers() throws Exception {
        LocalServers.start();
    }

    /** The server reads an encrypted query and answers encrypted; a changed sign is refused both ways. */
    @Test
    public void serverReadsEncryptedQueriesAndSignsAreChecked() throws Exception {
        String query = RequestEncryptor.encrypt("phone=13000000000");
        JSONObject envelope = JSON.parseObject(get(URL + query));
        // No top-level code: the answer is an envelope of cer, data and sign, and the plain answer
        // is inside data.
        assertNull(envelope.getString("code"));
        String cer = envelope.getString("cer");
        String data = envelope.getString("data");
        String sign = envelope.getString("sign");
        JSONObject answer = JSON.parseObject(RequestEncryptor.decrypt(cer, data, sign));
        assertEquals("0", answer.getString("code"));

        // Changes only the first sign character, so the forged sign differs in exactly one place.
        String forged = sign.startsWith("0") ? "1" + sign.substring(1) : "0" + sign.substring(1);
        // decrypt checks the sign and throws on a mismatch instead of returning data.
        assertThrows(GeneralSecurityException.class, () -> RequestEncryptor.decrypt(cer, data, forged));
        // Keeps everything through "sign=" (5 characters) and puts the forged sign after it. This
        // takes sign to be the last parameter.
        String forgedQuery = query.substring(0, query.lastIndexOf("sign=") + 5) + forged;
        // A query with a forged sign gets code 403 in a plain answer.
        assertEquals("403", JSON.parseObject(get(URL + forgedQuery)).getString("code"));
    }

    private static String get(String url) throws InterruptedException {
        String[] answer = new String[1];
        // The loop pumps the main looper in case the answer is delivered there; a null response
        // counts as no answer and times out after 15 s.
        NimHttpClient.getInstance().execute(url, (response, code, exception) -> answer[0] = response);
        long end = System.currentTimeMillis() + 15000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("no answer", answer[0]);
        return answer[0];
    }
}
