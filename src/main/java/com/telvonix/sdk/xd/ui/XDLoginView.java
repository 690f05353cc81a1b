package com.telvonix.sdk.xd.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.util.DensityUtils;
import com.telvonix.sdk.util.ResourceUtils;
import com.telvonix.sdk.xd.R;
import com.telvonix.sdk.xd.XDSdk;
import com.xd.intl.common.entities.LoginEntryType;

/**
 * Login panel laid over the activity's decor view, with third-party, Apple and guest entries
 * behind a privacy checkbox.
 */
public class XDLoginView extends FrameLayout implements View.OnClickListener {

    /**
     * Must match text inside tpf_login_privacy_content exactly. It is also the protocol key passed
     * to PrivateContentActivity.
     */
    public static final String PRIVATE_POLICY = "《範例公司隱私政策》";

    public static final String USER_PROTOCOL = "《使用者協議》";

    public static final String TAPTAP = "TapTap";

    private CheckBox privacyCb;

    private String mPlatform;

    public XDLoginView(Context context) {
        this(context, null);
    }

    public XDLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XDLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Added full size to the decor view so it covers the whole window. The caller keeps the
     * returned view to manage it later.
     */
    public static XDLoginView start(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        XDLoginView loginView = new XDLoginView(activity);
        decorView.addView(loginView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return loginView;
    }

    protected void init() {
        DensityUtils.setDensity(getContext());
        // Being clickable makes this view consume touches, so they do not reach views beneath it.
        setClickable(true);
        LayoutInflater.from(getContext()).inflate(R.layout.tpf_login_view, this, true);
        initView();
    }

    private void initView() {
        ViewGroup container = findViewById(R.id.container);

        Context context = getContext();
        // Uses the longer screen side, so sizes do not depend on the current orientation. For
        // 2400x1080: container 1440, divider 960, each login button 720.
        int maxScreenWidth = Math.max(ResourceUtils.getScreenWidth(context), ResourceUtils.getScreenHeight(context));

        //设置Container 宽度
        ViewGroup.LayoutParams containerLayoutParams = container.getLayoutParams();
        containerLayoutParams.width = (int) (0.6 * maxScreenWidth);

        findViewById(R.id.iv_close).setOnClickListener(this);
        //分割线
        findViewById(R.id.divider_line).getLayoutParams().width = (int) (maxScreenWidth * 0.4);

        //三方登录方式 ViewGroup
        ViewGroup loginContainer1 = findViewById(R.id.login_container1);
        ViewGroup loginContainer2 = findViewById(R.id.login_container2);
        ViewGroup appleLogin = findViewById(R.id.login_apple_view);
        int loginDimensionSize = (int) (maxScreenWidth * 0.3);
        ViewGroup.LayoutParams containerLayoutParams1 = loginContainer1.getLayoutParams();
        containerLayoutParams1.width = loginDimensionSize;
        //修改 第二个登录方式容器宽度
        ViewGroup.LayoutParams containerLayoutParams2 = loginContainer2.getLayoutParams();
        containerLayoutParams2.width = loginDimensionSize;
        ViewGroup.LayoutParams containerLayoutParams3 = appleLogin.getLayoutParams();
        containerLayoutParams3.width = loginDimensionSize;
        //动态加载三方登录布局
        GoogleLoginView googleLoginView = new GoogleLoginView(context);
        TapTapLoginView tapTapLoginView = new TapTapLoginView(context);

        // The configured platform goes in the first container. onClick must map the containers in
        // the same order as the addView calls below.
        mPlatform = TPFSdk.getInstance().getTpfConfig().getString("XD_Platform");
        if (TAPTAP.equals(mPlatform)) {
            //选择TapTap也展示TapTap
            loginContainer1.addView(tapTapLoginView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            loginContainer2.addView(googleLoginView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            //选择Google也展示Google
            loginContainer1.addView(googleLoginView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            loginContainer2.addView(tapTapLoginView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        loginContainer1.setOnClickListener(this);
        loginContainer2.setOnClickListener(this);

        appleLogin.setOnClickListener(this);

        TextView appleLoginTv = findViewById(R.id.tv_apple_login);
        Typeface fontType = Typeface.createFromAsset(context.getAssets(), "tpf_roboto-medium.ttf");
        appleLoginTv.setTypeface(fontType);

        // The guest button only gets a listener and becomes visible when showTourist is set.
        View touristBtn = findViewById(R.id.btn_tourist_login);

        //按配置决定是否展示游客登录
        if (XDSdk.getInstance().mConfig.showTourist) {
            touristBtn.setOnClickListener(this);
            touristBtn.setVisibility(View.VISIBLE);
            findViewById(R.id.under_line).setVisibility(View.VISIBLE);
        }

        //checkBox
        privacyCb = findViewById(R.id.private_protocol_cb);

        TextView privacyTv = findViewById(R.id.protocol_tv);
        modifyPrivacyTv(privacyTv);
    }

    private void modifyPrivacyTv(TextView privacyTv) {
        final String privacy = getContext().getString(R.string.tpf_login_privacy_content);
        SpannableString spannableString = new SpannableString(privacy);
        setClickSpan(spannableString, USER_PROTOCOL, privacy);
        setClickSpan(spannableString, PRIVATE_POLICY, privacy);
        privacyTv.setText(spannableString);
        // Without LinkMovementMethod, the ClickableSpans receive no clicks. The transparent
        // highlight hides the press background.
        privacyTv.setMovementMethod(LinkMovementMethod.getInstance());
        privacyTv.setHighlightColor(Color.TRANSPARENT);

    }

    /**
     * Only the first occurrence of target gets the span. If target is not in the text, indexOf
     * returns -1 and setSpan throws.
     */
    private void setClickSpan(SpannableString spannableString,
                              final String target, String privacy) {
        int startIdx = privacy.indexOf(target);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // target is forwarded as the protocol key, which picks the URL in
                // PrivateContentActivity.
                PrivateContentActivity.start(TPFSdk.getInstance().getContext(), target);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.login_green));
            }
        }, startIdx, startIdx + target.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_close) {
            clickClose();
        } else if (viewId == R.id.login_container1) {
            loginWithType(TAPTAP.equals(mPlatform) ? LoginEntryType.TAP_TAP : LoginEntryType.GOOGLE);
        } else if (viewId == R.id.login_container2) {
            loginWithType(TAPTAP.equals(mPlatform) ? LoginEntryType.GOOGLE : LoginEntryType.TAP_TAP);
        } else if (viewId == R.id.login_apple_view) {
            loginWithType(LoginEntryType.APPLE);
        } else if (viewId == R.id.btn_tourist_login) {
            //游客登录
            loginWithType(LoginEntryType.GUEST);
        }
    }

    /**
     * Reports the cancel through the game login callback. This view does not remove itself here.
     */
    private void clickClose() {
        XDSdk.getInstance().onGameLoginCallback(7,
                getContext().getString(R.string.tpf_login_cancel),
                -1, "cancel");
    }

    /**
     * The privacy checkbox gates every entry. Guest login first asks for confirmation, and Google
     * login first requires Play Services to be available.
     */
    private void loginWithType(LoginEntryType type) {
        if (privacyCb.isChecked()) {
            if (type == LoginEntryType.GUEST) {
                //游客
                showTouristLoginTips();
            } else if (type == LoginEntryType.GOOGLE &&
                    GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext()) != ConnectionResult.SUCCESS) {
                Toast.makeText(TPFSdk.getInstance().getApplication(),
                        R.string.tpf_login_check_env, Toast.LENGTH_SHORT).show();
            } else {
                XDSdk.getInstance().loginWithType(type);
            }
        } else {
            Toast.makeText(TPFSdk.getInstance().getApplication(),
                    R.string.tpf_check_privacy, Toast.LENGTH_SHORT).show();
        }
    }

    private void showTouristLoginTips() {
        final String positiveText = getContext().getString(R.string.tpf_confirm);
        String tourist_tips = getContext().getString(R.string.tpf_tourist_login_tips);
        XDTipsDialog.showTips(TPFSdk.getInstance().getContext(), tourist_tips, null, positiveText, new XDTipsDialog.OnTipsBtnClickListener() {
            @Override
            public void onPositiveBtnClick() {
                XDSdk.getInstance().loginWithType(LoginEntryType.GUEST);
            }

            @Override
            public void onNegativeBtnClick() {

            }

            @Override
            public void onCancel() {

            }
        }, false);

    }

    /**
     * Lets the owner reset consent, for example after a failed login.
     */
    public void unCheckProtocol() {
        privacyCb.setChecked(false);
    }
}
