/*
 * Converts SDK result codes, matched by their enum name, into the int result codes this screen
 * returns. It also maps those ints to the string resources used as the KEY_CAUSE text and defines
 * the result codes and intent extra keys. convertResultCode yields the code, and
 * resultCodeToStringRes then gives 0 when no text exists.
 */
package com.fenretix.sdk.wepay.features.sensetime;

import android.app.Activity;

import androidx.annotation.StringRes;

import com.fenretix.sdk.wepay.R;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

public class SensetimeUtils {

  /**
   * A null code becomes "", because a switch on a null String throws NullPointerException; ""
   * matches no case and yields RESULT_CODE_FAILURE_RESULT.
   */
  public static int convertResultCode(ResultCode resultCode) {
    return convertResultCode(resultCode != null ? resultCode.name() : "");
  }

  /**
   * Matches by name, so any string works. Names not listed keep the starting value
   * RESULT_CODE_FAILURE_RESULT, which is Integer.MAX_VALUE. The argument must not be null.
   */
  public static int convertResultCode(String resultCode) {
    int errorCode = RESULT_CODE_FAILURE_RESULT;
    switch (resultCode) {
      case "STID_E_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND":
        errorCode = RESULT_CODE_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND;
        break;
      case "STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND":
        errorCode = RESULT_CODE_FRAME_SELECT_MODEL_FILE_NOT_FOUND;
        break;
      case "STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND":
        errorCode = RESULT_CODE_ALIGNMENT_MODEL_FILE_NOT_FOUND;
        break;
      case "STID_E_DETECTION_MODEL_FILE_NOT_FOUND":
        errorCode = RESULT_CODE_DETECTION_MODEL_FILE_NOT_FOUND;
        break;
      case "STID_E_MODEL_FILE_NOT_FOUND":
        errorCode = RESULT_CODE_MODEL_FILE_NOT_FOUND;
        break;
      case "STID_E_SERVER_TIMEOUT":
        errorCode = RESULT_CODE_NETWORK_TIMEOUT;
        break;
      // Integer.MAX_VALUE is the same value as RESULT_CODE_FAILURE_RESULT, so these names give the
      // generic failure code, which has no text in resultCodeToStringRes.
      case "STID_E_INVALID_ARGUMENTS":
        errorCode = Integer.MAX_VALUE;
        break;
      case "STID_E_FACE_COVERED":
        errorCode = RESULT_CODE_FACE_COVERED;
        break;
      // STID_E_CHECK_CONFIG_FAIL, STID_E_HACK and STID_E_DETECT_FAIL all become
      // RESULT_CODE_DETECT_FAIL (15), which shares one text.
      case "STID_E_CHECK_CONFIG_FAIL":
        errorCode = RESULT_CODE_DETECT_FAIL;
        break;
      case "STID_E_HACK":
        errorCode = RESULT_CODE_DETECT_FAIL;
        break;
      // RESULT_CODE_FACE_STATE (16) has no case in resultCodeToStringRes, so callers get 0 and
      // fall back to their own text.
      case "STID_E_NOFACE_DETECTED":
        errorCode = RESULT_CODE_FACE_STATE;
        break;
      case "STID_E_LICENSE_VERSION_MISMATCH":
        errorCode = RESULT_CODE_SDK_VERSION_MISMATCH;
        break;
      case "STID_E_LICENSE_PLATFORM_NOT_SUPPORTED":
        errorCode = RESULT_CODE_PLATFORM_NOTSUPPORTED;
        break;
      case "STID_E_SERVER_DETECT_FAIL":
        errorCode = Integer.MAX_VALUE;
        break;
      case "STID_E_SERVER_ACCESS":
        errorCode = RESULT_CODE_SERVER;
        break;
      case "STID_E_TIMEOUT":
        errorCode = RESULT_CODE_TIMEOUT;
        break;
      case "STID_E_MODEL_INVALID":
        errorCode = RESULT_CODE_CHECK_MODEL_FAIL;
        break;
      case "STID_E_MODEL_EXPIRE": {
        errorCode = RESULT_CODE_MODEL_EXPIRE;
        break;
      }
      case "STID_E_LICENSE_INVALID":
        errorCode = RESULT_CODE_CHECK_LICENSE_FAIL;
        break;
      case "STID_E_LICENSE_BUNDLE_ID_INVALID":
        errorCode = RESULT_CODE_LICENSE_PACKAGE_NAME_MISMATCH;
        break;
      case "STID_E_LICENSE_EXPIRE":
        errorCode = RESULT_CODE_LICENSE_EXPIRE;
        break;
      case "STID_E_LICENSE_FILE_NOT_FOUND":
        errorCode = RESULT_CODE_LICENSE_FILE_NOT_FOUND;
        break;
      case "STID_E_CALL_API_IN_WRONG_STATE":
        errorCode = RESULT_CODE_WRONG_STATE;
        break;
      case "STID_E_DETECT_FAIL":
        errorCode = RESULT_CODE_DETECT_FAIL;
        break;
      case "STID_E_SIGN_FAILED":
        errorCode = Integer.MAX_VALUE;
        break;
      case "STID_E_CAPABILITY_NOT_SUPPORTED":
        errorCode = Integer.MAX_VALUE;
        break;
      case "STID_E_FACE_LIGHT_DARK":
        errorCode = Integer.MAX_VALUE;
        break;
      case "STID_E_UNTRUSTED_RESULT":
        errorCode = RESULT_CODE_UNTRUSTED_RESULT;
        break;
      case "STID_E_UNSAFE_ENVIRONMENT":
        errorCode = Integer.MAX_VALUE;
        break;
      // "OK" becomes Activity.RESULT_OK, which is -1, so a success code cannot collide with the
      // positive error codes.
      case "OK":
        errorCode = Activity.RESULT_OK;
        break;
    }

    return errorCode;

  }

