/*
 * Sample host activity. It keeps one fixed RoleInfo and four callbacks that only log and toast,
 * registers them with the SDK singleton in onCreate, and also passes them to each call. Every
 * lifecycle method forwards to the SDK: after super on the way up and before super on the way
 * down. onActivityResult forwards too, so SDK screens such as the provider pages get their
 * results.
 */
package com.veldatix.fc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lorlalia.opensdk.LorlaliaGameSDK;
import com.lorlalia.opensdk.entity.OrderInfo;
import com.lorlalia.opensdk.entity.PayResult;
import com.lorlalia.opensdk.entity.RoleInfo;
import com.lorlalia.opensdk.entity.SignInResult;
import com.lorlalia.opensdk.interfaces.InitCallback;
import com.lorlalia.opensdk.interfaces.PaymentCallback;
import com.lorlalia.opensdk.interfaces.SignInCallback;
import com.lorlalia.opensdk.interfaces.SignOutCallback;
import com.lorlalia.opensdk.interfaces.SubmitCallback;

/**
 * The game's side of the SDK: it forwards the lifecycle, inits with the keys from its settings and
 * offers one button for each SDK call.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "MainActivity";

    /**
     * Read once per activity instance; the callbacks below belong to this instance because report
     * uses it as the Toast context.
     */
    private final LorlaliaGameSDK sdk = LorlaliaGameSDK.getInstance();

    /**
     * The same role supplies the server and role fields of every order, so payment and role
     * submission describe one character.
     */
    private final RoleInfo role = new RoleInfo.Builder()
            .withType(RoleInfo.TYPE_ENTER_GAME)
            .withServerId("1")
            .withServerName("Server 1")
            .withRoleId("1001")
            .withRoleName("Hero")
            .withRoleLevel("1")
            .withPayLevel("0")
            .build();

    private final SignInCallback signInCallback = new SignInCallback() {
        @Override
        public void onSuccess(SignInResult result) {
            report("signed in: " + result);
        }

        @Override
        public void onFailure(int code, String message) {
            report("sign-in failed " + code + ": " + message);
        }
    };

    private final SignOutCallback signOutCallback = new SignOutCallback() {
        @Override
        public void onSuccess(int code) {
            report("signed out: " + code);
        }

        @Override
        public void onFailure(int code, String message) {
            report("sign-out failed " + code + ": " + message);
        }
    };

    private final PaymentCallback paymentCallback = new PaymentCallback() {
        @Override
        public void onSuccess(PayResult result) {
            report("paid: " + result);
        }

        @Override
        public void onFailure(int code, String message) {
            report("payment failed " + code + ": " + message);
        }
    };

    private final SubmitCallback submitCallback = new SubmitCallback() {
        @Override
        public void onSuccess() {
            report("role submitted");
        }

        @Override
        public void onFailure(int code, String message) {
            report("role submit failed " + code + ": " + message);
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the SDK replace the configuration, which is how the
        // activity's resources take the SDK locale, as the locale test checks.
        super.attachBaseContext(sdk.wrapConfigurationContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Each id must exist in activity_main, otherwise findViewById returns null and
        // setOnClickListener throws.
        int[] buttons = {R.id.btn_sign_in, R.id.btn_quick_sign_in, R.id.btn_pay, R.id.btn_submit_role, R.id.btn_profile, R.id.btn_sign_out, R.id.btn_log_event};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        sdk.onCreate(this, savedInstanceState);
        sdk.setSignInCallback(signInCallback);
        sdk.setSignOutCallback(signOutCallback);
        sdk.setPaymentCallback(paymentCallback);
        sdk.setSubmitCallback(submitCallback);
        // Runs on every onCreate, so a recreated activity inits again. The two keys come from
        // string resources rather than code.
        sdk.init(this, getString(R.string.lorlalia_public_key), getString(R.string.lorlalia_private_key), new InitCallback() {
            @Override
            public void onSuccess() {
                report("init done");
            }

            @Override
            public void onFailure(int code, String message) {
                report("init failed " + code + ": " + message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_sign_in) {
            sdk.signIn(this, signInCallback);
        } else if (id == R.id.btn_quick_sign_in) {
            sdk.autoSignIn(this, signInCallback);
        } else if (id == R.id.btn_pay) {
            // A 0.99 USD order whose role fields are copied from role, so they match what
            // submitExtraData sends.
            OrderInfo order = new OrderInfo.Builder()
                    .withPrice("0.99")
                    .withProductId("com.veldatix.fc.gems60")
                    .withProductName("60 gems")
                    .withServerId(role.getServerId())
                    .withServerName(role.getServerName())
                    .withRoleId(role.getRoleId())
                    .withRoleName(role.getRoleName())
                    .withRoleLevel(role.getRoleLevel())
                    .withCurrencyType("USD")
                    .build();
            sdk.pay(this, order, paymentCallback);
        } else if (id == R.id.btn_submit_role) {
            sdk.submitExtraData(this, role, submitCallback);
        } else if (id == R.id.btn_profile) {
            // Passes role, which the profile screen can show under the account.
            sdk.showProfile(this, role);
        } else if (id == R.id.btn_sign_out) {
            sdk.signOut(this, signOutCallback);
        } else if (id == R.id.btn_log_event) {
            // Each param is a key=value text; the test shows that entries without '=', or null,
            // are dropped.
            sdk.logEventByFirebase("level_start", "level=1", "mode=story", "role=" + role.getRoleId());
        }
    }

    /**
     * Every callback result is both logged under TAG and shown as a short toast.
     */
    private void report(String message) {
        Log.i(TAG, message);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        // On the way down the SDK is called before super, the reverse of onStart and onResume, so
        // it pauses while the activity is still fully active.
        sdk.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        sdk.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        sdk.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the SDK route provider sign-in results, whose request codes carry the
        // 0x3C0000 prefix, back to the sign-in screen.
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On focus gain the SDK sets fullscreen on the window, as the lifecycle test checks.
        sdk.onWindowFocusChanged(this, hasFocus);
    }
}
