package com.teldedor.common.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.AppTestCase;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.entity.Login;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The request path every screen uses: RSA body, operation name, Gson answer. */
public class JsonPostFormRequestTest extends AppTestCase {

    private Login login(String phone, String password) throws Exception {
        JSONObject body = new JSONObject();
        body.put("Phone", phone);
        body.put("Password", password);
        final AtomicReference<Login> answer = new AtomicReference<Login>();
        final AtomicReference<VolleyError> error = new AtomicReference<VolleyError>();
        HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(
                new JsonPostFormRequest<Login>(new Login(), " http://backend.example/mobservice.ashx",
                        RSAEncryptManager.getBodyStr(body.toString()), new TypeToken<Login>() {}.getType(),
                        new Response.Listener<Login>() {
                            @Override
                            public void onResponse(Login response) {
                                answer.set(response);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError e) {
                                error.set(e);
                            }
                        }));
        waitFor("the login answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer.get() != null || error.get() != null;
            }
        });
        assertNull(error.get());
        return answer.get();
    }

    @Test
    public void loginReachesTheServerAndComesBackParsed() throws Exception {
        Login ok = login("13900000001", "123456");
        assertEquals("0", ok.getRet_code());
        assertEquals("1", ok.getGroup_value());
        assertEquals("012", ok.getPermission_value());

        Login refused = login("13900000001", "wrong");
        assertEquals("1", refused.getRet_code());
        assertNull(refused.getUser_id());
    }
}