  /**
   * Returns 0 when a code has no text; Android never uses 0 as a resource id, and the failure path
   * in the base activity checks for it.
   */
  public static @StringRes int resultCodeToStringRes(int errorCode) {
    @StringRes int errorStringRes = 0;
    switch (errorCode) {
      // A camera that cannot be opened and a denied permission share the same permission text.
      case RESULT_CODE_CAMERA_ERROR:
        errorStringRes = R.string.wbx_sdk_txt_error_permission;
        break;
      case RESULT_CODE_NO_PERMISSIONS:
        errorStringRes = R.string.wbx_sdk_txt_error_permission;
        break;
      case RESULT_CODE_INVALID_ARGUMENTS:
        errorStringRes = R.string.wbx_sdk_invalid_arguments;
        break;
      case RESULT_CODE_LICENSE_FILE_NOT_FOUND:
        errorStringRes = R.string.wbx_sdk_txt_error_license_not_found;
        break;
      case RESULT_CODE_WRONG_STATE:
        errorStringRes = R.string.wbx_sdk_txt_error_state;
        break;
      case RESULT_CODE_LICENSE_PACKAGE_NAME_MISMATCH:
        errorStringRes = R.string.wbx_sdk_txt_error_license_package_name;
        break;
      case RESULT_CODE_LICENSE_EXPIRE:
        errorStringRes = R.string.wbx_sdk_txt_error_license_expire;
        break;
      // Three license-related codes share one generic license text.
      case RESULT_CODE_CHECK_LICENSE_FAIL:
      case RESULT_CODE_SDK_VERSION_MISMATCH:
      case RESULT_CODE_PLATFORM_NOTSUPPORTED:
        errorStringRes = R.string.wbx_sdk_txt_error_license;
        break;
      case RESULT_CODE_TIMEOUT:
        errorStringRes = R.string.wbx_sdk_txt_error_timeout;
        break;
      case RESULT_CODE_ERROR_API_KEY_SECRET:
        errorStringRes = R.string.wbx_sdk_error_api_key_secret;
        break;
      case RESULT_CODE_SERVER:
        errorStringRes = R.string.wbx_sdk_error_server;
        break;
      case RESULT_CODE_NETWORK_TIMEOUT:
        // 网络请求超时
        errorStringRes = R.string.wbx_sdk_txt_error_network_timeout;
        break;
      case RESULT_CODE_CHECK_MODEL_FAIL:
        errorStringRes = R.string.wbx_sdk_txt_error_model;
        break;
      case RESULT_CODE_MODEL_FILE_NOT_FOUND:
        errorStringRes = R.string.wbx_sdk_txt_error_model_not_found;
        break;
      case RESULT_CODE_ALIGNMENT_MODEL_FILE_NOT_FOUND:
      case RESULT_CODE_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND:
      case RESULT_CODE_DETECTION_MODEL_FILE_NOT_FOUND:
      // These four codes fall through to the break and leave the result at 0, so no text is
      // returned.
      case RESULT_CODE_FRAME_SELECT_MODEL_FILE_NOT_FOUND: {
        // 单项模型文件缺失时没有对应文案
      }
      break;
      case RESULT_CODE_DETECT_FAIL:
        errorStringRes = R.string.wbx_sdk_txt_detect_fail;
        break;
      // RESULT_CANCELED is 0 and maps to the cancel text.
      case Activity.RESULT_CANCELED:
        errorStringRes = R.string.wbx_sdk_txt_error_canceled;
        break;
      // RESULT_OK and every code without a case, such as Integer.MAX_VALUE, 13, 16, 19 and 27,
      // return 0.
      case Activity.RESULT_OK:
      default:
        break;
    }
    return errorStringRes;
  }

