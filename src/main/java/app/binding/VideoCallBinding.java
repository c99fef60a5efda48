/*
 * Binds the video call layout: a CallDownTimeView, a TextureView, call images, a
 * LottieAnimationView, a MultiWinView inside layouts, device name labels, labels named for camera,
 * microphone and speaker, and several views named shadow. inflate builds the layout and bind
 * resolves twenty children in a fixed order, stopping at the first missing id. rootView and
 * containerView hold the same cast root, and each child is reached through a final field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.cz.czeye.R;
import com.xm.ui.media.MultiWinView;
import com.sydevia.widget.CallDownTimeView;
import com.sydevia.widget.DraggableLayout;

public final class VideoCallBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind passes the cast root for both.
   */
  @NonNull
  public final ConstraintLayout containerView;

  /**
   * 获取控件 R.ViewIds.callDownTimeView 为 CallDownTimeView
   */
  @NonNull
  public final CallDownTimeView callDownTimeView;

  /**
   * 获取控件 R.ViewIds.cameraSelf 为 TextureView
   */
  @NonNull
  public final TextureView cameraSelf;

  /**
   * 获取控件 R.ViewIds.icCallUp 为 ImageView
   */
  @NonNull
  public final ImageView icCallUp;

  /**
   * 获取控件 R.ViewIds.ivCallDown 为 ImageView
   */
  @NonNull
  public final ImageView ivCallDown;

  /**
   * 获取控件 R.ViewIds.ivCallImage 为 LottieAnimationView
   */
  @NonNull
  public final LottieAnimationView ivCallImage;

  /**
   * 获取控件 R.ViewIds.ivShadowCamera 为 ImageView
   */
  @NonNull
  public final ImageView ivShadowCamera;

  /**
   * 获取控件 R.ViewIds.ivVideoDefaultImg 为 ImageView
   */
  @NonNull
  public final ImageView ivVideoDefaultImg;

  /**
   * 获取控件 R.ViewIds.multiWinView 为 MultiWinView
   */
  @NonNull
  public final MultiWinView multiWinView;

  /**
   * 获取控件 R.ViewIds.rlCameraLayout 为 DraggableLayout
   */
  @NonNull
  public final DraggableLayout rlCameraLayout;

  /**
   * 获取控件 R.ViewIds.tvCallingTime 为 TextView
   */
  @NonNull
  public final TextView tvCallingTime;

  /**
   * 获取控件 R.ViewIds.tvCamera 为 TextView
   */
  @NonNull
  public final TextView tvCamera;

  /**
   * 获取控件 R.ViewIds.tvDevName 为 TextView
   */
  @NonNull
  public final TextView tvDevName;

  /**
   * 获取控件 R.ViewIds.tvDevNameHint 为 TextView
   */
  @NonNull
  public final TextView tvDevNameHint;

  /**
   * 获取控件 R.ViewIds.tvMicrophone 为 TextView
   */
  @NonNull
  public final TextView tvMicrophone;

  /**
   * 获取控件 R.ViewIds.tvOpenCamera 为 TextView
   */
  @NonNull
  public final TextView tvOpenCamera;

  /**
   * 获取控件 R.ViewIds.tvShadowClickOpenCamera 为 TextView
   */
  @NonNull
  public final TextView tvShadowClickOpenCamera;

  /**
   * 获取控件 R.ViewIds.tvShadowIKnow 为 TextView
   */
  @NonNull
  public final TextView tvShadowIKnow;

  /**
   * 获取控件 R.ViewIds.tvSpeaker 为 TextView
   */
  @NonNull
  public final TextView tvSpeaker;

  /**
   * 获取控件 R.ViewIds.viewShadowBg 为 View
   */
  @NonNull
  public final View viewShadowBg;

  /**
   * 获取控件 R.ViewIds.viewShadowLine 为 ImageView
   */
  @NonNull
  public final ImageView viewShadowLine;

  /**
   * Takes twenty-two views: the root, the two views found before the cast, containerView in fourth
   * place, then the rest; the order differs from the field order, so callers must follow this
   * list.
   */
  public VideoCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull CallDownTimeView callDownTimeView, @NonNull TextureView cameraSelf,
      @NonNull ConstraintLayout containerView, @NonNull ImageView icCallUp,
      @NonNull ImageView ivCallDown,
      @NonNull LottieAnimationView ivCallImage, @NonNull ImageView ivShadowCamera,
      @NonNull ImageView ivVideoDefaultImg, @NonNull MultiWinView multiWinView,
      @NonNull DraggableLayout rlCameraLayout, @NonNull TextView tvCallingTime,
      @NonNull TextView tvCamera, @NonNull TextView tvDevName, @NonNull TextView tvDevNameHint,
      @NonNull TextView tvMicrophone, @NonNull TextView tvOpenCamera,
      @NonNull TextView tvShadowClickOpenCamera, @NonNull TextView tvShadowIKnow,
      @NonNull TextView tvSpeaker, @NonNull View viewShadowBg, @NonNull ImageView viewShadowLine) {
    this.rootView = rootView;
    this.containerView = containerView;
    this.callDownTimeView = callDownTimeView;
    this.cameraSelf = cameraSelf;
    this.icCallUp = icCallUp;
    this.ivCallDown = ivCallDown;
    this.ivCallImage = ivCallImage;
    this.ivShadowCamera = ivShadowCamera;
    this.ivVideoDefaultImg = ivVideoDefaultImg;
    this.multiWinView = multiWinView;
    this.rlCameraLayout = rlCameraLayout;
    this.tvCallingTime = tvCallingTime;
    this.tvCamera = tvCamera;
    this.tvDevName = tvDevName;
    this.tvDevNameHint = tvDevNameHint;
    this.tvMicrophone = tvMicrophone;
    this.tvOpenCamera = tvOpenCamera;
    this.tvShadowClickOpenCamera = tvShadowClickOpenCamera;
    this.tvShadowIKnow = tvShadowIKnow;
    this.tvSpeaker = tvSpeaker;
    this.viewShadowBg = viewShadowBg;
    this.viewShadowLine = viewShadowLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the cast root, the same object as containerView.
    return rootView;
  }

  @NonNull
  public static VideoCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no parent, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoCallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches the root; attaching is done below only on request, and a null
    // parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.activity_video_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoCallBinding bind(@NonNull View rootView) {
    // Declared before the block but assigned only after the first two lookups; every path to the
    // return passes that assignment, as Java's definite-assignment rule requires.
    ConstraintLayout containerView;
    int id;
    missingId: {
      // Each step stores its id before the lookup, so a break leaves id holding the id that
      // failed.
      id = R.ViewIds.callDownTimeView;
      CallDownTimeView callDownTimeView = ViewBindings.findChildViewById(rootView, id);
      if (callDownTimeView == null) {
        break missingId;
      }

      id = R.ViewIds.cameraSelf;
      TextureView cameraSelf = ViewBindings.findChildViewById(rootView, id);
      if (cameraSelf == null) {
        break missingId;
      }

      // The cast comes after two lookups, so a missing callDownTimeView or cameraSelf is reported
      // as NullPointerException before a wrong root type could throw ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;
      containerView = container;
      id = R.ViewIds.icCallUp;
      ImageView icCallUp = ViewBindings.findChildViewById(rootView, id);
      if (icCallUp == null) {
        break missingId;
      }

      id = R.ViewIds.ivCallDown;
      ImageView ivCallDown = ViewBindings.findChildViewById(rootView, id);
      if (ivCallDown == null) {
        break missingId;
      }

      // The variable's declared type sets what findChildViewById is taken to return, so a widget
      // of another type at this id throws ClassCastException here rather than null.
      id = R.ViewIds.ivCallImage;
      LottieAnimationView ivCallImage = ViewBindings.findChildViewById(rootView, id);
      if (ivCallImage == null) {
        break missingId;
      }

      id = R.ViewIds.ivShadowCamera;
      ImageView ivShadowCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivShadowCamera == null) {
        break missingId;
      }

      id = R.ViewIds.ivVideoDefaultImg;
      ImageView ivVideoDefaultImg = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoDefaultImg == null) {
        break missingId;
      }

      id = R.ViewIds.multiWinView;
      MultiWinView multiWinView = ViewBindings.findChildViewById(rootView, id);
      if (multiWinView == null) {
        break missingId;
      }

      id = R.ViewIds.rlCameraLayout;
      // Held as DraggableLayout, so the view at rlCameraLayout must be of that type.
      DraggableLayout rlCameraLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlCameraLayout == null) {
        break missingId;
      }

      id = R.ViewIds.tvCallingTime;
      TextView tvCallingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCallingTime == null) {
        break missingId;
      }

      id = R.ViewIds.tvCamera;
      TextView tvCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvCamera == null) {
        break missingId;
      }

      id = R.ViewIds.tvDevName;
      TextView tvDevName = ViewBindings.findChildViewById(rootView, id);
      if (tvDevName == null) {
        break missingId;
      }

      id = R.ViewIds.tvDevNameHint;
      TextView tvDevNameHint = ViewBindings.findChildViewById(rootView, id);
      if (tvDevNameHint == null) {
        break missingId;
      }

      id = R.ViewIds.tvMicrophone;
      TextView tvMicrophone = ViewBindings.findChildViewById(rootView, id);
      if (tvMicrophone == null) {
        break missingId;
      }

      id = R.ViewIds.tvOpenCamera;
      TextView tvOpenCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenCamera == null) {
        break missingId;
      }

      id = R.ViewIds.tvShadowClickOpenCamera;
      TextView tvShadowClickOpenCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvShadowClickOpenCamera == null) {
        break missingId;
      }

      id = R.ViewIds.tvShadowIKnow;
      TextView tvShadowIKnow = ViewBindings.findChildViewById(rootView, id);
      if (tvShadowIKnow == null) {
        break missingId;
      }

      id = R.ViewIds.tvSpeaker;
      TextView tvSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeaker == null) {
        break missingId;
      }

      id = R.ViewIds.viewShadowBg;
      View viewShadowBg = ViewBindings.findChildViewById(rootView, id);
      if (viewShadowBg == null) {
        break missingId;
      }

      // Typed ImageView, so the view under viewShadowLine must be an ImageView even though its
      // name suggests a plain view.
      id = R.ViewIds.viewShadowLine;
      ImageView viewShadowLine = ViewBindings.findChildViewById(rootView, id);
      if (viewShadowLine == null) {
        break missingId;
      }

      // Argument order follows the constructor: the root, the two views found before the cast,
      // containerView, then the remaining eighteen in lookup order.
      return new VideoCallBinding(containerView, callDownTimeView, cameraSelf, containerView,
          icCallUp, ivCallDown, ivCallImage, ivShadowCamera, ivVideoDefaultImg, multiWinView,
          rlCameraLayout, tvCallingTime, tvCamera, tvDevName, tvDevNameHint, tvMicrophone,
          tvOpenCamera, tvShadowClickOpenCamera, tvShadowIKnow, tvSpeaker, viewShadowBg,
          viewShadowLine);
    }
    // With tvDevName absent, for example, eleven lookups pass, the twelfth breaks out with id
    // equal to tvDevName, and the message ends with that id's resource name; later ids are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
