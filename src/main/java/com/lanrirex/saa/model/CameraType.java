package com.lanrirex.saa.model;

import androidx.annotation.IntDef;

/**
 * camera类型。
 */
@IntDef({CameraType.CAMERA_IDENTITY, CameraType.CAMERA_SCAN, CameraType.CAMERA_TAKE_PHOTO, CameraType.CAMERA_TAKE_PHOTO_SCAN})
public @interface CameraType {
    /** 身份证采集 */
    int CAMERA_IDENTITY = 1;
    /** 扫描二维码 */
    int CAMERA_SCAN = 2;
    /** 拍照 */
    int CAMERA_TAKE_PHOTO = 3;
    /** 拍照并且扫描 */
    int CAMERA_TAKE_PHOTO_SCAN = 4;

}