  // 错误代碼
  public static final int RESULT_CODE_FAILURE_RESULT = Integer.MAX_VALUE;
  /**
   * 没有摄像头权限
   */
  public static final int RESULT_CODE_NO_PERMISSIONS = 2;
  /**
   * 不能打开摄像头
   */
  public static final int RESULT_CODE_CAMERA_ERROR = 3;
  /**
   * 找不到授权文件
   */
  public static final int RESULT_CODE_LICENSE_FILE_NOT_FOUND = 4;
  /**
   * 接口调用状态错误
   */
  public static final int RESULT_CODE_WRONG_STATE = 5;
  /**
   * 授权时间过期
   */
  public static final int RESULT_CODE_LICENSE_EXPIRE = 6;
  /**
   * 授权许可不包含当前应用包名
   */
  public static final int RESULT_CODE_LICENSE_PACKAGE_NAME_MISMATCH = 7;
  /**
   * 授权验证失败，请更新授权文件内容
   */
  public static final int RESULT_CODE_CHECK_LICENSE_FAIL =  8;
  /**
   * 验证时间超时
   */
  public static final int RESULT_CODE_TIMEOUT = 9;
  /**
   * 模型验证失败
   */
  public static final int RESULT_CODE_CHECK_MODEL_FAIL =  10;
  /**
   * 模型文件缺失，请更新使用正确的文件。
   */
  public static final int RESULT_CODE_MODEL_FILE_NOT_FOUND = 11;
  /**
   * apiKey或apiSecret错误
   */
  public static final int RESULT_CODE_ERROR_API_KEY_SECRET = 12;
  /**
   * 模型过期
   */
  public static final int RESULT_CODE_MODEL_EXPIRE = 13;
  /**
   * 服务出错，请联系相关人员。
   */
  public static final int RESULT_CODE_SERVER = 14;
  /**
   * 活检失败
   */
  public static final int RESULT_CODE_DETECT_FAIL =  15;
  /**
   *人脸状态有误，如人脸丢失，重新开始验证。
   */
  public static final int RESULT_CODE_FACE_STATE =  16;
  /**
   * SDK版本与授权不匹配
   */
  public static final int RESULT_CODE_SDK_VERSION_MISMATCH =  17;
  /**
   * 授权包和当前操作系统类型不匹配
   */
  public static final int RESULT_CODE_PLATFORM_NOTSUPPORTED =  18;

  /**
   * 人脸遮挡
   */
  public static final int RESULT_CODE_FACE_COVERED =  19;
  /**
   * 网络请求超时
   */
  public static final int RESULT_CODE_NETWORK_TIMEOUT =  20;
  /**
   * 参数错误
   */
  public static final int RESULT_CODE_INVALID_ARGUMENTS =  21;
  /**
   * 目标检测模型文件缺失
   */
  public static final int RESULT_CODE_DETECTION_MODEL_FILE_NOT_FOUND =  23;
  /**
   * 人脸对齐模型文件缺失
   */
  public static final int RESULT_CODE_ALIGNMENT_MODEL_FILE_NOT_FOUND =  24;
  /**
   * 选帧模型文件缺失
   */
  public static final int RESULT_CODE_FRAME_SELECT_MODEL_FILE_NOT_FOUND =  25;
  /**
   * 活体检测模型文件缺失
   */
  public static final int RESULT_CODE_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND =  26;
  /**
   * 云端检测不通过
   */
  public static final int RESULT_CODE_UNTRUSTED_RESULT =  27;

  /**
   * On RESULT_OK this extra holds the path of the saved face JPEG.
   */
  public static final String KEY_IMAGE_PATH = "IMAGE_PATH";
  /**
   * Holds the cause attached to a non-OK result.
   */
  public static final String KEY_CAUSE = "CAUSE";
}
