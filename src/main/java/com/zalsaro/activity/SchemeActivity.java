/*
 * Handles an incoming link whose data, once URL-decoded and stripped of the app scheme, is JSON
 * text. Its "action" and "action_url", together with the whole object, go to Utils.openRoute. The
 * activity shows nothing and finishes in the finally block, whether routing ran or parsing threw.
 */
package com.zalsaro.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zalsaro.HSApplication;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SchemeActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent!=null){
            try {
                String dataString = intent.getDataString();
                String varUrl = Uri.decode(dataString);
                // replace removes every occurrence of the scheme string, not only a leading one.
                String url = varUrl.replace(HSApplication.getUrlScheme(), "");
                JsonObject json = new JsonObject(new JSONObject(url));
                String action = json.getString("action");
                String actionUrl = json.getString("action_url");
                Utils.openRoute(this,action,actionUrl,json);
            } catch (JSONException e) {
                e.printStackTrace();
            }finally {
                finish();
            }
        }
    }
}
