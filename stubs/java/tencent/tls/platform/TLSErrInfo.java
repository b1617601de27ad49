/* Stand-in for the TLS SDK's TLSErrInfo: an error message (the stand-in login never fails, so none is made). */
package tencent.tls.platform;

public class TLSErrInfo {
    public String Msg;
}
