package com.weltazo.app.bean;

import android.content.Context;

/**
 * JNI签名类。
 */
public class Signature {
    static {
        // Runs once on first use of the class. If the library is missing, initialization fails
        // with UnsatisfiedLinkError and no method here works.
        System.loadLibrary("appsign-jni");
    }

    /**
     * 签名方法
     *
     * @param content 传入待计算【data值】的字符串
     * @return 产出带有签名信息的字符串
     */
    public static native String getSignatureFromJNI(Context ctx, String content);

    /**
     * Gets method.
     *
     * @param context the context
     * @param index   the index
     * @return the method
     */
    public static native String getMethod(Context context, int index);

    public static native String getKeyStoreP();

    public static native String getMqttKeyStoreP();

    public static native String getP12Key();

}
