/*
 * Shows a tip screen to a user who signed in through a third-party login, offering to bind an
 * existing account, register a new one, or continue with the authorized login. onCreateView
 * inflates the layout, routes the three clickable views to onClick, styles the register prompt and
 * finally calls setLoginType with the "Login_type" argument, which picks the icon and button text.
 * Clicks either go to the host activity, which is cast to BindOtherAccount, or start
 * RegisterAccountActivity.
 */
package com.sydevia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;
import com.sydevia.activity.account.BindOtherAccount;
import com.sydevia.activity.account.register.view.RegisterAccountActivity;

import common.PreferenceHelper;

public class BindOtherAccountTipFragment extends Fragment  implements View.OnClickListener{

    public TextView registerTipView;
    public TextView loginTypeView;
    public BtnColorBK authorizedLoginButton;

    /**
     * Picks the icon and labels from the login type code: 7 gives the Facebook set, 5 WeChat and 8
     * Line, while any other value changes no text and sets no drawable. It uses getActivity() and
     * the views found in onCreateView, so it must run while the fragment is attached and after
     * those views are assigned.
     */
    public final void setLoginType(int type){
        Drawable drawable = null;

        if(type == 7){
            drawable = getActivity().getResources().getDrawable(R.drawable.login_facebook);
            loginTypeView.setText("Facebook");
            authorizedLoginButton.setText(FunSDK.TS("TR_Facebook_Authorized_Login"));
        }else if(type == 5){
            drawable = getActivity().getResources().getDrawable(R.drawable.login_weixin);
            loginTypeView.setText(FunSDK.TS("WeChat"));
            authorizedLoginButton.setText(FunSDK.TS("TR_WeChat_Authorized_Login"));
        }else if(type == 8){
            drawable = getActivity().getResources().getDrawable(R.drawable.login_line);
            loginTypeView.setText("Line");
            authorizedLoginButton.setText(FunSDK.TS("TR_Line_Authorized_Login"));
        }

        if(drawable != null){
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to its minimum size before it is placed above the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            loginTypeView.setCompoundDrawables(null, drawable, null, null);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bind_account:{

                 ((BindOtherAccount)getActivity()).showAccountFragment();
                break;
            }
            case R.id.bind_account_register: {
                Intent intent = new Intent(getActivity(), RegisterAccountActivity.class);
                // The flag is written before registration starts, whatever login type is shown;
                // the result for request code 1001 only reaches the pass-through onActivityResult.
                PreferenceHelper.getInstance(getActivity()).putBoolean("is_register_from_wechat", true);
                startActivityForResult(intent, 1001);
                break;
            }
            case R.id.authorized_login:{
                ((BindOtherAccount)getActivity()).finishWithJumpOver();

                break;
            }
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_bind_account_tip, null);

        registerTipView = view.findViewById(R.id.bind_account_register);
        registerTipView.setOnClickListener(this);
        authorizedLoginButton = view.findViewById(R.id.authorized_login);
        authorizedLoginButton.setOnClickListener(this);

        view.findViewById(R.id.bind_account).setOnClickListener(this);

        loginTypeView = view.findViewById(R.id.txt_login_type);

        BaseActivity.translateViews((ViewGroup) view);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(FunSDK.TS("Register_Directly"));
        // the text after the question mark is styled as a link
        int start = builder.toString().indexOf('?') + 1;

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#00a2ea"));
        int end = builder.length();

        // SPAN_EXCLUSIVE_INCLUSIVE also extends the span over any text later appended at the end.
        builder.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        UnderlineSpan underlineSpan = new UnderlineSpan();
        builder.setSpan(underlineSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        registerTipView.setText(builder);


        // getArguments() must not be null here; a missing "Login_type" key falls back to 5, the
        // WeChat branch.
        setLoginType(getArguments().getInt("Login_type", 5));

        return view;
    }
}
