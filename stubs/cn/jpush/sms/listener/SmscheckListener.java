// Stand-in for the JPush SMS "check code" listener.
package cn.jpush.sms.listener;

public interface SmscheckListener {
    void checkCodeSuccess(String result);

    void checkCodeFail(int errCode, String errMsg);
}
