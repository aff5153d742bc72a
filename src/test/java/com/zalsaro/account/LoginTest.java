/*
 * Robolectric tests of the two basic login outcomes with sample phone 13800000000: password 123456
 * signs in as user 1 and closes the screen, while a wrong password leaves the user signed out, the
 * screen open and the login button enabled for another try.
 */
package com.zalsaro.account;

import android.widget.Button;
import android.widget.EditText;

import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    @Test
    public void signsInWithPhoneAndPassword() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.uid_et)).setText("13800000000");
        ((EditText) login.findViewById(R.id.pwd_et)).setText("123456");
        click(login.findViewById(R.id.login_bt));
        assertTrue(HSApplication.isLoggedIn());
        assertEquals("1", HSApplication.getCurrentUser().getUserId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordStaysSignedOut() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.uid_et)).setText("13800000000");
        ((EditText) login.findViewById(R.id.pwd_et)).setText("wrong1");
        Button button = login.findViewById(R.id.login_bt);
        click(button);
        assertFalse(HSApplication.isLoggedIn());
        assertFalse(login.isFinishing());
        assertTrue(button.isEnabled());
    }
}
