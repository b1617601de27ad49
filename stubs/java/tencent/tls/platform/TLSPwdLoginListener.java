/* Stand-in for the TLS SDK's TLSPwdLoginListener: the same interface; the stand-in TLSService only ever calls OnPwdLoginSuccess, on the main thread. */
package tencent.tls.platform;

public interface TLSPwdLoginListener {
    void OnPwdLoginSuccess(TLSUserInfo userInfo);

    void OnPwdLoginReaskImgcodeSuccess(byte[] picData);

    void OnPwdLoginNeedImgcode(byte[] picData, TLSErrInfo errInfo);

    void OnPwdLoginFail(TLSErrInfo errInfo);

    void OnPwdLoginTimeout(TLSErrInfo errInfo);
}
