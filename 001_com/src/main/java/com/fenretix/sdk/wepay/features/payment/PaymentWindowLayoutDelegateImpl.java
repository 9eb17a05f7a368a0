/*
 * Drives a payment sheet inside an activity. It binds the sheet's views and fills in the amount,
 * fee, order label and chosen payment method from the evoke data held by the injected bundle
 * delegate. It then shows the set of views that fits each pay-auth type. Lifecycle callbacks bind
 * views and data, keep a clipboard listener only between resume and pause, and release the popup,
 * SMS observer, animator and image loader on destroy. The sheet slides vertically: its hidden
 * offset is measured once after layout, and the enter and leave animations move it between that
 * offset and zero while the window background shows or fades a shadow color. SMS codes from the
 * observer or from copied text raise a tip popup, and tapping the popup writes the code into the
 * evoke data and asks the presenter to confirm.
 */
package com.fenretix.sdk.wepay.features.payment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.fenretix.permissions.Permission;
import com.fenretix.permissions.PermissionSettings;
import com.fenretix.sdk.sms.OnSmsObserveListener;
import com.fenretix.sdk.sms.SmsObserveHelper;
import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.WbxSdkConstants;
import com.fenretix.sdk.wepay.domain.bean.CardBean;
import com.fenretix.sdk.wepay.domain.bean.CardType;
import com.fenretix.sdk.wepay.domain.bean.PaymentModel;
import com.fenretix.sdk.wepay.domain.extentions.AmountX;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.kernel.biz.PayAuthTypeBizProxy;
import com.fenretix.sdk.wepay.kernel.biz.bo.CurrentPaymentBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokePlusBO;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sdk.wepay.network.WbxImageLoader;
import com.fenretix.sdk.wepay.platform.app.delegate.InjectDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.ScanField;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxActivityLifecycleDelegateAdapter;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxBizActivityDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxBizActivityDelegateImpl;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxBundleActivityDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxBundleActivityDelegateImpl;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxInvisibleActivityDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxInvisibleActivityDelegateImpl;
import com.fenretix.sdk.wepay.widget.EhkPasswordEditText;
import com.fenretix.sdk.wepay.widget.WbxNumberKeyboard;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.extentions.StringX;
import com.fenretix.utils.extentions.ViewX;
import com.fenretix.utils.function.Blocker;
import com.fenretix.utils.function.Consumer;
import com.fenretix.utils.property.Delegates;

/**
 * Lifecycle delegate for the payment activity that also receives clipboard changes and intercepted
 * SMS codes.
 */
