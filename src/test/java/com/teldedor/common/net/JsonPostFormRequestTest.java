/*
 * Sends real Volley requests through AppTestCase.send to the StubServer and checks the entities
 * Gson parses from the answers. The login helper builds a JSON body of phone and password,
 * encrypts it with RSAEncryptManager.getBodyStr and posts it as a JsonPostFormRequest. The upload
 * test writes a photo into the app's cache folder and posts it with UploadPhotoPostFormRequest. It
 * then downloads the URL the answer names and compares the bytes.
 */
package com.teldedor.common.net;

import com.google.gson.reflect.TypeToken;
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.AppTestCase;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.entity.Login;
import com.teldedor.hxapp.entity.UserUploadPicInfo;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The request paths every screen uses: the RSA form with the operation name, and the photo upload. */
public class JsonPostFormRequestTest extends AppTestCase {

    /**
     * Returns the parsed Login for any answer the server sends. A refused login still comes back
     * as a Login with ret_code "1", not as a Volley error, which send would fail on.
     */
    private Login login(String phone, String password) throws Exception {
        JSONObject body = new JSONObject();
        body.put("Phone", phone);
        body.put("Password", password);
        Answer<Login> answer = new Answer<Login>();
        // One Answer serves as both the listener and the error listener, so send can wait until
        // either of its fields is set.
        return send(new JsonPostFormRequest<Login>(new Login(), " http://backend.example/mobservice.ashx",
                RSAEncryptManager.getBodyStr(body.toString()), new TypeToken<Login>() {}.getType(), answer, answer),
                answer);
    }

    @Test
    public void loginReachesTheServerAndComesBackParsed() throws Exception {
        Login ok = login("13900000001", "123456");
        assertEquals("0", ok.getRet_code());
        assertEquals("1", ok.getGroup_value());
        assertEquals("012", ok.getPermission_value());

        // The same seeded phone with a wrong password must be refused, and no user id comes back.
        Login refused = login("13900000001", "wrong");
        assertEquals("1", refused.getRet_code());
        assertNull(refused.getUser_id());
    }

    @Test
    public void uploadStoresThePhotoAndAnswersItsUrl() throws Exception {
        // Each byte is i cast to byte, so values wrap every 256 (index 256 is 0, index 128 is
        // -128). This gives a varied pattern whose round trip can be compared exactly.
        byte[] photo = new byte[5000];
        for (int i = 0; i < photo.length; i++) {
            photo[i] = (byte) i;
        }
        File file = new File(App.getInstance().getCacheDir(), "head.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(photo);
        out.close();

        Answer<UserUploadPicInfo> answer = new Answer<UserUploadPicInfo>();
        UserUploadPicInfo uploaded = send(new UploadPhotoPostFormRequest<UserUploadPicInfo>("1", "0", "userimg",
                "head.jpg", file, new UserUploadPicInfo(), "http://app.example/mobile/appupload.aspx",
                new TypeToken<UserUploadPicInfo>() {}.getType(), answer, answer), answer);
        assertEquals("0", uploaded.getRet_code());
        assertTrue(uploaded.getRet_string().startsWith("http://app.example/files/"));

        // AppTestCase sets http.proxyHost, so this download of the returned URL also goes to the
        // StubServer.
        InputStream in = new URL(uploaded.getRet_string()).openStream();
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Each read of n bytes is copied until read answers -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            stored.write(buffer, 0, n);
        }
        in.close();
        assertTrue(Arrays.equals(photo, stored.toByteArray()));
    }
}
