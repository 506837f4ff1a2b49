// Stand-in for the JPush SMS "get code" listener.
package cn.jpush.sms.listener;

public interface SmscodeListener {
    void getCodeSuccess(String result);

    void getCodeFail(int errCode, String errMsg);
}
