/* Stand-in for the TLS SDK's TLSUserInfo: the identifier that logged in. */
package tencent.tls.platform;

public class TLSUserInfo {
    public String identifier;

    public TLSUserInfo(String identifier) {
        this.identifier = identifier;
    }
}
