/*
 * Connects the login screen's views to a LoginActivity. The constructor writes each view into a
 * field of the target and attaches click, focus and text-change listeners whose bodies call the
 * matching target method, and unbind() undoes all of it. Besides the target, the binding keeps its
 * own reference to every view that got a listener and to both TextWatcher objects, so unbind() can
 * detach exactly those listeners after it has nulled the target's fields. The constructor must run
 * before unbind(), and unbind() works once: a second call throws IllegalStateException.
 */
package com.zalsaro.ui.activity.general;

import android.support.constraint.Barrier;
import android.support.constraint.Group;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;

/**
 * Implements butterknife's Unbinder; unbind() is the only method here that detaches the listeners
 * the constructor attaches.
 */
public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled first in unbind(); a null value is what marks the bindings
     * as already cleared.
     */
    private LoginActivity target;

    /**
     * A view field exists only for views that got a listener, so unbind() can clear listeners
     * without reading the target's fields. The suggest and call-service views have no target field
     * at all, so these fields are the only route to them.
     */
    private View viewSwitchLoginMode;
    private View viewLoginPhone;
    /**
     * The watcher instance itself is stored because removeTextChangedListener removes only the
     * same object that was added; a new TextWatcher built inside unbind() would remove nothing.
     */
    private TextWatcher loginPhoneTextWatcher;
    private View viewLoginPwd;
    private TextWatcher loginPwdTextWatcher;
    private View viewGetCode;
    private View viewForgetPwd;
    private View viewLoginAction;
    private View viewWxLogin;
    private View viewLoginProtocol;
    private View viewLoginProtocolUser;
    private View viewPhoneClear;
    private View viewLoginSuggest;
    private View viewCallService;

    /**
     * target is final so the anonymous listeners below can capture it; they call the activity
     * directly rather than through this.target, so they keep firing until unbind() takes them off
     * the views.
     */
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // The view obtained here goes into the target's tvSwitchLoginMode field and is also kept
        // in viewSwitchLoginMode, so unbind() can still reach it after nulling the target field.
        view = Utils.a(source, R.id.tv_switch_login_mode, "field 'tvSwitchLoginMode' and method 'switchLoginMode'");
        target.tvSwitchLoginMode = Utils.b(view, R.id.tv_switch_login_mode, "field 'tvSwitchLoginMode'", TextView.class);
        viewSwitchLoginMode = view;
        // The listener body does nothing but pass the clicked view to target.switchLoginMode;
        // every click listener below has this same shape with its own target method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View v) {
                target.switchLoginMode(v);
            }
        });
        target.tvLoginTitle = Utils.a(source, R.id.tv_login_title, "field 'tvLoginTitle'", TextView.class);
        // The phone input gets both a focus listener and a TextWatcher, and unbind() must remove
        // each one separately; the password input below repeats the pattern with pwdFocusChange
        // and pwdChange.
        view = Utils.a(source, R.id.et_login_phone, "field 'etLoginPhone', method 'phoneFocusChange', and method 'phoneChange'");
        target.etLoginPhone = Utils.b(view, R.id.et_login_phone, "field 'etLoginPhone'", EditText.class);
        viewLoginPhone = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.phoneFocusChange(v, hasFocus);
            }
        });
        // Only onTextChanged forwards anything, and phoneChange receives the whole current text
        // after each edit: typing 5 after "13" passes "135", not just the inserted character.
        loginPhoneTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.phoneChange(s);
            }
        };
        ((TextView) view).addTextChangedListener(loginPhoneTextWatcher);
        // The TextInputLayout wrappers and the barrier are bound as fields only, with no
        // listeners, so they need no view field and unbind() just nulls them.
        target.tilPhoneArea = Utils.a(source, R.id.til_phone_area, "field 'tilPhoneArea'", TextInputLayout.class);
        view = Utils.a(source, R.id.et_login_pwd, "field 'etLoginPwd', method 'pwdFocusChange', and method 'pwdChange'");
        target.etLoginPwd = Utils.b(view, R.id.et_login_pwd, "field 'etLoginPwd'", EditText.class);
        viewLoginPwd = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.pwdFocusChange(v, hasFocus);
            }
        });
        // Same shape as the phone watcher: pwdChange gets the full password text on every change,
        // and the before and after callbacks stay empty.
        loginPwdTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.pwdChange(s);
            }
        };
        ((TextView) view).addTextChangedListener(loginPwdTextWatcher);
        target.tilPwdArea = Utils.a(source, R.id.til_pwd_area, "field 'tilPwdArea'", TextInputLayout.class);
        // Clicks on the get-code text go to target.getIntCode.
        view = Utils.a(source, R.id.tv_get_code, "field 'tvGetCode' and method 'getIntCode'");
        target.tvGetCode = Utils.b(view, R.id.tv_get_code, "field 'tvGetCode'", TextView.class);
        viewGetCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View v) {
                target.getIntCode(v);
            }
        });
        target.barrierInputArea = Utils.a(source, R.id.barrier_input_area, "field 'barrierInputArea'", Barrier.class);
        view = Utils.a(source, R.id.tv_forget_pwd, "field 'tvForgetPwd' and method 'forgetPwd'");
        target.tvForgetPwd = Utils.b(view, R.id.tv_forget_pwd, "field 'tvForgetPwd'", TextView.class);
        viewForgetPwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View v) {
                target.forgetPwd(v);
            }
        });
        // The login button's clicks go to loginAction; like every clickable view here, it is kept
        // in its own field so unbind() can remove the listener.
        view = Utils.a(source, R.id.btn_login_action, "field 'btnLoginAction' and method 'loginAction'");
        target.btnLoginAction = Utils.b(view, R.id.btn_login_action, "field 'btnLoginAction'", Button.class);
        viewLoginAction = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View v) {
                target.loginAction(v);
            }
        });
        // tvThirdLoginTitle, and later groupThirdLoginArea and tvQuickLoginTip, are plain fields
        // with no listeners.
        target.tvThirdLoginTitle = Utils.a(source, R.id.tv_third_login_title, "field 'tvThirdLoginTitle'", TextView.class);
        view = Utils.a(source, R.id.iv_wx_login, "field 'ivWxLogin' and method 'wxloginAction'");
        target.ivWxLogin = Utils.b(view, R.id.iv_wx_login, "field 'ivWxLogin'", ImageView.class);
        viewWxLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View v) {
                target.wxloginAction(v);
            }
        });
        view = Utils.a(source, R.id.tv_login_protocol, "field 'tvLoginProtocol' and method 'checkUserProtocol'");
        target.tvLoginProtocol = Utils.b(view, R.id.tv_login_protocol, "field 'tvLoginProtocol'", TextView.class);
        viewLoginProtocol = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View v) {
                target.checkUserProtocol(v);
            }
        });
        view = Utils.a(source, R.id.tv_login_protocol_user, "field 'tvLoginProtocolUser' and method 'checkUserProtocolUser'");
        target.tvLoginProtocolUser = Utils.b(view, R.id.tv_login_protocol_user, "field 'tvLoginProtocolUser'", TextView.class);
        viewLoginProtocolUser = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View v) {
                target.checkUserProtocolUser(v);
            }
        });
        target.groupThirdLoginArea = Utils.a(source, R.id.group_third_login_area, "field 'groupThirdLoginArea'", Group.class);
        // ivPhoneClear forwards its clicks to clearPhoneContent.
        view = Utils.a(source, R.id.iv_phone_clear, "field 'ivPhoneClear' and method 'clearPhoneContent'");
        target.ivPhoneClear = Utils.b(view, R.id.iv_phone_clear, "field 'ivPhoneClear'", ImageView.class);
        viewPhoneClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View v) {
                target.clearPhoneContent(v);
            }
        });
        target.tvQuickLoginTip = Utils.a(source, R.id.tv_quick_login_tip, "field 'tvQuickLoginTip'", TextView.class);
        // tv_login_suggest and tv_call_service get listeners but no target field, so the activity
        // cannot read them, and unbind() only clears their listeners.
        view = Utils.a(source, R.id.tv_login_suggest, "method 'loginSuggest'");
        viewLoginSuggest = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View v) {
                target.loginSuggest(v);
            }
        });
        view = Utils.a(source, R.id.tv_call_service, "method 'callService'");
        viewCallService = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View v) {
                target.callService(v);
            }
        });
    }

    /**
     * Releases everything the constructor set up. It nulls the target's view fields, then strips
     * the listeners from the stored views, so those views no longer lead back to the activity
     * through this binding.
     */
    @Override
    public void unbind() {
        // Copied to a local because this.target is nulled before the fields are cleared. Nulling
        // it first makes a repeated call fail at the check instead of clearing twice.
        LoginActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Only fields set by the constructor are cleared; the two click-only views have no target
        // field to null.
        target.tvSwitchLoginMode = null;
        target.tvLoginTitle = null;
        target.etLoginPhone = null;
        target.tilPhoneArea = null;
        target.etLoginPwd = null;
        target.tilPwdArea = null;
        target.tvGetCode = null;
        target.barrierInputArea = null;
        target.tvForgetPwd = null;
        target.btnLoginAction = null;
        target.tvThirdLoginTitle = null;
        target.ivWxLogin = null;
        target.tvLoginProtocol = null;
        target.tvLoginProtocolUser = null;
        target.groupThirdLoginArea = null;
        target.ivPhoneClear = null;
        target.tvQuickLoginTip = null;

        // Setting each listener to null drops the anonymous objects that captured target, so a
        // view that outlives the activity does not keep it reachable.
        viewSwitchLoginMode.setOnClickListener(null);
        viewSwitchLoginMode = null;
        // The phone and password views each need two removals: the focus listener is set to null,
        // and the stored watcher is removed before its field is nulled. Nulling
        // loginPhoneTextWatcher first would pass null to removeTextChangedListener and leave the
        // real watcher attached.
        viewLoginPhone.setOnFocusChangeListener(null);
        ((TextView) viewLoginPhone).removeTextChangedListener(loginPhoneTextWatcher);
        loginPhoneTextWatcher = null;
        viewLoginPhone = null;
        viewLoginPwd.setOnFocusChangeListener(null);
        ((TextView) viewLoginPwd).removeTextChangedListener(loginPwdTextWatcher);
        loginPwdTextWatcher = null;
        viewLoginPwd = null;
        viewGetCode.setOnClickListener(null);
        viewGetCode = null;
        viewForgetPwd.setOnClickListener(null);
        viewForgetPwd = null;
        viewLoginAction.setOnClickListener(null);
        viewLoginAction = null;
        viewWxLogin.setOnClickListener(null);
        viewWxLogin = null;
        viewLoginProtocol.setOnClickListener(null);
        viewLoginProtocol = null;
        viewLoginProtocolUser.setOnClickListener(null);
        viewLoginProtocolUser = null;
        viewPhoneClear.setOnClickListener(null);
        viewPhoneClear = null;
        // The two click-only views are cleared the same way; after this every field of the binding
        // is null.
        viewLoginSuggest.setOnClickListener(null);
        viewLoginSuggest = null;
        viewCallService.setOnClickListener(null);
        viewCallService = null;
    }
}
