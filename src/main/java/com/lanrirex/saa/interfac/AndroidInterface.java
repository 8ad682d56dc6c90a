/*
 * Serves as the bridge that WebView JavaScript calls into: each @JavascriptInterface method takes
 * its arguments, posts a task to a Handler bound to the main looper, and returns at once. On the
 * main thread that task calls the same-named method on mListener, so the host implements Listener
 * to do the real work. Tasks are queued and run in the order they were posted, and JavaScript gets
 * no return value from any of these calls. mListener has to be set before any posted task runs.
 */
package com.lanrirex.saa.interfac;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

public class AndroidInterface {

    /**
     * This field is read inside each posted task, not at the moment JavaScript calls, so whichever
     * listener is set at run time receives the call; if it is still null then, the task throws on
     * the main thread.
     */
    public Listener mListener = null;
    private Handler deliver = new Handler(Looper.getMainLooper());


    /**
     * 给js提供的方法,获取打印机名称
     */
    @JavascriptInterface
    public void getPrinterName(){
        // Posting instead of calling directly moves the work off the WebView's bridge thread, and
        // this method returns before the listener has run.
        deliver.post(new Runnable() {
            @Override
            public void run() {
                mListener.getPrinterName();
            }
        });
    }

    /**
     * 给js提供的方法，去设置打印机
     */
    @JavascriptInterface
    public void printerSettingView(){
        deliver.post(new Runnable() {
            @Override
            public void run() {
                mListener.printerSettingView();
            }
        });
    }

    /**
     * 给js提供的方法，退出应用程序
     */
    @JavascriptInterface
    public void exitApp(){
        // Because posted tasks run in order, an exitApp call queued behind earlier calls runs only
        // after those tasks have finished.
        deliver.post(new Runnable() {
            @Override
            public void run() {
                mListener.exitApp();
            }
        });
    }

    /**
     * 给js提供的方法，登录成功
     */
    @JavascriptInterface
    public void loginSuccess(final String token){
        // The token is captured as a final parameter so the posted task can still use it later;
        // for example, loginSuccess("abc") from JavaScript leads to mListener.loginSuccess("abc")
        // once the main thread reaches that task.
        deliver.post(new Runnable() {
            @Override
            public void run() {
                mListener.loginSuccess(token);
            }
        });
    }

    /**
     * 给js提供的方法，接收打印内容的方法
     */
    @JavascriptInterface
    public void printerData(final String content){
        // The content string is passed on exactly as received, with no parsing or checks here, so
        // the page must send whatever format the listener expects.
        deliver.post(new Runnable() {
            @Override
            public void run() {
                mListener.printerData(content);
            }
        });
    }

    /**
     * 给js提供的方法，新开一个webviw
     */
    @JavascriptInterface
    public void openNewWebView(final String url){
        deliver.post(new Runnable() {
            @Override
            public void run() {
                mListener.openNewWebView(url);
            }
        });
    }

    /**
     * 给js提供的方法，http请求
     */
    @JavascriptInterface
    public void httpRequest(final String data){
        // The data reaches the listener as a single string; this class does no network work
        // itself, so any request is made inside the listener's httpRequest.
        deliver.post(new Runnable() {
            @Override
            public void run() {
                mListener.httpRequest(data);
            }
        });
    }

    /**
     * 给js提供的方法，上传图片请求
     */
    @JavascriptInterface
    public void uploadImageRequest(final String data){
        deliver.post(new Runnable() {
            @Override
            public void run() {
                mListener.uploadImageRequest(data);
            }
        });
    }

    /**
     * 给js提供的方法，拍照识别
     */
    @JavascriptInterface
    public void takePhotoIdentify(final String data){
        deliver.post(new Runnable() {
            @Override
            public void run() {
                mListener.takePhotoIdentify(data);
            }
        });
    }


    /**
     * 给js提供的方法，拍照
     */
    @JavascriptInterface
    public void takePhotos(){
        deliver.post(new Runnable() {
            @Override
            public void run() {
                mListener.takePhotos();
            }
        });
    }





    /**
     * 给js提供的方法，去注销登录
     */
    @JavascriptInterface
    public void logout(){
        deliver.post(new Runnable() {
            @Override
            public void run() {
                mListener.logout();
            }
        });
    }

    /**
     * 给js提供的方法，返回上一页
     */
    @JavascriptInterface
    public void goBack(){
        deliver.post(new Runnable() {
            @Override
            public void run() {
                mListener.goBack();
            }
        });
    }

    /**
     * 给js提供的方法，去设置
     */
    @JavascriptInterface
    public void setting(){
        deliver.post(new Runnable() {
            @Override
            public void run() {
                mListener.setting();
            }
        });
    }

    /**
     * 给js提供的方法，去扫描
     */
    @JavascriptInterface
    public void scan(){
        deliver.post(new Runnable() {
            @Override
            public void run() {
                mListener.scan();
            }
        });
    }


    /**
     * 给js提供的方法，写日志
     */
    @JavascriptInterface
    public void writeLog(final String params){
        deliver.post(new Runnable() {
            @Override
            public void run() {
                mListener.writeLog(params);
            }
        });
    }

    /**
     * 给js提供的方法，定位触发
     */
    @JavascriptInterface
    public void locationTrigger(){
        deliver.post(new Runnable() {
            @Override
            public void run() {
                mListener.locationTrigger();
            }
        });
    }

    /**
     * 给js提供的方法，进入应用
     */
    @JavascriptInterface
    public void enterApp(){
        deliver.post(new Runnable() {
            @Override
            public void run() {
                mListener.enterApp();
            }
        });
    }

    /**
     * 给js提供的方法，设置呼出信息
     */
    @JavascriptInterface
    public void setCallOutInfo(final String params){
        // The lambda works the same way as the anonymous Runnable in the other methods: params is
        // captured, and mListener is read only when the task runs.
        deliver.post(() -> mListener.setCallOutInfo(params));
    }

    /**
     * 给js提供的方法，关闭呼叫事件
     */
    @JavascriptInterface
    public void closeCallEvent(){
        deliver.post(() -> mListener.closeCallEvent());
    }

    /**
     * 给js提供的方法，登录成功，参数为对象
     */
    @JavascriptInterface
    public void loginSuccessWithObject(final String params){
        deliver.post(new Runnable() {
            @Override
            public void run() {
                mListener.loginSuccessWithObject(params);
            }
        });
    }


    /**
     * 给js提供的方法，返回
     */
    @JavascriptInterface
    public void back(){
        deliver.post(new Runnable() {
            @Override
            public void run() {
                mListener.back();
            }
        });
    }

    /**
     * 给js提供的方法，识别车牌
     */
    @JavascriptInterface
    public void identifyLicensePlate(final String nodeType){
        // nodeType is forwarded unchanged; this class gives no meaning to its value.
        deliver.post(new Runnable() {
            @Override
            public void run() {
                mListener.identifyLicensePlate(nodeType);
            }
        });
    }


    public interface Listener {
        void writeLog(String params);

        void loginSuccess(String token);

        void httpRequest(String data);

        void openNewWebView(String url);

        void uploadImageRequest(String data);

        void takePhotoIdentify(String data);

        void logout();

        void printerSettingView();

        void getPrinterName();

        void printerData(String content);

        void scan();

        void setting();

        void goBack();

        void exitApp();

        void takePhotos();

        void enterApp();

        void locationTrigger();

        void setCallOutInfo(String params);

        void closeCallEvent();

        void back();

        void loginSuccessWithObject(String params);

        void identifyLicensePlate(String nodeType);
    }


}