@ScanField
public class PaymentWindowLayoutDelegateImpl extends WbxActivityLifecycleDelegateAdapter
		implements PaymentWindowLayoutDelegate,
					ClipboardManager.OnPrimaryClipChangedListener,
					OnSmsObserveListener {


	/**
	 * Shared by every instance and assigned only by the callback below through Math.min. It starts
	 * at 0 and can only be lowered, so it is a floor for the hidden offset, which is never
	 * positive.
	 */
	private static float MAX_TRANSLATION_Y;
	/**
	 * Holds the sheet's hidden translationY and starts from the static floor as it stands at
	 * construction. The first lambda holds only when the new value is below the old one. The
	 * second lowers the floor to the new value. Example: a sheet 600 px tall at y 200 gives -800,
	 * which becomes the new floor.
	 */
	private final Delegates<Float> mTopPaymentInfoLayoutTranslationYDelegate = new Delegates<Float>(MAX_TRANSLATION_Y, (otv, ntv) -> ntv < otv, (otv, ntv) -> {
		MAX_TRANSLATION_Y = Math.min(MAX_TRANSLATION_Y, ntv);
	}) {
		@Override
		public Float getValue() {
			// Reads are clamped to the floor, so a stored value closer to zero than the floor is
			// reported as the floor.
			return Math.min(MAX_TRANSLATION_Y, super.getValue());
		}
	};
	@InjectDelegate(WbxBundleActivityDelegateImpl.class)
	private WbxBundleActivityDelegate mWbxBundle;
	@InjectDelegate(WbxInvisibleActivityDelegateImpl.class)
	private WbxInvisibleActivityDelegate mWbxInvisibleActivityDelegate;
	@InjectDelegate(WbxBizActivityDelegateImpl.class)
	private WbxBizActivityDelegate mWbxBizActivityDelegate;
	/**
	 * Set in onActivityCreated and nulled in onActivityDestroyed; the cash-counter layout switch
	 * returns early while it is null.
	 */
	private Activity mActivity;
	private ViewGroup mParentLayout;
	private TextView mTitleTv;
	private TextView mSwitchPaymentModeBtn;
	private TextView mPaymentTypeLabelTv;
	private TextView mPaymentAmountLabelTv;
	private TextView mSubsidyTipsLabelTv;
	private ViewGroup mFeeLayout;
	private TextView mFeeLayout_FeeAmountLabelTv;
	private ViewGroup mSelectPaymentMethodLayout;
	private TextView mSelectPaymentMethodLayout_TitleTv;
	private ImageView mSelectPaymentMethodLayout_PaymentIconImg;
	private TextView mSelectPaymentMethodLayout_PaymentNameTv;
	private LinearLayout mPhoneSmsLayout;
	private TextView mPhoneTv;
	private Button mScanFacePaymentBtn;
	private EhkPasswordEditText mPasswordPaymentEdit;
	private WbxNumberKeyboard mPasswordPaymentKeyboard;
	/**
	 * Set through setCheckoutCounterPresenterApi; the SMS popup's tap handler calls it, so it must
	 * be set before a code can be confirmed.
	 */
	private CheckoutCounterPresenterApi mCheckoutCounterPresenterApi;
	private WbxImageLoader mWbxImageLoader;
	/**
	 * Non-null while the first slide-in exists or while a transition set started by
	 * startTopPaymentWindowLayoutTransitionYAnimator runs. That method does nothing while this
	 * animator reports running.
	 */
	private Animator mTopPaymentInfoLayoutTransitionAnimator;
	/**
	 * Non-null only between resume and pause, while this object is registered as its primary-clip
	 * listener.
	 */
	private ClipboardManager mClipboardManager;
	/**
	 * Latest SMS tip popup, kept so that a repeated identical code does not open a second one and
	 * so it can be dismissed on destroy.
	 */
	private SmsTipPopWindow mSmsTipPopWindow;
	/**
	 * Created only for KAPTCHA_AUTH. It is disposed when another auth type is laid out in the cash
	 * counter, or when the activity is destroyed.
	 */
	private SmsObserveHelper mSmsObserveHelper;


	/**
	 * Withholding uses the receiving-card title; every other evoke code uses the pay-type title.
	 */
	private String getPaymentMethodTitle(Context context) {
		return context.getString(
				mWbxBundle.getEvokeCode() == EvokeCode.WITHHOLDING ?
						R.string.wbx_sdk_receiving_bank_card :
						R.string.wbx_sdk_pay_type
		);
	}


	/**
	 * Recharge, transfer, withholding and red packet map to fixed strings. Online and app payments
	 * show product or order info from the current payment data. Any other code yields an empty
	 * label.
	 */
	private String getPaymentTypeLabel(Context context, EvokeCode evokeCode, EvokeBO evokeBO) {
		if (evokeCode == EvokeCode.RECHARGE) {
			return context.getString(R.string.wbx_sdk_recharge);
		}
		if (evokeCode == EvokeCode.TRANSFER) {
			return context.getString(R.string.wbx_sdk_transfer);
		}
		if (evokeCode == EvokeCode.WITHHOLDING) {
			return context.getString(R.string.wbx_sdk_withdraw);
		}
		if (evokeCode == EvokeCode.REDPACKET) {
			return context.getString(R.string.wbx_sdk_red_envelopes);
		}
		if (evokeCode == EvokeCode.ONLINEPAY) {
			return evokeBO.getPlusBO().getCurrentPaymentBO().getProductInfo();
		}
		if (evokeCode == EvokeCode.APP_PAY) {
			return evokeBO.getPlusBO().getCurrentPaymentBO().getAppPayOrderInfo();
		}
		return StringX.empty();
	}


	/**
	 * Builds the slide-in at most once: if an animator already exists, nothing happens.
	 */
	private void initTopPaymentInfoLayoutTransitionAnimator() {
		if (mTopPaymentInfoLayoutTransitionAnimator != null) {
			return;
		}
		// Posted so the parent has been measured first. The offset -(height + y) moves the sheet's
		// bottom edge up to the top of its parent, so it starts fully hidden above.
		mParentLayout.post(() -> {
			mTopPaymentInfoLayoutTranslationYDelegate.setValue(-(mParentLayout.getMeasuredHeight() + mParentLayout.getY()));
			// A zero offset means there is nothing to slide, so no animator is created.
			if (mTopPaymentInfoLayoutTranslationYDelegate.getValue() == 0) {
				return;
			}
			if (mTopPaymentInfoLayoutTransitionAnimator == null) {
				// Slides from the hidden offset to zero and makes the sheet visible as the
				// animation starts, after a 100 ms delay and over 250 ms with ease-in-out.
				mTopPaymentInfoLayoutTransitionAnimator = newTranslationYAnim(mParentLayout, new float[]{mTopPaymentInfoLayoutTranslationYDelegate.getValue(), 0F}, animator -> {
					ViewX.visible(mParentLayout);
				}, null);
				mTopPaymentInfoLayoutTransitionAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
				mTopPaymentInfoLayoutTransitionAnimator.setStartDelay(100);
				mTopPaymentInfoLayoutTransitionAnimator.setDuration(250);
				mTopPaymentInfoLayoutTransitionAnimator.start();
			}
		});
	}


	/**
	 * Builds a translationY animator that passes itself to the start and end consumers; callers
	 * pass null for the one they do not use.
	 */
	private ObjectAnimator newTranslationYAnim(View view, float[] values, Consumer<Animator> startRun, Consumer<Animator> endRun) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", values);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animator) {
				ObjectX.safeRun(animator, startRun);
			}


			@Override
			public void onAnimationEnd(Animator animator) {
				ObjectX.safeRun(animator, endRun);
			}
		});
		return animator;
	}


	/**
	 * Cash-counter layout per auth type. The face types and KAPTCHA_AUTH clear FLAG_SECURE and
	 * hide the keyboard, while the password types add the secure flag taken from WbxContext. The
	 * blocker runs after the layout is set. It is skipped entirely for an unhandled type or a
	 * finishing or missing activity.
	 */
	private void setCashCounterBizVisibleLayoutByPayAuthType(PayAuthTypeBizProxy payAuthType, @Nullable Blocker blocker) {
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		// Only the two password types and NEED_KAPTCHA keep this true, so only they reach the
		// keyboard-show step below.
		boolean isNeedSetKeyboard = true;
		if (payAuthType == PayAuthTypeBizProxy.FORCE_FACE_SCAN) {
			ObjectX.safeRun(mSmsObserveHelper, SmsObserveHelper::dispose);
			mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
			startPasswordKeyboardHideAnimate();
			// Forced face scan leaves only the scan button; there is no way to switch to a
			// password.
			ViewX.gone(mTitleTv, mSwitchPaymentModeBtn, mPasswordPaymentEdit, mPhoneSmsLayout);
			ViewX.visible(mScanFacePaymentBtn);
			isNeedSetKeyboard = false;
		} else if (payAuthType == PayAuthTypeBizProxy.FACE_SCAN) {
			ObjectX.safeRun(mSmsObserveHelper, SmsObserveHelper::dispose);
			mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
			startPasswordKeyboardHideAnimate();
			ViewX.gone(mTitleTv, mPasswordPaymentEdit, mPhoneSmsLayout);
			// Optional face scan keeps the switch button, labelled to change to password entry.
			ViewX.visible(mSwitchPaymentModeBtn, mScanFacePaymentBtn);
			mSwitchPaymentModeBtn.setText(R.string.wbx_sdk_use_pwd);
			isNeedSetKeyboard = false;
		} else if (payAuthType == PayAuthTypeBizProxy.FORCE_PAY_PASSWORD) {
			ObjectX.safeRun(mSmsObserveHelper, SmsObserveHelper::dispose);
			ViewX.gone(mSwitchPaymentModeBtn, mScanFacePaymentBtn, mPhoneSmsLayout);
			ViewX.visible(mTitleTv, mPasswordPaymentEdit);
			// The window is marked secure while the password field is on screen.
			mActivity.getWindow().addFlags(WbxContext.getInstance().getFlagSecure());
		} else if (payAuthType == PayAuthTypeBizProxy.PAY_PASSWORD) {
			ObjectX.safeRun(mSmsObserveHelper, SmsObserveHelper::dispose);
			ViewX.gone(mPasswordPaymentEdit, mScanFacePaymentBtn, mPhoneSmsLayout);
			ViewX.visible(mSwitchPaymentModeBtn, mPasswordPaymentEdit);
			mSwitchPaymentModeBtn.setText(R.string.wbx_sdk_use_face);
			mActivity.getWindow().addFlags(WbxContext.getInstance().getFlagSecure());
		} else if (payAuthType == PayAuthTypeBizProxy.KAPTCHA_AUTH) {
			ObjectX.safeRun(mSmsObserveHelper, SmsObserveHelper::dispose);
			// A new observer reports codes to onSmsResult, which acts only while the mode is
			// NEED_KAPTCHA.
			mSmsObserveHelper = new SmsObserveHelper(mActivity, this);
			mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
			startPasswordKeyboardHideAnimate();
			ViewX.gone(mTitleTv, mPasswordPaymentEdit, mSwitchPaymentModeBtn, mPhoneSmsLayout);
			ViewX.visible(mScanFacePaymentBtn);
			// The blocker runs here, before the permission request, and the method then returns
			// early, so the shared keyboard and blocker steps at the end are not reached.
			ObjectX.safeRun(blocker, Blocker::block);
			// Unless sensitive permissions are disabled globally, RECEIVE_SMS is requested. The
			// last callback sends the user to grant settings with a hint built from the custom
			// permission texts.
			if (!WbxSdkConstants.GlobalConfig.isDisableSensitivePermissions()) {
				PermissionSettings.INSTANCE.requestPermission(
						mActivity
						, Permission.RECEIVE_SMS
						, null
						, null
						, ps -> PermissionSettings.INSTANCE.goGrant(mActivity, WbxSdkConstants.WbxCustomPermission.toHintMessage(ps, p -> WalletPay.getCustomPermission().getNeverHint(p)))
				);
			}
			return;
		} else if (payAuthType == PayAuthTypeBizProxy.NEED_KAPTCHA) {
			mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
			ViewX.gone(mTitleTv, mPasswordPaymentEdit, mScanFacePaymentBtn, mSwitchPaymentModeBtn, mSelectPaymentMethodLayout);
			ViewX.visible(mPasswordPaymentEdit, mPhoneSmsLayout);
			// The same edit field takes the SMS code, switched to text input, and the
			// payment-method row is hidden in this mode.
			mPasswordPaymentEdit.setPasswordInputType(EhkPasswordEditText.InputType.TEXT);
		} else {
			// Unknown types leave the layout untouched and never run the blocker.
			return;
		}
		if (isNeedSetKeyboard) {
			startPasswordKeyboardShowAnimate();
		}
		ObjectX.safeRun(blocker, Blocker::block);
	}


	/**
	 * Validate-password layout: amount, fee, method row, dividers and SMS row are always hidden
	 * and the title is always shown. Face or password views are then chosen as in the cash
	 * counter, with no SMS handling. The divider and validate layouts are looked up on every call.
	 * The blocker runs only for the four handled types.
	 */
	private void setValidatePasswordBizVisibleLayoutByPayAuthType(PayAuthTypeBizProxy payAuthType, @Nullable Blocker blocker) {
		View dividerLine01 = mActivity.findViewById(R.id.dividerLine01);
		View dividerLine02 = mActivity.findViewById(R.id.dividerLine02);
		View passwordValidateLayout = mActivity.findViewById(R.id.passwordValidateLayout);
		View faceValidateLayout = mActivity.findViewById(R.id.faceValidateLayout);
		ViewX.visible(mTitleTv);
		ViewX.gone(mFeeLayout, mSelectPaymentMethodLayout, dividerLine01, dividerLine02, mPaymentTypeLabelTv, mPaymentAmountLabelTv, mPhoneSmsLayout);
		if (payAuthType == PayAuthTypeBizProxy.FORCE_FACE_SCAN) {
			mTitleTv.setText(R.string.wbx_sdk_text_scan_face);
			startPasswordKeyboardHideAnimate();
			ViewX.gone(passwordValidateLayout, mPasswordPaymentEdit, mSwitchPaymentModeBtn);
			ViewX.visible(mScanFacePaymentBtn, faceValidateLayout);
		} else if (payAuthType == PayAuthTypeBizProxy.FACE_SCAN) {
			mTitleTv.setText(R.string.wbx_sdk_text_scan_face);
			startPasswordKeyboardHideAnimate();
			ViewX.gone(passwordValidateLayout, mPasswordPaymentEdit);
			ViewX.visible(mScanFacePaymentBtn, faceValidateLayout, mSwitchPaymentModeBtn);
			mSwitchPaymentModeBtn.setText(R.string.wbx_sdk_use_pwd);
		} else if (payAuthType == PayAuthTypeBizProxy.FORCE_PAY_PASSWORD) {
			mTitleTv.setText(R.string.wbx_sdk_text_password);
			ViewX.gone(mScanFacePaymentBtn, faceValidateLayout, mSwitchPaymentModeBtn);
			ViewX.visible(passwordValidateLayout, mPasswordPaymentEdit);
			mActivity.getWindow().addFlags(WbxContext.getInstance().getFlagSecure());
			startPasswordKeyboardShowAnimate();
		} else if (payAuthType == PayAuthTypeBizProxy.PAY_PASSWORD) {
			mTitleTv.setText(R.string.wbx_sdk_text_password);
			ViewX.gone(mScanFacePaymentBtn, faceValidateLayout);
			ViewX.visible(passwordValidateLayout, mPasswordPaymentEdit, mSwitchPaymentModeBtn);
			mSwitchPaymentModeBtn.setText(R.string.wbx_sdk_use_face);
			mActivity.getWindow().addFlags(WbxContext.getInstance().getFlagSecure());
			startPasswordKeyboardShowAnimate();
		} else {
			return;
		}
		ObjectX.safeRun(blocker, Blocker::block);
	}


	private void startTopPaymentWindowLayoutTransitionYAnimator(boolean isZoomIn, boolean isOpaque, @Nullable Blocker blockerBeginBlocker, @Nullable Blocker blockerFinishBlocker) {
		// A transition already running wins; the new request, including both of its blockers, is
		// dropped.
		if (mTopPaymentInfoLayoutTransitionAnimator != null && mTopPaymentInfoLayoutTransitionAnimator.isRunning()) {
			return;
		}
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// Storing the set here makes later calls see it running and return at the guard
				// above.
				mTopPaymentInfoLayoutTransitionAnimator = animation;
				ObjectX.safeRun(blockerBeginBlocker, Blocker::block);
			}


			@Override
			public void onAnimationEnd(Animator animation) {
				// Listeners are removed and the field is cleared before the finish blocker runs,
				// so that blocker can start a new transition.
				ObjectX.safeRun(animation, Animator::removeAllListeners);
				mTopPaymentInfoLayoutTransitionAnimator = null;
				ObjectX.safeRun(blockerFinishBlocker, Blocker::block);
			}
		});
		int shadowColor = mWbxInvisibleActivityDelegate.getShadowColor().getColor();
		int transparent = Color.TRANSPARENT;
		// Zooming in goes from transparent to the shadow color; zooming out goes from the shadow
		// color to transparent.
		int[] decorViewBackgroundColors = isZoomIn ? new int[]{
				transparent,
				shadowColor
		} : new int[]{
				shadowColor,
				transparent
		};
		// With an offset of -800, entering animates -800 to 0 and leaving animates 0 to -800.
		float translationY = mTopPaymentInfoLayoutTranslationYDelegate.getValue();
		float[] translateY = isZoomIn ? new float[]{
				translationY,
				0F
		} : new float[]{
				0,
				translationY
		};
		// Jumps to the start value at once, so the sheet is not drawn at its old position before
		// the first frame.
		mParentLayout.setTranslationY(translateY[0]);
		ObjectAnimator paymentView = ObjectAnimator.ofFloat(mParentLayout, "translationY", translateY);
		paymentView.setInterpolator(new AccelerateDecelerateInterpolator());
		paymentView.setDuration(250);
		// When opaque, the shadow stays for the whole animation. Otherwise the end color is set at
		// once. A zoom-in then shows the shadow immediately, and a zoom-out fades from shadow to
		// transparent through the animator below.
		if (isOpaque) {
			mActivity.getWindow().getDecorView().setBackgroundColor(shadowColor);
		} else {
			mActivity.getWindow().getDecorView().setBackgroundColor(decorViewBackgroundColors[1]);
		}
		// Only a non-opaque leave animates the background together with the slide.
		if (isZoomIn || isOpaque) {
			animatorSet.play(paymentView);
		} else {
			Animator backgroundAnim = mWbxInvisibleActivityDelegate.getDecorViewBackgroundColorAnim(decorViewBackgroundColors);
			animatorSet.playTogether(backgroundAnim, paymentView);
		}
		animatorSet.start();
	}


	@Override
	public boolean isWindowLayoutLeave() {
		// True whenever the sheet is away from its resting position, whether hidden or
		// mid-animation.
		return mParentLayout.getTranslationY() != 0;
	}


	@Override
	public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
		this.mActivity = activity;
		// The image loader is bound to this activity and cancelled on destroy.
		mWbxImageLoader = new WbxImageLoader(activity);
	}


	@Override
	public void onActivityDestroyed(@NonNull Activity activity) {
		// Releases the popup, the SMS observer, any running transition and pending image loads.
		// Nulling mActivity makes later cash-counter layout calls return without effect.
		ObjectX.safeRun(mSmsTipPopWindow, PopupWindow::dismiss);
		ObjectX.safeRun(mSmsObserveHelper, SmsObserveHelper::dispose);
		ObjectX.safeRun(mTopPaymentInfoLayoutTransitionAnimator, Animator::cancel);
		ObjectX.safeRun(mWbxImageLoader, WbxImageLoader::cancel);
		mActivity = null;
	}


	@Override
	public void onActivityInitView(@NonNull Activity activity) {
		// Must run before onActivityInitViewData and the post methods, which all use these view
		// fields.
		mParentLayout = activity.findViewById(R.id.paymentAlertLayout);
		mTitleTv = activity.findViewById(R.id.passwordPaymentHint);
		mSwitchPaymentModeBtn = activity.findViewById(R.id.switchPaymentModeBtn);
		mPaymentTypeLabelTv = activity.findViewById(R.id.paymentTypeLabel);
		mPaymentAmountLabelTv = activity.findViewById(R.id.amountLabel);
		mSubsidyTipsLabelTv = activity.findViewById(R.id.subsidyTipsLabel);
		mFeeLayout = activity.findViewById(R.id.feeLayout);
		mFeeLayout_FeeAmountLabelTv = activity.findViewById(R.id.feeLabel);
		mSelectPaymentMethodLayout = activity.findViewById(R.id.paymentMethodLayout);
		mSelectPaymentMethodLayout_TitleTv = activity.findViewById(R.id.paymentMethodTitle);
		mSelectPaymentMethodLayout_PaymentIconImg = activity.findViewById(R.id.bankCardIcon);
		mSelectPaymentMethodLayout_PaymentNameTv = activity.findViewById(R.id.paymentMethodLabel);
		mPhoneSmsLayout = activity.findViewById(R.id.phoneSmsLayout);
		mPhoneTv = activity.findViewById(R.id.phoneTv);
		mScanFacePaymentBtn = activity.findViewById(R.id.submitBtn);
		mPasswordPaymentEdit = activity.findViewById(R.id.passwordEdit);
		mPasswordPaymentKeyboard = activity.findViewById(R.id.keyboardView);
		// Gives the submit button its enabled styling from the start.
		mWbxBizActivityDelegate.setButtonWidgetDecorationByEnable(mScanFacePaymentBtn, true);
	}


	@Override
	public void onActivityInitViewData(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
		// The number keyboard's secret comes from the stored wallet id.
		mPasswordPaymentKeyboard.setSecret(KeyStorage.getInstance().getWallet().getWalletId());
		// Starts the one-time slide-in once the parent is measured.
		initTopPaymentInfoLayoutTransitionAnimator();
		EvokeCode evokeCode = mWbxBundle.getEvokeCode();
		EvokeBO evokeBO = mWbxBundle.getEvoke();
		// The amount is shown as given, while the fee goes through AmountX.toAmount first.
		mPaymentAmountLabelTv.setText(new StringBuilder("¥ ").append(evokeBO.getPlusBO().getPaymentAccountBO().getAmountValue()));
		mFeeLayout_FeeAmountLabelTv.setText(new StringBuilder("¥ ").append(AmountX.toAmount(evokeBO.getPlusBO().getPaymentAccountBO().getFeeAmount())));
		mSubsidyTipsLabelTv.setText(evokeBO.getPlusBO().getCurrentPaymentBO().getSubsidyTips());
		mPaymentTypeLabelTv.setText(getPaymentTypeLabel(activity, evokeCode, evokeBO));
		mSelectPaymentMethodLayout_TitleTv.setText(getPaymentMethodTitle(activity));
		// The fee row appears only for withholding with a non-zero fee.
		ViewX.visibleOrGone(mFeeLayout, EvokeCode.WITHHOLDING == evokeCode && evokeBO.getPlusBO().getPaymentAccountBO().getFeeAmount() != 0.0);
		// For the fixed-card payment model, the method label loses all of its compound drawables.
		if (evokeBO.getPlusBO().getPaymentAccountBO().getPaymentModel() == PaymentModel.FIX_CARD) {
			mSelectPaymentMethodLayout_PaymentNameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
		}
	}


	@Override
	public void onActivityPaused(@NonNull Activity activity) {
		// Unregistering on pause limits clipboard observation to the time the activity is in the
		// foreground.
		if (mClipboardManager != null) {
			mClipboardManager.removePrimaryClipChangedListener(this);
			mClipboardManager = null;
		}
	}


	@Override
	public void onActivityRestoreInstanceState(@NonNull Activity activity, @NonNull Bundle savedInstanceState) {
	}


	@Override
	public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
	}


	@Override
	public void onActivityResumed(@NonNull Activity activity) {
		// The null check prevents a second registration if resume is called twice without a pause.
		if (mClipboardManager == null) {
			mClipboardManager = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE));
			mClipboardManager.addPrimaryClipChangedListener(this);
		}
		// The keyboard is re-shown only when the sheet is at rest and the mode uses the edit
		// field.
		if (mWbxBundle != null && !isWindowLayoutLeave()) {
			PayAuthTypeBizProxy payAuthType = mWbxBundle.getEvoke().getPayMode();
			if (payAuthType == PayAuthTypeBizProxy.PAY_PASSWORD
					|| payAuthType == PayAuthTypeBizProxy.FORCE_PAY_PASSWORD
					|| payAuthType == PayAuthTypeBizProxy.NEED_KAPTCHA) {
				startPasswordKeyboardShowAnimate();
			}
		}
	}


	@Override
	public void onActivitySaveInstanceState(@NonNull Activity activity, @Nullable Bundle outState) {
	}


	@Override
	public void onActivityStarted(@NonNull Activity activity) {
	}


	@Override
	public void onActivityStopped(@NonNull Activity activity) {
	}


	@Override
	public void onPrimaryClipChanged() {
		// Only the first clip item is read. matcherBody extracts the code, and a non-empty result
		// takes the same path as an intercepted SMS.
		ClipData clipData = ObjectX.safeRun(mClipboardManager, ClipboardManager::getPrimaryClip);
		if (clipData != null) {
			CharSequence msgBody = SmsObserveHelper.matcherBody(StringX.orEmpty(clipData.getItemAt(0).getText()));
			if (!TextUtils.isEmpty(msgBody)) {
				onSmsResult(msgBody);
			}
		}
	}


	// 拦截到短信验证码
	@Override
	public void onSmsResult(CharSequence message) {
		// Codes are ignored unless the mode is NEED_KAPTCHA, and also when the current popup
		// already shows the same code.
		if (mWbxBundle.getEvoke().getPayMode() != PayAuthTypeBizProxy.NEED_KAPTCHA) {
			return;
		}
		if (mSmsTipPopWindow != null && mSmsTipPopWindow.equalsSmsCode(message)) {
			return;
		}
		// The popup is built on the UI thread. The mode is checked again because it may change
		// before the runnable runs.
		mActivity.runOnUiThread(() -> {
			if (mWbxBundle.getEvoke().getPayMode() != PayAuthTypeBizProxy.NEED_KAPTCHA) {
				return;
			}
			mSmsTipPopWindow = new SmsTipPopWindow(mActivity
					, message
					, () -> {
				// Checked a third time at tap, since the popup can stay open across a mode change.
				if (mWbxBundle.getEvoke().getPayMode() != PayAuthTypeBizProxy.NEED_KAPTCHA) {
					return;
				}
				EvokeBO evokeBO = mWbxBundle.getEvoke();
				// The evoke data is rebuilt from copies: the current payment with "password" set
				// to the code, the plus object holding that copy, and the evoke holding the new
				// plus object, stored through updateEvoke.
				CurrentPaymentBO _currentPaymentBO = evokeBO.getPlusBO().getCurrentPaymentBO().copy(MapX.toMap(new Pair<>("password", message)));
				EvokePlusBO _plusBO = evokeBO.getPlusBO().copy(MapX.toMap(new Pair<>("currentPaymentBO", _currentPaymentBO)));
				EvokeBO _evokeBO = evokeBO.copy(MapX.toMap(new Pair<>("plusBO", _plusBO)));
				mWbxBundle.updateEvoke(_evokeBO);
				mPasswordPaymentEdit.setText(null);
				mPasswordPaymentEdit.setText(message);
				// After confirmation, the clipboard is cleared on API 28 and later, where
				// clearPrimaryClip exists.
				mCheckoutCounterPresenterApi.onHttpCheckoutCounterKaptchConfirm(() -> {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
						ObjectX.safeRun(mClipboardManager, ClipboardManager::clearPrimaryClip);
					}
				});
			});
			// The popup anchors to the edit field, shifted right by 70% of its width and up by 1.8
			// heights. For a 1000×100 field this gives x 700 and y -180.
			mSmsTipPopWindow.showAsDropDown(
					mPasswordPaymentEdit
					, (int) (mPasswordPaymentEdit.getMeasuredWidth() * 0.7)
					, -((int) (mPasswordPaymentEdit.getMeasuredHeight() * 1.8))
					, Gravity.TOP
			);
		});
	}


	@Override
	public void postUpdatePaymentMethodLabel(@Nullable CardBean cardBean) {
		EvokeCode evokeCode = mWbxBundle.getEvokeCode();
		EvokeBO evokeBO = mWbxBundle.getEvoke();
		// The method row is shown only for a cash-counter evoke that allows more than the balance.
		ViewX.visibleOrGone(mSelectPaymentMethodLayout, !evokeBO.getPlusBO().getPaymentAccountBO().isOnlySupportBalance() && evokeCode.isCashCounterBiz());
		if (cardBean != null && cardBean.getBankCardType() == CardType.BALANCE) {
			String balanceAmount = evokeBO.getPlusBO().getPaymentAccountBO().getBalanceValue();
			// Balance reads as the balance text followed by the remaining amount in brackets with
			// a ¥ sign.
			mSelectPaymentMethodLayout_PaymentNameTv.setText(new StringBuilder(mActivity.getString(R.string.wbx_sdk_balance))
					.append(" (").append(mActivity.getString(R.string.wbx_sdk_surplus)).append(" ¥").append(balanceAmount).append(")"));
			mSelectPaymentMethodLayout_PaymentNameTv.setTextColor(ContextCompat.getColor(mActivity, android.R.color.black));
			mWbxImageLoader.load(mSelectPaymentMethodLayout_PaymentIconImg, cardBean.getBankLogoUrl(), R.drawable.wbx_sdk_icon_card);
			// The button reads "next" when the chosen source needs an SMS code, otherwise it reads
			// confirm-payment.
			mScanFacePaymentBtn.setText(cardBean.isNeedKaptcha() ? R.string.wbx_sdk_next : R.string.wbx_sdk_confirm_the_payment);
		} else if (cardBean != null) {
			String bankCardTypeDesc;
			if (cardBean.getBankCardType() == CardType.CREDIT_CARD) {
				bankCardTypeDesc = mActivity.getString(R.string.wbx_sdk_credit_card);
			} else {
				bankCardTypeDesc = mActivity.getString(R.string.wbx_sdk_debit_card);
			}
			String cardIdDesc = cardBean.getBankCardNumberDesc();
			// Takes the last four characters of the description only when it is longer than four.
			// "6222 **** 1234" gives "1234", while "1234" itself gives an empty string.
			String lastFourCardNumberDigits = (!TextUtils.isEmpty(cardIdDesc) && cardIdDesc.length() > 4) ? cardIdDesc.substring(cardIdDesc.length() - 4) : StringX.empty();
			mSelectPaymentMethodLayout_PaymentNameTv.setText(new StringBuilder(cardBean.getBankName()).append(bankCardTypeDesc).append("(").append(lastFourCardNumberDigits).append(")"));
			mSelectPaymentMethodLayout_PaymentNameTv.setTextColor(ContextCompat.getColor(mActivity, android.R.color.black));
			mWbxImageLoader.load(mSelectPaymentMethodLayout_PaymentIconImg, cardBean.getBankLogoUrl(), R.drawable.wbx_sdk_icon_card);
			// The phone line is filled only for cards, not for balance.
			mPhoneTv.setText(new StringBuilder().append(mActivity.getString(R.string.wbx_sdk_sent_mobile_number)).append(':').append(cardBean.getPhoneNumber()));
			mScanFacePaymentBtn.setText(cardBean.isNeedKaptcha() ? R.string.wbx_sdk_next : R.string.wbx_sdk_confirm_the_payment);
		} else {
			// With no card, a blue add-card prompt is shown and the icon is cleared; the button
			// text is left as it was.
			mSelectPaymentMethodLayout_PaymentNameTv.setTextColor(Color.parseColor("#4B89FF"));
			mSelectPaymentMethodLayout_PaymentNameTv.setText(R.string.wbx_sdk_add_car);
			mSelectPaymentMethodLayout_PaymentIconImg.setImageResource(0);
		}
	}


	@Override
	public void postVisibleLayoutByPayAuthType(PayAuthTypeBizProxy payAuthType, @Nullable Blocker blocker) {
		// Only validate-password and cash-counter codes are handled; any other code neither
		// changes the layout nor runs the blocker.
		EvokeCode evokeCode = mWbxBundle.getEvokeCode();
		if (evokeCode == EvokeCode.VALIDATE_PASSWORD) {
			setValidatePasswordBizVisibleLayoutByPayAuthType(payAuthType, blocker);
		} else if (evokeCode.isCashCounterBiz()) {
			setCashCounterBizVisibleLayoutByPayAuthType(payAuthType, blocker);
		}
	}


	@Override
	public void setCheckoutCounterPresenterApi(CheckoutCounterPresenterApi checkoutCounterPresenterApi) {
		mCheckoutCounterPresenterApi = checkoutCounterPresenterApi;
	}


	@Override
	public void setStillness(boolean stillness) {
		// Passes the flag straight to the number keyboard.
		mPasswordPaymentKeyboard.setStillness(stillness);
	}


	@Override
	public void startPasswordKeyboardHideAnimate() {
		mPasswordPaymentKeyboard.hideKeyboard();
	}


	@Override
	public void startPasswordKeyboardShowAnimate() {
		mPasswordPaymentKeyboard.showKeyboard();
	}


	@Override
	public void startWindowLayoutEnterPageAnimate(@Nullable Blocker blockerFirstExecute, @Nullable Blocker blockerFinallyExecute) {
		// Entering animates only when the sheet is off its rest position, and always as opaque so
		// the shadow stays. Otherwise both blockers run at once, first then finally.
		if (mParentLayout.getTranslationY() != 0) {
			startTopPaymentWindowLayoutTransitionYAnimator(true, true, blockerFirstExecute, blockerFinallyExecute);
		} else {
			ObjectX.safeRun(blockerFirstExecute, Blocker::block);
			ObjectX.safeRun(blockerFinallyExecute, Blocker::block);
		}
	}


	@Override
	public void startWindowLayoutLeavePageAnimate(boolean isOpaque, @Nullable Blocker blockerFirstExecute, @Nullable Blocker blockerFinallyExecute) {
		// Leaving animates only from the rest position; otherwise both blockers run at once, in
		// order.
		if (mParentLayout.getTranslationY() == 0) {
			startTopPaymentWindowLayoutTransitionYAnimator(false, isOpaque, blockerFirstExecute, blockerFinallyExecute);
		} else {
			ObjectX.safeRun(blockerFirstExecute, Blocker::block);
			ObjectX.safeRun(blockerFinallyExecute, Blocker::block);
		}
	}


	/**
	 * Popup that shows one SMS code and runs its blocker at most once when tapped.
	 */
	public static final class SmsTipPopWindow extends PopupWindow implements ViewX.OnClickRestrictedListener {


		private final CharSequence smsCode;
		private final Blocker blocker;


		public SmsTipPopWindow(Context context
				, CharSequence smsCode
				, Blocker blocker
		) {
			super(context);
			this.smsCode = smsCode;
			this.blocker = blocker;
			View view = LayoutInflater.from(context).inflate(R.layout.wbx_sdk_popup_sms_tip, null);
			setContentView(view);
			// A transparent background drawable lets only the inflated content show.
			setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
			setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			((TextView)view.findViewById(R.id.smsCodeTv)).setText(smsCode);
			// The whole content view is the tap target.
			ViewX.setOnClickRestrictedListener(this, getContentView());
		}


		public boolean equalsSmsCode(CharSequence message) {
			// Always false when the stored code is empty; otherwise it compares text content, not
			// object identity.
			return !TextUtils.isEmpty(this.smsCode) && this.smsCode.toString().contentEquals(message);
		}


		@Override
		public void onClickRestricted(View v) {
			// The listener is removed before the blocker runs, so a second tap during confirmation
			// or dismissal cannot run it again.
			ViewX.setOnClickRestrictedListener(null, getContentView());
			ObjectX.safeRun(blocker, Blocker::block);
			dismiss();
		}
	}
}
